/*
 * Holds one saved account as strings plus its SQLite rowid, and orders accounts so that equal
 * suids tie, temporary accounts come first and the rest run from latest time to earliest.
 */
package com.sysaro.sdk.login.model;

public class AccountItem implements Comparable<AccountItem> {

	//临时账号（1是 0、null否）
	public String isTempAccount;
	/**
	 * Only the exact string "1" counts; null, empty or any other value does not.
	 */
	public boolean isTempAccount() {
		if ("1".equals(isTempAccount))
			return true;
		return false;
	}

	//本地数据库记录生成时间
	public String time;
	//用户ID
	public String suid;
	//用户账号名
	public String userName;
	//token
	public String accessToken;

	public String auto;

	//最后登录游戏名
	public String lastGameName;
	// 最后登录游戏的包名
	public String lastGamePkg;

	//校验字段
	public String verifyStr;

	// 数据库ID
	public long rowid;

	/**
	 * Every field starts as empty text except lastGamePkg, which stays null, and rowid, which is
	 * 0.
	 */
	public AccountItem() {
		isTempAccount = "";
		time = "";
		suid = "";
		userName = "";
		accessToken = "";
		auto = "";
		lastGameName = "";
		verifyStr = "";
		rowid = 0L;
	}

	/**
	 * Copies each field one by one; copy must not be null.
	 */
	public AccountItem(AccountItem copy) {
		this.isTempAccount = copy.isTempAccount;
		this.time = copy.time;
		this.suid = copy.suid;
		this.userName = copy.userName;
		this.accessToken = copy.accessToken;
		this.auto = copy.auto;
		this.lastGameName = copy.lastGameName;
		this.lastGamePkg = copy.lastGamePkg;
		this.verifyStr = copy.verifyStr;
		this.rowid = copy.rowid;
	}

	@Override
	public String toString() {
		return (suid + "-" + userName + "-" + accessToken + "-" + auto + "-"
				+ isTempAccount + "-" + time);
	}

	@Override
	public int compareTo(AccountItem another) {
		if (this == another)
			return 0;

		String timeA = "";
		String suidA = "";

		int result;

		suidA += suid;
		// Suids equal ignoring case tie before any other field is looked at.
		int suidResult = -suidA.compareToIgnoreCase(another.suid);
		if (suidResult == 0) {
			return 0;
		}

		boolean isTempA = isTempAccount();
		boolean isTempB = another.isTempAccount();

		// Two temporary accounts tie, and a temporary one sorts before a regular one.
		if (isTempA && isTempB) {
			return 0;
		} else if (isTempA) {
			return -1;
		} else if (isTempB) {
			return 1;
		}

		timeA += time;
		// Time is compared as text and negated so larger values sort first, e.g. "9" before "8";
		// equal times fall back to the negated suid order.
		result = -timeA.compareToIgnoreCase(another.time);
		if (result != 0)
			return result;

		return suidResult;
	}
}
