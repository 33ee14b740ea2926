/*
 * Persists rows of the Khealth table through a SQLite database obtained from a DBOpenHelper. It
 * offers one insert that fills all sixteen counter and time columns, a delete by id, a family of
 * single-column updates keyed by id, and two readers that turn cursor rows into maps from column
 * name to string. Every method opens its own database handle, runs one statement and closes the
 * handle in finally, so no connection or cursor is held between calls and the calls need no set
 * order. Exceptions from the database are caught: writers report them as false, and readers return
 * whatever map or list was filled before the exception.
 */
package com.dorvazo.kinside.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KHealthDAO implements KHealthService {
	/**
	 * Created once per DAO instance; every method asks it for a fresh readable or writable
	 * database and closes that database before returning.
	 */
	private DBOpenHelper helper = null;

	public KHealthDAO(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * Inserts one row. hlth must hold exactly sixteen values in the column order of the statement,
	 * so element 0 binds dsend and element 15 binds ctimeend; id is not among the bound columns.
	 */
	@Override
	public boolean addHealth(Object[] hlth) {
		String sql = "insert into Khealth(dsend,dfail,gsend,gfail,asend,afail,await,alost,csend,cfail,nsend,nfail,nwait,nlost,ctimestart,ctimeend) " +
             "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// Stays false unless execSQL returns without throwing, so it reports that the statement
		// ran, not how many rows it touched.
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql, hlth);
			 executed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// db is null when getWritableDatabase threw before assignment, and then there is
			// nothing to close.
			if(db != null){
				db.close();
			}
		}
		return executed;
	}

	/**
	 * Deletes by id, so hlth holds a single element, the id. An id that matches no row still
	 * returns true, because no exception is thrown.
	 */
	@Override
	public boolean deleteHealth(Object[] hlth) {
		String sql = "delete from Khealth where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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
	 * Binds hlth[0] to dsend and hlth[1] to id, which is the same statement updateDsend runs, so
	 * the two calls have the same effect.
	 */
	@Override
	public boolean updateHealth(Object[] hlth) {
		String sql = "update Khealth set dsend = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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
	 * Every single-column update in this class follows this pattern: hlth is {newValue, id} in
	 * that order. Swapping the two elements writes the id into the column of whichever row has the
	 * value as its id.
	 */
	@Override
	public boolean updateDsend(Object[] hlth) {
		String sql = "update Khealth set dsend = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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
	 * Looks up the row whose id is hlth[0], for example {"7"}, and returns it as a map from column
	 * name to string value. If no row matches, or the query throws before any row is read, the map
	 * comes back empty.
	 */
	@Override
	public Map<String, String> viewHealth(String[] hlth) {
		Map<String, String> item = new HashMap<String, String>();

		String sql = "select * from Khealth where id = ? ";
		SQLiteDatabase db = null;
		Cursor result = null;

		try {
			db = helper.getReadableDatabase();
			result = db.rawQuery(sql, hlth);
			// The column count is read once, since every row of select * has the same columns.
			int colums = result.getColumnCount();
			// All matching rows write into the same map, so if several rows matched, each key
			// would keep the value from the last row.
			while (result.moveToNext()) {
				for (int i = 0; i < colums; i++) {
					String cols_name = result.getColumnName(i);
					// getString yields null for a NULL column. The check below turns that into an
					// empty string, so callers never find null values in the map.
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

	/**
	 * Returns Khealth rows as a list with one map from column to string per row, in the order the
	 * cursor yields them. An empty table gives an empty list.
	 */
	@Override
	public List<Map<String, String>> listHealthMaps(String[] hlth) {
		List<Map<String, String>> listOfMap = new ArrayList<Map<String, String>>();
		String sql = "select * from Khealth";
		SQLiteDatabase db = null;
		Cursor result = null;
		try {
			db = helper.getReadableDatabase();
			result = db.rawQuery(sql, hlth);
			int colums = result.getColumnCount();
			while (result.moveToNext()) {
				// A new map for each row keeps the rows apart, whereas viewHealth merges
				// everything into one map.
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
		// Holds the rows read before any exception, since the empty catch only ends the loop and
		// prints nothing.
		return listOfMap;
	}
	/**
	 * Writes dfail. For example, hlth = {3, 12} sets dfail to 3 on row 12.
	 */
	@Override
	public boolean updateDfail(Object[] hlth) {
		String sql = "update Khealth set dfail = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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
	 * The g, a, c and n column updates below each change one column of one row chosen by id. Each
	 * returns true whenever no exception occurs, even if no row has that id.
	 */
	@Override
	public boolean updateGsend(Object[] hlth) {
		String sql = "update Khealth set gsend = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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

	@Override
	public boolean updateGfail(Object[] hlth) {
		String sql = "update Khealth set gfail = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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
	@Override
	public boolean updateAsend(Object[] hlth) {
		String sql = "update Khealth set asend = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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

	@Override
	public boolean updateAfail(Object[] hlth) {
		String sql = "update Khealth set afail = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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

	@Override
	public boolean updateAwait(Object[] hlth) {
		String sql = "update Khealth set await = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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

	@Override
	public boolean updateAlost(Object[] hlth) {
		String sql = "update Khealth set alost = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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

	@Override
	public boolean updateCsend(Object[] hlth) {
		String sql = "update Khealth set csend = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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

	@Override
	public boolean updateCfail(Object[] hlth) {
		String sql = "update Khealth set cfail = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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
	 * Rows are addressed only by id and each call changes a single column. Changing two counters
	 * therefore takes two calls, and each call opens and closes the database.
	 */
	@Override
	public boolean updateNsend(Object[] hlth) {
		String sql = "update Khealth set nsend = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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

	@Override
	public boolean updateNfail(Object[] hlth) {
		String sql = "update Khealth set nfail = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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

	@Override
	public boolean updateNwait(Object[] hlth) {
		String sql = "update Khealth set nwait = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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

	@Override
	public boolean updateNlost(Object[] hlth) {
		String sql = "update Khealth set nlost = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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
	 * Sets ctimestart. The value is bound exactly as given, so the stored form depends on what the
	 * caller passes.
	 */
	@Override
	public boolean updateCtimestart(Object[] hlth) {
		String sql = "update Khealth set ctimestart = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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
	 * Together with updateCtimestart, this rewrites the time pair that addHealth first stored in
	 * the last two columns.
	 */
	@Override
	public boolean updateCtimeend(Object[] hlth) {
		String sql = "update Khealth set ctimeend = ? where id = ? ";
		boolean executed = false;

		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			 db.execSQL(sql,hlth);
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
}
