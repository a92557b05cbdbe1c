/*
 * Single host activity for SDK screens. onCreate reads the action extra, builds the matching
 * ActivityHandler, and then forwards each later lifecycle, result, configuration, permission and
 * back-press callback to it. The lifecycle forwarders first run the platform implementation and
 * log, and every forwarder skips the handler when none was created.
 */
package com.sysaro.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.pay.PayActivityHandler;
import com.sysaro.sdk.utils.LogUtil;

public class SdkActivity extends Activity {
    public static final String OPEN_ALIH5 = "openAliH5";    // 打开支付宝h5
    public static final String OPEN_PAY_ACTIVITY = "openPayActivity";   // 打开支付页面

    private ActivityHandler mHandler = null;
    private String TAG = "SdkActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps an existing handler instead of building another one.
        if(mHandler != null)
            return;

        Intent intent = getIntent();
        if(intent == null)
            return;

        // Prefixing "" turns a missing extra into the string "null", which matches no action, so
        // such launches reach the finish branch instead of throwing.
        String action = "" + intent.getStringExtra(SdkInfo.sdkSaveKey + "_action");
        // Appending the action makes log lines from different screens distinguishable.
        TAG = TAG + action;

        // Both comparisons ignore case, so "OPENALIH5" also selects the AliH5 handler.
        if (OPEN_ALIH5.equalsIgnoreCase(action)) {
            mHandler = new AliH5PayHandler(this);
        } else if(action.equalsIgnoreCase(OPEN_PAY_ACTIVITY)) {
            mHandler = new PayActivityHandler(this);
        } else {
            // 未指定类型
            finish();
            return;
        }
        // AliH5PayHandler builds its whole view in its constructor, so the screen already exists
        // when onCreate is forwarded here; if that constructor finished the activity for an empty
        // url, this call still happens on the base no-op.
        mHandler.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.i(TAG, "onNewIntent");
        if(mHandler != null)
            mHandler.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult");
        if(mHandler != null)
            mHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i(TAG, "onConfigurationChanged");
        if(mHandler != null)
            mHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // A handler returning true fully consumes the press; with no handler or a false result,
        // the platform default closes the activity.
        if (mHandler == null || !mHandler.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");
        if(mHandler != null)
            mHandler.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.i(TAG, "onRestart");
        if(mHandler != null)
            mHandler.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
        if(mHandler != null)
            mHandler.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");
        if(mHandler != null)
            mHandler.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
        if(mHandler != null)
            mHandler.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        if(mHandler != null)
            mHandler.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i(TAG, "onRequestPermissionsResult");
        if (mHandler != null) {
            mHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
