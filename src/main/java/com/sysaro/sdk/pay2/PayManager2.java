/*
 * A single entry point for the pay flow: one lazily created shared instance that implements the
 * model, channel and result callback interfaces. It forwards each call to PayModelImpl,
 * PayChannelImpl or SdkPayResultCallback. Only createOrder changes its argument, wrapping the
 * listener in PayListenerWrapper; every other call passes through unchanged.
 */
package com.sysaro.sdk.pay2;

import android.content.Context;
import android.content.Intent;

public class PayManager2 implements PayModel, PayResultCallback2, PayChannel {
  /**
   * volatile lets the double-checked locking in getInstance publish a fully constructed instance
   * to other threads.
   */
  private static volatile PayManager2 instance;

  /**
   * The delegates are created once with the singleton and never replaced, so state they hold, such
   * as PayModelImpl.payCode, is shared by all callers.
   */
  private PayModel payModel = new PayModelImpl();
  private PayChannel channelHandler = new PayChannelImpl();
  private PayResultCallback2 callbackHandler = new SdkPayResultCallback();

  private PayManager2() {
  }

  public static PayManager2 getInstance() {
    // The first check skips locking once the instance exists. The second check inside the lock
    // stops two threads that both saw null from building two instances.
    if (instance == null) {
      synchronized (PayManager2.class) {
        if (instance == null) {
          instance = new PayManager2();
        }
      }
    }

    return instance;
  }

  @Override
  public String buildOrderUrl(Context context, int payType, int productId, String extra1) {
    return payModel.buildOrderUrl(context, payType, productId, extra1);
  }

  @Override
  public void onPaySuccess() {
    callbackHandler.onPaySuccess();
  }

  @Override
  public void handleOrderResult(int payType, String payString, PayActionListener actionListener) {
    channelHandler.handleOrderResult(payType, payString, actionListener);
  }

  @Override
  public void createOrder(Context context, int payType, int productId, String extra1, PayListener listener) {
    // Only this call wraps its listener; queryOrder, requestPayTypes and loadCachedPayTypes hand
    // the caller's listener over as is.
    payModel.createOrder(context, payType, productId, extra1, new PayListenerWrapper(this, listener));
  }

  @Override
  public void openPayActivity(Intent intent) {
    channelHandler.openPayActivity(intent);
  }

  @Override
  public void openAliH5Pay(String url, String s, boolean isMobile, PayActionListener actionListener) {
    channelHandler.openAliH5Pay(url, s, isMobile, actionListener);
  }

  @Override
  public boolean isPaySdkAvailable(int payType) {
    return channelHandler.isPaySdkAvailable(payType);
  }

  @Override
  public boolean isPayChannelInstalled(Context context, int payType) {
    return channelHandler.isPayChannelInstalled(context, payType);
  }

  @Override
  public void onPayCancel() {
    callbackHandler.onPayCancel();
  }

  @Override
  public void handleH5OrderResult(int payType, String codeUrl, PayActionListener listener) {
    channelHandler.handleH5OrderResult(payType, codeUrl, listener);
  }

  @Override
  public void release() {
    channelHandler.release();
  }

  @Override
  public void onResume() {
    channelHandler.onResume();
  }

  @Override
  public void loadCachedPayTypes(Context context, PayListener listener) {
    payModel.loadCachedPayTypes(context, listener);
  }

  @Override
  public void saveCachedPayTypes(Context context, String payTypes) {
    payModel.saveCachedPayTypes(context, payTypes);
  }

  @Override
  public void queryOrder(Context context, String orderId, PayListener listener) {
    payModel.queryOrder(context, orderId, listener);
  }

  @Override
  public void requestPayTypes(Context context, PayListener listener) {
    payModel.requestPayTypes(context, listener);
  }

}
