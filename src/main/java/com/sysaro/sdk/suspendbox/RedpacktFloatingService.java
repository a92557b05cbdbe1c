/*
 * An unbindable Service that builds the floating icon inside the current activity's decor view and
 * publishes the views, window size and icon sizes through static fields read by `RedpacktBoxView`.
 * `onCreate` runs in order: `init` inflates and attaches the views and sets a plain click
 * listener, and `initMean` gives `RedpacktBoxView` its Context and drag listener. `initData` then
 * reads sizes and places the icon, and `RedpacktBoxView.openBox` swaps in the tap-only click
 * listener. Other code sends commands through `sendBoxHandler`, which queues message codes to the
 * static `suspendBoxHandler` for view work on that handler's thread.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.means.CommonMean;
import com.sysaro.sdk.login.means.unBindPhoneMean;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.AppDataUtil;

public class RedpacktFloatingService extends Service {

	/**
	 * Window size in pixels, used by `NotOverstepScreen` as the drag bounds.
	 */
	protected static int WindowWidth;
	protected static int WindowHeigh;

	/**
	 * An int argument selects `ImageView.setAlpha(int)`, a 0–255 scale: 204 is 80% opaque and 127
	 * about half.
	 */
	protected static int IconAlpha = 204;
	protected static int IconHideAlpha = 127;


	/**
	 * 获取	dp(像素)
	 */
	protected static int IconDiamOfdp;
	protected static int ReadViewWidth;
	protected static int ReadViewHeight;

	/**
	 * Starting icon position in pixels; `RedpacktBoxView.NowX`/`NowY` take these when that class
	 * loads.
	 */
	protected static int FloatingInitialPosition_x = 0;
	protected static int FloatingInitialPosition_y = 50;

	/**
	 * Holds the activity's decor view, to which the icon views are attached and from which
	 * `onDestroy` removes them.
	 */
	protected static ViewGroup windowManager;
	protected static View floatView;
	public static ImageView Box;
	protected static Context sContext;
	public  final static int BoxHandler_showUnBindPhone = 1;
	public  final static int LoginHandler_ShowToastMsg = 3;
	public  final static int BoxHandler_UpList = 2;
	public  final static int BoxHandler_BoxOut = 4;
	public  final static int BoxHandler_BoxIn = 5;
	/**
	 * Created in a static initialiser, so it binds to the Looper of the thread that first loads
	 * this class.
	 */
	public static Handler suspendBoxHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				//隐藏
				case BoxHandler_BoxOut:
					// Hides, or shows and resets, the container unless `SwitchBoxView.OpenPack`
					// reports `float_View_NULL`.
					if (!SwitchBoxView.OpenPack().contains(SwitchBoxView.float_View_NULL)) {
						floatView.setVisibility(View.GONE);
					}
					break;
				case BoxHandler_BoxIn:
					if (!SwitchBoxView.OpenPack().contains(SwitchBoxView.float_View_NULL)) {
						floatView.setVisibility(View.VISIBLE);
						RedpacktBoxView.getInstance().cleanAllOpenBox();
					}
					break;
				case BoxHandler_UpList:
					// `obj` must be non-null here. Only a "Success" payload refreshes the list.
					if (msg.obj.toString().equals("Success")) {
						try {
							ListManager.getInstance().upFloatMoreView(true);

						} catch (Exception e) {
							LocalLogUtils.e(e.toString(), true);
						}
					}
					break;
				case BoxHandler_showUnBindPhone:
					RedpacktBoxView.getInstance().cleanAllOpenBox();
					unBindPhoneMean.showUnBindPhoneDialog(BoxManager.getInstance().getBoxActivity());
					break;
				case LoginHandler_ShowToastMsg:
					// `obj` is the text of the toast.
					Toast.makeText(FTYXSDK.getInstance().getActivity(),msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
			}
			return false;
		}
	});
	private static boolean isKeyboardUp = false;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because `init` and `estimateService` use it.
		sContext = this;

		LocalLogUtils.d("Service create", true);
		Res.init(sContext);
		try {
			init();
			
			initMean();
			
			initData();
			
			RedpacktBoxView.getInstance().openBox();

		} catch (Exception e) {
			LocalLogUtils.e("Service create error,e=" + e.toString(), true);
		}
	}

	private static void init() {

		estimateService("com.sysaro.sdk.suspendbox.FloatingService");
		windowManager = (ViewGroup) FTYXSDK.getInstance().getActivity().getWindow().getDecorView();
		// A root is passed, so the layout is attached to the decor view and the call returns that
		// root. `floatView` is then added alongside it.
		floatViewGroup = (ViewGroup) View.inflate(FTYXSDK.getInstance().getActivity(), Res.getLayout("float_box_frame"), windowManager);
		floatView = View.inflate(sContext,Res.getLayout("redpacket_icon_view"), null);
		floatViewGroup.addView(floatView);
		Box = (ImageView) floatView.findViewById(Res.getId("redpacket_icon"));
		// Puts the icon above the activity's own content.
		floatView.bringToFront();
		// A temporary listener; `onCreate` replaces it at its end.
		openBox();
	}
	protected static ViewGroup floatViewGroup;

	public static void estimateService(String name) {
		// Stops `FloatingService` if `BoxManager` reports it running, so the two icons do not
		// coexist.
		if(BoxManager.isServiceExisted(sContext,name)) {
			Intent service = new Intent(sContext,FloatingService.class);
			sContext.stopService(service);
		}

	}
	private void initData() {
		// Must run after `init`, since it positions `Box`.
		WindowWidth = AppDataUtil.getWindowWidth(FTYXSDK.getInstance().getActivity());
		WindowHeigh = AppDataUtil.getWindowHeigh(FTYXSDK.getInstance().getActivity());

		/**
		 * 获取	dp(像素)
		 */
		IconDiamOfdp = Config.dpiToPx(50);
		ReadViewWidth = Config.dpiToPx(350);
		ReadViewHeight = Config.dpiToPx(300);
		
		SwitchBoxView.NowX = FloatingInitialPosition_x;
		SwitchBoxView.NowY = FloatingInitialPosition_y;
		RedpacktBoxView.getInstance().BoxSetXY(SwitchBoxView.NowX, SwitchBoxView.NowY);
		
		RedpacktBoxView.RectangleBoxFlag = true;
		
	}

	private void initMean() {
		// `RedpacktBoxView` needs `mContext` before its touch listener handles any move.
		CommonMean.getInstance().init(sContext);
		
		RedpacktBoxView.getInstance().init(sContext);
		RedpacktBoxView.getInstance().BoxOnTouch();

	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system does not recreate this service if its process is killed.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (floatView != null) {
			// Detaches the icon container from the decor view it was added to.
			windowManager.removeView(floatView);
		}
	}

	public static void sendBoxHandler(int type) {
		// Callers on any thread get the view work done on the handler's thread.
		Message msgBoxHandler = new Message();
		msgBoxHandler.what = type;
		suspendBoxHandler.sendMessage(msgBoxHandler);
	}
	public static void sendBoxHandler(int type, Object object) {

		Message msgBoxHandler = new Message();
		msgBoxHandler.what = type;
		msgBoxHandler.obj = object;
		suspendBoxHandler.sendMessage(msgBoxHandler);
	}

	private static void checkKeyboard(final ViewGroup rootView) {
		// Calls `refreshShow` only on the transition from keyboard shown to keyboard hidden.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@Override 
			public void onGlobalLayout() { 
				if (isKeyboardShown(rootView)) {
					isKeyboardUp = true;
				} else {
					if (isKeyboardUp) {
						
						LocalLogUtils.d("check keyboard is down,refresh show floatbox", false);
						isKeyboardUp = false;
						RedpacktBoxView.getInstance().refreshShow();
						
					}
				} 
			}
		});
	}

	private static boolean isKeyboardShown(View rootView) {
		final int softKeyboardHeight = 100;
		Rect r = new Rect();
    	rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
		// Example: at density 3 the threshold is 300 px, so more than 300 px hidden below the
		// visible frame counts as a keyboard.
		int heightDiff = rootView.getBottom() - r.bottom;
		return heightDiff > softKeyboardHeight * dm.density;
	}

	public static void logout() {
		// Requires `init` to have created `floatView`.
		floatView.setVisibility(View.GONE);
	}

	protected static void openBox() {
		// Opens the dialog on every click, with no drag check.
		Box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final RedpacketDialog dialog = new RedpacketDialog(FTYXSDK.getInstance().getActivity());
				dialog.show();
				dialog.setPreviousDialog(dialog);
			}
		});
	}

	public static void onRestart() {
	}

	public static void onStop() {
	}
}
