/*
 * Withdraw callback for RedPacketExchangeDialog: success re-registers the RedpacketDialog2 UI
 * callback and dismisses the dialog, while failure leaves it open.
 */
package com.sysaro.sdk.suspendbox;

class ExchangeResultListener implements RedPacketManager.WithdrawCallback {
  final RedPacketExchangeDialog dialog;

  ExchangeResultListener(RedPacketExchangeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onSuccess() {
    RedpacketDialog2.registerUiCallback();
    dialog.dismiss();
  }

  @Override
  public void onFailure(String code, String message) {
  }
}
