package com.sysaro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bun.miitmdid.core.JLibrary;
import com.sysaro.example.ExampleGame;
import com.sysaro.example.GameDriver;
import com.sysaro.sdk.log.FtyLog.FtyLogManager;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.SaveToSP;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The calls the example game starts through FTYXSDK, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FTYXSDKTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void initActivatesAppliesItsSwitchesAndShowsTheFloatIcon() {
        SdkParams.isNewLogin = false;
        driver.server.settings.put("is_phone_login", "1");
        driver.launch();

        Map<String, String> activation = new TreeMap<>(driver.server.requests("api/statis/activation").get(0));
        String sign = activation.remove("sign");
        assertEquals("1001", activation.get("client_id"));
        assertEquals("0000000000000", activation.get("did"));
        assertEquals(Rsa.ftySign(activation), sign);
        assertTrue(SdkParams.isNewLogin);
        assertEquals("0000000000000", SaveToSP.get("deviceId", ""));
        assertEquals("1", SdkChannel.getLocalSavedChannelId(driver.game));
        assertEquals("init onSuccess null", ExampleGame.callbacks.get(0));
        assertTrue(driver.server.logUploads().get(0).contains("open_game"));
        assertTrue(driver.shownInGame("box"));
    }

    @Test
    public void gdtAndOaidInitStoreTheValuesAndStartTheOaidLibrary() {
        driver.launch();
        SdkParams.isUpload = false;
        JLibrary.startedWith = null;
        driver.step("call:initGDT");
        assertEquals("1110001", SdkParams.userActionSetId);
        assertEquals("example-gdt-secret", SdkParams.appSecretKey);
        assertTrue(SdkParams.isUpload);
        assertSame(driver.game.getApplication(), JLibrary.startedWith);

        JLibrary.startedWith = null;
        driver.step("call:initOaid");
        assertSame(driver.game.getApplication(), JLibrary.startedWith);
    }

    @Test
    public void roleLogsUploadTheServerAreaLogAndSendTheRoleStatistics() {
        driver.server.settings.put("is_vip", "1");
        driver.launch();
        driver.loginAs("alice", "secret1");
        driver.play("call:log 4; call:log 6; call:role level 2; call:log 5");

        assertEquals("r1", driver.server.requests("api/statis/setrole").get(0).get("role_id"));
        assertEquals("alice", driver.server.requests("api/statis/enter_server").get(0).get("user_name"));
        assertEquals("2", driver.server.requests("api/statis/upgrade").get(0).get("grade"));
        assertEquals(1, driver.server.requests("wap/vippop/arrive").size());
        String uploads = driver.server.logUploads().toString();
        assertTrue(uploads.contains("\"create_role\":[{") && uploads.contains("\"role_level_change\":[{"));
        assertFalse(uploads.contains("select_role"));
        assertFalse(new File(driver.game.getFilesDir(), "logFile_create_role").exists());
    }

    @Test
    public void lifecycleReportsOnlineStatesRestoresAndReleasesTheFloatBox() throws Exception {
        driver.launch();
        driver.loginAs("alice", "secret1");
        driver.play("stop; beat; resume; beat");
        assertTrue(FtyLogManager.isEnterServer);

        FloatingService.Box.setVisibility(View.GONE);
        driver.step("rotate");
        assertTrue(driver.shownInGame("box"));

        driver.play("destroy; beat");
        List<String> states = new ArrayList<>();
        for (String upload : driver.server.logUploads()) {
            JSONObject data = new JSONObject(upload).getJSONObject("data");
            if (data.has("online")) {
                states.add(data.getJSONArray("online").getJSONObject(0).getString("status"));
            }
        }
        assertEquals("[1, 2, 1, 0]", states.toString());
        assertTrue(driver.services().isEmpty());
        assertNull(FloatingService.floatView.getParent());
    }
}
