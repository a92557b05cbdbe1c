/*
 * Service that attaches a frame layout to the host activity's decor view and lets the static Box
 * image be dragged inside it. When the service is created it loads resources, inflates the frame
 * and registers a layout listener that tracks whether the soft keyboard is up. Either touch
 * listener centres Box under the finger and records that position in NowX and NowY. It uses the
 * touch slop to decide between a tap and a drag. On release it starts checkBoxNarrow, which tucks
 * Box half past the left or top edge once the box has stayed still. Box must be assigned before
 * BoxSetXY or a listener runs, because both dereference it.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.IBinder;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.Res;

public class BaseBoxService extends Service {

    protected static Context sContext ;
    protected static ViewGroup windowManager;
    protected static ViewGroup floatViewGroup;
    protected static View floatView;
    public static ImageView Box ;

    /**
     * Last top-left position of Box in pixels. The touch listeners write it and the narrow-check
     * thread reads it.
     */
    protected static int NowX , NowY ;
    protected static int IconAlpha = 204 ; //默认为80%  0到255

    private Thread checkNarrowThread;
    /**
     * Set to true on ACTION_DOWN and cleared only once movement passes the slop, so after a
     * release it stays true only for a tap.
     */
    protected static boolean isBoxClick;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate this service after killing it.
        return START_NOT_STICKY;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;

        LocalLogUtils.d("Service create", true);

        // Res.init must come first because init looks up the layout by name. A failure is only
        // logged, and the service then keeps running with no box.
        try {
            Res.init(sContext);
            init();
        } catch (Exception e) {
            LocalLogUtils.e("Service create error,e=" + e.toString(), true);
        }

    }

    private void init() {
        windowManager = (ViewGroup) FTYXSDK.getInstance().getActivity().getWindow().getDecorView();
        // Because a root is passed, the inflated frame is attached to the decor view and the root
        // itself is returned. floatViewGroup therefore refers to the decor view.
        floatViewGroup = (ViewGroup) View.inflate(FTYXSDK.getInstance().getActivity(), Res.getLayout("float_box_frame"), windowManager);
        checkKeyboard(windowManager);
    }

    protected void setDefaultCoordinate(int x, int y, int IconAlpha){
        NowX = x ;
        NowY = y ;
        // This writes the static field through the instance, so the new alpha applies to every
        // user of IconAlpha.
        this.IconAlpha = IconAlpha ;
        BoxSetXY(NowX,NowY);
    }

    /**
     * Posting to the UI thread lets the background narrow-check thread call this method. NowX and
     * NowY are not updated here.
     */
    protected void BoxSetXY(final int x ,final int y){
        FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Box.setX(x);
                Box.setY(y);
                Box.postInvalidate();
            }
        });
    }


    /**
     * Drag is declared when either axis moves more than the paging touch slop. For example, with a
     * slop of 24 px, a down at x=100 and a move to x=130 gives 30 > 24, so isBoxClick becomes
     * false. The method never sets the flag back to true.
     */
    protected void solveDragOrClick(int DownX ,int DownY,int NowX,int NowY){
        final ViewConfiguration configuration = ViewConfiguration.get(sContext);
        final int slop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        if (Math.abs(DownX - NowX) > slop) {
            isBoxClick =  false ;
        }else if (Math.abs(DownY - NowY) > slop) {
            isBoxClick =  false ;
        }
    }

    /**
     * Behaves the same as BoxTouchListener and differs only in which log it writes to.
     */
    protected class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        private int down_x ;
        private int down_y ;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LocalLogUtils.d("ACTION_DOWN", true);
                    isBoxClick = true ;
                    down_x = (int) event.getRawX();
                    down_y = (int) event.getRawY();

                    break;
                case MotionEvent.ACTION_MOVE:
                    LocalLogUtils.d("ACTION_MOVE", true);
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    // Centres Box on the raw finger point. For example, a raw x of 300 with a
                    // width of 100 gives NowX=250.
                    NowX = x - Box.getWidth()/2 ;
                    NowY = y - Box.getHeight()/2 ;
                    BoxSetXY(NowX,NowY);
                    solveDragOrClick(down_x , down_y , x , y );
                    break;
                case MotionEvent.ACTION_UP:
                    LocalLogUtils.d("ACTION_UP", true);

                    // Box is hidden, moved to its last position, given its alpha again and shown,
                    // and then the edge-tuck check is started.
                    Box.setVisibility(View.GONE);
                    BoxSetXY(NowX,NowY);
                    Box.setAlpha(IconAlpha);
                    Box.setVisibility(View.VISIBLE);

                    checkBoxNarrow();
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch and click
            // handling still runs.
            return false;
        }

    }

    protected class BoxTouchListener implements View.OnTouchListener {

        private int downX;
        private int downY;
        private int moveX;
        private int moveY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int actionType = event.getAction() ;
            switch (actionType){
                case MotionEvent.ACTION_DOWN:
                    DebugLog.debug("ACTION_DOWN" , true);
                    isBoxClick = true ;
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break ;
                case MotionEvent.ACTION_MOVE: //move
                    DebugLog.debug("ACTION_MOVE" , true);
                    moveX = (int) event.getRawX();
                    moveY = (int) event.getRawY();
                    NowX = moveX - Box.getWidth()/2 ;
                    NowY = moveY - Box.getHeight()/2 ;
                    BoxSetXY(NowX,NowY);
                    solveDragOrClick(downX , downY , moveX , moveY );
                    break ;
                case MotionEvent.ACTION_UP: //up
                    DebugLog.debug("ACTION_UP" , true);

                    BaseBoxService.Box.setVisibility(View.GONE);
                    BoxSetXY(NowX,NowY);
                    Box.setAlpha(IconAlpha);
                    BaseBoxService.Box.setVisibility(View.VISIBLE);

                    checkBoxNarrow();
                    break ;
            }

            return false;
        }

    }

    private static boolean isNarrow ;
    /**
     * The thread starts only when Box is within 50 px of the left or top edge. It takes seven 500
     * ms snapshots, about 3.5 s in all, and quits if NowX or NowY changes. After that, the left
     * edge wins. At a density of 2, dpiToPx(50) gives 100 px, so x becomes -50 and half the box is
     * hidden.
     */
    protected void checkBoxNarrow() {
        checkNarrowThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 1; i < 8; i++) {
                        int nowX = NowX ;
                        int nowY = NowY ;
                        Thread.sleep(500);
                        if ((nowX != NowX) || (nowY != NowY)) {
                            return ;
                        }
                    }
                    if (NowX <= 50) {
                        BoxSetXY(-(Config.dpiToPx(50) / 2),NowY);
                    } else if (NowY <= 50) {
                        BoxSetXY(NowX,-(Config.dpiToPx(50) / 2));
                    }
                } catch (Exception e) {
                    LocalLogUtils.e("checkBoxNarrow error ,e = " + e.toString(), true);
                }

            }
        });

        if (NowX <= 50 || NowY <= 50) {
            checkNarrowThread.start();
        }
    }

    @Override
    public void onDestroy() {
        // sLayoutListener is set to null after removal, so a second call to onDestroy does not try
        // to unregister it again.
        super.onDestroy();
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
        if (windowManager != null && sLayoutListener != null) {
            windowManager.getViewTreeObserver().removeGlobalOnLayoutListener(sLayoutListener);
            sLayoutListener = null;
        }
    }

    static boolean isKeyboardUp;
    private static ViewTreeObserver.OnGlobalLayoutListener sLayoutListener;

    /**
     * The listener is kept in a static field so that onDestroy can unregister it from the same
     * observer.
     */
    private static void checkKeyboard(final ViewGroup rootView) {
        sLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (isKeyboardShown(rootView)) {
                    isKeyboardUp = true;
                } else {
                    if (isKeyboardUp) {
                        LocalLogUtils.d("check keyboard is down,refresh show floatbox", false);
                        isKeyboardUp = false;
                    }
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(sLayoutListener);
    }

    /**
     * The keyboard counts as shown when the gap between the root's bottom and the bottom of the
     * visible frame exceeds 100 dp. For example, at density 3 the threshold is 300 px, and 2340 -
     * 1500 = 840 counts as shown.
     */
    static boolean isKeyboardShown(View rootView) {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

}
