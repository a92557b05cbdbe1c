/*
 * Runnable, posted after the exchange cooldown, that sets RedPacketExchangeDialog.canExchange back
 * to true.
 */
package com.sysaro.sdk.suspendbox;

class CooldownResetTask implements Runnable {
  final RedPacketExchangeDialog dialog;

  CooldownResetTask(RedPacketExchangeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    RedPacketExchangeDialog.canExchange = true;
  }
}
