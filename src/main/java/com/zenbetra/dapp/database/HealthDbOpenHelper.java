package com.zenbetra.dapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HealthDbOpenHelper extends SQLiteOpenHelper {

    /**
     * Field initializers run right after super(), so the database file is opened, and created if
     * missing, as soon as the helper is constructed.
     */
    private SQLiteDatabase db = this.getWritableDatabase();
    
    /**
     * Constructs the database open helper.
     * @param context           Context from where the database is accessed
     * @param name              Name of the back end database
     * @param factory           Cursor factory passed on to SQLiteOpenHelper
     * @param version           Version of the database
     */
    protected HealthDbOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        
        super(context, name, factory, version);
    }
    
    /**
     * Closes only the held handle and clears it. Afterwards getDatabase returns null; the handle
     * is not reopened here.
     */
    @Override
    public synchronized void close() {
        if (db != null) {
            db.close();
        }
        
        db = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // nothing to do, builds on SQLiteOpenHelper
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // nothing to do, builds on SQLiteOpenHelper

    }

    public synchronized SQLiteDatabase getDatabase() {
        return db;
    }
}
