/*
 * Opens the local database jiemi.db at schema version 2 and creates every DAO table on first run.
 */
package com.welnetro.baikejiemi.db;

import android.content.Context;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class JieMiDBOpenHelper extends DatabaseOpenHelper {

    private static final String DB_NAME = "jiemi.db";

    private static final int DB_VERSION = 2;

    public JieMiDBOpenHelper(Context context) {
        super(context, DB_NAME, DB_VERSION);
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // An upgrade from version 1 drops all tables and their rows. Any other old version keeps
        // its rows and only adds the tables that are missing.
        if (oldVersion == 1) {
            DaoMaster.dropAllTables(db, true);
        }

        DaoMaster.createAllTables(db, true);
    }
}
