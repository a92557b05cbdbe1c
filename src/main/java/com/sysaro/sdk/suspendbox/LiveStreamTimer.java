/*
 * Polls the server for a live-stream address on a java.util.Timer. setLiveMode stores a static
 * mode, and mode 1 calls startTimer, which schedules a fresh LiveAddressTask. Each run of that
 * task sends the request, and LiveAddressCallback handles the reply. Modes 3 and 4 cancel the
 * timer. All state is static and shared by every caller.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LiveStreamTimer {
	private static final String TAG = LiveStreamTimer.class.getSimpleName();

	public static long refreshIntervalMs = 600000L; // 600 seconds
	/**
	 * setLiveMode lowers this to 0 when startNow is "1" and never restores it, so every later start
	 * also runs its first fetch immediately.
	 */
	public static long initialDelayMs = 120000L; // 120 seconds
	public static boolean noLiveAddress = false;
	
	private static Timer timer = null;
	private static LiveAddressTask fetchTask = null;
	private static int  mode ; 

	/**
	 * Runs on the Timer's own thread and reads the static mode on every run, so only modes 1 and 2
	 * send a request. liveAddr is filled in later by LiveAddressCallback.
	 */
	static class LiveAddressTask extends  TimerTask {
		private Context context;
		String liveAddr;
		
		public LiveAddressTask(Context context) {
			this.context = context;	
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
		
			if (mode == 2 || mode == 1) { // 刷新数据
				String url = SdkInfo.SERVER + "oauth2/live_addr";
				params.add(new BasicNameValuePair("version", DeviceInfo.getAppVersionName()));
				HttpUtils2.addCommonParams(params, true);
				DebugLog.error("live_url=" + url.toString() , true);				
				HttpUtils2.fetchAsyncExtended(FTYXSDK.getInstance().getActivity(), url, params, new LiveAddressCallback(this));

			} else if (mode == 3) {

			} else if (mode == 4) {

			}
		}
	}

	/**
	 * Cancels and clears both the timer and the task; when nothing is scheduled it only logs.
	 */
	public static void stopTimer(){	
		LogUtil.i(TAG, "stopTimer-LiveStreaming" );
			
		if (timer != null) {
			timer.cancel();
			timer = null;
		}		
		if (fetchTask != null){
			fetchTask.cancel();
			fetchTask = null;
		}		
	} 
		
	/**
	 * Because it stops first, the null checks below always create a new Timer and task, which is
	 * needed since a cancelled TimerTask cannot be scheduled again.
	 */
	public static void startTimer(Context context){	
		stopTimer();
		LogUtil.i(TAG,  "startTimer-LiveStreaming"  );
		
		if (timer == null) {
			timer = new Timer();
		}
		
		if (fetchTask == null) {
			fetchTask = new LiveAddressTask(context);			
		}	
		// With the defaults, the first request runs after 120000 ms and then every 600000 ms.
		// After setLiveMode with startNow "1", the first request runs at once.
		timer.schedule(fetchTask, initialDelayMs, refreshIntervalMs);
	}
	
	/**
	 * Mode 1 starts polling and modes 3 and 4 stop it. Mode 2 only changes what an already
	 * scheduled task does. startNow must be non-null.
	 */
	public static void setLiveMode(Context context,int liveMode,String startNow){
		mode = liveMode;
		if(startNow.equals("1")){ 
			initialDelayMs = 0; // 立即开始请求
		}
		if (mode == 1) {
			startTimer(context);
			
		}else if(mode ==2){
			
		}else if(mode == 3){
			stopTimer();
		}else if(mode == 4){
			stopTimer();
		}
	}
}
