/*
 * Runnable that writes a fast amount and a total amount, each followed by 元, into the two static
 * text views of RedpacketDialog2.
 */
package com.sysaro.sdk.suspendbox;

/** 将额度信息更新到UI */
class BalanceUpdateTask implements Runnable {
  final UiThreadCallback owner;

  final String fastAmount;
  final String totalAmount;

  BalanceUpdateTask(UiThreadCallback owner, String fastAmount, String totalAmount) {
    this.owner = owner;
    this.fastAmount = fastAmount;
    this.totalAmount = totalAmount;
  }

  @Override
  public void run() {
    RedpacketDialog2.fastMoneyText.setText(fastAmount + "元");
    // An empty total shows as 0元 rather than a bare 元.
    RedpacketDialog2.moneyText.setText(totalAmount.equals("") ? "0元" : totalAmount + "元");
  }
}
