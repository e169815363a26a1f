/*
 * Keeps locally saved accounts in one SQLite table keyed by id, through a lazily built,
 * process-wide instance bound to the application context. Callers get the instance, then call
 * saveUserUpdate, which keeps at most one row per id.
 */
package com.selnolin.lensunc.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.bean.UserBean;

/**
 * 本地保存的账号(数据库 user.db), 在子线程中调用
 */
public class UserDbManager {

    private static final String DB_NAME = "user.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_USER = "user";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";

    private static UserDbManager instance;

    private final SQLiteOpenHelper helper;

    private UserDbManager(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file is first created; id is the primary key, so no
                // two rows can share an id.
                db.execSQL("CREATE TABLE " + TABLE_USER + " (" + COLUMN_ID + " TEXT PRIMARY KEY, " + COLUMN_NAME + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // 只有第一版
            }
        };
    }

    /**
     * Synchronized so two threads calling at once cannot build two helpers; the instance uses the
     * application context, which outlives any screen.
     */
    public synchronized static UserDbManager getInstance() {
        if (instance == null) {
            instance = new UserDbManager(MyApp.getInstance());
        }
        return instance;
    }

    /**
     * 保存账号, 已有相同 id 时更新
     *
     * @return 是否保存成功
     */
    public boolean saveUserUpdate(UserBean user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, user.getId());
        values.put(COLUMN_NAME, user.getName());
        // CONFLICT_REPLACE replaces any row with the same id instead of failing.
        // insertWithOnConflict returns -1 on error, which becomes false. getWritableDatabase may
        // open or create the file on disk.
        return helper.getWritableDatabase().insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }
}
