/*
 * Carries the account data returned by login as string fields and converts it to and from JSON and
 * Android Bundles. Every field starts as empty text. The JSON parser keeps that for absent keys,
 * while the Bundle parser sets absent keys to null. Both writers prefix each value with empty
 * text, so a null field is written as the text "null". isAvailable treats a user as usable only
 * when suid and username are both non-empty.
 */
package com.sysaro.sdk.login.model;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	// 玩家id
	public String suid = "";
	// 玩家名称
	public String username = "";
	// token
	public String access_token = "";
	// 加密的字段
	public String autoStr = "";
	public String scope = "";
	// 时间戳
	public String timestamp = "";
	// access_token有效时间
	public String expires_in = "";
	// 用来校验用户信息的串
	public String signStr = "";
	// 目标区服
	public String targetServerId = "";
	// 玩家来源
	public String comeFrom = "";
	// 用于校验token
	public String verifyToken = "";
	//1,临时账号 else非临时账号
	public String isTempAccount = "";
	/**
	 * Only the exact value "1" counts as temporary; null or empty text does not.
	 */
	public boolean isTempAccount() {
		if ("1".equals(isTempAccount))
			return true;
		return false;
	}
	//手机号，格式(手机区号_手机号)
	public String bindPhone = "";

	public String uid = "";

	// 后台对应的accessToken
	public String accessToken43_99 = "";

	public boolean isAvailable() {
		if (TextUtils.isEmpty(suid) || TextUtils.isEmpty(username))
			return false;
		return true;
	}

	public static UserInfo parse(JSONObject json) {
		UserInfo item = new UserInfo();
		// Null input yields null rather than an empty UserInfo.
		if (json == null)
			return null;
		// If reading any key throws JSONException, the whole parse returns null instead of a
		// partly filled item.
		try {
			item.suid = getString(json, "suid");
			item.username = getString(json, "username");
			item.access_token = getString(json, "access_token");
			item.autoStr = getString(json, "autoStr");
			item.scope = getString(json, "scope");
			item.timestamp = getString(json, "timestamp");
			item.expires_in = getString(json, "expires_in");
			item.signStr = getString(json, "signStr");
			item.targetServerId = getString(json, "targetServerId");
			item.comeFrom = getString(json, "comeFrom");
			item.verifyToken = getString(json, "verifyToken");
			item.isTempAccount = getString(json, "isTempAccount");
			item.bindPhone = getString(json, "bindPhone");
			item.uid = getString(json, "uid");
			item.accessToken43_99 = getString(json, "accessToken43_99");
			return item;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static UserInfo parse(Bundle bundle) {
		UserInfo item = new UserInfo();
		if (bundle == null)
			return null;
		// Bundle.getString returns null for absent keys, so fields missing from the bundle become
		// null rather than the empty default the JSON parser keeps.
		item.suid = bundle.getString("suid");
		item.username = bundle.getString("username");
		item.access_token = bundle.getString("access_token");
		item.autoStr = bundle.getString("autoStr");
		item.scope = bundle.getString("scope");
		item.timestamp = bundle.getString("timestamp");
		item.expires_in = bundle.getString("expires_in");
		item.signStr = bundle.getString("signStr");
		item.targetServerId = bundle.getString("targetServerId");
		item.comeFrom = bundle.getString("comeFrom");
		item.verifyToken = bundle.getString("verifyToken");
		item.isTempAccount = bundle.getString("isTempAccount");
		item.bindPhone = bundle.getString("bindPhone");
		item.uid = bundle.getString("uid");
		item.accessToken43_99 = bundle.getString("accessToken43_99");
		return item;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Prefixing with empty text turns a null field into the text "null", so a field that
			// came from a bundle as null is written back as "null".
			json.put("suid", "" + this.suid);
			json.put("username", "" + this.username);
			json.put("access_token", "" + this.access_token);
			json.put("autoStr", "" + this.autoStr);
			json.put("scope", "" + this.scope);
			json.put("timestamp", "" + this.timestamp);
			json.put("expires_in", "" + this.expires_in);
			json.put("signStr", "" + this.signStr);
			json.put("targetServerId", "" + this.targetServerId);
			json.put("comeFrom", "" + this.comeFrom);
			json.put("verifyToken", "" + this.verifyToken);
			json.put("isTempAccount", "" + this.isTempAccount);
			json.put("bindPhone", "" + this.bindPhone);
			json.put("uid", "" + this.uid);
			json.put("accessToken43_99", "" + this.accessToken43_99);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public Bundle toBundle(){
		Bundle json = new Bundle();
			// Keys match parse(Bundle), so a Bundle written here parses back field for field, with
			// nulls now the text "null".
			json.putString("suid", "" + this.suid);
			json.putString("username", "" + this.username);
			json.putString("access_token", "" + this.access_token);
			json.putString("autoStr", "" + this.autoStr);
			json.putString("scope", "" + this.scope);
			json.putString("timestamp", "" + this.timestamp);
			json.putString("expires_in", "" + this.expires_in);
			json.putString("signStr", "" + this.signStr);
			json.putString("targetServerId", "" + this.targetServerId);
			json.putString("comeFrom", "" + this.comeFrom);
			json.putString("verifyToken", "" + this.verifyToken);
			json.putString("isTempAccount", "" + this.isTempAccount);
			json.putString("bindPhone", "" + this.bindPhone);
			json.putString("uid", "" + this.uid);
			json.putString("accessToken43_99", "" + this.accessToken43_99);
		return json;
	}

	private static String getString(JSONObject json, String key) throws JSONException {
		// Absent keys give empty text instead of the JSONException that json.getString would
		// throw.
		String result = "";
		if (json.has(key))
			result = json.getString(key);
		return result;
	}
}
