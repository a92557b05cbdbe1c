/*
 * Opens and versions a SQLite database stored under a caller-given directory instead of the app's
 * default database folder. Both getters share one cached SQLiteDatabase and synchronize on this
 * object. getReadableDatabase first tries getWritableDatabase and falls back to a read-only open
 * only when that throws. On a writable open, the subclass's onCreate, onUpgrade or onDowngrade
 * runs in one transaction to bring the stored version to the constructor's version, and then
 * onOpen runs. mIsInitializing marks an open in progress, so a callback that re-enters a getter or
 * close fails instead of recursing.
 */
package com.sysaro.sdk.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;

import java.io.File;

@SuppressWarnings({"NullableProblems", "unused"})
public abstract class SQLiteOpenHelper {
    private static final String TAG = "SQLiteOpenHelper";

    private final Context mContext;
    private final String mPath;
    private final String mName;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int mNewVersion;
    private SQLiteDatabase mDatabase =  null;
    private boolean mIsInitializing =   false;

    public SQLiteOpenHelper(Context context, String path, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, "
                + "was " + version);
        mContext = context;
        // The path must be non-empty. A trailing slash is added so getDatabasePath can simply
        // concatenate: "/data/db" and "a.db" give "/data/db/a.db".
        if (path.charAt(path.length()-1) != '/'){
            path += "/";
        }
        mPath = path;
        mName = name;
        mFactory = factory;
        mNewVersion = version;
        LocalLogUtils.e("数据库路径mPath="+path,false);
        LocalLogUtils.e("数据库路径mName="+name,false);
    }

    public String getDatabaseName() {
        return mName;
    }

    public synchronized SQLiteDatabase getWritableDatabase() throws SQLiteException {
        if (mDatabase != null) {
            // A cached database that is open but read-only is not returned here. A new writable
            // one is opened, and the old one is closed only after that succeeds.
            if (!mDatabase.isOpen()) {
                // The database was closed by calling mDatabase.close().
                mDatabase = null;
            } else if (!mDatabase.isReadOnly()) {
                return mDatabase;  // The database is already open for business
            }
        }
        if (mIsInitializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }
        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            if (mName == null) {
                // A null name gives an in-memory database. A newly created one has version 0 and
                // so goes through onCreate.
                db = SQLiteDatabase.create(null);
            } else {
                String path = getDatabasePath(mName).getPath();
                LocalLogUtils.e("数据库路径=" + path, false);
                db = SQLiteDatabase.openOrCreateDatabase(path, mFactory);
            }
            int version = db.getVersion();
            // Version 0 means a new database. Otherwise the stored and target versions choose the
            // direction: stored 2 with target 3 calls onUpgrade(db, 2, 3). setVersion runs only
            // after the callback returns, so if the callback throws, the transaction rolls back
            // and the stored version is unchanged.
            if (version != mNewVersion) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        if (version > mNewVersion) {
                            onDowngrade(db, version, mNewVersion);
                        } else {
                            onUpgrade(db, version, mNewVersion);
                        }
                    }
                    db.setVersion(mNewVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);
        }catch (Throwable e){
            // On any failure the flag is cleared and the half-opened handle is closed before
            // rethrowing, leaving the cached database as it was.
            mIsInitializing = false;
            if (db != null) {
                db.close();
            }
            throw e;
        }
        mIsInitializing = false;
        if(mDatabase != null){
            try{
                mDatabase.close();
            }catch (Exception ignore){}
        }
        mDatabase = db;
        return db;
    }

    public synchronized SQLiteDatabase getReadableDatabase() throws SQLiteException {
        if (mDatabase != null) {
            if (mDatabase.isOpen()) {
                return mDatabase;
            }
            mDatabase = null;
        }
        if (mIsInitializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            // An in-memory database has no file to reopen read-only, so the write failure is
            // rethrown.
            if (mName == null) throw e;
            Log.e(TAG, "Couldn't open " + mName + " for writing (will try read-only):", e);
        }
        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            String path = getDatabasePath(mName).getPath();
            db = SQLiteDatabase.openDatabase(path, mFactory, SQLiteDatabase.OPEN_READONLY);
            // A read-only handle cannot run onCreate or onUpgrade, so any version mismatch is an
            // error.
            if (db.getVersion() != mNewVersion) {
                throw new SQLiteException("Can't upgrade read-only database from version " +
                        db.getVersion() + " to " + mNewVersion + ": " + path);
            }
            onOpen(db);
            Log.w(TAG, "Opened " + mName + " in read-only mode");
            mDatabase = db;
        } catch (Throwable e) {
            mIsInitializing = false;
            if (db != null && db != mDatabase)
                db.close();
            throw e;
        }
        mIsInitializing = false;
        if (db != null && db != mDatabase)
            db.close();
        return db;
    }

    public synchronized void close() {
        if (mIsInitializing) throw new IllegalStateException("Closed during initialization");
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    // The default refuses downgrades. The exception aborts the transaction in getWritableDatabase,
    // which then closes the handle.
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " +
                oldVersion + " to " + newVersion);
    }

    public File getDatabasePath(String name) {
        return new File(mPath + name);
    }
}
