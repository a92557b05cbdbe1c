// Stand-in for the stat plug-in host's base class (the host program that loads stat plug-ins such as
// com.lanvelor.fnsdk.tool.gdt_action.FNStatImpl is not part of this project). The host constructs the
// plug-in with its tag, sets mContext and then calls the methods below.
package com.lanvelor.fnsdk.tool.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lanvelor.fnsdk.tool.stat.info.ChannelInfoCallBack;

public abstract class AbsStat {

    public final String mTag;
    public Context mContext;

    public AbsStat(String statPluginTag) {
        mTag = statPluginTag;
    }

    public abstract void initInApplication(Application application);

    public abstract void initInAdapter(Context context);

    public abstract void postRegEvent(String uid);

    public abstract void postPayEvent(String productId, String productName, String productCount, String money);

    public abstract void postCreatRole(String roleId, String roleName, String serverId, String serverName);

    public abstract void postRoleLevelUpEvent(int level);

    public abstract void postLoginEvent(Activity activity, String uid);

    public abstract void logout(Activity activity);

    public abstract boolean getStatChannelInfo(Context context, ChannelInfoCallBack channelInfo);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void onDestroy();

    public abstract void exit();
}
