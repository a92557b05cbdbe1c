/*
 * Runnable posted by ActivationCallback.onFailure that resends the activation report using that
 * callback's parameter list.
 */
package com.sysaro.sdk.statistics;

class ActivationRetryTask implements Runnable {

    final ActivationCallback owner;

    ActivationRetryTask(ActivationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StatReporter.sendActivation(owner.params);
    }
}
