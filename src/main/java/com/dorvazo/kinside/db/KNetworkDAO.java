/*
 * Stores and reads rows of the Knetwork table through the same open, run, close pattern as the
 * health DAO: each call gets its own database handle from a DBOpenHelper and closes it in finally.
 * The table columns touched are type, count and info, with id selecting rows. Writers return true
 * when their statement ran without throwing. Readers turn cursor rows into maps from column name
 * to string, or return a single count as a string.
 */
package com.dorvazo.kinside.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KNetworkDAO implements KNetworkService {
	private DBOpenHelper helper = null;
	public KNetworkDAO(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * ntwk must be {type, count, info} in that order; id is not bound.
	 */
	@Override
	public boolean addNetwork(Object[] ntwk) {
		String sql = "insert into Knetwork(type,count,info) values(?,?,?)";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql, ntwk);
			 executed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
		return executed;
	}

	/**
	 * Deletes by id, so ntwk holds only the id. A missing id still returns true.
	 */
	@Override
	public boolean deleteNetwork(Object[] ntwk) {
		String sql = "delete from Knetwork where id = ?";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,ntwk);
			 executed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
		return executed;
	}

	/**
	 * Only the count column changes, with ntwk = {newCount, id}. For example, {4, 9} sets row 9's
	 * count to 4, which moves that row from the countAboveFive total to the countUpToFive total if
	 * its count was above 5.
	 */
	@Override
	public boolean updateNetwork(Object[] ntwk) {
		String sql = "update Knetwork set count = ? where id = ? ";
		boolean executed = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,ntwk);
			 executed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
		return executed;
	}

	/**
	 * The SQL names no particular id and reads every row with id up to 10 into one shared map, so
	 * each key ends up with the value from the last of those rows the cursor returns.
	 */
	@Override
	public Map<String, String> viewNetwork(String[] ntwk) {
		Map<String, String> item = new HashMap<String, String>();

		String sql = "select * from Knetwork where id <= 10 ";
		SQLiteDatabase db = null;
		Cursor result = null;
		
		try {
			db = helper.getReadableDatabase();
			result = db.rawQuery(sql, ntwk);
			int colums = result.getColumnCount();
			while (result.moveToNext()) {
				for (int i = 0; i < colums; i++) {
					String cols_name = result.getColumnName(i);
					String cols_value = result.getString(result.getColumnIndex(cols_name));
					if (cols_value == null) {
						cols_value = "";
					}
					item.put(cols_name, cols_value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(result != null){
                result.close();
            }
            if(db != null){
                db.close();
            }
        }

		return item;
	}

	@Override
	public List<Map<String, String>> listNetworkMaps(String[] ntwk) {
		// The offset is the row count minus 10. With 25 rows it is 15, and rows 16 to 25 in scan
		// order come back. With 4 rows it is -6, which SQLite treats as 0, so all 4 rows are
		// returned.
		List<Map<String, String>> listOfMap = new ArrayList<Map<String, String>>();
		// the last 10 rows of the table
		String sql = "select * from Knetwork limit 10 offset (select count(*) - 10  from Knetwork)";
		SQLiteDatabase db = null;
		Cursor result = null;
		try {
			db = helper.getReadableDatabase();
			result = db.rawQuery(sql, ntwk);
			int colums = result.getColumnCount();
			while (result.moveToNext()) {
				Map<String, String> item = new HashMap<String, String>();
				for (int i = 0; i < colums; i++) {
					String cols_name = result.getColumnName(i);
					String cols_value = result.getString(result.getColumnIndex(cols_name));
					if (cols_value == null) {
						cols_value = "";
					}
					item.put(cols_name, cols_value);
				}
				listOfMap.add(item);
			}
		} catch (Exception e) {
		}finally{
			if(result != null){
				result.close();
			}
			if(db != null){
				db.close();
			}
		}
		return listOfMap;
	}
	@Override
	public String countUpToFive(String[] ntwk) {
		String count = null;
		// Returns the number of rows with count up to 5 as a string; null only if the query throws.
		String sql = "select count(*) from Knetwork where count<=5 ";
		SQLiteDatabase db = null;
		Cursor result = null;
		try {
			db = helper.getReadableDatabase();
			result = db.rawQuery(sql, ntwk);
			// count(*) always yields one row, so moveToFirst succeeds even on an empty table, and
			// getString(0) then gives "0".
			result.moveToFirst();
			count = result.getString(0);
		} catch (Exception e) {
		}finally{
			if(result != null){
				result.close();
			}
			if(db != null){
				db.close();
			}
		}
		return count;
	}
	/**
	 * Rows whose count is NULL satisfy neither count<=5 nor count>5, so the two totals can add up
	 * to less than the number of rows in the table.
	 */
	@Override
	public String countAboveFive(String[] ntwk) {
		String count = null;
		// Counts like countUpToFive, the rows with count above 5.
		String sql = "select count(*) from Knetwork where count>5 ";
		SQLiteDatabase db = null;
		Cursor result = null;
		try {
			db = helper.getReadableDatabase();
			result = db.rawQuery(sql, ntwk);
			result.moveToFirst();
			count = result.getString(0);
		} catch (Exception e) {
		}finally{
			if(result != null){
				result.close();
			}
			if(db != null){
				db.close();
			}
		}
		return count;
	}
}
