/*
 * Shows, hides, drags and edge-tucks a floating icon, `Box`, and its container, `floatView`, held
 * as static fields of `RedpacktFloatingService`. `OpenPack` turns the current visibility into a
 * marker string, and most methods branch on substrings of it. The touch listener writes a shared
 * static `NowX`/`NowY`, clamps it to the window and moves the icon there. A tap opens a
 * `RedpacketDialog` only if the finger stayed within the touch slop. `checkBoxNarrow` polls in the
 * background and calls `showBoxNarrow`, which fades the icon and pushes half of it past the edge;
 * `hideBoxNarrow` suspends this until a shake is detected. `init` must supply a Context before
 * touch or hide handling runs.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;

public class RedpacktBoxView{
	
	/**
	 * Created lazily by `getInstance` with double-checked locking.
	 */
	private static RedpacktBoxView instance;
	
	private Context mContext;
	
	public static Boolean RectangleBoxFlag = true;
	
	private static boolean AccountFlag = true;
	
	/**
	 * Last committed icon position in pixels, shared by dragging, edge tucking and reset. Tucking
	 * moves the view without changing these, so `BoxSetXY(NowX, NowY)` undoes it.
	 */
	protected static int NowX = RedpacktFloatingService.FloatingInitialPosition_x;
	protected static int NowY = RedpacktFloatingService.FloatingInitialPosition_y;

	/**
	 * Set on `ACTION_DOWN` and cleared once a move exceeds the touch slop. The click listener
	 * opens the dialog only while it is true, so a drag is not taken as a tap.
	 */
	private static boolean BoxTouchDownFlag = false;
	
	/**
	 * True while the icon is tucked. `OpenRectangleBox` clears it and puts the icon back at
	 * `NowX`/`NowY`.
	 */
	private static boolean isNarrow = false;

	protected static String float_View_NULL = "float_View_NULL";
	protected static String float_View_VISIBLE = "float_View_VISIBLE";

	protected static String Read_Box_VISIBLE = "Read_Box_VISIBLE";

	protected static String Box_Account_VISIBLE = "Box_Account_VISIBLE";
	
	protected static String Box_RectangleMenu_VISIBLE = "Box_RectangleMenu_VISIBLE";

	protected static String Box_VISIBLE = "Box_VISIBLE";

	private Thread checkNarrowThread;

	/**
	 * Gates `showBoxNarrow`. `hideBoxNarrow` clears it and a shake sets it again.
	 */
	private boolean boxIsNoHideInNarrow = true;
	
	/**
	 * Makes sure at most one `checkBoxNarrow` poller runs at a time.
	 */
	private volatile boolean isCheckNarrowThreadExist = false;

	private RedpacktBoxView() {
	}
	
	public static RedpacktBoxView getInstance() {
		if (null == instance) {
			synchronized (RedpacktBoxView.class) {
				if (null == instance) {
					instance = new RedpacktBoxView();
				}
			}
		}
		return instance;
	}
	
	public void init(Context context) {
		// Used for the toast, the shake sensor and the touch slop, so it must be set before those
		// paths run.
		mContext = context;
	}

	/**
	 * 显示悬浮球，并且关闭所有打开的其他悬浮窗口
	 */
	protected void showTheBox () {

		String openPack = OpenPack();

		// With no container there is nothing to show. The container is made visible only if it is
		// not visible already, and then the icon is reset.
		if (!openPack.contains(float_View_NULL)) {

			if (!openPack.contains(float_View_VISIBLE)) {
				RedpacktFloatingService.floatView.setVisibility(View.VISIBLE);
			}

		}
		cleanAllOpenBox();
	}

	/**
	 * 关闭悬浮球
	 */
	private void cleanAllBox() {
		String openPack = OpenPack();

		// Hiding the container also hides the icon inside it. `cleanAllOpenBox` still resets the
		// icon's own position and visibility for the next show.
		if (!openPack.contains(float_View_NULL)) {

			if (openPack.contains(float_View_VISIBLE)) {
				RedpacktFloatingService.floatView.setVisibility(View.GONE);
			}

		}
		cleanAllOpenBox();
	}

	/**
	 * 悬浮球按钮不可见时复位并显示
	 */
	protected void cleanAllOpenBox() {
		try {

			// This branch is taken when the icon is hidden or when the container is null
			// (`float_View_NULL` has no `Box_VISIBLE`). Any exception from the static views is
			// logged, not thrown.
			if (!OpenPack().contains(Box_VISIBLE)) {
				BoxSetXY(NowX, NowY);
				RedpacktFloatingService.Box.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			LocalLogUtils.e("e=" + e, true);

		}

	}

	/**
	 * 窄屏显示悬浮球
	 */
	protected void showBoxNarrow () {
		try {
			// `checkBoxNarrow` calls this from a worker thread, so the view changes are posted to
			// the UI thread.
			FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String openPack = OpenPack();

					// 仅主界面（悬浮球入口界面）可以用窄屏功能
					if (openPack.equals(float_View_VISIBLE + Box_VISIBLE)) {
						// 悬浮球入口界面可用窄屏功能开关开启
						if (boxIsNoHideInNarrow) {
							// 标记为窄屏状态
							isNarrow = true;
							// 变透明
							RedpacktFloatingService.Box.setAlpha(RedpacktFloatingService.IconHideAlpha);
							// At the left edge, x becomes minus half the diameter: with
							// `IconDiamOfdp` = 100 px, x = -50, so half the icon is off-screen. If
							// neither coordinate is exactly 0, only the alpha changes.
							if (NowX == 0) {
								BoxSetXY(NowX - RedpacktFloatingService.IconDiamOfdp / 2, NowY);
							} else if (NowY == 0) {
								BoxSetXY(NowX, NowY - RedpacktFloatingService.IconDiamOfdp / 2);
							}

						}

					}
				}
			});

		} catch (Exception e) {
			LocalLogUtils.e("showBoxNarrow is error,e=" + e.toString(), true);
			// Used, for example, when there is no activity to post to: the icon is reset instead.
			cleanAllOpenBox();
		}

	}

	/**
	 * 窄屏隐藏悬浮球
	 */
	protected void hideBoxNarrow() {

		try {
			FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 悬浮球入口界面从半透明恢复成正常状态
					RedpacktFloatingService.Box.setAlpha(1);
					Toast.makeText(mContext, "摇晃一下，就能重新唤出悬浮窗了！", Toast.LENGTH_LONG).show();
					// 关闭进入窄屏时窄屏状态判定开关
					boxIsNoHideInNarrow = false;
					// 并且保持状态直到开启摇一摇感应
					final SensorManagerHelper sensorHelper = new SensorManagerHelper(mContext);
					sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
						@Override
						public void onShake() {
							// 开启窄屏状态判定开关
							boxIsNoHideInNarrow = true;
							sensorHelper.stop();
							// Tucks again, but only if both views are still visible at that
							// moment.
							showBoxNarrow();
						}
					});
				}
			});

		} catch (Exception e) {
			LocalLogUtils.e("hideBoxNarrow is error,e=" + e.toString(), true);
			cleanAllOpenBox();
		}

	}

	/**
	 * 设置按下悬浮球监听
	 */
	protected void openBox() {
		try {

			// Replaces any earlier click listener on the icon, including the unconditional one the
			// service sets in `init`.
			RedpacktFloatingService.Box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (BoxTouchDownFlag) {

						final RedpacketDialog dialog = new RedpacketDialog(FTYXSDK.getInstance().getActivity());
						dialog.show();
						dialog.setPreviousDialog(dialog);

					}

				}
			});

		} catch (Exception e) {
			LocalLogUtils.e("e=" + e, false);
		}

	}

	/**
	 * 退出窄屏状态，或将悬浮球显示并移到左侧边缘
	 */
	private void OpenRectangleBox () {
		try {
			// When tucked, this restores `NowX`/`NowY`. Otherwise it shows the icon and snaps it
			// to x = 0, keeping its y.
			if (isNarrow) {

				// 标记为非窄屏状态
				isNarrow = false;

				BoxSetXY(NowX, NowY);

			} else {

				if (!OpenPack().contains(Box_RectangleMenu_VISIBLE) && !OpenPack().contains(Box_Account_VISIBLE)) {

					RedpacktFloatingService.Box.setVisibility(View.VISIBLE);

					NowX = 0;
					RedpacktFloatingService.Box.setX(NowX);
				}

			}

		} catch (Exception e) {
			LocalLogUtils.e( e.toString(), true);
			cleanAllOpenBox();
		}
	}

	/**
	 * 设置悬浮球触屏时的事件监听
	 */
	protected void BoxOnTouch() {

		// The listener returns false, so the view still handles the click.
		RedpacktFloatingService.Box.setOnTouchListener(new FloatingOnTouchListener());

	}
	/**
	 * Goes `VISIBLE`, then `GONE` at 50 ms, then `VISIBLE` at 100 ms, forcing the icon to be laid
	 * out and drawn again. `new Handler()` binds to the calling thread's Looper.
	 */
	public void refreshShow() {
		try {
			RedpacktFloatingService.Box.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					RedpacktFloatingService.Box.setVisibility(View.GONE);
				}
			}, 50);

			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					RedpacktFloatingService.Box.setVisibility(View.VISIBLE);
				}
			}, 100);
		} catch (Exception e) {
			LocalLogUtils.e("refreshShow is error,e=" + e.toString(), true);
		}
	}

	/**
	 * 检查悬浮球是否已经缩进边框达到一定数值
	 */
	protected void checkBoxNarrow () {

		// Samples the icon every 500 ms. A sample counts when both views are visible and x or y
		// lies in [0, 50). Starting at 1, seven such samples in a row (about 3.5 s) reach 8. A
		// negative x jumps straight to 8. Any other sample resets the count to 0, after which
		// eight in a row are needed.
		checkNarrowThread = new Thread(new Runnable() {
			@Override
			public void run() {

				int NarrowStatus = 1;
				try {

					while (NarrowStatus < 8) {

						Thread.sleep(500);
						int CheckX = (int) RedpacktFloatingService.Box.getX();
						int CheckY = (int) RedpacktFloatingService.Box.getY();

						if (OpenPack().equals(float_View_VISIBLE + Box_VISIBLE)
								&& ((CheckX < 50 && CheckX >= 0) || (CheckY < 50 && CheckY >= 0))) {

							NarrowStatus++;
							continue;
						}

						if (CheckX < 0) {

							NarrowStatus = 8;
							continue;
						}

						NarrowStatus = 0;

					}
					// 开始准备进入窄屏状态
					LocalLogUtils.d("execute showBoxNarrow", false);
					showBoxNarrow();
				}catch (Exception e) {
					LocalLogUtils.e("checkBoxNarrow error ,e = " + e.toString(), true);
				}
				// Cleared even after an exception, so a later call can start a new poller.
				isCheckNarrowThreadExist = false;
			}
		});
			// The flag is set here before start and cleared by the thread on exit, so a new poller is
			// skipped while an earlier one is still running.
			synchronized (this) {
				if (!isCheckNarrowThreadExist) {
					isCheckNarrowThreadExist = true;
					checkNarrowThread.start();
				}
			}

	}

	/**
	 * 设置悬浮球位置
	 */
	protected void BoxSetXY(int x, int y) {
		// Moves only the view; `NowX`/`NowY` are left as they are. `postInvalidate` works from any
		// thread.
		RedpacktFloatingService.Box.setX(x);
		RedpacktFloatingService.Box.setY(y);
		RedpacktFloatingService.Box.postInvalidate();
	}

	/**
	 * 移动中边界控制
	 */
	private static void NotOverstepScreen (int WidthOfdpi, int HeightOfdpi) {
		// Example: with a window width of 1080 and an icon of 150, `MAXWidth` is 930, so `NowX` =
		// 1000 becomes 930 and `NowX` = -20 becomes 0. Lower bounds are applied last, so a window
		// smaller than the icon gives 0.
		int MAXHeigh = RedpacktFloatingService.WindowHeigh - HeightOfdpi;
		int MAXWidth = RedpacktFloatingService.WindowWidth - WidthOfdpi;

		if (NowX > MAXWidth)
			NowX = MAXWidth;
		if (NowY > MAXHeigh)
			NowY = MAXHeigh;

		if (NowX < 0)
			NowX = 0;
		if (NowY < 0)
			NowY = 0;
	}

	/**
	 * 返回当前悬浮窗的显示状态
	 */
	protected static String OpenPack () {

		// Returns `float_View_NULL`, or an empty string, `float_View_VISIBLE`, `Box_VISIBLE`, or
		// both concatenated. The icon's own visibility is read apart from its parent's.
		if (RedpacktFloatingService.floatView==null) {

			return float_View_NULL;
		}
		String flaotViewIsGone;
		flaotViewIsGone = RedpacktFloatingService.floatView.getVisibility() == View.VISIBLE ? float_View_VISIBLE : "";

		if (RedpacktFloatingService.floatView != null && RedpacktFloatingService.Box.getVisibility() == View.VISIBLE) {
			return flaotViewIsGone + Box_VISIBLE;
		}
		return flaotViewIsGone;
	}
	
	protected void OpenAccount() {
		
	}

private class FloatingOnTouchListener implements View.OnTouchListener {
		/**
		 * Raw screen coordinates: `down_*` at press, `x`/`y` at the latest move.
		 */
		private int x;
		private int y;
		private int down_x;
		private int down_y;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				BoxTouchDownFlag = true;
				down_x = (int) event.getRawX();
				down_y = (int) event.getRawY();
				LocalLogUtils.e("ACTION_DOWN", true);
				break;

			case MotionEvent.ACTION_MOVE:
				LocalLogUtils.e("ACTION_MOVE", true);

				x = (int) event.getRawX();
				y = (int) event.getRawY();

				// Centres the icon under the finger. With raw x = 500 and width 150, `NowX` = 425.
				NowX = x - RedpacktFloatingService.Box.getWidth() / 2;
				NowY = y - RedpacktFloatingService.Box.getHeight() / 2;

				// 移动中边界判断
				NotOverstepScreen(RedpacktFloatingService.IconDiamOfdp, RedpacktFloatingService.IconDiamOfdp);

				BoxSetXY(NowX, NowY);
				RedpacktFloatingService.Box.setVisibility(View.VISIBLE);

				final int touchSlop = ViewConfigurationCompat
						.getScaledPagingTouchSlop(ViewConfiguration.get(mContext));
				// Only `ACTION_DOWN` sets the flag true again, so once the slop is passed the
				// whole gesture counts as a drag.
				if (Math.abs(down_x - x) > touchSlop) {
					BoxTouchDownFlag = false;

				} else if (Math.abs(down_y - y) > touchSlop) {
					BoxTouchDownFlag = false;
				}
				break;

			case MotionEvent.ACTION_UP:
				LocalLogUtils.e("ACTION_UP", true);
				//触屏后松开，设置悬浮球到当前位置

				BoxSetXY(NowX, NowY);
				// Returns the icon to its normal alpha after a faded, tucked state.
				RedpacktFloatingService.Box.setAlpha(RedpacktFloatingService.IconAlpha);
				RedpacktFloatingService.Box.setVisibility(View.VISIBLE);
				break;
			}
			return false;
		}

	}
}
