/*
 * Keeps login accounts in a local SQLite table and reads them back. init creates one shared open
 * helper whose folder and file name come from a device digest, and getDB opens it. The static
 * query, save and remove methods take that handle. getAccountBySuid and getAccountByName take
 * plain text and encrypt it with a key cut from the same digest so it matches the stored value.
 * They then decrypt the row's fields into a new AccountItem and close the database. init must run
 * before getDB returns a handle; most methods that take a db return empty or null results on a
 * null handle.
 */
package com.sysaro.sdk.login.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.helper.SQLiteOpenHelper;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.utils.Utility;

import java.io.File;
import java.util.ArrayList;

public class AccountDataHelper {
	/**
	 * Every query below builds its SQL from these constants, so a changed value no longer matches
	 * tables already created on a device unless DB_VERSION also changes, which drops and recreates
	 * the table.
	 */
	public static final String TABLE_NAME = "dn";

	/**
	 * rowid is SQLite's implicit row key, not a declared column; a plain * select does not return
	 * it, which is why loadAccounts and findAutoLoginUser name it explicitly.
	 */
	public static final String COL_ROWID = "rowid";
	public static final String COL_IS_TEMP_ACCOUNT = "tt";
	public static final String COL_SUID = "td";
	public static final String COL_TIME = "te";
	public static final String COL_LAST_GAME_NAME = "tg";
	public static final String COL_LAST_GAME_PKG = "tp";
	public static final String COL_VERIFY_STR = "tm";
	public static final String COL_AUTO_STR = "ta";
	public static final String COL_USER_NAME = "tu";

	/**
	 * Passed to the helper; raising it runs onUpgrade, which drops the table and every saved
	 * account before recreating it.
	 */
	private static final int DB_VERSION = 3;

	/**
	 * Shared by all static methods; init sets it once and nothing resets it, so a later init with
	 * another Context keeps the first helper.
	 */
	private static AccountSQLiteOpenHelper mAccountSQLiteOpenHelper = null;
	/**
	 * Cached digest from getDeviceInfoStr; the database name and every field key are derived from
	 * it, so it must stay the same for stored rows to be found again.
	 */
	private static String mDeviceInfoStr = null;

	/**
	 * Must run before getDB; repeated calls do nothing once the helper exists.
	 */
	public static void init(Context ctx) {
		if (mAccountSQLiteOpenHelper == null) {
			mAccountSQLiteOpenHelper = new AccountSQLiteOpenHelper(ctx);
		}
	}

	/**
	 * 获取低级数据库连接
	 */
	public static SQLiteDatabase getDB() {
		// Without init there is no helper, so callers get null and the null-db guards in the other
		// methods make their work a no-op.
		if (mAccountSQLiteOpenHelper == null) {
			Log.i("sdk", "#ERROR 25842: not call init for db!");
			return null;
		}
		SQLiteDatabase db = null;
		try {
			// Any exception while opening is logged and swallowed, so a null return means either
			// no init or a failed open.
			db = mAccountSQLiteOpenHelper.getWritableDatabase();
		} catch (Exception e) {
			Log.e("base", e.toString());
		}
		return db;
	}

	/**
	 * Goes through getDB, so it may open the database only to close it.
	 */
	public static void close() {
		SQLiteDatabase db = getDB();
		if (db != null) {
			db.close();
		}
	}

	/**
	 * The name is a digest of the device string plus a fixed suffix, giving one file per device
	 * identity.
	 */
	private static String getDBName(Context ctx) {
		String strDeviceId = getDeviceInfoStr(ctx) + "8c";
		String strName = "";
		strName += Utility.md5(strDeviceId);
		// Keeps only the last 25 characters; a 32-character digest, for example, loses its first 7
		// before ".0" is appended.
		if (strName.length() > 25) {
			int nLen = strName.length();
			strName = strName.substring(nLen - 25);
		}
		return strName + ".0";
	}

	/**
	 * Prefers a folder on external storage when it reports mounted, and falls back to the app's
	 * internal files folder otherwise or when that folder still does not exist; the result always
	 * ends in a slash.
	 */
	private static String getDBPath(Context ctx) {
		String paths = File.separator + SdkInfo.sdkSaveKey + File.separator
				+ "file";
		String allPath = "";
		if (AppInfo.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			allPath = AppInfo.getExternalStorageDirectory().getAbsolutePath()
					+ paths;
			LocalLogUtils.e("数据库路径转换前=" + allPath, false);
			LocalLogUtils.e("数据库路径转换后=" + allPath, false);
			File dir = new File(allPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// mkdirs can fail, so existence is checked again before switching to internal storage.
			if(!dir.exists()){
				allPath = ctx.getFilesDir().getAbsolutePath() + paths;
				LocalLogUtils.e("数据库路径转换后1allPath=" + allPath, false);
			}
		} else {
			allPath = ctx.getFilesDir().getAbsolutePath() + paths;
			LocalLogUtils.e("数据库路径转换后2allPath=" + allPath, false);

		}
		// The internal location may not exist yet either, so the folder is created for whichever
		// path was chosen.
		File dir = new File(allPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		LocalLogUtils.e("数据库路径转换后3allPath=" + allPath, false);
		return allPath + "/";
	}

	/**
	 * Every column is text and there is no key or unique constraint, so several rows can share a
	 * suid; the save methods collapse those into one.
	 */
	private static void createTable(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_NAME);
		sb.append("(");

		sb.append(COL_IS_TEMP_ACCOUNT);
		sb.append(" text,");
		sb.append(COL_SUID);
		sb.append(" text,");
		sb.append(COL_TIME);
		sb.append(" text,");
		sb.append(COL_LAST_GAME_NAME);
		sb.append(" text,");
		sb.append(COL_VERIFY_STR);
		sb.append(" text,");
		sb.append(COL_AUTO_STR);
		sb.append(" text,");
		sb.append(COL_LAST_GAME_PKG);
		sb.append(" text,");
		sb.append(COL_USER_NAME);
		sb.append(" text");

		sb.append(")");
		db.execSQL(sb.toString());
	}

	private static void dropTable(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer("DROP TABLE IF EXISTS ");
		sb.append(TABLE_NAME);
		db.execSQL(sb.toString());
	}

	/**
	 * Reads the row the cursor is already on; callers must move it first, since only a null or
	 * empty cursor is rejected here.
	 */
	public static AccountItem parse(Cursor c) {
		if (c == null || c.getCount() == 0) {
			return null;
		}
		try {
			AccountItem item = new AccountItem();
			item.isTempAccount = c.getString(c.getColumnIndex(COL_IS_TEMP_ACCOUNT));
			item.suid = c.getString(c.getColumnIndex(COL_SUID));
			item.time = c.getString(c.getColumnIndex(COL_TIME));
			item.lastGameName = c.getString(c.getColumnIndex(COL_LAST_GAME_NAME));
			item.verifyStr = c.getString(c.getColumnIndex(COL_VERIFY_STR));
			item.auto = c.getString(c.getColumnIndex(COL_AUTO_STR));
			item.lastGamePkg = c.getString(c.getColumnIndex(COL_LAST_GAME_PKG));
			item.userName = c.getString(c.getColumnIndex(COL_USER_NAME));
			// Queries that select only * carry no rowid column, so getColumnIndex gives -1 and
			// rowid falls back to 0.
			item.rowid = c.getColumnIndex(COL_ROWID) < 0 ? 0L : c.getLong(c.getColumnIndex(COL_ROWID));
			return item;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * rowid is left out so SQLite assigns it on insert and keeps it on update; accessToken has no
	 * column and is never stored.
	 */
	public static ContentValues toContentValues(AccountItem item) {
		ContentValues values = new ContentValues();
		values.put(COL_USER_NAME, item.userName);
		values.put(COL_IS_TEMP_ACCOUNT, item.isTempAccount);
		values.put(COL_SUID, item.suid);
		values.put(COL_TIME, item.time);
		values.put(COL_LAST_GAME_NAME, item.lastGameName);
		values.put(COL_LAST_GAME_PKG, item.lastGamePkg);
		values.put(COL_VERIFY_STR, item.verifyStr);
		values.put(COL_AUTO_STR, item.auto);

		return values;
	}

	/**
	 * Returns every row with its rowid, skipping rows parse rejects; a null db gives an empty
	 * list, never null.
	 */
	public static ArrayList<AccountItem> loadAccounts(SQLiteDatabase db) {
		ArrayList<AccountItem> list = new ArrayList<AccountItem>();
		if (db == null)
			return list;
		String sql = "select " + COL_ROWID + ", * from " + TABLE_NAME;
		Cursor c = db.rawQuery(sql, null);
		if (c != null) {
			while (c.moveToNext()) {
				AccountItem item = parse(c);
				if (item != null) {
					list.add(item);
				}
			}
			c.close();
		}
		return list;
	}

	/**
	 * @param suid
	 *            用户ID(加密串)
	 */
	public static AccountItem getAccountByEncryptSuid(SQLiteDatabase db, String suid) {
		if (db == null)
			return null;

		AccountItem item = null;
		// Matches the stored text exactly, so suid must already be encrypted the way it was saved;
		// only the first match is returned, and its rowid stays 0 because * omits it.
		Cursor c = db.query(TABLE_NAME, null, COL_SUID + "=?",
				new String[] { suid }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				item = parse(c);
			}
			c.close();
		}
		return item;
	}

	/**
	 * @param suid
	 *            用户ID(明文)
	 */
	public static AccountItem getAccountBySuid(Context ctx, String suid) {
		if (TextUtils.isEmpty(suid))
			return null;

		// Opens the database itself and closes it before every return from here on.
		init(ctx);
		SQLiteDatabase db = getDB();
		String deviceInfoStr = getDeviceInfoStr(ctx);
		StringBuilder sb = new StringBuilder(suid);

		// The lookup key is the digest from its first third onward plus "3", the same key used
		// below to decrypt suid; with 32 characters, 32/3 is 10, so characters 10 to 31 plus "3"
		// form the key.
		int nDivSingleton3 = deviceInfoStr.length() / 3;
		String strSecretKey = deviceInfoStr.substring(1 * nDivSingleton3);
		strSecretKey += "3";
		String strSuidIn = Utility.encryptAES(sb.toString(), strSecretKey);
		// An empty encryption result cannot be looked up, so it counts as not found.
		if (TextUtils.isEmpty(strSuidIn)) {
			if (db != null) {
				db.close();
			}
			return null;
		}

		AccountItem in = getAccountByEncryptSuid(db, strSuidIn);
		if (in == null) {
			if (db != null) {
				db.close();
			}
			return null;
		}

		//找到了，解密字段
		AccountItem out = new AccountItem();

		// Each field has its own key cut from the digest with its own digit appended: from two
		// thirds for auto, one third for suid, three quarters for userName, and only the last
		// character for both game fields; with 32 characters these cuts start at 20, 10, 24 and
		// 31.
		int nLenTmp = deviceInfoStr.length();
		strSecretKey = deviceInfoStr.substring(2 * (nLenTmp / 3)) + "2";
		out.auto = Utility.decryptAES(in.auto, strSecretKey);

		strSecretKey = deviceInfoStr.substring(1 * (nLenTmp / 3)) + "3";
		out.suid = Utility.decryptAES(in.suid, strSecretKey);

		strSecretKey = deviceInfoStr.substring(3 * (nLenTmp / 4)) + "4";
		out.userName = Utility.decryptAES(in.userName, strSecretKey);

		strSecretKey = deviceInfoStr.substring(nLenTmp - 1) + "5";
		out.lastGameName = Utility.decryptAES(in.lastGameName, strSecretKey);

		strSecretKey = deviceInfoStr.substring(nLenTmp - 1) + "6";
		out.lastGamePkg = Utility.decryptAES(in.lastGamePkg, strSecretKey);

		// The result is kept only if userName and suid both decrypt to non-empty text; time,
		// isTempAccount, verifyStr and rowid are not copied, so the returned item holds their
		// defaults.
		if (!TextUtils.isEmpty(out.userName) && !TextUtils.isEmpty(out.suid)) {
			in = out;
		} else {
			in = null;
		}

		if (db != null) {
			db.close();
		}

		return in;
	}

	/**
	 * @param userName
	 *            用户名(加密字符)
	 */
	public static AccountItem getAccountByEncryptName(SQLiteDatabase db,
													  String userName) {
		if (db == null)
			return null;

		AccountItem item = null;
		// Same exact match as the suid lookup but on the encrypted user name; the first matching
		// row wins.
		Cursor c = db.query(TABLE_NAME, null, COL_USER_NAME + "=?",
				new String[] { userName }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				item = parse(c);
			}
			c.close();
		}
		return item;
	}

	/**
	 * @param userName
	 *            用户名(明文)
	 */
	public static AccountItem getAccountByName(Context ctx, String userName) {
		if (TextUtils.isEmpty(userName))
			return null;

		init(ctx);
		SQLiteDatabase db = getDB();
		String deviceInfoStr = getDeviceInfoStr(ctx);
		StringBuilder sb = new StringBuilder(userName);

		// Uses the three-quarters key plus "4", the same key that decrypts userName below; with 32
		// characters this is characters 24 to 31 plus "4".
		int nDivSingleton4 = deviceInfoStr.length() / 4;
		String strSecretKey = deviceInfoStr.substring(3 * nDivSingleton4) + "4";
		String strSuidIn = Utility.encryptAES(sb.toString(), strSecretKey);
		if (TextUtils.isEmpty(strSuidIn)) {
			if (db != null) {
				db.close();
			}
			return null;
		}

		AccountItem in = getAccountByEncryptName(db, strSuidIn);
		if (in == null) {
			if (db != null) {
				db.close();
			}
			return null;
		}

		//找到了，解密字段
		AccountItem out = new AccountItem();

		// These steps repeat getAccountBySuid one for one; a change to either key scheme has to be
		// made in both methods.
		int nLenTmp = deviceInfoStr.length();
		strSecretKey = deviceInfoStr.substring(2 * (nLenTmp / 3)) + "2";
		out.auto = Utility.decryptAES(in.auto, strSecretKey);

		strSecretKey = deviceInfoStr.substring(1 * (nLenTmp / 3)) + "3";
		out.suid = Utility.decryptAES(in.suid, strSecretKey);

		strSecretKey = deviceInfoStr.substring(3 * (nLenTmp / 4)) + "4";
		out.userName = Utility.decryptAES(in.userName, strSecretKey);

		strSecretKey = deviceInfoStr.substring(nLenTmp - 1) + "5";
		out.lastGameName = Utility.decryptAES(in.lastGameName, strSecretKey);

		strSecretKey = deviceInfoStr.substring(nLenTmp - 1) + "6";
		out.lastGamePkg = Utility.decryptAES(in.lastGamePkg, strSecretKey);

		if (!TextUtils.isEmpty(out.userName) && !TextUtils.isEmpty(out.suid)) {
			in = out;
		} else {
			in = null;
		}

		if (db != null) {
			db.close();
		}

		return in;
	}

	/**
	 *
	 * 参数都是加密过的
	 * @param item
	 *            用户
	 */
	public static void saveAccount(SQLiteDatabase db, AccountItem item) {
		// Unlike saveAccounts, temporary accounts are stored here too.
		if (db == null || item == null)
			return;

		// Upserts by encrypted suid: one existing row is updated in place, and no match leads to
		// an insert. Several matches are all deleted first and then inserted, so one row remains
		// for that suid.
		boolean isUpdate = false;
		Cursor c = db.query(TABLE_NAME, null, COL_SUID + "=?",
				new String[] { item.suid }, null, null, null);

		if (c != null) {
			if (c.getCount() > 1) {
				removeAccount(db, item.suid);
			} else {
				if (c.moveToFirst()) {
					String whereClauses = COL_SUID + "=?";
					String[] whereArgs = { item.suid };
					db.update(TABLE_NAME, toContentValues(item), whereClauses,
							whereArgs);
					isUpdate = true;
				}
			}
			c.close();
		}

		if (!isUpdate) {
			// Only an insert writes the new rowid back to item; after an update item.rowid keeps
			// whatever it held.
			long rowid = db.insert(TABLE_NAME, null, toContentValues(item));
			item.rowid = rowid;
		}
	}

	/**
	 * 存储多个账号
	 */
	public static void saveAccounts(SQLiteDatabase db, ArrayList<AccountItem> items) {
		if (db == null || items == null)
			return;
		for (AccountItem item : items) {
			// Null entries and temporary accounts are skipped, so only regular accounts reach the
			// table.
			if (item == null || item.isTempAccount()) {
				continue;
			}
			boolean isUpdate = false;

			Cursor c = db.query(TABLE_NAME, null, COL_SUID + "=?",
					new String[] { item.suid }, null, null, null);
			if (c != null) {
				// Same rule per item as saveAccount: one match is updated, several are replaced by
				// a single insert, none leads to an insert.
				if (c.getCount() != 0) {
					if (c.getCount() > 1) {
						removeAccount(db, item.suid);
					} else {
						if (c.moveToFirst()) {
							String whereClauses = COL_SUID + "=?";
							String[] whereArgs = { item.suid };
							db.update(TABLE_NAME, toContentValues(item), whereClauses,
									whereArgs);
							isUpdate = true;
						}
					}
				}
				c.close();
			}

			if (!isUpdate) {
				long rowid = db.insert(TABLE_NAME, null, toContentValues(item));
				item.rowid = rowid;
			}
		}
	}

	public static void removeAccountByRowid(SQLiteDatabase db, String rowid) {
		if (db == null)
			return;
		// Removes at most one row, since rowid is unique within the table.
		db.delete(TABLE_NAME, COL_ROWID + "=?", new String[] { rowid });
	}

	public static void removeAccount(SQLiteDatabase db, String suid) {
		if (db == null)
			return;
		// Removes every row with this encrypted suid; the save methods rely on this to clear
		// duplicates.
		db.delete(TABLE_NAME, COL_SUID + "=?", new String[] { suid });
	}

	public static AccountItem findAutoLoginUser(SQLiteDatabase db,
												String lastGamePkg) {
		if (db == null)
			return null;

		String sql = null;
		String[] args = null;
		// A null or blank package name leaves out the where clause, so any row qualifies;
		// otherwise only rows with exactly that stored package do.
		if (lastGamePkg == null || lastGamePkg.trim().length() == 0) {
			sql = null;
			args = null;
		} else {
			sql = COL_LAST_GAME_PKG + "=?";
			args = new String[] { lastGamePkg };
		}
		AccountItem item = null;
		// Ordering by time descending as text with limit 1 returns only the greatest time; rowid
		// is named so the item carries it.
		Cursor c = db.query(TABLE_NAME, new String[] { COL_ROWID, "*" }, sql,
				args, null, null, COL_TIME + " desc", "1");
		if (c != null) {
			if (c.moveToFirst()) {
				item = parse(c);
			}
			c.close();
		}
		return item;
	}

	public static int getCount(SQLiteDatabase db) {
		int count = 0;
		// db must not be null here; the count comes from the cursor over all rowids.
		String sql = "select " + COL_ROWID + " from " + TABLE_NAME;
		Cursor c = db.rawQuery(sql, null);
		if (c != null) {
			count = c.getCount();
			c.close();
		}
		return count;
	}

	public static String getDeviceInfoStr(Context ctx) {
		// Computed once per process from the device id and model, then cached; an empty digest or
		// one shorter than 3 characters becomes three spaces, which keeps every substring offset
		// in the key code within range.
		if (mDeviceInfoStr == null) {
			StringBuilder deviceId = new StringBuilder();
			deviceId.append(AppInfo.getDefault(ctx).did);
			deviceId.append(Build.MODEL);
			mDeviceInfoStr = "" + Utility.md5(deviceId.toString());
			if (TextUtils.isEmpty(mDeviceInfoStr)
					|| mDeviceInfoStr.length() < 3) {
				mDeviceInfoStr = "   ";
			}
		}
		return mDeviceInfoStr;
	}

	/**
	 * Builds on the sdk's SQLiteOpenHelper, which takes the folder and file name separately.
	 */
	private static class AccountSQLiteOpenHelper extends SQLiteOpenHelper {

		public AccountSQLiteOpenHelper(Context context) {
			// Path and name are computed when the helper is built, so the external-or-internal
			// choice is made once per init.
			super(context, getDBPath(context), getDBName(context), null,
					DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Rows are discarded on upgrade; nothing is migrated.
			dropTable(db);
			onCreate(db);
		}
	}

}
