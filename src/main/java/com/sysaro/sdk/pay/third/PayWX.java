/*
 * Sends a payment request through the IWXAPI SDK, built from JSON whose "result" is 0 and whose
 * "data" object holds the request fields. First it requires that the host package declares the
 * callback activity named via ClzNameForPay. The listener and an order marker are then handed to
 * PayWXCallbackHandler; this class itself reports only failures, never success. The request object
 * is built by reflection from names supplied by ClzNameForPay.
 */
package com.sysaro.sdk.pay.third;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.sysaro.sdk.pay.OnPayResultListener;
import com.sysaro.sdk.pay.PayResult;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWX {
    private static String TAG= "wxPay";

    public static void pay(final Context context, String msg, OnPayResultListener listener){
        boolean result = hasWXPayCallbackActivity(context);
        if (!result) {
            if (listener != null) {
                listener.onPayResult(PayResult.STATE_PAY_FAIL, "微信充值结果将无法回调，原因：未定义微信回调Activity");
            }
            return;
        }


        // The listener is registered before parsing, so it stays registered even when the parsing
        // below fails.
        PayWXCallbackHandler.getInstance().setOnPayResultListener(listener);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // A missing "result" leaves -1 and takes the error branch; e.g.
            // {"result":3,"message":"x"} reports code 3 with x.
            int resultcode = -1;
            if(jsonObject.has("result")) {
                resultcode = jsonObject.getInt("result");
            }
            if( resultcode == 0 && jsonObject.has("data")) {
                // 没有错误
                JSONObject json = jsonObject.getJSONObject("data");

                // getString throws for any missing key, which is reported as the plain order
                // error.
                String appid = json.getString("appid");
                String noncestr = json.getString(ClzNameForPay.getWXPaynoncestr());
                String packagevalue= json.getString("package");
                String timestamp = json.getString(ClzNameForPay.getWXPaytimestamp());
                String partnerid= json.getString(ClzNameForPay.getWXPaypartnerid());
                String prepayid = json.getString(ClzNameForPay.getWXPayprepayid());
                String sign = json.getString("sign");
                Log.e(TAG, "微信sdk支付 result： json=" + json.toString());
                    // 设置回调标识
                    PayWXCallbackHandler.getInstance().setOrderId(noncestr);
                    // The class name, four of its field names and four JSON keys come from
                    // ClzNameForPay. All seven fields are set by reflection, and the object must
                    // then cast to BaseReq.
                    Class clz = Class.forName(ClzNameForPay.getWXPayReqName());
                    Object req = clz.newInstance();
                    Field declaredField1 = clz.getDeclaredField("appId");
                    Field declaredField2 = clz.getDeclaredField(ClzNameForPay.getWXPaypartnerId());
                    Field declaredField3 = clz.getDeclaredField(ClzNameForPay.getWXPayprepayId());
                    Field declaredField4 = clz.getDeclaredField(ClzNameForPay.getWXPaynonceStr());
                    Field declaredField5 = clz.getDeclaredField(ClzNameForPay.getWXPaytimeStamp());
                    Field declaredField6 = clz.getDeclaredField(ClzNameForPay.getWXpackageValue());
                    Field declaredField7 = clz.getDeclaredField("sign");

                    declaredField1.set(req, appid);
                    declaredField2.set(req, partnerid);
                    declaredField3.set(req, prepayid);
                    declaredField4.set(req, noncestr);
                    declaredField5.set(req, timestamp);
                    declaredField6.set(req, packagevalue);
                    declaredField7.set(req, sign);

                    IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
                    api.registerApp(appid);
                    api.sendReq((BaseReq) req);

            }else{
                String error = "";
                if (jsonObject.has("message")) {
                    error = jsonObject.getString("message");
                }
                if (listener != null) {
                    // 通知客户有支付错误信息
                    listener.onPayResult(PayResult.STATE_PAY_FAIL, "订单错误！ (" + resultcode + ")\n" + error);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onPayResult(PayResult.STATE_PAY_FAIL, "订单错误！");
            }
        } catch (Exception e){
            // Reflection failures, such as an unknown class or field or a failed cast, land here
            // and are only printed; the listener hears nothing.
            e.printStackTrace();
        }
    }

    public static boolean isSupportWXPay(Context context) {
        boolean isSupport = false;
        String appId = "";
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        int supportSDK = api.getWXAppSupportAPI();
        // An empty app id is used; support means getWXAppSupportAPI returns at least the fixed
        // threshold 0x22000001.
        if (supportSDK >= 0x22000001) {
            isSupport = true;
        }
        return isSupport;
    }

    public static boolean hasInstallWX(Context context) {
        String appId = "";
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        return api.isWXAppInstalled();
    }

    public static boolean hasWXPayCallbackActivity(Context context) {
        try {
            String packageName = context.getPackageName();
            // The expected class is the host package name followed directly by ClzNameForPay's
            // string; a missing activity is only logged here, and pay reports it.
            String activity =packageName + ClzNameForPay.getWXPayActivityName();
            boolean result = hasActivity(context, packageName, activity);
            if (!result) {
                String info = "微信充值结果将无法回调，原因：未定义 " + activity;
                info +="\n";
                Log.i(TAG, info);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean hasActivity(Context activity, String packageName, String clsName) {
        Intent intent = new Intent();
        intent.setClassName(packageName, clsName);
        // True exactly when the explicit component resolves, with no flags given.
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null) {
            return true;
        } else {
            return false;
        }
    }

}
