/*
 * Keeps the EmpDetails table in the app's SQLite database, with one row for each stored Employee:
 * the icon as PNG bytes plus four text columns. onCreate builds the table the first time the
 * database opens. open() must run before insertEmpDetails, since db is set only there.
 */
package com.minemex.networkspeedmeter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class DBhelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "EmpDetails.db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_EMP = "EmpDetails";

	SQLiteDatabase db;

	public DBhelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_EMP
				+ " (icon BLOB, details1 TEXT, details2 TEXT, details3 TEXT, install TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	public void insertEmpDetails(Employee employee) {
		ByteArrayOutputStream icon = new ByteArrayOutputStream();
		// Expects a non-null icon; PNG is lossless, so the quality of 100 is ignored.
		employee.icon.compress(Bitmap.CompressFormat.PNG, 100, icon);
		ContentValues values = new ContentValues();
		values.put("icon", icon.toByteArray());
		values.put("details1", employee.details1);
		values.put("details2", employee.details2);
		values.put("details3", employee.details3);
		values.put("install", employee.install);
		// The table has no key, so each call adds a row, even when the values are equal.
		db.insert(TABLE_EMP, null, values);
	}
}
