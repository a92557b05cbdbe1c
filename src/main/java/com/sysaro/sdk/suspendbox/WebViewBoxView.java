/*
 * Singleton that drives the floating icon (WebViewFloatingService.Box) and its panel (floatView),
 * both held statically by the service. OpenPack reports which of the two are visible as a
 * concatenated marker string, and several show, hide and narrow methods branch on it. A watcher
 * thread from checkBoxNarrow waits for the icon to rest near the top or left edge; showBoxNarrow
 * then fades it and pushes it half off-screen, and hideBoxNarrow disables that until a shake.
 * FloatingOnTouchListener drags the icon and keeps the shared NowX and NowY that other methods
 * restore to, and init must supply the Context that it and hideBoxNarrow use.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;

public class WebViewBoxView {
    public static Boolean RectangleBoxFlag = true;
    private static WebViewBoxView instance;
    /**
     * Markers that OpenPack concatenates; with panel and icon both visible it returns
     * float_View_VISIBLE followed by Box_VISIBLE, which callers test with contains or equals.
     */
    protected static String float_View_NULL = "float_View_NULL";
    protected static String float_View_VISIBLE = "float_View_VISIBLE";
    protected static String Read_Box_VISIBLE = "Read_Box_VISIBLE";
    protected static String Box_Account_VISIBLE = "Box_Account_VISIBLE";
    protected static String Box_RectangleMenu_VISIBLE = "Box_RectangleMenu_VISIBLE";
    protected static String Box_VISIBLE = "Box_VISIBLE";
    private static boolean AccountFlag = true;
    /**
     * Last icon position, shared statically and starting at the service's initial point; dragging
     * updates it and the restore paths move the icon back to it.
     */
    protected static int NowX = WebViewFloatingService.FloatingInitialPosition_x;
    protected static int NowY = WebViewFloatingService.FloatingInitialPosition_y;
    /**
     * Set on ACTION_DOWN and cleared once a move drifts past the paging touch slop, so it stays
     * true only for a tap.
     */
    private static boolean BoxTouchDownFlag = false;
    /**
     * Set when showBoxNarrow tucks the icon; OpenRectangleBox clears it and returns the icon to
     * NowX, NowY.
     */
    private static boolean isNarrow = false;
    private Context mContext;
    /**
     * Cleared by hideBoxNarrow and set again on a shake; while false, showBoxNarrow does nothing.
     */
    private boolean boxIsNoHideInNarrow = true;
    /**
     * Set before the watcher starts and reset by the watcher when it ends; volatile so the
     * caller's thread sees that reset.
     */
    private volatile boolean isCheckNarrowThreadExist = false;
    private Thread checkNarrowThread;


    private WebViewBoxView() {
    }

    public static WebViewBoxView getInstance() {
        if (instance == null) {
            synchronized (WebViewBoxView.class) {
                if (instance == null) {
                    instance = new WebViewBoxView();
                }
            }
        }
        return instance;
    }

    public void init(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 将控件显示出来
     */
    protected void showTheBox() {
        String pack = OpenPack();

        // float_View_NULL means the panel does not exist, so it is left alone; otherwise the panel
        // is shown if it was hidden, and cleanAllOpenBox then restores the icon.
        if (!pack.contains(float_View_NULL)) {
            if (!pack.contains(float_View_VISIBLE)) {
                WebViewFloatingService.floatView.setVisibility(View.VISIBLE);
            }
        }
        cleanAllOpenBox();
    }

    /**
     * 将控件隐藏
     */
    private void cleanAllBox() {
        String pack = OpenPack();
        if (!pack.contains(float_View_NULL)) {

            if (pack.contains(float_View_VISIBLE)) {
                WebViewFloatingService.floatView.setVisibility(View.GONE);
            }

        }
        // Hides only the panel; cleanAllOpenBox still brings the icon back.
        cleanAllOpenBox();

    }

    /**
     * 将悬浮窗图标恢复到当前坐标并显示
     */
    protected void cleanAllOpenBox() {
        try {
            String pack = OpenPack();
            // Only a hidden icon is moved to NowX, NowY before showing; a visible one keeps its
            // place, and exceptions are logged.
            if (!pack.contains(Box_VISIBLE)) {
                BoxSetXY(NowX, NowY);
                WebViewFloatingService.Box.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LocalLogUtils.e("e=" + e, true);
        }

    }

    /**
     * 进入窄边模式
     */
    protected void showBoxNarrow() {
        try {
            Activity activity = FTYXSDK.getInstance().getActivity();
            // Posted to the UI thread because checkBoxNarrow calls this from its watcher thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Acts only when panel and icon are both visible and narrow mode is enabled.
                    if (OpenPack().equals(float_View_VISIBLE + Box_VISIBLE) && boxIsNoHideInNarrow) {
                        isNarrow = true;
                        WebViewFloatingService.Box.setAlpha(WebViewFloatingService.IconHideAlpha);
                        // Half the diameter goes past the edge, left first, else top: diameter 100
                        // at NowX 0 moves the icon to x -50. NowX and NowY keep the unshifted
                        // place, and an icon at, say, NowX 30 is only faded.
                        if (NowX == 0) {
                            BoxSetXY(NowX - WebViewFloatingService.IconDiamOfdp / 2, NowY);
                        } else if (NowY == 0) {
                            BoxSetXY(NowX, NowY - WebViewFloatingService.IconDiamOfdp / 2);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LocalLogUtils.e("showBoxNarrow is error,e=" + e.toString(), true);
            this.cleanAllOpenBox();
        }
    }

    /**
     * 隐藏窄边模式
     */
    protected void hideBoxNarrow() {
        try {
            Activity activity = FTYXSDK.getInstance().getActivity();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Undoes the fade and disables narrow mode until a shake.
                    WebViewFloatingService.Box.setAlpha((float) 1);
                    Toast.makeText(mContext, "摇晃一下，就能重新唤出悬浮窗了！", Toast.LENGTH_LONG).show();
                    boxIsNoHideInNarrow = false;
                    // A new helper per call; the first shake stops it, re-enables narrow mode and
                    // runs showBoxNarrow.
                    final SensorManagerHelper sensorHelper = new SensorManagerHelper(mContext);
                    sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                        @Override
                        public void onShake() {
                            boxIsNoHideInNarrow = true;
                            sensorHelper.stop();
                            showBoxNarrow();
                        }
                    });
                }
            });
        } catch (Exception e) {
            LocalLogUtils.e("hideBoxNarrow is error,e=" + e.toString(), true);
            this.cleanAllOpenBox();
        }
    }


    /**
     * 设置悬浮窗的点击事件
     */
    protected void openBox() {
        try {
            WebViewFloatingService.Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BoxTouchDownFlag) {
                    }
                }
            });
        } catch (Exception e) {
            LocalLogUtils.e("e=" + e, false);
        }


    }


    /**
     * 退出窄边模式，或将悬浮窗图标移到左侧边界显示
     */
    private void OpenRectangleBox() {
        try {
            // A tucked icon gets full IconAlpha and its unshifted NowX, NowY back; otherwise the
            // icon is shown pinned to x 0 unless OpenPack reports a menu or account marker.
            if (isNarrow) {
                isNarrow = false;
                WebViewFloatingService.Box.setAlpha((float) WebViewFloatingService.IconAlpha);
                this.BoxSetXY(NowX, NowY);

            } else {
                if (!OpenPack().contains(Box_RectangleMenu_VISIBLE) && !OpenPack().contains(Box_Account_VISIBLE)) {
                    WebViewFloatingService.Box.setVisibility(View.VISIBLE);
                    NowX = 0;
                    WebViewFloatingService.Box.setX(NowX);
                }
            }
        } catch (Exception e) {
            LocalLogUtils.e(e.toString(), true);
            this.cleanAllOpenBox();
        }

    }


    /**
     * 当点击的时候，移动悬浮窗图标
     */
    protected void BoxOnTouch() {

        WebViewFloatingService.Box.setOnTouchListener(new FloatingOnTouchListener());

    }


    /**
     * 刷新悬浮窗图标显示
     */
    public void refreshShow(){
        try {
            // Visible now, hidden at 50 ms, visible at 100 ms; each new Handler binds to the
            // caller's Looper, so this must run on a thread that has one.
            WebViewFloatingService.Box.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    WebViewFloatingService.Box.setVisibility(View.GONE);
                }
            }, 50);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    WebViewFloatingService.Box.setVisibility(View.VISIBLE);
                }
            }, 100);
        }catch (Exception e){
            LocalLogUtils.e("refreshShow is error,e=" + e.toString(), true);
        }

    }

    /**
     *
     * 监听悬浮窗坐标，使其出现隐藏在屏幕边界的情况
     */
    protected void checkBoxNarrow() {
        // A Thread is built on every call but started only when no watcher is marked as running.
        checkNarrowThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // b counts consecutive 500 ms checks with both views visible and the icon
                    // within 50 px of the left or top edge; going from 1 to 8 takes seven checks,
                    // 3.5 s. A check failing that test resets b to 0, unless x is negative, which
                    // ends the loop at once.
                    int b = 1;
                    while (b < 8) {
                        Thread.sleep(500);
                        int x = (int) WebViewFloatingService.Box.getX();
                        int y = (int) WebViewFloatingService.Box.getY();
                        if (OpenPack().equals(float_View_VISIBLE + Box_VISIBLE) && ((x < 50 && x >= 0) || (y < 50 && y >= 0))) {
                            b = b + 1;
                        } else if (x < 0) {
                            b = 8;
                        } else {
                            b = 0;
                        }
                    }
                    LocalLogUtils.d("execute showBoxNarrow", false);
                    showBoxNarrow();
                } catch (Exception e) {
                    LocalLogUtils.e("checkBoxNarrow error ,e = " + e.toString(), true);
                }
                isCheckNarrowThreadExist = false;
            }
        });
        if (!isCheckNarrowThreadExist) {
            isCheckNarrowThreadExist = true;
            checkNarrowThread.start();
        }
    }

    /**
     * 传入x y
     * 将悬浮窗图标移动到某个坐标
     */
    protected void BoxSetXY(int x, int y) {
        WebViewFloatingService.Box.setX(x);
        WebViewFloatingService.Box.setY(y);
        WebViewFloatingService.Box.postInvalidate();
    }


    /**
     * 悬浮窗不能越过边界
     */
    private static void NotOverstepScreen(int View_Width, int View_Heigh) {

        // Bounds are screen size minus view size: width 1080 and diameter 100 cap NowX at 980. The
        // lower clamp runs last, so a view wider than the screen ends at 0.
        int Width = WebViewFloatingService.WindowWidth - View_Width;
        int Heigh = WebViewFloatingService.WindowHeigh - View_Heigh;
        if (NowX > Width) {
            NowX = Width;
        }
        if (NowY > Heigh) {
            NowY = Heigh;
        }
        if (NowX < 0) {
            NowX = 0;
        }
        if (NowY < 0) {
            NowY = 0;
        }
    }

    /**
     * 返回悬浮窗和悬浮窗图标的可见状态字符串
     * 以便判断该View是否已打开或关闭
     */
    protected static String OpenPack() {
        // An empty string means the panel exists but neither view is visible; a null panel returns
        // float_View_NULL without checking Box.
        String OpenPackString = "";
        if (WebViewFloatingService.floatView == null) {
            return float_View_NULL;
        } else {
            if (WebViewFloatingService.floatView.getVisibility() == View.VISIBLE) {
                OpenPackString = OpenPackString + float_View_VISIBLE;
            }
            if (WebViewFloatingService.floatView != null) {
                if (WebViewFloatingService.Box.getVisibility() == View.VISIBLE) {
                    OpenPackString = OpenPackString + Box_VISIBLE;
                }
            }
        }

        return OpenPackString;
    }

    protected void OpenAccount() {
    }


    /**
     * 悬浮按钮的触摸事件监听类
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        private int down_x;
        private int down_y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean b = false;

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
                    // Centers the icon under the finger by its measured size, then clamps by the
                    // configured diameter: raw x 500 with width 100 gives NowX 450.
                    NowX = x - WebViewFloatingService.Box.getWidth() / 2;
                    NowY = y - WebViewFloatingService.Box.getHeight() / 2;
                    NotOverstepScreen(WebViewFloatingService.IconDiamOfdp, WebViewFloatingService.IconDiamOfdp);
                    BoxSetXY(NowX, NowY);
                    WebViewFloatingService.Box.setVisibility(View.VISIBLE);

                    // 移动超过翻页触摸阈值时不再视为点击
                    if (Math.abs(down_x - x) > ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(mContext))) {
                        BoxTouchDownFlag = false;
                    } else if (Math.abs(down_y - y) > ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(mContext))) {
                        BoxTouchDownFlag = false;
                    }
                    WebViewFloatingService.Box.bringToFront();

                    break;
                case MotionEvent.ACTION_UP:
                    // On release the icon is hidden, set at the final NowX, NowY with IconAlpha,
                    // and shown again, and the panel is moved to the same x.
                    WebViewFloatingService.Box.setVisibility(View.GONE);
                    LocalLogUtils.e("ACTION_UP", true);
                    BoxSetXY(NowX, NowY);
                    WebViewFloatingService.Box.setAlpha((float) WebViewFloatingService.IconAlpha);
                    WebViewFloatingService.Box.setVisibility(View.VISIBLE);

                    WebViewFloatingService.floatView.setX(NowX);


                    break;
                default:
                    break;
            }
            // Returns false for every event, so the view's own onTouchEvent still receives each
            // one.
            return b;
        }
    }
}
