/*
 * Creates and opens the platform layer's SQLite database and holds the schema of its two tables.
 * SQLiteOpenHelper calls onCreate the first time the file is opened and onUpgrade when DB_VERSION
 * is above the version stored in the file.
 */
package com.dorvazo.kinside.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The platform layer's database, with the tables of KHealthDAO and KNetworkDAO.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "kinside.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which drops both tables with all
	 * their rows and then creates them again empty.
	 */
	private static final int DB_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists Khealth(id integer primary key autoincrement,"
				+ "dsend integer,dfail integer,gsend integer,gfail integer,asend integer,afail integer,"
				+ "await integer,alost integer,csend integer,cfail integer,nsend integer,nfail integer,"
				+ "nwait integer,nlost integer,ctimestart integer,ctimeend integer)");
		db.execSQL("create table if not exists Knetwork(id integer primary key autoincrement,"
				+ "type text,count integer,info text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists Khealth");
		db.execSQL("drop table if exists Knetwork");
		onCreate(db);
	}
}
