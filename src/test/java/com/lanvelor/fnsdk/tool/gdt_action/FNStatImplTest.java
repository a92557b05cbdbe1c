package com.lanvelor.fnsdk.tool.gdt_action;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.lanvelor.fnsdk.tool.stat.log.FNYDLogHolder;
import com.qq.gdt.action.GDTAction;
import com.sysaro.example.RunStatHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FNStatImplTest {
    private Application app;
    private FNStatImpl stat;

    @Before
    public void setUp() {
        GDTAction.calls.clear();
        FNYDLogHolder.events.clear();
        app = RuntimeEnvironment.getApplication();
        FNToolConfig.gdtActionSetID = "1110001";
        FNToolConfig.gdt_user_action_set_id_conversion = "";
        FNToolConfig.gdtAppSecretKey = "key";
        FNToolConfig.logPayPriceRate = "1";
        FNToolConfig.isNeedUploadUid = false;
        stat = new FNStatImpl(FNToolConfig.fn_pluginTag);
        stat.mContext = app;
    }

    @Test
    public void hostCallsReachGdtAndTheEventLog() {
        RunStatHost.host(app, Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(Arrays.asList("init 1110001 example-secret", "logAction START_APP", "logAction START_APP",
                "logAction REGISTER {}", "setUserUniqueId 10001", "setUserUniqueId 10001",
                "logAction PURCHASE {\"value\":300,\"name\":\"60 gems\",\"productId\":\"p6\"}",
                "logAction START_APP"), GDTAction.calls);
        assertEquals(Arrays.asList("init succ", "open succ|site=int_adapter", "open succ|site=onResume",
                "open succ|site=onResume"), FNYDLogHolder.events);
    }

    @Test
    public void uidOnlyWhenNeedUploadUid() {
        stat.postRegEvent("7");
        stat.postLoginEvent(null, "7");
        assertEquals(Collections.singletonList("logAction REGISTER {}"), GDTAction.calls);
    }

    private int payValue(String money, String rate) throws Exception {
        FNToolConfig.logPayPriceRate = rate;
        GDTAction.calls.clear();
        stat.postPayEvent("p", "n", "1", money);
        String call = GDTAction.calls.get(0);
        return new JSONObject(call.substring(call.indexOf('{'))).getInt("value");
    }

    @Test
    public void payPriceInFenByRate() throws Exception {
        assertEquals(435, payValue("4.35", "1"));
        assertEquals(600, payValue("6", "x"));
        assertEquals(600, payValue("6", "-2"));
        assertEquals(1, payValue("6", "0"));
        assertEquals(0, payValue("-1", "1"));
    }

    @Test
    public void conversionSetIdWinsOverActionSetId() {
        FNToolConfig.gdt_user_action_set_id_conversion = " |2220002| ";
        stat.initInApplication(app);
        assertEquals(Collections.singletonList("init 2220002 key"), GDTAction.calls);
    }

    @Test
    public void noSetIdSkipsInitAndLogsFailure() {
        FNToolConfig.gdtActionSetID = "|";
        stat.initInApplication(app);
        assertEquals(Collections.emptyList(), GDTAction.calls);
        assertEquals(Collections.singletonList("init fail|err=params_is_null"), FNYDLogHolder.events);
    }
}
