/*
 * Opens the app's SQLite database once and keeps it in a static field. Each getDao call then wraps
 * that same handle in a new DaoMaster and opens a new DaoSession.
 */
package com.bravidor.speedtest.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DaoUtil {

    private static final String DB_NAME = "QBMini20131227-db";
    protected static SQLiteDatabase db;
    protected static DaoMaster daoMaster;
    protected static DaoSession daoSession;

    public static DaoSession getDao(Context context) {
        db = getDb(context);
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        return daoSession;
    }

    /**
     * Opens the writable database on the first call only. Later calls, from any context, return
     * the cached handle.
     */
    public static SQLiteDatabase getDb(Context context) {
        if (db == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            db = helper.getWritableDatabase();
        }
        return db;
    }


}
