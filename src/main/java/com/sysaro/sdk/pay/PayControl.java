/*
 * Contract for the pay screen's panel stack. It lets callers push and pop panels, overlay loading
 * panels, share values between panels by key, and register listeners for when the screen closes.
 */
package com.sysaro.sdk.pay;

import android.app.Activity;
import android.view.ViewGroup;

import com.sysaro.sdk.pay.view.IPayFrame;

/**
 * 面板控制器，切换页面、其他控制
 */
public interface PayControl {

    void showNext(IPayFrame payFrame);

    void showNext(IPayFrame payFrame, ViewGroup.LayoutParams layoutParams);

    void showBack();

    void clear();

    void showLoading(int loadingType);

    void showLoading(int loadingType, String loadText);

    void hideLoading();

    boolean canGoback();

    Activity getActivity();

    <T> void putExtra(String key, T value);

    <T> T getExtra(String key);

    void addCloseListener(CloseListener listener);

    void close();

    interface CloseListener {
        void onClose();
    }

}
