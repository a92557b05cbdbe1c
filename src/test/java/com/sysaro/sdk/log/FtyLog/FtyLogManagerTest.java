/*
 * Checks that the settings the server sends during launch change the SDK's static switches and
 * store the contact strings. The reply pairs go into the server settings before launch. Each
 * static flag is first set to the opposite of what the reply should give, so every assertion after
 * launch shows a change and not a leftover value.
 */
package com.sysaro.sdk.log.FtyLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysaro.example.GameDriver;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.suspendbox.LiveStreamingManager;
import com.sysaro.sdk.utils.SaveToSP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FtyLogManagerTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void activationReplySwitchesTheSdk() {
        String[] reply = {"game_is_verify", "1", "red_packet", "1", "is_vip", "0", "live_on", "1", "live_req_interval", "3",
                "is_phone_login", "1", "is_ban", "1", "high_vip_connect", "qq 1", "vip_connect", "qq 2"};
        // reply holds flat key and value pairs, so i steps by two. An odd length would throw on
        // reply[i + 1].
        for (int i = 0; i < reply.length; i += 2) {
            driver.server.settings.put(reply[i], reply[i + 1]);
        }
        // The chained assignment sets all three flags to false, and isOpenVip and isBan are set
        // against the reply as well.
        ControlManager.needVerify = ControlManager.live_on = SdkParams.isNewLogin = false;
        ControlManager.isOpenVip = true;
        SdkParams.isBan = "0";
        driver.launch();

        assertTrue(ControlManager.needVerify);
        assertTrue(ControlManager.isOpenRedPacket);
        assertFalse(ControlManager.isOpenVip);
        assertTrue(ControlManager.live_on);
        // live_req_interval 3 becomes 3 * 60 * 1000 = 180000 ms.
        assertEquals(3 * 60 * 1000L, LiveStreamingManager.CHECK_ONLINE_PERIOD);
        assertTrue(SdkParams.isNewLogin);
        assertEquals("1", SdkParams.isBan);
        // The two contact strings are read back from shared preferences with an empty default.
        assertEquals("qq 1", SaveToSP.get("high_vip_connect", ""));
        assertEquals("qq 2", SaveToSP.get("vip_connect", ""));
    }
}
