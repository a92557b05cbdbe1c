/*
 * Reports the app's online status to the server log every five minutes. setOnline stores a shared
 * state, and only STATE_ONLINE_START recreates the Timer, which fires at once and then every
 * CHECK_ONLINE_PERIOD (300000 ms). Other states only change what the next tick sends. Each tick
 * sends status "1" for start or foreground, "2" for background and "0" for offline; any other
 * value sends nothing.
 */
package com.sysaro.sdk.log;

import android.content.Context;

import com.sysaro.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OnlineManager {
    private static final String TAG = "OnlineManager";

    public static final int STATE_ONLINE_START = 1;
    public static final int STATE_ONLINE_FOREGROUND = 2;
    public static final int STATE_ONLINE_BACKGROUND = 3;
    public static final int STATE_OFFLINE = 4;

    private static int state;

    private static final int CHECK_ONLINE_PERIOD = 5*60*1000;
    private static Timer mBeatTimer;

    public static void setOnline(Context context, int state) {
        OnlineManager.state = state;
        if (state == STATE_ONLINE_START) {
            startTimer(context);
        }
    }

    private static void stopTimer() {
        LogUtil.i(TAG, "stopTimer");
        if (mBeatTimer != null) {
            mBeatTimer.cancel();
            mBeatTimer = null;
        }
    }

    private static void startTimer(Context context) {
        // Cancelling the previous Timer first keeps a single heartbeat running even when START is
        // set repeatedly.
        stopTimer();
        LogUtil.i(TAG, "startTimer");
        mBeatTimer = new Timer();
        mBeatTimer.schedule(new BeatTimerTask(context), 0, CHECK_ONLINE_PERIOD);
    }

    private static class BeatTimerTask extends TimerTask {
        private Context mContext;

        public BeatTimerTask(Context context) {
            // Holding the application context keeps the long-lived task from retaining the
            // caller's activity.
            mContext = context.getApplicationContext();
        }

        @Override
        public void run() {
            Map<String, String> params = new HashMap<>();
            if (state == STATE_ONLINE_FOREGROUND || state == STATE_ONLINE_START) {
                params.put("status", "1");
                ServerLogManager.sendLog(mContext, ServerLogManager.NAME_SEND_ONLINE, params);
            } else if (state == STATE_ONLINE_BACKGROUND) {
                params.put("status", "2");
                ServerLogManager.sendLog(mContext, ServerLogManager.NAME_SEND_ONLINE, params);
            } else if (state == STATE_OFFLINE) {
                params.put("status", "0");
                ServerLogManager.sendLog(mContext, ServerLogManager.NAME_SEND_ONLINE, params);
            }
        }
    }
}
