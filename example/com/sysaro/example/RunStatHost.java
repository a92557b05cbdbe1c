package com.sysaro.example;

import android.app.Activity;
import android.app.Application;

import com.lanvelor.fnsdk.tool.gdt_action.FNStatImpl;
import com.lanvelor.fnsdk.tool.gdt_action.FNToolConfig;
import com.lanvelor.fnsdk.tool.stat.AbsStat;
import com.lanvelor.fnsdk.tool.stat.info.ChannelInfoCallBack;
import com.lanvelor.fnsdk.tool.stat.log.FNYDLogHolder;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stat host's part for the GDT stat plug-in (the host program that loads stat plug-ins is not in
 * this project): fill FNToolConfig, construct FNStatImpl with its tag, give it the context, then call it
 * in a host's order. Prints what the GDT and event-log stand-ins received.
 * Run: mvn -B -q test -Dtest=RunStatHost
 */
@RunWith(RobolectricTestRunner.class)
public class RunStatHost {

    public static void host(Application app, Activity activity) {
        FNToolConfig.gdtActionSetID = "1110001";
        FNToolConfig.gdt_user_action_set_id_conversion = "";
        FNToolConfig.gdtAppSecretKey = "example-secret";
        FNToolConfig.logPayPriceRate = "0.5";
        FNToolConfig.isNeedUploadUid = true;

        AbsStat stat = new FNStatImpl(FNToolConfig.fn_pluginTag);
        stat.mContext = app;
        stat.initInApplication(app);
        stat.initInAdapter(activity);
        stat.onStart();
        stat.onResume();
        stat.postRegEvent("10001");
        stat.postLoginEvent(activity, "10001");
        stat.postCreatRole("r1", "Hero", "s1", "Server 1");
        stat.postRoleLevelUpEvent(2);
        stat.postPayEvent("p6", "60 gems", "1", "6");
        stat.getStatChannelInfo(activity, new ChannelInfoCallBack() {
        });
        stat.onPause();
        stat.onStop();
        stat.onRestart();
        stat.onStart();
        stat.onResume();
        stat.logout(activity);
        stat.onPause();
        stat.onStop();
        stat.onDestroy();
        stat.exit();
    }

    @Test
    public void run() {
        GDTAction.calls.clear();
        FNYDLogHolder.events.clear();
        host(RuntimeEnvironment.getApplication(), Robolectric.buildActivity(Activity.class).setup().get());
        System.out.println("GDTAction received:");
        for (String call : GDTAction.calls) {
            System.out.println("  " + call);
        }
        System.out.println("FNYDLogHolder received:");
        for (String event : FNYDLogHolder.events) {
            System.out.println("  " + event);
        }
    }
}
