/*
 * Integer codes for payment methods; each constant holds a distinct value.
 */
package com.sysaro.sdk.pay;

/** 
 * 支付方式常量
 * 
 */
public class Constants {

	public final static int   PHONE_CARD=323334;
	public final static int WX = 1;
	public final static int WXH5 = 2;

	public final static int ALI = 3;
	public final static int ALIH5 = 4;

	public final static int QQH5 = 5;
}
