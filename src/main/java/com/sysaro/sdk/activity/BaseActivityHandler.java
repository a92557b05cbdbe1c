/*
 * Abstract hook set mirroring ActivityHandler. It keeps the Activity given at construction, offers
 * empty lifecycle, result and permission callbacks for subclasses to override, and reports
 * unhandled back presses by returning false. Its static helpers set the target to SdkActivity and
 * store typeName under SdkInfo.sdkSaveKey + "_action", so an intent built here goes through the
 * same action lookup in SdkActivity.onCreate.
 */
package com.sysaro.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sysaro.sdk.SdkInfo;

/**
 * 对Activity中的一些方法进行拦截，在这里做处理
 */
public abstract class BaseActivityHandler {

    private Activity mActivity = null;

    public BaseActivityHandler(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onRestart() {}

    public void onResume() {}

    public void onStop() {}

    public void onPause() {}

    public void onDestroy() {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onNewIntent(Intent intent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}



    /**
     * 返回监控
     *
     * @return true 拦截后续处理，不调用系统实现的回退，false 默认处理，此时系统会调用onBackPressed()回退
     */
    public boolean onBackPressed() {
        // Returning false leaves the back press to the default activity behavior.
        return false;
    }

    protected Activity getActivity(){
        return mActivity;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {};


    public static void fillIntent(Context context, Intent intent, String typeName){
        intent.setClass(context, SdkActivity.class);
        intent.putExtra(SdkInfo.sdkSaveKey + "_action", typeName);
    }

    public static void openSdkActivity(Context context, Intent intent, String typeName){
        BaseActivityHandler.fillIntent(context, intent, typeName);
        context.startActivity(intent);
    }
}
