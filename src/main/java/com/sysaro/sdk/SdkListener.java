package com.sysaro.sdk;

import android.os.Bundle;

/**
 * Result callback that the game passes to the ISdk calls.
 */
public interface SdkListener {
    void onSuccess(Bundle bundle);

    void onFailure(int code, String msg);

    void onCancel();
}
