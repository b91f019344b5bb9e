/*
 * Opens the SQLite database for the address dictionary. When the database file is first created,
 * it builds the address_dict table from the schema string in TableField.
 */
package com.melritix.app.module.mall.address.select.selector.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists yet, so the schema string is applied once per
        // install.
        db.execSQL(TableField.CREATE_ADDRESS_DICT_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
