/*
 * Controls the floating SDK box: dragging it, snapping it to the left or top screen edge,
 * half-hiding it after it rests there, and toggling the menu and account panels beside it. All
 * instances share static position fields posX and posY and a visibility state string built from
 * the views' visibility. A tap or drag release starts a background NarrowWatchRunnable. When the
 * box has rested long enough, that runnable calls showBoxNarrow, which hops to the UI thread and
 * shrinks the box. A later tap restores it through showOrRestoreBox. requestLiveAddr fetches
 * live-stream flags in the background, and LiveAddrCallback stores them in liveSwitchOn and
 * hasLiveAddr.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.statistics.StatReporter;
import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.HttpUtils2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FloatBoxController {
    /** 首次收缩悬浮窗 */
    public static Boolean firstLayout = true;
    private static FloatBoxController instance = null;
    /**
     * Last docked or dragged position of the box in pixels; the menu and account panels are placed
     * from posY, and restores move back here.
     */
    protected static int posX = FloatingService.FloatingInitialPosition_x;
    protected static int posY = FloatingService.FloatingInitialPosition_y;
    /**
     * State tokens are appended by getVisibleState in a fixed order, so callers can test an exact
     * combination with equals or a single view with contains.
     */
    protected static String stateNull = "float_View_NULL";
    /** 全局悬浮球 */
    protected static String stateFloatVisible = "float_View_VISIBLE";

    protected static String stateReadBoxVisible = "Read_Box_VISIBLE";/*暂未使用*/

    protected static String stateAccountVisible = "Box_Account_VISIBLE";
    protected static String stateRectMenuVisible = "Box_RectangleMenu_VISIBLE";
    /** 悬浮框 */
    protected static String stateBoxVisible = "Box_VISIBLE";
    /** 标记账号面板是否首次弹出 */
    private static boolean firstNarrow = true;
    /**
     * 点击是有效，只有机会把标志位变为 false,其余时候都是 true; 用于处理拖拽冲突问题
     */
    static boolean clickEnabled = false;
    Context context;

    /**
     * Cleared by ShakeHintRunnable and set again by ShakeCallback; while false, BoxNarrowRunnable
     * does nothing.
     */
    boolean narrowEnabled = true;// 默认可启动收缩
    SensorManagerHelper shakeHelper;
    /**
     * Volatile because the watcher thread clears it while the UI thread reads it in
     * startNarrowWatch; it keeps only one watcher thread running at a time.
     */
    volatile boolean watcherRunning = false;

    private FloatBoxController() {

    }

    /**
     * 单例模式
     *
     * @return 单例
     */
    public static FloatBoxController getInstance() {
        // Double-checked creation under the class lock, so concurrent first calls build only one
        // controller.
        if (instance == null) {
            synchronized (FloatBoxController.class) {
                if (instance == null) {
                    instance = new FloatBoxController();
                }
            }
        }
        return instance;
    }

    /**
     * True while the box is half-hidden by BoxNarrowRunnable; the next tap restores the box
     * instead of opening the menu.
     */
    static boolean pendingRestore = false;

    /**
     * 通用的检查位置方法
     *
     * @param viewWidth
     * @param viewHeight
     */
    private static void clampPosition(int viewWidth, int viewHeight) {
        // 防止View超出屏幕，或到达屏幕左/上时为负数
        int maxPosX = FloatingService.WindowWidth - viewWidth;
        // With WindowWidth 1080 and a 150-pixel view, maxPosX is 930, so a posX of 1000 becomes
        // 930 and -20 becomes 0.
        int maxPosY = FloatingService.WindowHeigh - viewHeight;
        if (posX > maxPosX) posX = maxPosX;
        if (posY > maxPosY) posY = maxPosY;
        if (posX < 0) posX = 0;
        if (posY < 0) posY = 0;
    }
    // 收缩检测线程
    private Thread narrowThread;

    /**
     * 获取当前 布局显示 的状态
     *
     * @return 各可见布局的状态拼接
     */
    protected static String getVisibleState() {
        // Returns stateNull when the service view does not exist yet; an empty string means the
        // view exists but nothing is visible.
        if (FloatingService.floatView == null) return stateNull;
        String state = "";
        if (FloatingService.floatView.getVisibility() == View.VISIBLE)
            state = state + stateFloatVisible;
        if (MoreBoxController.moreLayout != null) {
            if (MoreBoxController.moreLayout.getVisibility() == View.VISIBLE)
                state = state + stateAccountVisible;
        }
        if (FloatingBoxView.openRectangleView != null) {
            if (FloatingBoxView.openRectangleView.getVisibility() == View.VISIBLE)
                state = state + stateRectMenuVisible;
        }
        if (FloatingService.floatView != null) {
            if (FloatingService.Box.getVisibility() == View.VISIBLE)
                state = state + stateBoxVisible;
        }
        return state;
    }

    /**
     * 重置悬浮窗位置
     */

    final void showOrRestoreBox() {
        try {
            // Restore path: put back full alpha and move to the stored posX/posY that
            // BoxNarrowRunnable left unchanged.
            if (pendingRestore) {
                pendingRestore = false;
                FloatingService.Box.setAlpha(FloatingService.IconAlpha);
                moveBox(posX, posY);
            } else {
                // Toggle: opens the rectangle menu when it is closed, and closes it when it is
                // open.
                if (!getVisibleState().contains(stateRectMenuVisible)) {
                    // 打开「悬浮框菜单」,隐藏「侧边栏菜单」
                    if (StatReporter.currentGameServerId.equals("") == false)
                        requestLiveAddr();
                    // An open account panel blocks the menu from opening; the box is pinned to x
                    // 0, and the menu sits at x 0 the first time and beside the icon later.
                    if (!getVisibleState().contains(stateAccountVisible)) {
                        FloatingService.Box.setVisibility(View.VISIBLE);
                        posX = 0;
                        FloatingService.Box.setX(posX);
                        if (firstLayout) {
                            firstLayout = false;
                            FloatingBoxView.openRectangleView.setX(posX);
                        } else {
                            FloatingBoxView.openRectangleView.setX(FloatingService.IconDiamOfdp);
                        }
                        FloatingBoxView.openRectangleView.setY(posY);
                        FloatingBoxView.openRectangleView.postInvalidate();
                        FloatingBoxView.openRectangleView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 打开「悬浮框选择菜单」,隐藏「悬浮框菜单」
                    FloatingBoxView.openRectangleView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a view not yet created, falls back to refreshVisibility so the
            // box stays reachable.
            DebugLog.error(e.toString(), true);
            refreshVisibility();
        }

    }

    /**
     * Moves only the box view; callers update posX/posY themselves when the move should persist.
     */
    protected void moveBox(int x, int y) {
        FloatingService.Box.setX(x);
        FloatingService.Box.setY(y);
        FloatingService.Box.postInvalidate();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 处理重叠情况
     */
    public void refreshVisibility() {
        try {
            // Closes the menu and the account panel, then puts the box back at posX/posY if it was
            // hidden, so that no two overlays stay open together.
            String state = getVisibleState();
            if (state.contains(stateRectMenuVisible))
                FloatingBoxView.openRectangleView.setVisibility(View.GONE);
            if (state.contains(stateAccountVisible))
                MoreBoxController.moreLayout.setVisibility(View.GONE);
            if (!state.contains(stateBoxVisible)) {
                moveBox(posX, posY);
                FloatingService.Box.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            DebugLog.error("e=" + e, true);
        }

    }

    /**
     * 收缩悬浮窗
     */
    protected void showBoxNarrow() {
        try {
            // Posted to the activity's UI thread because NarrowWatchRunnable calls this from its
            // background thread and views may only be touched on the UI thread.
            FTYXSDK.getInstance().getActivity().runOnUiThread(new BoxNarrowRunnable(this));
        } catch (Exception e) {
            DebugLog.error("showBoxNarrow is error,e=" + e.toString(), true);
            refreshVisibility();
        }
    }

    /**
     * 提示摇晃手机即可重新唤出悬浮窗
     */
    protected void hideBoxNarrow() {
        try {
            // Shows the shake hint on the UI thread; a failure here also falls back to
            // refreshVisibility.
            FTYXSDK.getInstance().getActivity().runOnUiThread(new ShakeHintRunnable(this));
        } catch (Exception e) {
            DebugLog.error("hideBoxNarrow is error,e=" + e.toString(), true);
            refreshVisibility();
        }
    }

    /**
     * 绑定点击事件
     */
    public void bindClick() {
        try {
            // Tap handling depends on clickEnabled, which the drag listener sets, so
            // setDragListener is needed for taps to open anything.
            FloatingService.Box.setOnClickListener(new BoxClickListener(this));
        } catch (Exception e) {
            DebugLog.error("e=" + e, false);
        }
    }

    public void requestLiveAddr() {
        //直播总开关
        if (!LoginState.liveOn) return;
        // Does nothing unless LoginState.liveOn is set; showOrRestoreBox calls it only when a game
        // server id is known.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        String apiUrl = SdkInfo.SERVER + "oauth2/live_addr";

        params.add(new BasicNameValuePair("client_id", DeviceInfo.getAppId()));
        params.add(new BasicNameValuePair("version", DeviceInfo.getAppVersionName()));
        params.add(new BasicNameValuePair("server_id", StatReporter.currentGameServerId));
        // The time parameter is Unix time in seconds, for example 1700000000123 ms gives
        // "1700000000".
        String timestamp = (System.currentTimeMillis() / 1000L) + "";
        params.add(new BasicNameValuePair("time", timestamp));
        // The parameters go to signParams only after all four are added; the async reply goes to
        // LiveAddrCallback.
        HttpUtils2.signParams(params);
        HttpUtils2.fetchAsyncExtended(FTYXSDK.getInstance().getActivity(), apiUrl, params, new LiveAddrCallback(this));
    }

    /**
     * Written by LiveAddrCallback before it calls FloatingBoxView.updateSwitchButton.
     */
    public static boolean liveSwitchOn = false;
    public static boolean hasLiveAddr = false;

    protected void showAccountPanel() {
        // Runs only when the panel is hidden, so a second call while it is open changes nothing.
        if (MoreBoxController.moreLayout.getVisibility() == View.GONE) {
            // Clamps the stored position against the panel size rather than the icon size.
            clampPosition(FloatingService.ReadViewWidth,FloatingService.ReadViewHeight);
            if (firstNarrow) {
                firstNarrow = false;
                MoreBoxController.moreLayout.setX(posX);
            } else {
                MoreBoxController.moreLayout.setX(FloatingService.IconDiamOfdp);
            }
            //个人会员中心弹窗y坐标为50
            posY = 50;
            // posY is overwritten globally, so the box and later menu placement also use y 50
            // after the panel opens.
            MoreBoxController.moreLayout.setY(posY);
            MoreBoxController.moreLayout.postInvalidate();
            moveBox(posX, posY);
            FloatingBoxView.openRectangleView.setVisibility(View.GONE);
            MoreBoxController.moreLayout.setVisibility(View.VISIBLE);
        }
    }
    //点击监听(要处理拖动事件的时候)

    protected void setDragListener() {
        // Needed for taps to work: the drag listener sets clickEnabled, which BoxClickListener
        // checks.
        FloatingService.Box.setOnTouchListener(new DragTouchListener());
    }

    /**
     * 刷新悬浮窗的显示状态
     */
    public void refreshShow() {
        try {
            FloatingService.Box.setVisibility(View.VISIBLE);
            // Hides the box after 50 ms and shows it again after 100 ms; new Handler() binds to
            // the calling thread's Looper, so this must run on a Looper thread.
            new Handler().postDelayed(new HideBoxRunnable(this), 50);
            new Handler().postDelayed(new ShowBoxRunnable(this), 100);
        } catch (Exception e) {
            DebugLog.error("refreshShow is error,e=" + e.toString(), true);
        }

    }

    protected void startNarrowWatch() {
        // A new thread object is built on every call but started only when no watcher is running;
        // the watcher clears the flag when it ends.
        Thread nt = new Thread(new NarrowWatchRunnable(this, 8));
        narrowThread = nt;
        if (!watcherRunning) {
            watcherRunning = true;
            nt.start();
        }
    }

    /**
     * Moves the box while a finger drags it, tells a tap from a drag, and snaps the box to the
     * left or top edge on release.
     */
    private class DragTouchListener implements View.OnTouchListener {
        private int downX;
        private int downY;
        private int curX;
        private int curY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch starts as a possible click; a move beyond the touch slop turns
                    // clickEnabled off.
                    clickEnabled = true;
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    curX = (int) event.getRawX();
                    curY = (int) event.getRawY();
                    // While the account panel is open the box does not follow the finger;
                    // otherwise it is centred under the raw touch point.
                    if (MoreBoxController.moreLayout.getVisibility() == View.GONE) {
                        posX = curX - FloatingService.Box.getWidth() / 2;
                        posY = curY - FloatingService.Box.getHeight() / 2;
                    }
                    clampPosition(FloatingService.IconDiamOfdp,FloatingService.IconDiamOfdp);
                    moveBox(posX, posY);
                    FloatingService.Box.setVisibility(View.VISIBLE);
                    // 逻辑优化:点击和拖拽冲突
                    int touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
                    // Distance is measured from the down point, so a slow drag that returns near
                    // its start can still count as a click.
                    if (Math.abs(downX - curX) > touchSlop || Math.abs(downY - curY) > touchSlop)
                        clickEnabled = false;
                    break;
                // Release places both panels beside the icon at posY, then snaps the box. It goes
                // to the left edge if posX < 50, posY >= 50 or the state string is at least 20
                // characters; otherwise it goes to the top. The box is GONE here, so the string is
                // usually "float_View_VISIBLE" (18 characters). posX 120, posY 30 therefore snaps
                // to (120, 0), and posX 30 snaps to (0, 30).
                case MotionEvent.ACTION_UP:
                    FloatingService.Box.setVisibility(View.GONE);
                    FloatingBoxView.openRectangleView.setX(FloatingService.IconDiamOfdp);
                    FloatingBoxView.openRectangleView.setY(posY);
                    FloatingBoxView.openRectangleView.postInvalidate();
                    MoreBoxController.moreLayout.setX(FloatingService.IconDiamOfdp);
                    MoreBoxController.moreLayout.setY(posY);
                    MoreBoxController.moreLayout.postInvalidate();
                    // 吸附到左边缘或上边缘
                    if (posX < 50 || getVisibleState().length() >= 20 || posY >= 50)
                        posX = 0;
                    else
                        posY = 0;
                    moveBox(posX, posY);
                    FloatingService.Box.setAlpha(FloatingService.IconAlpha);
                    FloatingService.Box.setVisibility(View.VISIBLE);
                    FloatingService.floatView.setX(posX);
                    startNarrowWatch();
                    break;
            }
            // Returning false lets the view still run its click listener, so ACTION_UP is followed
            // by BoxClickListener.
            return false;
        }
    }
}
