/*
 * Receives WeChat SDK callbacks for a payment and turns the result code into a state and a message
 * for an OnPayResultListener. Callers get the shared instance from getInstance and feed it intents
 * through doOnCreate or doOnNewIntent. handleWeixin passes those intents to the WeChat API, which
 * calls onResp. onResp posts the code to mHandler, and doPayCallback then maps the code and calls
 * the listener. The listener and order id must be set before the callback arrives.
 */
package com.sysaro.sdk.pay.third;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.pay.OnPayResultListener;
import com.sysaro.sdk.utils.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayWXCallbackHandler implements IWXAPIEventHandler {
    /**
     * Created only in doOnCreate, and doOnNewIntent reuses it, so doOnCreate must run first.
     */
    private IWXAPI api;
    private OnPayResultListener mOnPayResultListener = null;

    private final static int MSG_RET = 1; //wx pay result
    /**
     * Appended to the failure and success messages; it stays empty unless setOrderId is called.
     */
    private String mOrderId = "";
    /**
     * Carries results from onResp to doPayCallback through a message queue. The no-argument
     * Handler binds to the looper of the thread that builds the shared instance, so the listener
     * runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case MSG_RET:
                    int errCode = msg.arg1;
                    doPayCallback(errCode);
                    break;
            }
        }
    };

    private boolean isFinish = true;	// 是否在onCreate，onNewIntent中进行回调
    /**
     * Whether the latest intent from doOnCreate or doOnNewIntent was passed to the WeChat API and
     * accepted; read through hasHandle.
     */
    private boolean mHasHandle = false;
    private static PayWXCallbackHandler mPayWXCallbackHandler = null;
    /**
     * Lazily creates one shared instance; the listener and order id set on it persist across
     * payments until they are replaced.
     */
    public static PayWXCallbackHandler getInstance() {
        if (mPayWXCallbackHandler == null) {
            mPayWXCallbackHandler = new PayWXCallbackHandler();
        }

        return mPayWXCallbackHandler;
    }

    public void setOnPayResultListener(OnPayResultListener onPayResultListener) {
        this.mOnPayResultListener = onPayResultListener;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        // Kept when the response is not a pay response, so doPayCallback reaches its default case
        // and reports state 0 with an empty message.
        int ret = -999;

        // 5: 微信支付回调类型
        if (type == 5) {
            if (baseResp != null) {
                ret = baseResp.errCode;
            }
        }

        // Posting instead of calling doPayCallback directly moves the listener call onto
        // mHandler's thread.
        Message msg = new Message();
        msg.what = MSG_RET;
        msg.arg1 = ret;
        mHandler.sendMessage(msg);
    }

    /**
     * Maps a WeChat error code to a listener state. 0 gives 200, -2 (user cancel) gives 202, and
     * -1, -3, -4 and -5 give 201; any other code keeps state 0 with an empty message. For example,
     * errCode -1 yields state 201 with a message naming ERR_COMM plus the order id.
     */
    private void doPayCallback(int errCode) {
        int state = 0;
        String msg = "";

        // With no listener the result is dropped, and nothing is logged.
        if (mOnPayResultListener == null) {
            return;
        }

        switch (errCode) {
            case -5: // : 微信版本不支持
                state = 201;
                msg = "您的微信版本不支持充值，请升级微信";
                break;
            case -4://ERR_AUTH_DENIED：
                state = 201;
                msg = "微信验证失败";
                break;
            case -3://ERR_SENT_FAILED:
                state = 201;
                msg = "发送失败\n" + "订单号: " + mOrderId;
                break;
            case -2://ERR_USER_CANCEL:
                state = 202;
                msg = "充值取消";
                break;
            case -1://ERR_COMM:
                state = 201;
                msg = "充值失败(ERR_COMM)\n" + "订单号: " + mOrderId;
                break;
            case 0://ERR_OK:
                state = 200;
                msg = "订单号：" + mOrderId;
                break;
            default:
                break;
        }

        LocalLogUtils.e("微信支付msg=" + msg, false);
        mOnPayResultListener.onPayResult(state, msg);
    }

    /**
     * Builds the WeChat API object before handling the launch intent; the returned isFinish is
     * never reassigned in this class, so it returns true.
     */
    public boolean doOnCreate(Context ctx, Intent intent, Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(ctx, "");
        mHasHandle = handleWeixin(intent);

        LogUtil.i("", "wx pay callback, onCreate");

        return isFinish;
    }

    public boolean doOnNewIntent(Intent intent) {
        mHasHandle = handleWeixin(intent);

        LogUtil.i("", "wx pay callback, onNewIntent");

        return isFinish;
    }

    /**
     * Only logs; it always returns false.
     */
    public boolean doOnActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("", "wx pay callback, onActivityResult");

        return false;
    }

    /**
     * 判断是否处理了微信回调
     */
    public boolean hasHandle() {
        return mHasHandle;
    }

    /**
     * 接收并判断是否响应微信支付结果
     */
    private boolean handleWeixin(Intent intent) {
        // An intent that carries neither WeChat extra is skipped without touching the API, so an
        // unrelated intent makes hasHandle false.
        if (intent.getIntExtra("_mmessage_sdkVersion", -1) == -1
                && intent.getStringExtra("_mmessage_content") == null) {
            return false;
        }
        // For a pay response the API calls onResp on this object, which queues the result.
        return api.handleIntent(intent, this);
    }
}
