/*
 * Checks how the select-server log file is kept across failed uploads and removed after a good
 * one. ServerLogManager's static SERVER is pointed by reflection at a server that was started and
 * stopped at once, so uploads fail. The file is seeded with text that does not parse, two events
 * are logged, and the kept file is read. SERVER is then pointed back at the live server for a
 * third event.
 */
package com.sysaro.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sysaro.example.GameDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ServerLogManagerTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void aFailedUploadKeepsTheFileOverAnUnreadableOneTheNextEventMergesAndCodeOneDeletesIt() throws Exception {
        driver.launch();
        SdkServer down = SdkServer.start(0);
        down.stop();
        ReflectionHelpers.setStaticField(ServerLogManager.class, "SERVER", down.url());
        File file = new File(driver.game.getFilesDir(), "logFile_select_server");
        // A lone brace is not valid JSON, so keeping the events means the file had to be
        // rewritten, not appended to.
        Files.write(file.toPath(), "{".getBytes("UTF-8"));
        driver.play("call:log 3; call:log 3");
        // After two failed uploads the file holds one object whose data has both events under
        // select_server and a common block with gameId 1001.
        JSONObject kept = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getJSONObject("data");
        assertEquals(2, kept.getJSONArray("select_server").length());
        assertEquals("1001", kept.getJSONObject("common").getString("gameId"));

        ReflectionHelpers.setStaticField(ServerLogManager.class, "SERVER", driver.server.url());
        driver.step("call:log 3");
        List<String> uploads = driver.server.logUploads();
        JSONObject sent = new JSONObject(uploads.get(uploads.size() - 1)).getJSONObject("data");
        // The upload carries all three events, the two kept plus the new one, and once it is
        // accepted the file is deleted.
        assertEquals(3, sent.getJSONArray("select_server").length());
        assertFalse(file.exists());
    }
}
