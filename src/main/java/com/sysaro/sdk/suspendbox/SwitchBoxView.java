/*
 * Keeps the SDK's floating icon (Box), its rectangle menu and its account list in step, holding
 * the icon position in the static NowX/NowY and learning which views are shown from the marker
 * string that OpenPack builds. Dragging goes through FloatingOnTouchListener, which clamps the
 * icon with NotOverstepScreen and snaps it to the left or top edge on release. checkBoxNarrow then
 * polls on a background thread, and showBoxNarrow dims the icon and pushes half of it off screen
 * on the UI thread. A tap opens the menu only when the drag stayed within touch slop. ShowLiveIcon
 * fetches two switches from the server for the menu.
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
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.FtyLog.FtyLogManager;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.ConnectUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制悬浮窗的全局变量和操作
 */
public class SwitchBoxView {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static SwitchBoxView instance;
    private Context mContext;

    /**
     * Both switches are written only by ShowLiveIcon from the live_addr response, after which
     * RectangleMenu is asked to redraw its live icon.
     */
    public static boolean mLiveaddr = false; // 直播和客服入口开关
    public static boolean mServerSwitch = false; // 游戏中客服开关

    //窗口
    public static Boolean RectangleBoxFlag=true;
    /**
     * True until the first OpenAccount call; the first opening places the account list at NowX,
     * later ones at the icon diameter.
     */
    private static boolean AccountFlag= true;

    //位置坐标
    protected static int NowX=FloatingService.FloatingInitialPosition_x,NowY=FloatingService.FloatingInitialPosition_y;//当前位置
    /**
     * Set on ACTION_DOWN and cleared once a move passes the paging touch slop, so the click
     * listener opens the menu only for a tap, not for a drag.
     */
    private static boolean BoxTouchDownFlag=false;
    /**
     * Set by showBoxNarrow; the next tap clears it and restores the icon instead of opening the
     * menu.
     */
    private static boolean isNarrow = false;//当前是否贴在窗口边缘

    //各个窗口是否显示的状态帮助常量
    protected static String float_View_NULL="float_View_NULL";
    /**
     * OpenPack appends these markers in a fixed order, so comparing with
     * float_View_VISIBLE+Box_VISIBLE means exactly the float view and the icon are shown, with no
     * menu and no account list.
     */
    protected static String float_View_VISIBLE="float_View_VISIBLE";
    protected static String Read_Box_VISIBLE="Read_Box_VISIBLE";
    protected static String Box_Account_VISIBLE="Box_Account_VISIBLE";
    protected static String Box_RectangleMenu_VISIBLE="Box_RectangleMenu_VISIBLE";
    protected static String Box_VISIBLE="Box_VISIBLE";

    private Thread checkNarrowThread;

    //防误杀box的flag

    private boolean boxIsNoHideInNarrow= true;
    /**
     * Read on the UI thread and cleared by the polling thread, so a second edge poll is not
     * started while one is running.
     */
    private volatile boolean isCheckNarrowThreadExist=false;
    /**
     * Kept so hideBoxNarrow can stop the previous shake listener before it registers a new one.
     */
    private SensorManagerHelper shakeHelper;


    private SwitchBoxView(){
    }

    public static SwitchBoxView getInstance(){
        if (instance==null){
            synchronized (SwitchBoxView.class){
                if (instance==null){
                    instance = new SwitchBoxView();
                }
            }
        }
        return instance;
    }

    /**
     * The stored context feeds the Toast and sensor in hideBoxNarrow and the touch slop lookup
     * during drags, so init must run before those.
     */
    public void init(Context context){
        mContext = context;
    }

    /**
     * Shows the float view only when it exists and is hidden, then closes the sub windows and
     * shows the icon.
     */
    protected  void showTheBox(){
        if (!OpenPack().contains(float_View_NULL)){
            if (!OpenPack().contains(float_View_VISIBLE)){
                FloatingService.floatView.setVisibility(View.VISIBLE);
            }
        }
        cleanAllOpenBox();
    }

    /**
     * Hides the float view only when it exists and is visible.
     */
    private void cleanAllBox() {
        if (!OpenPack().contains(float_View_NULL)){
            if (OpenPack().contains(float_View_VISIBLE)){
                FloatingService.floatView.setVisibility(View.GONE);
            }
        }
        cleanAllOpenBox();
    }

    /**
     * 关闭sdk相关的子窗口，并显示悬浮图标
     */
    public void cleanAllOpenBox(){

        // An exception from any of the static views is logged and swallowed here.
        try{

            // Read once so that all three checks use the same snapshot.
            String str=OpenPack();//读取当前打开的窗口（非权限窗口）

            //长方体窗口
            if (str.contains(Box_RectangleMenu_VISIBLE)){
                RectangleMenu.Box_RectangleMenu.setVisibility(View.GONE);
            }
            //账号列表窗口
            if (str.contains(Box_Account_VISIBLE)){
                ListManager.Box_Account_UI.setVisibility(View.GONE);
            }
            //小icon窗口
            if (!str.contains(Box_VISIBLE)){
                // showBoxNarrow shifts the icon without changing NowX/NowY, so placing it at
                // NowX/NowY restores the full, unshifted position.
                BoxSetXY(NowX, NowY);
                FloatingService.Box.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            LocalLogUtils.e("e="+e,true);
        }

    }

    /**
     * 将Box(悬浮图标)贴着屏幕边缘停靠：
     * 降低图标透明度，并将图标一半移到屏幕外，使其贴着边。
     */
    protected void showBoxNarrow(){
        try {
            // Posted to the UI thread because checkBoxNarrow calls this from its worker thread.
            FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Docking is skipped while a menu or account list is open, or after
                    // hideBoxNarrow has turned it off until the next shake.
                    if (OpenPack().equals(float_View_VISIBLE+Box_VISIBLE)&&boxIsNoHideInNarrow){
                        isNarrow = true;
                        FloatingService.Box.setAlpha(FloatingService.IconHideAlpha);
                        // The x check wins, so a corner at (0,0) slides left; with an icon
                        // diameter of 100 the icon moves to x = -50. Other positions are only
                        // dimmed.
                        if (NowX==0){
                            BoxSetXY(NowX - FloatingService.IconDiamOfdp/2, NowY);
                        }else if (NowY==0){
                            BoxSetXY(NowX,NowY - FloatingService.IconDiamOfdp/2);
                        }
                    }
                }
            });
        }catch (Exception e){
            LocalLogUtils.e("showBoxNarrow is error,e="+e.toString(),true);
            cleanAllOpenBox();
        }
    }

    protected void hideBoxNarrow(){
        try {
            FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Turns docking off until the device is shaken, and tells the user so.
                    FloatingService.Box.setAlpha(1);
                    Toast.makeText(mContext, "摇晃一下，就能重新唤出悬浮窗了！", Toast.LENGTH_LONG).show();
                    boxIsNoHideInNarrow = false;
                    if (shakeHelper != null) {
                        shakeHelper.stop();
                    }
                    // Held in a final local so the listener can stop its own helper.
                    final SensorManagerHelper sensorHelper = new SensorManagerHelper(mContext);//获取管理类
                    shakeHelper = sensorHelper;
                    sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                        @Override
                        public void onShake() {
                            // A shake turns docking back on and tries to dock at once;
                            // showBoxNarrow still checks which windows are open.
                            boxIsNoHideInNarrow = true;
                            sensorHelper.stop();
                            showBoxNarrow();
                        }
                    });
                }
            });
        }catch (Exception e){
            LocalLogUtils.e("hideBoxNarrow is error,e="+e.toString(),true);
            cleanAllOpenBox();
        }
    }

    /**
     * 处理悬浮窗点击事件，
     */
    public void openBox(){

        try {
            FloatingService.Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //当检测到悬浮窗口贴着边的时候再点击执行。
                    checkBoxNarrow();
                    // ACTION_UP has usually started an edge poll already, so this call normally
                    // finds one running and starts nothing. The menu opens only if the touch
                    // sequence stayed a tap.
                    if(BoxTouchDownFlag)
                        OpenRectangleBox();
                }
            });
        }catch (Exception e){
            LocalLogUtils.e("e="+e,false);
        }
    }

    /**
     * 打开子悬浮窗
     */
    private void  OpenRectangleBox(){
        try {
            // A tap on a docked icon only restores its alpha and full position.
            if (isNarrow){
                isNarrow = false;
                FloatingService.Box.setAlpha(FloatingService.IconAlpha);
                BoxSetXY(NowX,NowY);
            }else if(!OpenPack().contains(Box_RectangleMenu_VISIBLE)){

                //显示直播图标
                if(!FtyLogManager.game_server_id.equals("")){
                    // Only when a game server id is known, since that id is sent with the request.
                    ShowLiveIcon();
                }

                //检测主窗口是否打开，没有打开就显示
                if(!OpenPack().contains(Box_Account_VISIBLE)){
                    // The menu opens only while the account list is closed; NowX is forced to 0 so
                    // the icon sits on the left edge.
                    FloatingService.Box.setVisibility(View.VISIBLE);
                    //重新设定X的位置（如果发生位移）
                    NowX=0;
                    FloatingService.Box.setX(NowX);
                    // The first opening puts the menu at x 0; later openings put it one icon
                    // diameter to the right, beside the icon.
                    if(RectangleBoxFlag){
                        RectangleBoxFlag=false;//判断是否为第一次打开
                        RectangleMenu.Box_RectangleMenu.setX(NowX);
                    }else{
                        RectangleMenu.Box_RectangleMenu.setX(FloatingService.IconDiamOfdp);
                    }
                    RectangleMenu.Box_RectangleMenu.setY(NowY);
                    RectangleMenu.Box_RectangleMenu.postInvalidate();
                    RectangleMenu.Box_RectangleMenu.setVisibility(View.VISIBLE);
                }
            }else{
                // A tap while the menu is shown closes it, so taps toggle the menu.
                RectangleMenu.Box_RectangleMenu.setVisibility(View.GONE);
            }
        }catch (Exception e){
            LocalLogUtils.e(e.toString(),true);
            cleanAllOpenBox();
        }
    }

    public void ShowLiveIcon(){
        // Nothing is requested unless the live switch from ControlManager is on.
        if (ControlManager.live_on) {
            // 直播图标开关
            List<NameValuePair> paramsList = new ArrayList<>();
            String rechargeUrl = SdkInfo.SERVER + "oauth2/live_addr";
            paramsList.add(new BasicNameValuePair("client_id", AppDataUtil.getClientId()));
            paramsList.add(new BasicNameValuePair("version", AppDataUtil.getAppVersion()));
            paramsList.add(new BasicNameValuePair("server_id", FtyLogManager.game_server_id));
            // Time is sent in whole seconds; the list goes to createSign only after all four
            // parameters are added.
            String current_sec = System.currentTimeMillis() / 1000 + "";
            paramsList.add(new BasicNameValuePair("time", current_sec));
            ConnectUtil.createSign(paramsList);

            ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(), rechargeUrl, paramsList, new ConnectUtil.setBackstageDataListener() {
                @Override
                public void Success(JSONObject json) {
                    try {
                        String code = json.getString("code");
                        // Only code "300" is handled; any other code leaves both switches
                        // unchanged.
                        if (code.equals("300")) {
                            JSONObject result = json.getJSONObject("result");
                            String live_addr = result.getString("live_addr");
                            // For a JSON null, getString gives the text "null", so isNull replaces
                            // it with an empty address. A missing key throws and is caught below.
                            if(result.isNull("live_addr")){
                                live_addr = "";
                            }
                            //直播入口显隐
                            String server_switch = result.getString("server_switch");
                            if (result.isNull("server_switch")) {
                                server_switch = "0";
                            }
                            // Any value other than "0" turns the switch on: "1" gives true, and
                            // null or "0" gives false.
                            mServerSwitch = !server_switch.equals("0");
                            mLiveaddr = !live_addr.equals("");
                            RectangleMenu.getInstance().showLiveIcon();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The three-argument failure is ignored; only the two-argument one is logged.
                @Override
                public void Fail(String code, String msg, String str) {

                }

                @Override
                public void Fail(String code, String msg) {
                    LocalLogUtils.e("请求直播地址=Fail" + msg + "code=" + code, true);

                }
            });
        }
    }


    protected  void OpenAccount(){

        if(ListManager.Box_Account_UI.getVisibility()==View.GONE){
            // Clamping with the account list size keeps it on screen; the clamped NowY is then
            // replaced by the fixed 50.
            NotOverstepScreen(FloatingService.ReadViewWidth,FloatingService.ReadViewHeight);
            if(AccountFlag){
                AccountFlag=false;//判断是否为第一次打开
                ListManager.Box_Account_UI.setX(NowX);
            }else{
                ListManager.Box_Account_UI.setX(FloatingService.IconDiamOfdp);
            }
            NowY=50;
            ListManager.Box_Account_UI.setY(NowY);
            ListManager.Box_Account_UI.postInvalidate();
            // The icon moves to the list's row, and the menu is hidden so only the list shows.
            BoxSetXY(NowX,NowY);
            RectangleMenu.Box_RectangleMenu.setVisibility(View.GONE);
            ListManager.Box_Account_UI.setVisibility(View.VISIBLE);
        }
    }//打开账号列表窗口

    /**
     * 初始化悬浮子控件长按移动事件
     */
    protected  void  BoxOnTouch(){
        // Must be installed for taps to open the menu, because only this listener sets
        // BoxTouchDownFlag.
        FloatingService.Box.setOnTouchListener(new FloatingOnTouchListener());
    }

    /**
     * 将悬浮图标快速隐藏再显示，以刷新显示
     */
    public void refreshShow(){
        try {
            FloatingService.Box.setVisibility(View.VISIBLE);
            // Visible now, hidden after 50 ms, visible again after 100 ms. new Handler() binds to
            // the calling thread's Looper, so this must run on such a thread; failures are logged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingService.Box.setVisibility(View.GONE);
                }
            },50);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingService.Box.setVisibility(View.VISIBLE);
                }
            },100);
        }catch (Exception e){
            LocalLogUtils.e("refreshShow is error,e="+e.toString(),true);
        }
    }

    protected void checkBoxNarrow(){
        checkNarrowThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts qualifying polls taken every 500 ms. From 1 it takes 7 hits in a row (3.5
                // s) to reach 8; after a miss resets it to 0, it takes 8 hits (4 s).
                int countExist = 1;
                try {
                    while (countExist < 8) {
                        Thread.sleep(500);
                        int x = (int) FloatingService.Box.getX(), y = (int) FloatingService.Box.getY();
                        // Qualifies only with just the float view and the icon shown and x or y in
                        // the range 0 to 49.
                        if (OpenPack().equals(float_View_VISIBLE+Box_VISIBLE)
                                && (x < 50 && x >= 0 || y < 50 && y >= 0)) {
                            countExist++;
                        } else if (x < 0) {
                            // A negative x means the icon is already docked, so the loop ends at
                            // once.
                            countExist = 8;
                        } else {
                            //一旦发现不符合条件 则重新计数
                            countExist = 0;
                        }
                    }
                    LocalLogUtils.d("execute showBoxNarrow",false);
                    showBoxNarrow();
                } catch (Exception e) {
                    LocalLogUtils.e("checkBoxNarrow error ,e = "+e.toString(),true);
                }
                // Cleared after a normal end and after an exception alike, so a later call can
                // start a new poll.
                isCheckNarrowThreadExist = false;
            }
        });
        // A new Thread object is built on every call but started only when no poll is running.
        if(!isCheckNarrowThreadExist){
            isCheckNarrowThreadExist = true;
            checkNarrowThread.start();
        }
    }

    /**
     控制Box位置
     */
    protected void BoxSetXY(int x,int y){
        FloatingService.Box.setX(x);
        FloatingService.Box.setY(y);
        FloatingService.Box.postInvalidate();
    }


    /**
     *Box 长按移动
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        private int down_x;
        private int down_y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are kept as the origin for the slop test on each
                    // move.
                    BoxTouchDownFlag=true;
                    down_x=(int) event.getRawX();
                    down_y=(int) event.getRawY();

                    break;

                case MotionEvent.ACTION_MOVE:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    // While the account list is open, finger moves do not change the position; the
                    // icon only gets re-clamped.
                    if(ListManager.Box_Account_UI.getVisibility()==View.GONE) {
                        // Centres the icon under the finger: a finger at rawX 300 with a
                        // 100-pixel-wide icon gives NowX 250.
                        NowX = x - FloatingService.Box.getWidth() / 2;
                        NowY = y - FloatingService.Box.getHeight() / 2;
                    }
                    NotOverstepScreen(FloatingService.IconDiamOfdp,FloatingService.IconDiamOfdp);
                    BoxSetXY(NowX, NowY);
                    FloatingService.Box.setVisibility(View.VISIBLE);

                    // Once a move passes the slop on either axis, the tap flag stays false until
                    // the next ACTION_DOWN.
                    int xs = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(mContext));
                    if(Math.abs(down_x-x)>xs){
                        BoxTouchDownFlag=false;
                    }else if(Math.abs(down_y-y)>xs){
                        BoxTouchDownFlag=false;
                    }
                    break;

                case MotionEvent.ACTION_UP: {
                    // The icon is hidden while it moves, and the menu and list are placed one icon
                    // diameter right of the new NowY row.
                    FloatingService.Box.setVisibility(View.GONE);
                    RectangleMenu.Box_RectangleMenu.setX(FloatingService.IconDiamOfdp);
                    RectangleMenu.Box_RectangleMenu.setY(NowY);
                    RectangleMenu.Box_RectangleMenu.postInvalidate();
                    ListManager.Box_Account_UI.setX(FloatingService.IconDiamOfdp);
                    ListManager.Box_Account_UI.setY(NowY);
                    ListManager.Box_Account_UI.postInvalidate();

                    //计算移动到的位置应该收缩到哪一个停泊处
                    if(NowX<50){
                        //左侧停泊点
                        NowX = 0;
                    }else if (OpenPack().length()<20&&NowY<50) {
                        //上侧停泊点
                        NowY = 0;
                    }else {
                        // Below x 50 the icon docks left. Otherwise the top edge needs NowY under
                        // 50 and an OpenPack string under 20 characters. The icon is hidden at
                        // this point, so that string is under 20 only when empty, float_View_NULL
                        // (15), float_View_VISIBLE (18) or Box_Account_VISIBLE (19) alone. The
                        // menu marker (25) always sends the icon left.
                        NowX = 0;
                    }

                    BoxSetXY(NowX, NowY);
                    FloatingService.Box.setAlpha(FloatingService.IconAlpha);
                    FloatingService.Box.setVisibility(View.VISIBLE);
                    FloatingService.floatView.setX(NowX);//把透明窗口覆盖在logo上全屏显示

                    // Starts the edge poll, which may dock the icon about 3.5 s later.
                    checkBoxNarrow();
                    break;
                }
            }
            //返回false才可以同时执行两个事件(分开的意思)。
            return false;
        }
    }//Box的移动监听器

    //Box屏幕边界检测
    private static void NotOverstepScreen(int width,int heigh){
        int screenW=FloatingService.WindowWidth-width;//考虑到浮点型图标坐标在左边 所以在x要让浮点转向右端一定距离否则会超界被动停在左边。以icon宽度为参考值
        int screenH=FloatingService.WindowHeigh-heigh;
        // The upper bounds subtract the given size: a 1080-pixel window with a 100-pixel icon caps
        // NowX at 980. The lower bounds run last, so an oversized view ends at 0.
        if(NowX>screenW){
            NowX=screenW;
        }
        if(NowY>screenH){
            NowY=screenH;
        }
        if(NowX<0){
            NowX=0;
        }
        if (NowY<0){
            NowY=0;
        }
    }

    /**
     * Callers test one view with contains and exact combinations with equals. A missing float view
     * yields only float_View_NULL, whatever else is shown.
     */
    protected static String OpenPack(){

        if(FloatingService.floatView==null){
            return float_View_NULL;
        }

        // An empty result means no tracked view is visible.
        String r="";
        if(FloatingService.floatView.getVisibility()==View.VISIBLE){
            r=r+float_View_VISIBLE;
        }
        if(ListManager.Box_Account_UI!=null&&ListManager.Box_Account_UI.getVisibility()==View.VISIBLE){
            r=r+Box_Account_VISIBLE;
        }
        if(RectangleMenu.Box_RectangleMenu!=null&&RectangleMenu.Box_RectangleMenu.getVisibility()==View.VISIBLE){
            r=r+Box_RectangleMenu_VISIBLE;
        }

        if (FloatingService.floatView!=null&&FloatingService.Box.getVisibility()==View.VISIBLE){
            r=r+Box_VISIBLE;
        }

        return r;
    }//读取打开中的窗口有哪些

}
