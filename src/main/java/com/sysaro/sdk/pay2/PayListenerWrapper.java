/*
 * Forwards both callbacks to the wrapped listener and does nothing when that listener is null.
 * PayManager2.createOrder wraps the caller's listener with it.
 */
package com.sysaro.sdk.pay2;

class PayListenerWrapper implements PayListener {
    final PayManager2 manager;
    final PayListener listener;

    PayListenerWrapper(PayManager2 manager, PayListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onPayError(int errCode, String errMsg) {
        if (listener != null)
            listener.onPayError(errCode, errMsg);
    }

    @Override
    public void onPaySuccess(String result) {
        if (listener != null)
            listener.onPaySuccess(result);
    }
}
