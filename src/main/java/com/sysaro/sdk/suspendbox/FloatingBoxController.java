/*
 * Singleton that positions, shows and drags the floating box held by WebViewFloatingService. The
 * box position lives in the static startX and startY: the drag listener sets them, clampPosition
 * keeps them on screen, and showBox and EdgeSnapRunnable read them. getVisibleState encodes which
 * views are visible as a string that showBox and EdgeSnapRunnable test. setContext has to run
 * before any drag, since moves read the touch slop from that context.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sysaro.sdk.logging.DebugLog;

/**
 * 控制悬浮球的显示与拖动
 */
public class FloatingBoxController {

    private boolean paused = false;
    boolean autoSnap = true;
    public static Boolean dragEnabled = true;
    private static boolean ready = true;
    /**
     * Shared box position in pixels, seeded from the service's initial position and changed by
     * dragging and clamping.
     */
    protected static int startX = WebViewFloatingService.FloatingInitialPosition_x;
    protected static int startY = WebViewFloatingService.FloatingInitialPosition_y;

    /**
     * Set true on each touch down and cleared once a move strays past the paging touch slop, so it
     * tells a tap from a drag.
     */
    static boolean clickable = false;
    static boolean edgeSnapped = false;

    protected static String nullState = "float_View_NULL";
    protected static String visibleState = "float_View_VISIBLE";
    protected static String readBoxState = "Read_Box_VISIBLE";
    protected static String accountState = "Box_Account_VISIBLE";
    protected static String menuState = "Box_RectangleMenu_VISIBLE";
    protected static String boxState = "Box_VISIBLE";

    private static FloatingBoxController instance;
    private Context context;


    private FloatingBoxController() {
    }

    /**
     * Lazily creates the one instance; the second check inside the lock stops two racing callers
     * from each making one.
     */
    public static FloatingBoxController getInstance() {

        if (instance == null) {

            synchronized (FloatingBoxController.class) {
                if (instance == null) {
                    instance = new FloatingBoxController();
                }
            }
        }
        return instance;

    }

    /**
     * 限制浮点球的位置，不能超出屏幕
     */
    private static void clampPosition(int winWidth, int winHeight) {
        // Each bound is the window size minus the box size, with the upper limit applied first and
        // the zero floor last. Width 1080 and box 100 give 980, so startX 1000 becomes 980 and -20
        // becomes 0; a box wider than the window ends at 0.
        int boundX = WebViewFloatingService.WindowWidth - winWidth;
        int boundY = WebViewFloatingService.WindowHeigh - winHeight;
        if (startX > boundX) {
            startX = boundX;
        }

        if (startY > boundY) {
            startY = boundY;
        }

        if (startX < 0) {
            startX = 0;
        }

        if (startY < 0) {
            startY = 0;
        }
    }

    protected static String getVisibleState() {
        if (WebViewFloatingService.floatView == null) {
            return nullState;
        } else {
            // The result is empty when neither view is visible and one tag when only one is. When
            // both are visible it is both tags joined, float view first, which is the exact string
            // EdgeSnapRunnable compares against.
            String ret = "";
            boolean condition = WebViewFloatingService.floatView.getVisibility() == View.VISIBLE;
            if (condition) {
                ret = ret + visibleState;
            }

            condition = WebViewFloatingService.floatView != null && WebViewFloatingService.Box.getVisibility() == View.VISIBLE;
            if (condition) {
                ret = ret + boxState;
            }

            return ret;
        }
    }

    protected void moveTo(int x, int y) {
        WebViewFloatingService.Box.setX((float)x);
        WebViewFloatingService.Box.setY((float)y);
        WebViewFloatingService.Box.postInvalidate();
    }

    public void setContext(Context mContext) {
        this.context = mContext;
    }

    /**
     * 显示漂浮球
     */
    protected void showBox() {
        try {
            String status = getVisibleState();
            // Only moves and reveals the box when its tag is absent, so an already visible box
            // keeps its spot; exceptions are only logged.
            if (!status.contains(boxState)) {
                moveTo(startX, startY);
                WebViewFloatingService.Box.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            DebugLog.error("e="+e,true);

        }
    }

    protected void bindClickListener() {
        try {
            WebViewFloatingService.Box.setOnClickListener(new FloatingClickListener(this));
        } catch (Exception e) {
            DebugLog.error("e=" +e,false);

        }

    }

    protected void bindTouchListener(){
        WebViewFloatingService.Box.setOnTouchListener(new DragTouchListener());
    }





    private class DragTouchListener implements View.OnTouchListener {
         private int curX;
         private int curY;
        private int downX;
        private int downY;

        public DragTouchListener() {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch(action) {
                case 0:
                    FloatingBoxController.clickable = true;
                    this.downX = (int)event.getRawX();
                    this.downY = (int)event.getRawY();
                    DebugLog.error("ACTION_DOWN",true);
                    break;
                case 1:
                        // On release the box is hidden, placed at the final position, restored to
                        // IconAlpha and shown again, and the float view takes the same x.
                        WebViewFloatingService.Box.setVisibility(View.GONE);
                        DebugLog.error("ACTION_UP",true);
                        FloatingBoxController.this.moveTo(FloatingBoxController.startX, FloatingBoxController.startY);
                        WebViewFloatingService.Box.setAlpha(WebViewFloatingService.IconAlpha);
                        WebViewFloatingService.Box.setVisibility(View.VISIBLE);
                    WebViewFloatingService.floatView.setX(startX);
                    break;
                case 2:
                    DebugLog.error("ACTION_MOVE",true);
                    this.curX = (int)event.getRawX();
                    this.curY = (int)event.getRawY();
                     // Centres the box on the finger: raw x 500 with a 100-wide box gives startX
                     // 450, which is then clamped to the window.
                     startX = this.curX - WebViewFloatingService.Box.getWidth() / 2;
                     startY = this.curY - WebViewFloatingService.Box.getHeight() / 2;
                    FloatingBoxController.clampPosition(WebViewFloatingService.IconDiamOfdp, WebViewFloatingService.IconDiamOfdp);
                    FloatingBoxController.this.moveTo(FloatingBoxController.startX, FloatingBoxController.startY);
                    WebViewFloatingService.Box.setVisibility(View.VISIBLE);

                    int threshold = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(FloatingBoxController.this.context));
                    if (Math.abs(this.downX - this.curX) > threshold || Math.abs(this.downY - this.curY) > threshold) {
                        FloatingBoxController.clickable = false;
                    }

                    WebViewFloatingService.Box.bringToFront();
            }

            return false;
        }
    }


    /**
     * Shows the box, hides it after 50 ms and shows it again after 100 ms. The Handlers bind to
     * the calling thread's Looper, so without one the call fails and is only logged.
     */
    public void refreshShow() {
        try {

            WebViewFloatingService.Box.setVisibility(View.VISIBLE);
            (new Handler()).postDelayed(new HideRunnable(this), 50L);
            (new Handler()).postDelayed(new ShowRunnable(this), 100L);
        } catch (Exception e) {
            DebugLog.error("refreshShow is error,e=" + e.toString(),true);
        }

    }
}
