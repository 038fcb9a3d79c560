/*
 * Opens the SQLite database "streetinspector.db" at schema version 1; onCreate and onUpgrade do
 * nothing, so it holds no tables.
 */
package com.norralin.Pub;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//本地数据库（目前没有需要本地保存的表）
public class SQLHelper extends SQLiteOpenHelper {

	public SQLHelper(Context context) {
		super(context, "streetinspector.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
