/*
 * Service that builds the floating box inside the host activity's decor view and wires up its
 * menus. onCreate first stops a running red-packet service, then inflates the box view and starts
 * keyboard tracking. It then initialises the menu and list helpers and places the box at its
 * initial position with the rectangle menu collapsed. Finally it opens it through SwitchBoxView.
 * Other code sends numbered messages to suspendBoxHandler through sendBoxHandler to update the
 * list, show toasts, show the unbind-phone dialog, or hide and show the box.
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

public class FloatingService extends Service {

    private static Context sContext;
    private static ViewGroup windowManager;
    protected static ViewGroup floatViewGroup;
    public static View floatView;
    public static ImageView Box;

    /**
     * Screen and view sizes in pixels, filled by initData.
     */
    protected static int WindowWidth, WindowHeigh;
    protected static int IconDiamOfdp, ReadViewWidth, ReadViewHeight;

    protected static int IconAlpha = 204; // 默认为80% 0到255
    protected static int IconHideAlpha = 127;

    /**
     * Initial top-left position in pixels: x defaults to 0 and y to 50.
     */
    protected static int FloatingInitialPosition_x;
    protected static int FloatingInitialPosition_y = 50;

    /**
     * Values of msg.what understood by suspendBoxHandler.
     */
    public static final int BoxHandler_showUnBindPhone = 1;
    public static final int BoxHandler_UpList = 2;
    public static final int LoginHandler_ShowToastMsg = 3;
    public static final int BoxHandler_BoxOut = 4;
    public static final int BoxHandler_BoxIn = 5;

    /**
     * The Handler is bound to the looper of whichever thread first loads this class, so messages
     * are handled on that thread. UpList and ShowToastMsg call msg.obj.toString(), which means
     * they require a non-null obj.
     */
    public static Handler suspendBoxHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case BoxHandler_UpList:
                    if (msg.obj.toString().equals("Success")) {
                        try {
                            ListManager.getInstance().upFloatMoreView(true);
                        } catch (Exception e) {
                            LocalLogUtils.e(e.toString(), true);
                        }
                    }
                    break;

                case LoginHandler_ShowToastMsg:
                    Toast.makeText(FTYXSDK.getInstance().getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case BoxHandler_showUnBindPhone:
                    SwitchBoxView.getInstance().cleanAllOpenBox();
                    unBindPhoneMean.showUnBindPhoneDialog(BoxManager.getInstance().getBoxActivity());
                    break;
                case BoxHandler_BoxOut:
                    // Hiding and showing are skipped while SwitchBoxView's open list contains
                    // float_View_NULL. Showing the box also closes every open panel.
                    if (!SwitchBoxView.OpenPack().contains(SwitchBoxView.float_View_NULL)){
                        floatView.setVisibility(View.GONE);
                    }
                    break;
                case BoxHandler_BoxIn:
                    if (!SwitchBoxView.OpenPack().contains(SwitchBoxView.float_View_NULL)){
                        floatView.setVisibility(View.VISIBLE);
                        SwitchBoxView.getInstance().cleanAllOpenBox();
                    }
                    break;
            }

            return false;
        }
    });

    /**
     * Empty hooks that BoxManager forwards the host's restart and stop to.
     */
    public static void onRestart() {
    }

    public static void onStop() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // sContext must be set before init, because estimateService uses it.
        sContext = this;

        LocalLogUtils.d("Service create", true);
        // Unlike the steps below, a failure in Res.init is not caught. Inside the try block, an
        // exception skips every step that follows it.
        Res.init(sContext);
        try {
            init();
            initMean();
            initData();
            SwitchBoxView.getInstance().openBox();
        } catch (Exception e) {
            LocalLogUtils.e("Service create error,e=" + e.toString(), true);
        }

    }

    /**
     * If a service with the given name is running, this stops RedpacktFloatingService. The Intent
     * always targets that class, whatever name is checked.
     */
    private static void estimateService(String className){
        if( BoxManager.isServiceExisted(sContext,className) ){
            Intent showIntent = new Intent(sContext, RedpacktFloatingService.class);
            sContext.stopService(showIntent);
        }
    }

    private static void init() {
        estimateService("com.sysaro.sdk.suspendbox.RedpacktFloatingService");

        windowManager = (ViewGroup) FTYXSDK.getInstance().getActivity().getWindow().getDecorView();
        // Because a root is passed, floatViewGroup is the decor view itself. The box view is then
        // inflated without a parent and added to it.
        floatViewGroup = (ViewGroup) View.inflate(FTYXSDK.getInstance().getActivity(), Res.getLayout("float_box_frame"), windowManager);
        floatView = View.inflate(sContext, Res.getLayout("float_box_view"), null);
        floatViewGroup.addView(floatView);

        Box = (ImageView) floatView.findViewById(Res.getId("box"));
        Box.setAlpha(IconAlpha);
        checkKeyboard(windowManager);

        // Raises the box above the activity content that was already in the decor view.
        floatView.bringToFront();
    }

    private void initData() {
        WindowWidth = AppDataUtil.getWindowWidth(FTYXSDK.getInstance().getActivity());
        WindowHeigh = AppDataUtil.getWindowHeigh(FTYXSDK.getInstance().getActivity());
        IconDiamOfdp = Config.dpiToPx(50);
        ReadViewWidth = Config.dpiToPx(350);
        ReadViewHeight = Config.dpiToPx(300);

        // These writes go to SwitchBoxView's position fields, not to fields of this class.
        SwitchBoxView.NowX = FloatingInitialPosition_x;
        SwitchBoxView.NowY = FloatingInitialPosition_y;
        SwitchBoxView.getInstance().BoxSetXY(SwitchBoxView.NowX, SwitchBoxView.NowY);

        //初始化，默认为收起状态
        RectangleMenu.Box_RectangleMenu.setVisibility(View.GONE);
        SwitchBoxView.RectangleBoxFlag = true;

    }

    private void initMean() {
        CommonMean.getInstance().init(sContext);
        ListManager.getInstance().init(sContext);

        RectangleMenu.getInstance().init(sContext);

        SwitchBoxView.getInstance().init(sContext);
        SwitchBoxView.getInstance().checkBoxNarrow();
        RectangleMenu.getInstance().RectangleFunction();

        SwitchBoxView.getInstance().BoxOnTouch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The layout listener is removed before the box view, and the null reset stops a repeated
        // call from unregistering it twice.
        if (sLayoutListener != null) {
            windowManager.getViewTreeObserver().removeGlobalOnLayoutListener(sLayoutListener);
            sLayoutListener = null;
        }
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
    }

    /**
     * Can be called from any thread. The message is handled later on the handler's thread.
     */
    public static void sendBoxHandler(int msgEvent) {
        Message message = new Message();
        message.what = msgEvent;
        suspendBoxHandler.sendMessage(message);
    }

    public static void sendBoxHandler(int msgEvent, Object value) {
        Message message = new Message();
        message.what = msgEvent;
        message.obj = value;
        suspendBoxHandler.sendMessage(message);
    }

    static boolean isKeyboardUp = false;
    private static ViewTreeObserver.OnGlobalLayoutListener sLayoutListener;

    /**
     * refreshShow runs once, on the layout pass where the keyboard goes from shown to hidden.
     * Further hidden passes do nothing because the flag is already cleared.
     */
    private static void checkKeyboard(final ViewGroup rootView) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (isKeyboardShown(rootView)) {
                    isKeyboardUp = true;
                } else {
                    if (isKeyboardUp) {
                        LocalLogUtils.d("check keyboard is down,refresh show floatbox", false);
                        isKeyboardUp = false;
                        SwitchBoxView.getInstance().refreshShow();
                    }
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        sLayoutListener = layoutListener;
    }

    /**
     * The keyboard counts as shown when the root's bottom sits more than 100 dp below the bottom
     * of the visible frame. For example, at density 2 the threshold is 200 px.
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
