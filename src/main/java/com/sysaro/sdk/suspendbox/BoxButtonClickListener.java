package com.sysaro.sdk.suspendbox;

import android.view.View;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.login.means.PersonalCenterMean;

class BoxButtonClickListener implements View.OnClickListener {
    final FloatingBoxView owner;

    BoxButtonClickListener(FloatingBoxView floatingBoxView) {
        this.owner = floatingBoxView;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        char c = '\uffff';

        switch (tag.hashCode()) {
            case -1852323574:
                if (tag.equals("r_but_10")) {
                    c = 9;
                    break;
                }
                break;
            case 910078950:
                if (tag.equals("r_but_1")) {
                    c = 0;
                }
                break;
            case 910078951:
                if (tag.equals("r_but_2")) {
                    c = 1;
                    break;
                }
                break;
            case 910078952:
                if (tag.equals("r_but_3")) {
                    c = 2;
                    break;
                }
                break;
            case 910078953:
                if (tag.equals("r_but_4")) {
                    c = 3;
                    break;
                }
                break;
            case 910078954:
                if (tag.equals("r_but_5")) {
                    c = 4;
                    break;
                }
                break;
            case 910078955:
                if (tag.equals("r_but_6")) {
                    c = 5;
                }
                break;
            case 910078956:
                if (tag.equals("r_but_7")) {
                    c = 6;
                }
                break;
            case 910078957:
                if (tag.equals("r_but_8")) {
                    c = 7;
                }
                break;
            case 910078958:
                if (tag.equals("r_but_9")) {
                    c = 8;
                }
                break;
        }

        switch (c) {

            case '\u0000': // 个人中心
            	if (VipManager.vipState .equals("IsVIP") && LoginState.vipEnabled  ) {	
					DebugLog.error("点击进入vip", false);
					VipManager.showVipDialog(true);
				} else {
					// 跳转到个人中心界面
					FloatBoxController.getInstance().showAccountPanel();
				}
                return;
            case '\u0001': // 客服中心
            	
                FloatBoxController.getInstance().refreshVisibility();
                LoginController.getInstance().openCustomerService();
                return;
    
            case '\u0002': // 切换账号
                FloatBoxController.getInstance().refreshVisibility();
                FloatingService.Box.setVisibility(View.GONE);
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_BoxOut);
                VipManager.updateVipIcon();
                FloatingBoxView.getInstance().setHeadText("- - -");
                BoxManager.suspendboxListener.onSwitchUser();
                return;
            case '\u0003': // 悬浮框最小化
                FloatBoxController.getInstance().refreshVisibility();
                FloatBoxController.getInstance().hideBoxNarrow();
                return;
                
            case '\u0004': // 直播
                if (LoginState.liveOn) {
                	DebugLog.error("打开wbeview ",true);
                	LiveStreamTimer.setLiveMode(FTYXSDK.getInstance().getActivity(),1,"1");
                	
                	
                } else {
                    Toast.makeText(FTYXSDK.getInstance().getActivity(), "没有相关直播", Toast.LENGTH_SHORT).show();
                }
                return;
            case '\u0005':
				if (LoginController.getInstance().isLoggedIn()) {
					PersonalCenterMean.showUnBindPhoneDialog(FTYXSDK.getInstance().getActivity());
				} else {
					Toast.makeText(FTYXSDK.getInstance().getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				}
            	
                return;
                
            case '\u0006':
            	LoginController.getInstance().openCustomerService();
                return;

            case '\t': // 直播
                if (LoginState.liveOn) {
                	DebugLog.error("打开wbeview ",true);
                	LiveStreamTimer.setLiveMode(FTYXSDK.getInstance().getActivity(),1,"1");
                	
                	
                } else {
                    Toast.makeText(FTYXSDK.getInstance().getActivity(), "没有相关直播", Toast.LENGTH_SHORT).show();
                }

        }
    }
}
