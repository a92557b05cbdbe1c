/*
 * Manages the SDK's locally stored login accounts in two stores: an SQLite account table reached
 * through AccountDataHelper, and a SharedPreferences file that holds one JSON record per user-type
 * key. Public methods convert between UserInfo and AccountItem. Items written by a save go through
 * encryptItem, which encrypts their fields with keys cut from a per-device string and attaches a
 * verification string. Items read back go through decryptItem, which drops items that fail that
 * check. A save reloads the whole stored list, merges in the new item, and writes the re-encrypted
 * list back. Each database method gets its own handle from AccountDataHelper.getDB and closes it
 * at the end.
 */
package com.sysaro.sdk.login.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.utils.CyptoUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserManager {

    public static String TYPE_NORMAL = SdkInfo.KEY_TYPE_NORMAL;
    public static String TYPE_TEMP = SdkInfo.KEY_TYPE_TEMP;

	private Context mContext = null;

	private AppInfo mAppInfo = null;

    public UserManager(Context ctx){  
    	mContext = ctx;
    	mAppInfo = AppInfo.getDefault(ctx);
    }

    /**
     * Any exception while loading is logged, and an empty list is returned. Each entry's time must
     * parse as a long, because it is formatted for the log line.
     */
    public ArrayList<UserInfo> getUserListFromSDCard() {

    	ArrayList<AccountItem> aiList = new ArrayList<AccountItem>();
    	try {
	        aiList = paserAccounts();
		}catch(Exception e) {
			Log.e("base", e.toString());
		}
        
        ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
        if(aiList == null) {
            return userList;
        }
        
		SimpleDateFormat simpledateformat = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());
        for (int i = 0; i < aiList.size(); i++) {
            AccountItem item = aiList.get(i);
            UserInfo userInfo = new UserInfo();
            userInfo.suid = item.suid;
            userInfo.username = item.userName;
            userInfo.autoStr = item.auto;
			userInfo.access_token = item.accessToken;
			userInfo.isTempAccount = item.isTempAccount;
            userInfo.timestamp = item.time;
            userList.add(userInfo);
			LogUtil.i("", simpledateformat.format(new Date(Long.valueOf(userInfo.timestamp))) +
					"\t" + " \t" + userInfo.suid + "\t" + " \t" + userInfo.username);
        }
        
        return userList;
    }
    
    public void delUserFromSDCard(UserInfo uiNeedDel){
    	if(uiNeedDel == null) {
    		return;
    	}
    	// The suid is matched against stored rows only after encryptItem encrypts it, because the
    	// table keeps suids in encrypted form.
    	delAccount(mContext, uiNeedDel.suid );
    }
    
    /**
     * 通过用户名强制注销本地的一个用户 账号
     * @param strName
     */
    public void logoutUserFromSDCardByName(String strName){
    	if(strName == null || strName.trim().length() == 0)
    	{
    		return;
    	}
    	// Clears the stored auto-login string of the named account while keeping the row.
    	logoutAccountByName(mContext,strName);
    }

    
    /**
     * 强制注销本地的一个用户 账号
     * @param uiNeedDel
     */
    public void logoutUserFromSDCard(UserInfo uiNeedDel)
    {
    	if(uiNeedDel == null)
    	{
    		return;
    	}
    	// Looks the account up by suid and clears its auto-login string, so it stays in the list
    	// but can no longer sign in automatically.
    	logoutAccount(mContext,uiNeedDel.suid);
    }
    
    
    public void saveUserToSDCard(UserInfo userInfo) {
    	if(userInfo == null) {
    		return;
    	}
    	
        // The Bundle keys used here must match the ones saveAccounts1 reads back.
        try {
	        Bundle localBundle = new Bundle();
	        localBundle.putString("suid", userInfo.suid);
	        localBundle.putString("username", userInfo.username);
	        localBundle.putString("access_token", userInfo.access_token);
	        localBundle.putString("autoStr", userInfo.autoStr);
			localBundle.putString("isTempAccount", userInfo.isTempAccount);
	        saveAccounts(mContext, localBundle);
        }catch(Exception e) {
        	e.printStackTrace();
        }
		
    }

	/**
	 * A null user writes an empty string under the key. getUserFromPref reads that as no stored
	 * user.
	 */
	public void saveUserToPref(UserInfo userInfo, String userType){
		if(userInfo == null) {
			saveToPref(mContext,userType,"");
		}else{
			String infoStr = CyptoUtil.de(userInfo.toJson().toString());
			saveToPref(mContext,userType,infoStr);
		}
	}

    /**
     * Reverses saveUserToPref by passing the stored text through CyptoUtil.dd before parsing it.
     * Returns null if the key is missing, the JSON is malformed, or the username or autoStr is
     * empty.
     */
    public UserInfo getUserFromPref(String userType){
		String strInfo = getFromPref(mContext,userType);

		if(TextUtils.isEmpty(strInfo)){
			return null;
		}
		strInfo = CyptoUtil.dd(strInfo);
		try {
			UserInfo userInfo = UserInfo.parse(new JSONObject(strInfo));
			if(!TextUtils.isEmpty(userInfo.username) && !TextUtils.isEmpty(userInfo.autoStr)){
				return userInfo;
			}
		}catch (JSONException e) {
			return null;
		}
		return null;
	}

    /**
     * Returns the first entry whose username matches exactly, case-sensitively, or null.
     */
    public static UserInfo findUserFromSDCardByName(ArrayList<UserInfo> userList, String username) {
        if(userList == null || TextUtils.isEmpty(username)) {
            return null;
        }
        for (UserInfo userInfo : userList) {
        	if(username.equals(userInfo.username)) {
        		return userInfo;
        	}
        }
        return null;
    }


    private ArrayList<AccountItem> paserAccounts() {
		return paserAccounts(null);
	}

	private void saveAccounts(Context context, Bundle bundle) {
		saveAccounts1(context, bundle);
	}

	/**
	 * When accountData is given, it goes into the set first and any stored item with the same suid
	 * (ignoring case) is skipped, so the new item replaces it. The TreeSet orders the items, and
	 * collapses equal ones, by AccountItem's own comparison. An add never replaces an element that
	 * is already present.
	 */
	private ArrayList<AccountItem> paserAccounts(AccountItem accountData) {

		SQLiteDatabase db = AccountDataHelper.getDB();
		ArrayList<AccountItem> dbAccounts = AccountDataHelper.loadAccounts(db);
		TreeSet<AccountItem> accountSet = new TreeSet();
		if (accountData != null) {
			accountSet.add(accountData);
		}
		for (AccountItem encryptedItem : dbAccounts) {
			if (encryptedItem == null) {
				continue;
			}
			// A null from decryptItem means the row failed verification or lacks a username or
			// suid. Such rows are deleted by rowid below, so later reads no longer see them.
			AccountItem realItem = decryptItem(this.mContext, encryptedItem);
			if (realItem != null) {
				if (accountData == null) {
					accountSet.add(realItem);
					continue;
				}
				if (!((realItem.suid + "").equalsIgnoreCase(accountData.suid))) {
					accountSet.add(realItem);
				}
				continue;
			}
			if (encryptedItem.rowid > 0) {
				AccountDataHelper.removeAccountByRowid(db, encryptedItem.rowid + "");
			}
		}
		if (db != null) {
			db.close();
		}
		ArrayList<AccountItem> resultList = new ArrayList<AccountItem>();
		for (AccountItem realItem : accountSet) {
			if (realItem != null) {
				resultList.add(realItem);
			}
		}
		return resultList;
	}

	/**
	 * Writes every field of each item to the log under the tag UserInfo, one line per field.
	 */
	private void logAccoutItemList(ArrayList<AccountItem> accountDataList) {
		if (accountDataList == null) {
			return;
		}
		for (int i = 0; i < accountDataList.size(); i++) {
			AccountItem accountData = accountDataList.get(i);
			LogUtil.i("UserInfo", "----------------------------------------");
			LogUtil.i("UserInfo", "isTempAccount is " + accountData.isTempAccount);
			LogUtil.i("UserInfo", "time is " + accountData.time);
			LogUtil.i("UserInfo", "suid is " + accountData.suid);
			LogUtil.i("UserInfo", "userName us " + accountData.userName);
			LogUtil.i("UserInfo", "accessToken is " + accountData.accessToken);
			LogUtil.i("UserInfo", "auto is " + accountData.auto);
			LogUtil.i("UserInfo", "lastGameName is " + accountData.lastGameName);
			LogUtil.i("UserInfo", "lastGamePkg is " + accountData.lastGamePkg);
			LogUtil.i("UserInfo", "verifyStr is " + accountData.verifyStr);
			LogUtil.i("UserInfo", "rowid is " + accountData.rowid);
		}
	}

	/**
	 * Encrypts each item. An item is dropped only if encryptItem returns null, which happens for a
	 * null entry.
	 */
	private ArrayList<AccountItem> encodeAccountList(ArrayList<AccountItem> accountDataList) {
		ArrayList<AccountItem> returnList = new ArrayList<AccountItem>();
		for (AccountItem accountData : accountDataList) {
			AccountItem encryptedData = encryptItem(this.mContext, accountData);
			if (encryptedData != null) {
				returnList.add(encryptedData);
			}
		}
		return returnList;
	}

	private void delAccount(Context context, String suid) {
		if (TextUtils.isEmpty(suid)) {
			return;
		}
		SQLiteDatabase db = AccountDataHelper.getDB();

		AccountItem accountItem = new AccountItem();
		accountItem.suid = suid;
		// Only the suid is set, so only the encrypted suid is used to find the row to remove.
		accountItem = encryptItem(this.mContext, accountItem);
		AccountDataHelper.removeAccount(db, accountItem.suid);
		if (db != null) {
			db.close();
		}
	}

	private void logoutAccount(Context context, String suid) {

		if(TextUtils.isEmpty(suid)) {
			return;
		}

		AccountItem accountItem = new AccountItem();
		accountItem.suid = suid;
		// Relies on encrypting the same suid with the same device key reproducing the stored text.
		// Otherwise getAccountByEncryptSuid finds no row.
		accountItem = encryptItem(this.mContext, accountItem);
		String dbSuid =accountItem.suid;

		SQLiteDatabase db = AccountDataHelper.getDB();
		accountItem = AccountDataHelper.getAccountByEncryptSuid(db, dbSuid);
		if (accountItem != null) {
			// With auto empty, decryptItem skips the verification check, so this row, whose
			// verifyStr is now stale, still loads.
			accountItem.auto = "";
		}
		AccountDataHelper.saveAccount(db, accountItem);
		if (db != null) {
			db.close();
		}

	}

	/**
	 * 通过用户名强制从本地的sd卡里注销一个用户
	 * @param context
	 * @param userName
	 */
	private void logoutAccountByName(Context context, String userName){
		if(TextUtils.isEmpty(userName)) {
			return;
		}

		AccountItem accountItem = new AccountItem();
		accountItem.userName = userName;
		// Works like logoutAccount, but matches on the encrypted username instead of the suid.
		accountItem = encryptItem(this.mContext, accountItem);
		String dbName =accountItem.userName;

		SQLiteDatabase db = AccountDataHelper.getDB();
		accountItem = AccountDataHelper.getAccountByEncryptName(db, dbName);
		if (accountItem != null) {
			accountItem.auto = "";
		}
		AccountDataHelper.saveAccount(db, accountItem);
		if (db != null) {
			db.close();
		}

	}

	private void saveAccounts1(Context context, Bundle bundle) {

		AccountItem newItem = new AccountItem();
		newItem.suid = bundle.getString("suid");
		newItem.userName = bundle.getString("username");
		newItem.accessToken = bundle.getString("access_token");
		newItem.auto = bundle.getString("autoStr");
		// The time is set to the current milliseconds as text. getUserListFromSDCard later parses
		// it with Long.valueOf.
		newItem.time = System.currentTimeMillis() + "";
		newItem.isTempAccount = bundle.getString("isTempAccount");
		newItem.lastGameName = mAppInfo.appName;
		newItem.lastGamePkg = context.getPackageName();
		// Loads and decrypts all stored items with the new one merged in. The following call then
		// re-encrypts and saves the whole list.
		ArrayList<AccountItem> accountDataList = paserAccounts(newItem);
		saveAccounts1(context, accountDataList);
	}

	private void saveAccounts1(Context context, ArrayList<AccountItem> accountDataList) {
		SQLiteDatabase db = AccountDataHelper.getDB();
		AccountDataHelper.saveAccounts(db, encodeAccountList(accountDataList));
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Cached per instance after the first call, so all keys below come from the same string for
	 * this object's lifetime.
	 */
	private String mDeviceInfoStr = null;

	public String getDeviceInfoStr(Context context) {
		if (mDeviceInfoStr == null) {
			// Concatenating with an empty string turns a null md5 result into the four-character
			// text null. The length check guarantees at least three characters, so the substring
			// slicing in the encryption methods always has a character to take.
			mDeviceInfoStr = Utility.md5(mAppInfo.did + Build.MODEL) + "";
			if (mDeviceInfoStr.length() < 3) {
				mDeviceInfoStr = "   ";
			}
		}
		return mDeviceInfoStr;
	}

	private String getVerifyStr(Context context, AccountItem item) {
		if (item == null) {
			return "null";
		}
		String orgStr = item.auto + " " + item.suid;
		String deviceInfoStr = getDeviceInfoStr(context);
		// Example: for a 32-character device string, the key is the text from index 16 on. The
		// result is prefixed with 0, and only its second half is kept.
		String verifyStr = "0" + Utility.encryptAES(Utility.md5(mAppInfo.did + "*" + orgStr) + "", deviceInfoStr.substring(deviceInfoStr.length() / 2));
		verifyStr = verifyStr.substring(verifyStr.length() / 2);
		return verifyStr;
	}

	/**
	 * Example keys for a 32-character device string: auto uses index 20 onward plus 2, suid uses
	 * index 10 onward plus 3, userName uses index 24 onward plus 4, and both last-game fields use
	 * the final character plus 5 or 6. For the three-space fallback, auto's key is one space plus
	 * 2.
	 */
	private AccountItem encryptItem(Context context, AccountItem item) {
		if (item == null) {
			return null;
		}
		long nowTime = System.currentTimeMillis();
		AccountItem returnData = new AccountItem(item);

		String deviceInfoStr = getDeviceInfoStr(context);
		returnData.auto = Utility.encryptAES(returnData.auto, deviceInfoStr.substring(deviceInfoStr.length() / 3 * 2) + "2");
		returnData.suid = Utility.encryptAES(returnData.suid, deviceInfoStr.substring(deviceInfoStr.length() / 3 * 1) + "3");
		returnData.userName = Utility.encryptAES(returnData.userName, deviceInfoStr.substring(deviceInfoStr.length() / 4 * 3) + "4");
		returnData.lastGameName = Utility.encryptAES(returnData.lastGameName, deviceInfoStr.substring(deviceInfoStr.length() - 1) + "5");
		returnData.lastGamePkg = Utility.encryptAES(returnData.lastGamePkg, deviceInfoStr.substring(deviceInfoStr.length() - 1) + "6");

		// Computed from the encrypted auto and suid. decryptItem checks it against the same
		// still-encrypted fields before decrypting.
		returnData.verifyStr = getVerifyStr(context, returnData);
		return returnData;
	}

	private AccountItem decryptItem(Context context, AccountItem item) {
		if (item == null) {
			return null;
		}
		long nowTime = System.currentTimeMillis();
		// Items with an empty auto skip verification entirely. The comparison ignores case, and an
		// empty or null result rejects the item.
		if (!TextUtils.isEmpty(item.auto)) {
			String verifyStr = "" + getVerifyStr(context, item);
			if (verifyStr.length() == 0 || verifyStr.equalsIgnoreCase("null")
					|| !verifyStr.equalsIgnoreCase(item.verifyStr)) {
				return null;
			}
		}
		AccountItem returnData = new AccountItem(item);
		String deviceInfoStr = getDeviceInfoStr(context);
		// Each field must use the same key slice and suffix as in encryptItem. Changing one side
		// alone makes stored data unreadable.
		returnData.auto = Utility.decryptAES(returnData.auto, deviceInfoStr.substring(deviceInfoStr.length() / 3 * 2) + "2");
		returnData.suid = Utility.decryptAES(returnData.suid, deviceInfoStr.substring(deviceInfoStr.length() / 3 * 1) + "3");
		returnData.userName = Utility.decryptAES(returnData.userName, deviceInfoStr.substring(deviceInfoStr.length() / 4 * 3) + "4");
		returnData.lastGameName = Utility.decryptAES(returnData.lastGameName, deviceInfoStr.substring(deviceInfoStr.length() - 1) + "5");
		returnData.lastGamePkg = Utility.decryptAES(returnData.lastGamePkg, deviceInfoStr.substring(deviceInfoStr.length() - 1) + "6");

		// Items without a username or suid after decryption are rejected. paserAccounts then
		// deletes their rows.
		if (TextUtils.isEmpty(returnData.userName) || TextUtils.isEmpty(returnData.suid)) {
			return null;
		}
		return returnData;
	}

	/**
	 * 获取偏好设置文件名
	 * @return 偏好设置文件名
	 */
	private static String getPreferFile() {
		return SdkInfo.SP_FILE_USER_INFO;
	}
	private String getFromPref(Context ctx,String key){
		SharedPreferences preferences = ctx.getSharedPreferences(getPreferFile(), Context.MODE_PRIVATE);
		// Returns an empty string when the key has never been written.
		return preferences.getString(key,"");
	}

	private void saveToPref(Context ctx,String key, String value){
		SharedPreferences preferences = ctx.getSharedPreferences(getPreferFile(), Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// apply() writes to disk asynchronously. The in-memory value is visible to getFromPref
		// right away.
		editor.putString(key,value).apply();
	}
}
