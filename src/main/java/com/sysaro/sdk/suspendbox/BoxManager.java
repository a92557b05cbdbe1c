/*
 * Singleton that starts and stops the floating-box services for the host activity. Each showBox
 * picks either the red-packet service or the regular service from ControlManager.isOpenRedPacket.
 * If that service is already running, showBox stops it and starts it again so the box is rebuilt;
 * otherwise it just starts it. exit stops the chosen service and the web-view service. init must
 * run first, because mContext and mActivity are read by showBox, exit and isServiceExisted.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;

import java.util.List;

public class BoxManager {

    //原生浮标服务名称
    private String FloatingServiceName = "";
    /**
     * Set only by selectBox, so it stays null, and FloatingServiceName stays empty, until showBox
     * has run at least once.
     */
    private Class FloatingServiceClass ;

    //网页活动浮标服务名称
    private String WebViewFloatingServiceName = "com.sysaro.sdk.suspendbox.WebViewFloatingService";
    private Class WebViewFloatingServiceClass = WebViewFloatingService.class;

    /**
     * Public static holder for the listener most recently passed to showBox. Each call replaces
     * it.
     */
    public static floatWindowListener suspendboxListener;
    private static BoxManager instance;
    private static Context mContext;
    private static Activity mActivity;

    private BoxManager() {}

    public static BoxManager getInstance() {
        if (instance == null) {
            synchronized ((BoxManager.class)) {
                if (instance == null) {
                    instance = new BoxManager();
                }
            }
        }
        return instance;
    }

    /*
     * 初始化
     * */
    public void init(Context context) {
        // Both values are stored in static fields. The activity comes from FTYXSDK, not from the
        // context that is passed in.
        this.mContext = context;
        mActivity = FTYXSDK.getInstance().getActivity();
    }

    private void selectBox(){
        if (ControlManager.isOpenRedPacket){
            FloatingServiceName = "com.sysaro.sdk.suspendbox.RedpacktFloatingService" ;
            FloatingServiceClass = RedpacktFloatingService.class ;
        }else{
            FloatingServiceName = "com.sysaro.sdk.suspendbox.FloatingService";
            FloatingServiceClass = FloatingService.class;
        }
    }

    /**
     * 显示浮标
     */
    public void showBox(floatWindowListener listener) {
        // The choice is made again on every call, so a change to the red-packet flag takes effect
        // on the next showBox.
        selectBox();
        boolean isFloatingServiceExist = isServiceExisted(mContext, FloatingServiceName);
        LocalLogUtils.d("execute showBox,and Service isExist=" + isFloatingServiceExist, true);
        suspendboxListener = listener;
        if (isFloatingServiceExist) {
            try {
                //刷新原有浮标
                Intent showIntent = new Intent(mActivity, FloatingServiceClass);
                mActivity.stopService(showIntent);
                LocalLogUtils.d("Service close and start is " + isServiceExisted(mContext,FloatingServiceName) ,true);
                mActivity.startService(showIntent);
            } catch (Exception e) {
                LocalLogUtils.e("start service error,e=" + e, true);
            }

        } else {
            try {
                // Only this branch checks mActivity for null. In the restart branch a null
                // activity surfaces as a caught exception.
                if (mActivity != null) {
                    Intent showIntent = new Intent(mActivity, FloatingServiceClass);
                    mActivity.startService(showIntent);
                }else{
                    LocalLogUtils.e("mActivity is null." ,true);
                }

            } catch (Exception e) {
                LocalLogUtils.e("showBox error,e="+e, true);
            }

        }
    }

    /**
     * The floating service's handler uses this activity to show the unbind-phone dialog.
     */
    protected Activity getBoxActivity() {
        return mActivity ;
    }


    public void onRestart() {
        // FloatingService.onRestart has an empty body, so this call currently has no effect.
        FloatingService.onRestart();
    }

    public void onStop(){
        FloatingService.onStop();
        WebViewFloatingService.onStop();
    }


    /**
     * 删除原生浮标
     */
    public void exit() {
        LocalLogUtils.d("execute service destroy", true);
        // Both checks go by class name, so a service that is not running is left alone.
        boolean isFloatingServiceExist = isServiceExisted(mContext,FloatingServiceName);
        Intent showIntent = new Intent(mActivity, FloatingServiceClass);
        if (isFloatingServiceExist) {
            mActivity.stopService(showIntent);
        }
        //删除网页浮标
        boolean isWebViewFloatingServiceExist = isServiceExisted(mContext,WebViewFloatingServiceName);
        Intent WebViewIntent = new Intent(mActivity, WebViewFloatingServiceClass);
        if (isWebViewFloatingServiceExist) {
            mActivity.stopService(WebViewIntent);
        }

    }


    /**
     * 判断浮标服务是否存在
     */
    public static boolean isServiceExisted(Context context, String className) {
        // Compares the exact fully qualified class name against every running service. An empty
        // list, or an empty name, yields false.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                return true;
            }

        }
        return false;
    }

    /**
     * The last orientation angle that triggered a refresh and the time of that refresh, in
     * seconds.
     */
    private int standardAngle = 0 ;
    private long frontTime = 0;

    /**
     * Refreshes the box when the angle differs from the last accepted one by more than 200 degrees
     * and at least 2 s have passed. Starting from 0, a reading of 270 gives 270 > 200, so it
     * refreshes and stores 270. A later reading of 90 gives 180, which is ignored.
     */
    private void checkScreenRotate() {
        new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_NORMAL) {
            public void onOrientationChanged(int rotateDegree) {
                int rotate = Math.abs(Math.abs(rotateDegree)-Math.abs(standardAngle));

                long sliptime = System.currentTimeMillis()/1000 - frontTime;
                if (rotate > 200 && sliptime >= 2){
                    standardAngle = rotateDegree ;
                    frontTime = System.currentTimeMillis()/1000;
                    LocalLogUtils.d("ScreenRotate",false);
                    SwitchBoxView.getInstance().refreshShow();
                }else{
                    return ;
                }
            }
        }.enable();
    }

    /**
     * Lets the host forward configuration changes so the box is redrawn.
     */
    public void ConfigurationChanged() {
        SwitchBoxView.getInstance().refreshShow();
    }

}
