/*
 * Process-wide owner of the app's greenDAO database: opens the SQLite file once with the
 * application context and hands out the one DaoSession built on it.
 */
package com.calnero.basemodule.db;

import android.content.Context;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.db.gen.DaoMaster;
import com.calnero.basemodule.db.gen.DaoSession;

import org.greenrobot.greendao.database.Database;

public class DatabaseManager {
    public static final String DB_NAME = "calnero.db";

    private static volatile DatabaseManager instance;

    private final DaoSession daoSession;

    private DatabaseManager(Context context) {
        Database db = new UpgradeHelper(context.getApplicationContext(), DB_NAME).getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(BaseApp.getInstance());
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** Keeps stored rows on a schema upgrade: only tables that are missing are created. */
    private static class UpgradeHelper extends DaoMaster.OpenHelper {
        UpgradeHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            DaoMaster.createAllTables(db, true);
        }
    }
}
