package com.sysaro.sdk.pay;

/**
 * 支付结果的返回code
 * 
 */
public class PayResult {

	//未知错误
	public final static int STATE_UNKNOW_ERROR = -1;
	
	//初始状态
	public final static int STATE_NONE = 0;
	//支付SDK不存在
	public final static int STATE_NO_PLUGIN = 100;
	//支付SDK打开失败
	public final static int STATE_OPEN_PLUGIN_FAIL = 101;
	//支付SDK打开，SDK中支付中
	public final static int STATE_PLUGIN_PAYING = 102;
	
	//支付成功
	public final static int STATE_PAY_SUCCESS = 200;
	//支付失败
	public final static int STATE_PAY_FAIL = 201;
	//取消支付
	public final static int STATE_PAY_CANCEL = 202;
	//等待支付结果
	public final static int STATE_PAY_WAITTING = 203;
	//此支付方式不支持
	public final static int STATE_PAY_UNSUPPORT = 204;
	
	//订单错误
	public final static int STATE_ORDER_ERROR = 300;
	//订单已变更
	public final static int STATE_ORDER_HAS_CHANGE = 301;
	
	//系统错误
	public final static int STATE_SYSTEM_ERROR = 400;
}
