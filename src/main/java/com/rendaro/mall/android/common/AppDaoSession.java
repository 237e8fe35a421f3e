/*
 * Opens the greenDAO database "mall-db" lazily through one static helper and hands out sessions
 * over it.
 */
package com.rendaro.mall.android.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.rendaro.mall.android.greendao.DaoMaster;
import com.rendaro.mall.android.greendao.DaoSession;

/**
 * 获取 greenDAO 会话的工具类
 */
public class AppDaoSession {
    private AppDaoSession() {
    }

    private static DaoMaster.DevOpenHelper helper;
    private static SQLiteDatabase db;

    private static SQLiteDatabase getdb(Context context) {
        // Helper and database are created on first use and cached for the process, so only the
        // first caller's context is used.
        if (helper == null || db == null) {
            helper = new DaoMaster.DevOpenHelper(context, "mall-db", null);
            db = helper.getReadableDatabase();
            Log.d("创建数据库执行了", "创建数据库执行了");
        }
        return db;
    }

    public static DaoSession getSingle(Context context) {
        DaoMaster daoMaster;
        DaoSession daoSession = null;
        // Each call wraps the shared database in a new DaoMaster and returns a new session; any
        // failure is printed and yields null.
        try {
            SQLiteDatabase db = getdb(context);
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return daoSession;
    }
}
