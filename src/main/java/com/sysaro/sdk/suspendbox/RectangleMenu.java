/*
 * Controls the rectangular menu of the floating box. init finds its layouts in
 * FloatingService.floatView, shows the new tab area, hides the head and old tab areas and puts the
 * stored user name in the header. showLiveIcon and setUserName post their view changes to the
 * activity's UI thread, so other threads can call them. RectangleFunction wires the buttons
 * r_but_1 to r_but_10 and the head area, dispatching each click by view tag to account,
 * customer-service, switch-user, shrink, live-stream, unbind-phone or VIP actions. It reads
 * mContext, so init must run before it.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.means.PersonalCenterMean;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.UserUtil;

public class RectangleMenu {

    private static RectangleMenu instance;
    /**
     * Static, though assigned through this in init; RectangleFunction uses it to resolve button
     * ids by name.
     */
    private static Context mContext;
    /**
     * Package-visible so ListManager can hide the menu when its title is tapped.
     */
    protected static LinearLayout Box_RectangleMenu;
    private LinearLayout Box_RectangleButHead;  //切换账户图标
    private LinearLayout Box_RectangleTabMenu;  //气泡区域
    private LinearLayout Box_RectangleTabMenuNew;  //气泡区域
    private ImageView[] but;


    private RectangleMenu() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * from each creating one.
     */
    public static RectangleMenu getInstance() {
        if (instance == null) {
            synchronized (RectangleMenu.class) {
                if (instance == null) {
                    instance = new RectangleMenu();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.mContext = context;
        Box_RectangleMenu = FloatingService.floatView.findViewById(Res.getId("open_rectangle"));
        Box_RectangleButHead = FloatingService.floatView.findViewById(Res.getId("r_but_head"));
        Box_RectangleTabMenu = FloatingService.floatView.findViewById(Res.getId("tab_menu"));
        Box_RectangleTabMenuNew = FloatingService.floatView.findViewById(Res.getId("tab_menu_new"));
        // Only the new tab area starts visible; the head and the old tab area are hidden.
        Box_RectangleTabMenuNew.setVisibility(View.VISIBLE);
        Box_RectangleButHead.setVisibility(View.GONE);
        Box_RectangleTabMenu.setVisibility(View.GONE);
        // The header shows the name from stored user data at the moment init runs.
        String Account = UserUtil.getUserNameOfSP();
        setUserName(Account);
    }

    /**
     * The live entry sits on r_but_10 when SdkParams.isNewLogin is set, and on r_but_5 otherwise.
     * It is shown only when the server switch is on and an address was found, and hidden in every
     * other case, so each poll result keeps it current.
     */
    public void showLiveIcon() {
        FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SwitchBoxView.mServerSwitch && SwitchBoxView.mLiveaddr) {
                    if (SdkParams.isNewLogin) {
                        ImageView but5 = FloatingService.floatView.findViewById(Res.getId("r_but_10"));
                        but5.setVisibility(View.VISIBLE);
                    } else {
                        ImageView but5 = FloatingService.floatView.findViewById(Res.getId("r_but_5"));
                        but5.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (SdkParams.isNewLogin) {
                        ImageView but5 = FloatingService.floatView.findViewById(Res.getId("r_but_10"));
                        but5.setVisibility(View.GONE);
                    } else {
                        ImageView but5 = FloatingService.floatView.findViewById(Res.getId("r_but_5"));
                        but5.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The name is captured as final for the posted Runnable; any exception from the lookup or
     * setText is logged and not passed to the caller.
     */
    public void setUserName(final String userName) {
        FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    TextView textView = FloatingService.floatView.findViewById(Res.getId("r_but_head_02"));
                    textView.setText(userName);
                } catch (Exception e) {
                    LocalLogUtils.e("error:" + e, true);
                }
            }
        });
    }

    /**
     * 点击悬浮窗下标内按钮
     */
    protected void RectangleFunction() {
        Resources resource = mContext.getResources();
        // Eleven slots so that index i holds button r_but_i; slot 0 stays empty and the loop
        // covers 1 to 10.
        but = new ImageView[11];
        for (int i = 1; i < 11; i++) {
            // Ids are resolved by name at runtime from the app package, and setOnClickListener is
            // then called on each result, so every r_but_1 to r_but_10 must exist in floatView.
            int but_id = resource.getIdentifier("r_but_" + i, "id", mContext.getPackageName());
            but[i] = FloatingService.floatView.findViewById(but_id);
            but[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch comes from the view's tag, not its id, so a button's tag must be
                    // the matching r_but_ string; a tag with no case here does nothing.
                    switch ((String) v.getTag()) {
                        case "r_but_1":
                            // r_but_1 opens the VIP view only when the user is VIP and the VIP
                            // feature is on; otherwise it opens the account panel.
                            if (VipMean.VIP_State.equals("IsVIP") && ControlManager.isOpenVip) {
                                LocalLogUtils.e("点击进入vip", false);
                                VipMean.showVIP(true);
                            } else {
                                SwitchBoxView.getInstance().OpenAccount();
                            }
                            break;
                        case "r_but_2":
                            SwitchBoxView.getInstance().cleanAllOpenBox();
                            LoginManager.getInstance().kefu();
                            break;
                        case "r_but_3":
                            SwitchBoxView.getInstance().cleanAllOpenBox();
                            // Switching user runs in this order: close panels, hide the box, tell
                            // the box handler to leave, restore the VIP icon and blank the name,
                            // then notify the listener.
                            FloatingService.Box.setVisibility(View.GONE);
                            FloatingService.sendBoxHandler(FloatingService.BoxHandler_BoxOut);
                            VipMean.RestoreVipIcon();
                            RectangleMenu.getInstance().setUserName("- - -");
                            BoxManager.suspendboxListener.onSwitchUser();
                            break;
                        case "r_but_4":
                            SwitchBoxView.getInstance().cleanAllOpenBox();
                            SwitchBoxView.getInstance().hideBoxNarrow();
                            break;
                        case "r_but_5":
                            // Starting with startNow "1" sets the first poll delay to 0, so the
                            // address request fires at once instead of after 120000 ms.
                            if (ControlManager.live_on) {
                                LocalLogUtils.e("打开wbeview ", true);
                                LiveStreamingManager.setOnline(FTYXSDK.getInstance().getActivity(), LiveStreamingManager.STATE_ONLINE_START, "1");
                            } else {
                                Toast.makeText(FTYXSDK.getInstance().getActivity(), "没有相关直播", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "r_but_6":
                            // Unbinding needs a logged-in user; otherwise a short toast asks the
                            // user to log in.
                            if (LoginManager.getInstance().isLogin()) {
                                PersonalCenterMean.showUnBindPhoneDialog(FTYXSDK.getInstance().getActivity());
                            } else {
                                Toast.makeText(FTYXSDK.getInstance().getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "r_but_10":
                            // Same action as r_but_5; showLiveIcon decides which of the two is
                            // visible from isNewLogin.
                            if (ControlManager.live_on) {
                                LocalLogUtils.e("打开wbeview ", true);
                                LiveStreamingManager.setOnline(FTYXSDK.getInstance().getActivity(), LiveStreamingManager.STATE_ONLINE_START, "1");
                            } else {
                                Toast.makeText(FTYXSDK.getInstance().getActivity(), "没有相关直播", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "r_but_7":
                            LoginManager.getInstance().kefu();
                            break;

                    }
                }
            });
        }
        // Looked up again into a local separate from the field set in init; tapping the head
        // always opens the account panel, with no VIP check.
        LinearLayout Box_RectangleButHead = FloatingService.floatView.findViewById(Res.getId("r_but_head"));
        Box_RectangleButHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SwitchBoxView.getInstance().OpenAccount();
            }

        });
    }

}
