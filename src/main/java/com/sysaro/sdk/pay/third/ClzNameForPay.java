/*
 * Supplies class names and other string constants for the pay channels, each produced in doubleDD
 * by passing a stored string through CyptoUtil.dd twice. A few getters cache the result in a
 * static field and reuse it once it is non-empty; the rest recompute on every call. PaySDK and
 * PayAliWallet read the wallet and WX response names here before loading those classes by
 * reflection.
 */
package com.sysaro.sdk.pay.third;

import android.text.TextUtils;

import com.sysaro.sdk.utils.CyptoUtil;

public class ClzNameForPay {
	private static String aliWalletClzName;
	private static String unionClzName;
	
	private static String wxMainClzName;
	
	public static String getAliWalletClassName() {
		String r = "";
		// Recomputed on every call while the cached value is empty, so an empty result is never
		// kept.
		if (TextUtils.isEmpty(aliWalletClzName)) {
			r = doubleDD("");
			aliWalletClzName = r;
		}
		return aliWalletClzName;
	}
	
	/**
	 * Not cached: each call runs doubleDD again.
	 */
	protected static String getAlixClassName() { 
		String r = doubleDD("");
		return r;
	}
	
	protected static String getAlixPkgName() {
		String r = doubleDD("");
		return r;
	}

	private static String aliQuickClzName;

	public static String getUnionExClassName() {
		String r = "";
		if(TextUtils.isEmpty(unionClzName)){
			r = doubleDD("");
			unionClzName = r;
		}
		return unionClzName;
	}

	protected static String getUnionActivityClassName(){
		String r = doubleDD("");
		return r;
	}
	
	protected static String getTenPayUrl(){
		String r = doubleDD("");
		return r;
	}
	
	
	public static String getWXPayRespName(){
		String r = "";
		if(TextUtils.isEmpty(wxMainClzName)){
			r = doubleDD("");
			wxMainClzName = r;
		}
		return wxMainClzName;
	}
	
	public static String getWXPayReqName(){
		String r = doubleDD("");
		return r;
	}
	public static String getAliQuickMainClzName(){
		String r = "";
		if(TextUtils.isEmpty(aliQuickClzName)){
			r = doubleDD("");
			aliQuickClzName = r;
		}
		return aliQuickClzName;
	}
	
	public static String getWXPayActivityName(){
		String r = doubleDD("");
		return r;
	}
	public static String getWXPaynoncestr(){
		String r = doubleDD("");
		return r;
	}
	public static String getWXPaynonceStr(){
		String r = doubleDD("");
		return r;
	}
	public static String getWXPaypartnerid(){
		String r = doubleDD("");
		return r;
	}
	public static String getWXPaypartnerId(){
		String r = doubleDD("");
		return r;
	}
	public static String getWXPaytimestamp(){
		String r = doubleDD("");
		return r;
	}
	public static String getWXPaytimeStamp(){
		String r = doubleDD("");
		return r;
	}
	public static String getWXPayprepayid(){
		String r = doubleDD("");
		return r;
	}
	public static String getWXPayprepayId(){
		String r = doubleDD("");
		return r;
	}
	public static String getWXpackageValue(){
		String r = doubleDD("");
		return r;
	}
	
	
	/**
	 * Applies CyptoUtil.dd to the output of CyptoUtil.dd; callers only ever see the
	 * twice-transformed value.
	 */
	private static String doubleDD(String str){
		return CyptoUtil.dd(CyptoUtil.dd(str));
	}
}
