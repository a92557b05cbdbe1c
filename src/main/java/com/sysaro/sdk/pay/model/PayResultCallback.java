/*
 * Payment state codes sent to onPayResult: 200 success, 201 fail, 202 cancel, 203 waiting and 204
 * unsupported, with 101 when the plugin fails to open.
 */
package com.sysaro.sdk.pay.model;

import com.sysaro.sdk.pay.OnPayResultListener;

public interface PayResultCallback extends OnPayResultListener {
    int RESULT_CODE_WEB = 1001;
    int STATE_OPEN_PLUGIN_FAIL = 101;
    int STATE_PAY_CANCEL = 202;//取消
    int STATE_PAY_FAIL = 201;
    int STATE_PAY_SUCCESS = 200;
    int STATE_PAY_WAITTING = 203;

    public static final int STATE_PAY_UNSUPPORT = 204;

    @Override
    void onPayResult(int state, CharSequence msg);

}
