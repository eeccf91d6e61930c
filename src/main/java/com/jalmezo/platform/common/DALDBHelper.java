/*
 * Singleton SQLite store of the accounts that have logged in on this device, opened on the
 * application context taken from DALDataCenter. query reads every row back as a DALDBUser in rowid
 * order. update copies a DALUser into a DALDBUser and writes it as a row. Because uid is UNIQUE,
 * INSERT OR REPLACE deletes any earlier row for that uid before it inserts the new one.
 */
package com.jalmezo.platform.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device. A user's row is replaced at each login, so rowid
 * order puts the latest login last.
 */
public class DALDBHelper extends SQLiteOpenHelper {
    private static DALDBHelper mInstance = null;
    private final Context mContext;

    private DALDBHelper(Context context) {
        super(context, "dal_users.db", null, 1);
        mContext = context;
    }

    public static synchronized DALDBHelper getInstance() {
        Context context = DALDataCenter.getInstance().mContext.getApplicationContext();
        // A new helper is built when the application context differs from the one held, and the
        // old helper is closed first so its open database is released.
        if (mInstance == null || mInstance.mContext != context) {
            if (mInstance != null) {
                mInstance.close();
            }
            mInstance = new DALDBHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // third is stored as 1 or 0 because SQLite has no boolean type.
        db.execSQL("CREATE TABLE users (uid TEXT UNIQUE, username TEXT, account TEXT, ltoken TEXT, ltime TEXT, third INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<DALDBUser> query() {
        List<DALDBUser> list = new ArrayList<DALDBUser>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT uid, username, account, ltoken, ltime, third FROM users ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            DALDBUser user = new DALDBUser();
            user.userId = cursor.getString(0);
            user.userName = cursor.getString(1);
            user.account = cursor.getString(2);
            user.ltoken = cursor.getString(3);
            user.ltime = cursor.getString(4);
            // Any stored value other than 1 reads as false.
            user.isThird = cursor.getInt(5) == 1;
            list.add(user);
        }
        cursor.close();
        return list;
    }

    /**
     * The passed dbUser is overwritten in place, so the caller's object matches the row written;
     * its password field is neither changed nor stored.
     */
    public void update(DALDBUser dbUser, DALUser user) {
        dbUser.userId = user.userId;
        dbUser.userName = user.userName;
        dbUser.account = user.account;
        dbUser.ltoken = user.ltoken;
        dbUser.ltime = user.ltime;
        dbUser.isThird = user.isThird;
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO users VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{dbUser.userId, dbUser.userName, dbUser.account, dbUser.ltoken, dbUser.ltime,
                        dbUser.isThird ? 1 : 0});
    }
}
