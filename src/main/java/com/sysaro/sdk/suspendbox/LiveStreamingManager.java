/*
 * Polls the server for a live-stream address on a Timer. When an address comes back while the
 * server switch is on, it starts the WebView floating service to show that address. setOnline
 * stores the shared static state and starts or stops the timer, and BeatTimerTask reads that state
 * on each tick, sending a request only in START or FOREGROUND. A response with code 300 updates
 * the SwitchBoxView flags and the live icon in RectangleMenu. Either a found address or a closed
 * switch calls setOnline with OFFLINE, which stops further polling.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStreamingManager {
    private static final String TAG = LiveStreamingManager.class.getSimpleName();

    public static final int STATE_ONLINE_START = 1;
    public static final int STATE_ONLINE_FOREGROUND = 2;
    public static final int STATE_ONLINE_BACKGROUND = 3;
    public static final int STATE_OFFLINE = 4;

    /**
     * Set only to true here, when a code-300 response carries an empty address.
     */
    public static boolean isLoading;

    /**
     * Written by setOnline on the caller's thread and read by BeatTimerTask on the timer thread.
     */
    private static int state;

    private static BeatTimerTask mBeatTimerTask;
    private static Timer mBeatTimer;

    /**
     * Interval between polls after the first one: 600000 ms, ten minutes.
     */
    public static long CHECK_ONLINE_PERIOD = 10 * 60 * 1000;
    /**
     * Delay before the first poll: 120000 ms. setOnline with startNow "1" sets it to 0, and it stays 0
     * for every later start.
     */
    public static long CHECK_START_PERIOD = 2 * 60 * 1000;

    /**
     * One instance is scheduled per startTimer. Timer.schedule rejects a task that was already
     * scheduled or cancelled, so stopTimer drops the old task and startTimer builds a new one.
     */
    private static class BeatTimerTask extends TimerTask {
        private Context mContext;
        /**
         * Kept on the instance because the Runnable posted from the response callback reads it
         * after the callback has returned.
         */
        private String live_addr;

        public BeatTimerTask(Context context) {
            mContext = context;
        }



        @Override
        public void run() {

            List<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
            // Ticks in BACKGROUND or OFFLINE send nothing, but the task stays scheduled until
            // stopTimer.
            if (state == STATE_ONLINE_FOREGROUND || state == STATE_ONLINE_START) {

                final String url = SdkInfo.SERVER + "oauth2/live_addr";

                // The request carries the app version plus the shared parameters that
                // ConnectUtil.commonParameter adds.
                paramsPost.add(new BasicNameValuePair("version", AppDataUtil.getAppVersion()));

                ConnectUtil.commonParameter(paramsPost, true);



                LocalLogUtils.e("live_url=" + url.toString(), false);
                ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(), url, paramsPost, new ConnectUtil.setBackstageDataListener() {

                    @Override
                    public void Success(JSONObject json) {
                        String code = null;
                        try {
                            code = json.getString("code");
                            LocalLogUtils.e("live_json=" + json.toString(), false);
                            // Only code 300 updates the address and flags; other codes leave the
                            // previous mServerSwitch in force for the checks below.
                            if (code.equals("300")) {
                                JSONObject result = json.getJSONObject("result");
                                live_addr = result.getString("live_addr");
                                if (live_addr.equals("")) {
                                    isLoading = true;
                                }
                                if (result.isNull("live_addr")) {
                                    live_addr = "";
                                }
                                // Any server_switch other than "0" turns the switch on, and
                                // mLiveaddr is true only for a non-empty address; showLiveIcon
                                // shows the live button only when both are true.
                                SwitchBoxView.mServerSwitch = !result.getString("server_switch").equals("0");
                                SwitchBoxView.mLiveaddr = !live_addr.equals("");
                                RectangleMenu.getInstance().showLiveIcon();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // live_addr stays unset until a response with code 300 arrives
                        if (live_addr != null && !live_addr.equals("") && SwitchBoxView.mServerSwitch) {
                            LocalLogUtils.e("SwitchBoxView.mServerSwitch=" + SwitchBoxView.mServerSwitch, true);
                            // The menu init and the service start are posted to the main looper
                            // instead of running on the timer thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    RectangleMenu.getInstance().init(FTYXSDK.getInstance().getActivity());
                                    WebViewFloatingService.setUrl(live_addr);
                                    WebViewFloatingService.estimateService("com.sysaro.sdk.suspendbox.WebViewFloatingService");
                                    Intent serviceIntent = new Intent(FTYXSDK.getInstance().getActivity(), WebViewFloatingService.class);
                                    FTYXSDK.getInstance().getActivity().startService(serviceIntent);
                                    LocalLogUtils.e("请求直播地址=", true);
                                    // Going OFFLINE stops the timer, so a successful fetch ends
                                    // polling until setOnline is called with START again.
                                    LiveStreamingManager.setOnline(FTYXSDK.getInstance().getActivity(), STATE_OFFLINE, "");
                                }
                            });
                        }

                        // A closed switch also stops polling, whether or not an address came back.
                        if (!SwitchBoxView.mServerSwitch) {
                            LiveStreamingManager.setOnline(FTYXSDK.getInstance().getActivity(), STATE_OFFLINE, "");
                        }
                    }

                    @Override
                    public void Fail(String code, String Msg) {
                        LocalLogUtils.e("Fail" + Msg + "code=" + code, true);
                    }

                    @Override
                    public void Fail(String code, String Msg, String userId) {

                    }
                });

            } else if (state == STATE_ONLINE_BACKGROUND) {

            } else {

            }
        }
    }

    /**
     * startNow must not be null, because equals is called on it. FOREGROUND neither starts nor stops
     * the timer, so an existing schedule keeps running.
     */
    public static void setOnline(Context context, int paramState, String startNow) {
        state = paramState;
        if(startNow.equals("1")){
            CHECK_START_PERIOD = 0 * 1000;
        }
        // START always restarts from scratch, because startTimer stops any running timer first.
        // For example, with startNow "1" the first request fires at once and then every 600000 ms.
        if (state == STATE_ONLINE_START) {
            startTimer(context);
        } else if (state == STATE_ONLINE_FOREGROUND) {

        } else if (state == STATE_ONLINE_BACKGROUND) {
            stopTimer();
        } else if (state == STATE_OFFLINE) {
            stopTimer();
        }
    }
    /**
     * Does nothing when no timer or task is set; cancelling the Timer also discards its pending
     * schedule.
     */
    public static void stopTimer() {
        LogUtil.i(TAG, "stopTimer-LiveStreaming");
        if (null != mBeatTimer) {
            mBeatTimer.cancel();
            mBeatTimer = null;
        }
        if (null != mBeatTimerTask) {
            mBeatTimerTask.cancel();
            mBeatTimerTask = null;
        }
    }

    public static void startTimer(Context context) {
        // Because stopTimer runs first, both fields are null here, so the checks below always
        // create a fresh Timer and task.
        stopTimer();
        LogUtil.i(TAG, "startTimer-LiveStreaming");
        if (null == mBeatTimer) {
            mBeatTimer = new Timer();
        }

        if (null == mBeatTimerTask) {
            mBeatTimerTask = new BeatTimerTask(context);
        }

        // The Timer runs the task on its own background thread.
        mBeatTimer.schedule(mBeatTimerTask, CHECK_START_PERIOD, CHECK_ONLINE_PERIOD);
    }
}
