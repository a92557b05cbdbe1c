/*
 * Runs a wallet SDK payment without compiling against that SDK. It loads the task class by a name
 * from ClzNameForPay and calls its constructor and pay method by reflection. pay unwraps the
 * server order JSON, stores the listener on one shared static handler and starts a worker thread
 * running PayRunnable. The worker posts the raw result back, and the handler parses it with
 * AliWalletPayResult and maps its status to a pay code for the listener. check and getSDKVersion
 * use the same reflective task, and the handler and cached class are static and shared by all
 * calls.
 */
package com.sysaro.sdk.pay.third;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.pay.OnPayResultListener;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.Rsa;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class PayAliWallet {

    // 商户PID
    public static final String PARTNER = "";
    // 商户收款账号
    public static final String SELLER = "";
    // 商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "";
    // 支付宝公钥pkcs8
    public static final String RSA_PUBLIC = "";
    private static final String TAG = "PayAliWallet";

    /**
     * SDK_PAY_FLAG messages carry a pay result; SDK_CHECK_FLAG messages carry the Boolean from
     * check.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Created during class initialization with the no-argument Handler constructor, so it binds to
     * the Looper of the thread that first loads this class. That thread must have a Looper, and
     * handleMessage and the listener run on it.
     */
    private static final MyHandler mHandler = new MyHandler();
    /**
     * Cached after the first successful lookup; it stays null and is retried on the next call if
     * loading fails.
     */
    private static Class<?> S_AlixClz;

    private static String CLZ_NAME = null;
    private static class MyHandler extends Handler {

    	/**
    	 * Only one listener is held, and each pay call replaces it, so a result goes to whichever
    	 * listener was set last.
    	 */
    	private OnPayResultListener listener;
        public MyHandler() {
        	
		}
    	public void setOnPayResultListener(OnPayResultListener listener){
    		this.listener = listener;
    	}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // obj is either the raw String from the SDK or a ready AliWalletPayResult that
                    // PayRunnable builds for an empty result.
                    AliWalletPayResult payResult = null;
                    if (msg.obj instanceof String) {
                        payResult = new AliWalletPayResult((String) msg.obj);
                    } else if (msg.obj instanceof AliWalletPayResult) {
                        payResult = (AliWalletPayResult) msg.obj;
                    }
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String orderId = null;
                    // Pulls the quoted out_trade_no value from the result text, so
                    // ...out_trade_no="12345"&... gives 12345. A null result or no match leaves
                    // orderId null, and exceptions are swallowed here.
                    try {
                        int index = result.indexOf("out_trade_no=\"");
                        int startIdx = -1;
                        if (index >= 0) {
                            startIdx = index + "out_trade_no=\"".length();
                            orderId = result.substring(startIdx);
                            orderId = orderId.substring(0,orderId.indexOf("\""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status mapping: 9000 gives 200 (success), 8000 gives 203 (pending
                    // confirmation), 6001 gives 202 (cancelled), 0000 gives 204 (plugin update
                    // warning) and anything else gives 201 (failure). The success, pending and
                    // failure messages show the order number when one was found.
                    int payCode = 0;
                    CharSequence msgResult = "支付失败";
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payCode = 200;
                        msgResult = (orderId == null ? "支付成功" : "订单号：" + orderId);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            payCode = 203;
                            msgResult = "支付结果确认中...";
                            if(orderId != null){
                            	msgResult = "支付结果确认中... ，订单号： " + orderId;
                            }
                        } else {
                        	// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        	if(TextUtils.equals(resultStatus, "6001")){//用户取消
                        		payCode = 202;
                        		msgResult = "支付已取消";
                        	}else{
                        		if("0000".equals(resultStatus)){//插件升级
                        			payCode = 204;
                        			msgResult = getUpdateWarnningMsg();
                        		}else{
                        			payCode = 201;
                        			msgResult = "支付失败";
                        			if(orderId != null){
                        				msgResult = "支付失败 ，订单号： " + orderId;
                        			}
                        		}
                            	
                        	}
                        }
                    }
                    if(listener!=null)listener.onPayResult(payCode, msgResult);
                    break;
                // The check result is only logged; the listener is not called.
                case SDK_CHECK_FLAG:
                    Log.i(TAG, "check result = " + msg.obj);
                    break;
            }
        }

    }
    
    public static final String UPDATE_WARNNING_MSG = "由于支";
    public static final String UPDATE_WARNNING_MSG2 = "付宝插件升级\n请升级游戏到最新版本";
    /**
     * Joins the two constants and greys the first three characters, which is exactly the length of
     * the first constant. Used for status 0000.
     */
    public static CharSequence getUpdateWarnningMsg(){
    	String text = UPDATE_WARNNING_MSG + UPDATE_WARNNING_MSG2;
    	SpannableString ss = new SpannableString(text);
    	ss.setSpan(new ForegroundColorSpan(0xffbcbcbc),0,3,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    	return ss;
    }
    /**
     * The listener is stored before the thread starts, so the handler already has it when the
     * result arrives. payInfo may be server JSON, which orderWrapper unwraps.
     */
    public static void pay(final Activity activity, String payInfo, OnPayResultListener onPayResultListener) {
    	mHandler.setOnPayResultListener(onPayResultListener);
    	payInfo = orderWrapper(payInfo);
        aliWalletPay(activity, mHandler, payInfo);
    }

    private static void aliWalletPay(Activity activity, Handler mHandler, String payInfo) {
        LocalLogUtils.e("ali_sdk payInfo=" + payInfo, false);
        PayRunnable payRunnable = new PayRunnable(activity, mHandler, payInfo);
        // The reflective pay call returns only with its result string, so it runs on its own
        // thread and hands the result back through the handler.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static Class<?> getAlixClass(){
    	if(S_AlixClz == null){
    		try {
    			if(TextUtils.isEmpty(CLZ_NAME)){
    				CLZ_NAME = ClzNameForPay.getAliWalletClassName();
    			}
				// The class name is fetched once into CLZ_NAME. If the class is missing, the
				// exception is printed and null is returned.
				S_AlixClz = Class.forName(CLZ_NAME);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
    	}
    	return S_AlixClz;
    }
    private static Object newPayTask(Activity activity){
    	Object task = null;
		try {
			Class<?> clz = getAlixClass();
			// Needs a public constructor taking an Activity; any failure, including a null class,
			// yields null.
			task = clz.getConstructor(Activity.class).newInstance(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return task;
    }
    
    /**
     * Runs checkAccountIfExist on a worker thread and posts its Boolean as SDK_CHECK_FLAG. A
     * non-Boolean result or any failure sends nothing.
     */
    public static void check(final Activity activity) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                	Object task = newPayTask(activity);
                	Class<?> clz = getAlixClass();
                	Method method = clz.getDeclaredMethod("checkAccountIfExist");
                	Object ishasInstalled = method.invoke(task);
                	if(ishasInstalled instanceof Boolean){
                		boolean isExist = ((Boolean) ishasInstalled).booleanValue();
                		Message msg = new Message();
                		msg.what = SDK_CHECK_FLAG;
                		msg.obj = isExist;
                		mHandler.sendMessage(msg);
                	}
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    /**
     * Runs on the caller's thread. Returns the SDK's getVersion string, or an empty string when
     * the class, constructor or method is unavailable or the method returns a non-String.
     */
    public static String getSDKVersion(Activity activity) {
    	String version = "";
        try {
        	Object task = newPayTask(activity);
            Class<?> clz = getAlixClass();
            Method method = clz.getDeclaredMethod("getVersion");
            Object versionObj = method.invoke(task);
            if(versionObj instanceof String){
            	version = (String) versionObj;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        Log.i(TAG, "alix version = " + version);
        return version;
    }
    private static class PayRunnable implements Runnable {

        /**
         * Held weakly so the pending thread does not keep the activity alive; if the activity is
         * collected before doPay runs, no payment is attempted.
         */
        private final WeakReference<Activity> mWRFActivity;

        private Handler handler;
        /**
         * Holds the full order string passed to the SDK, not just an id.
         */
        private final String mOrderId;

        public PayRunnable(Activity activity, Handler mHandler, String orderId) {
            mWRFActivity = new WeakReference<Activity>(activity);
            handler = mHandler;
            mOrderId = orderId;
        }

        @Override
        public void run() {
            String result = doPay();
            LocalLogUtils.e("支付宝sdk doPay result=" + result, false);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            AliWalletPayResult aliWalletPayResult = null;
            // A null or empty result becomes status 0000, which the handler reports as 204 with
            // the update warning. This covers a collected activity, a missing class, no pay method
            // or a failed call.
            if (TextUtils.isEmpty(result)) {
            	aliWalletPayResult = new AliWalletPayResult("0000", "");
            	msg.obj = aliWalletPayResult;
            }else{
            	msg.obj = result;
            }
            handler.sendMessage(msg);
        }

        private String doPay() {
            if (mWRFActivity.get() == null) {
                return null;
            }
            String result = null;
			// 按支付宝SDK版本选择支付接口
			if(isVersion160825()){
				LogUtil.i(TAG, "160825版本支付宝");
				LocalLogUtils.i("160825版本支付宝", true);
				result = doPay160825();
			}else if(isVersion151112()){
				LogUtil.i(TAG, "151112版本支付宝");
				LocalLogUtils.i("151112版本支付宝", true);
				result = doPay151112();
			}
            return result;
        }
        
        private String doPay151112(){
        	String result = null;
        	try {

				Object task = newPayTask(mWRFActivity.get());
				Class<?> clz = getAlixClass();
				Method method = clz.getDeclaredMethod("pay", String.class);
				// Any reflective failure, including a null task, returns null through the catch.
				result = (String) method.invoke(task, mOrderId);
				return result;

			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
        }
        
        private String doPay160825(){
        	String result = null;
        	try {

				Object task = newPayTask(mWRFActivity.get());
				Class<?> clz = getAlixClass();
				Method method = clz.getDeclaredMethod("pay", String.class, boolean.class);
				// Passes true as the boolean argument; any reflective failure returns null.
				result = (String) method.invoke(task, mOrderId, true);
				return result;

			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
        }
        
        private boolean isVersion151112(){
        	boolean result = false;

			try {
				Class<?> clz = getAlixClass();
				// getDeclaredMethod throws when the method is absent, so result is true only when
				// it is found. Only methods declared on the class itself count, not inherited
				// ones.
				Method method = clz.getDeclaredMethod("pay", String.class);
				if (method != null) {
					result = true;
				} 

			} catch (Exception e) {
			}
			return result;
        }
        
        private boolean isVersion160825(){
        	boolean result = false;

			try {
				Class<?> clz = getAlixClass();
				Method method = clz.getDeclaredMethod("pay", String.class, boolean.class);
				if (method != null) {
					result = true;
				} 

			} catch (Exception e) {
			}
			return result;
        }
        
        
    }
    
    
    /**
     * Builds key="value" pairs joined by &, with partner and seller taken from the constants and a
     * fresh out_trade_no. Signing is done separately by sign and getSignType.
     */
    private static String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    private static String getOutTradeNo() {
        // Ten characters of MMddHHmmss followed by Random.nextInt(), cut to 15 characters; for
        // example, 0315142530 and 1234567890 give 031514253012345.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    private static String sign(String content) {
        // Signs content with the RSA_PRIVATE constant through Rsa.sign.
        return Rsa.sign(content, RSA_PRIVATE);
    }

    private static String getSignType() {
        return "sign_type=\"RSA\"";
    }
   
    /**
     * For input like {"result":0,"data":{"orderQuery":"..."}} it returns the orderQuery text, or
     * an empty string if that field is absent. A non-zero result, a missing result or data field,
     * or non-JSON input returns the input unchanged.
     */
    private static String orderWrapper(String serverOrderInfo) {
    	try {
			JSONObject jsonObj = new JSONObject(serverOrderInfo);
			int resultCode = jsonObj.getInt("result");
			if(resultCode == 0){
				jsonObj = jsonObj.getJSONObject("data");
				String orderInfo = jsonObj.optString("orderQuery");
				String signature = jsonObj.optString("sign");
				String orderStr = orderInfo;
				serverOrderInfo = orderStr;
			}
		} catch (Exception e) {
		}
    	
        return serverOrderInfo;
    }
    
    
    private static class AliWalletPayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public AliWalletPayResult(String mResultStatus, String mResult) {
            resultStatus = mResultStatus;
            result = mResult;
        }

        /**
         * Splits a raw result on ';' and reads the resultStatus, result and memo fields; empty
         * input leaves all three fields null.
         */
        public AliWalletPayResult(String rawResult) {

            if (TextUtils.isEmpty(rawResult)) {
                return;
            }
            String[] resultParams = rawResult.split(";");
            
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                
                if (resultParam.startsWith("result")) {
                    result = gatValue(resultParam, "result");
                }
                
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo=" + "{" + memo + "};result={"
                    + result + "}";
        }

        private String gatValue(String content, String key) {
            String prefix = key + "={";
            // Takes the text between key={ and the last } in the field, so memo={ok} with key memo
            // gives ok.
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }

}
