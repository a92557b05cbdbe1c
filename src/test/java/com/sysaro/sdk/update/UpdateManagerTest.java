/*
 * Runs the example game's checkUpdate through GameDriver against SdkServer and follows the update
 * path. It checks the version query and its parameters, downloading on wifi or after consent on
 * 4G, resuming a partial .temp file or renaming a complete one, the install intent, and the codes
 * the game's callback receives. The last test calls Utility.cmpVersion directly.
 */
package com.sysaro.sdk.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysaro.example.ExampleGame;
import com.sysaro.example.GameDriver;
import com.sysaro.sdk.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** Check update as the example game calls it, against the stand-in server's version and package. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void aNewerVersionIsDownloadedRenamedAndHandedToTheInstallerAndClosingCancels() throws Exception {
        driver.server.settings.put("version_code", "1.0.1");
        driver.launch();
        // The server's version_code 1.0.1 is newer than the installed one, so the dialog names it.
        assertTrue(driver.step("call:checkUpdate").contains("新版本：1.0.1"));
        Map<String, String> asked = driver.server.requests("service/version/get_info").get(0);
        String sourceDir = driver.game.getApplicationInfo().sourceDir;
        // The query sends the MD5 of the installed package file, packageHd 1 and client_id 1001.
        assertEquals(Utility.md5sum(sourceDir), asked.get("packageMd5"));
        assertEquals("1", asked.get("packageHd"));
        assertEquals("1001", asked.get("client_id"));

        // Install starts ACTION_VIEW with the package-archive type on the downloaded .apk, whose
        // bytes match the server's apk.
        driver.play("tap:开始更新; tap:立即安装");
        Intent install = shadowOf(driver.game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getName().endsWith(".apk"));
        assertArrayEquals(driver.server.apk, Files.readAllBytes(apk.toPath()));
        // The download is written to the .temp name and renamed when complete, so no .temp file
        // remains.
        assertFalse(new File(apk.getPath() + ".temp").exists());

        driver.play("back; tap:退出游戏");
        // Backing out and quitting reports onCancel to the game.
        assertEquals("checkUpdate onCancel", last());
    }

    @Test
    public void noNetworkABadReplyAndNoNewerVersionEachFail() {
        driver.launch();
        // No network gives -1, version_code 0 gives -2, and a version equal to the installed 1.0.0
        // gives -3.
        driver.play("net:none; call:checkUpdate; net:wifi; set:version_code=0; call:checkUpdate; set:version_code=1.0.0; call:checkUpdate");
        assertEquals(Arrays.asList("checkUpdate onFailure -1 ", "checkUpdate onFailure -2 ", "checkUpdate onFailure -3 "),
                ExampleGame.callbacks.subList(1, 4));
    }

    @Test
    public void onAMeteredNetworkTheDownloadWaitsForConsentAndDecliningCancels() {
        driver.server.settings.put("version_code", "1.0.1");
        driver.launch();
        driver.play("net:4g; call:checkUpdate; tap:开始更新");
        // On 4G the download waits behind a warning, and the server sees no apk request until
        // continue is tapped.
        assertTrue(driver.screen().contains("4G"));
        assertFalse(driver.server.log().contains("GET download/game-1.0.1.apk"));
        driver.step("tap:继续更新");
        assertTrue(driver.server.log().contains("GET download/game-1.0.1.apk"));

        driver.play("back; tap:退出游戏");
        assertEquals("checkUpdate onCancel", last());
    }

    @Test
    public void aPartialTempFileIsResumedAndACompleteOneRenamedWithoutDownloading() throws Exception {
        driver.server.settings.put("version_code", "1.0.1");
        driver.launch();
        DownloadItem item = new DownloadItem();
        item.mClientId = "1001";
        item.downloadUrl = driver.server.url("download/game-1.0.1.apk");
        File temp = new File(DownloadUtil.getFullPathSaveTempFile(item));
        File apk = new File(DownloadUtil.getFullPathSaveFile(item));
        temp.getParentFile().mkdirs();
        // The .temp path holds the apk's first 1000 bytes, as an interrupted download leaves it.
        Files.write(temp.toPath(), Arrays.copyOf(driver.server.apk, 1000));

        assertTrue(driver.step("call:checkUpdate").contains("继续更新"));
        driver.step("tap:继续更新");
        // Resuming fetches only the rest: a 206 carrying the apk length minus 1000 bytes, and the
        // joined file equals the apk.
        assertTrue(driver.server.log().contains("    <- 206 application/vnd.android.package-archive, "
                + (driver.server.apk.length - 1000) + " bytes"));
        assertArrayEquals(driver.server.apk, Files.readAllBytes(apk.toPath()));
        assertFalse(temp.exists());
        driver.play("back; tap:退出游戏");

        // With the full apk back under the .temp name, the next check renames it to .apk and
        // offers install without a new download request.
        apk.renameTo(temp);
        int lines = driver.server.log().size();
        assertTrue(driver.step("call:checkUpdate").contains("立即安装"));
        assertTrue(apk.exists());
        assertFalse(temp.exists());
        assertFalse(driver.server.log().subList(lines, driver.server.log().size()).contains("GET download/game-1.0.1.apk"));
        driver.play("back; tap:退出游戏");
    }

    @Test
    public void versionsCompareNumericallyPartByPart() {
        // Parts compare as numbers, so 1.10 is above 1.9; a missing part counts as 0, and a
        // leading space is ignored.
        assertTrue(Utility.cmpVersion("1.10", "1.9") > 0);
        assertTrue(Utility.cmpVersion("1.2.1", "1.2") > 0);
        assertEquals(0, Utility.cmpVersion("1.2", "1.2.0"));
        assertTrue(Utility.cmpVersion("1.0.0", "1.0.1") < 0);
        assertTrue(Utility.cmpVersion(" 2.0", "1.9.9") > 0);
    }

    private static String last() {
        return ExampleGame.callbacks.get(ExampleGame.callbacks.size() - 1);
    }
}
