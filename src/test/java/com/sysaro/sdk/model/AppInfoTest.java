/*
 * Checks that a channel id saved for the installed apk is used when the game passes none. The test
 * records the apk's current modification time and channel 25, clears AppInfo's cached default and
 * the game's channel, then launches and reads both AppInfo and the saved channel.
 */
package com.sysaro.sdk.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sysaro.example.ExampleGame;
import com.sysaro.example.GameDriver;
import com.sysaro.sdk.SdkChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        // initInfo is static, so it is reset here. Otherwise the null channel would carry over
        // into later tests.
        ExampleGame.initInfo = ExampleGame.defaultInitInfo();
        driver.stop();
    }

    @Test
    public void theChannelFoundInTheApkStaysWhileTheApkIsUnchanged() {
        Context context = RuntimeEnvironment.getApplication();
        // The saved time equals the apk file's current lastModified, so the apk counts as
        // unchanged.
        SdkChannel.saveSourceAppModifyTime(context, new File("" + context.getApplicationInfo().sourceDir).lastModified());
        SdkChannel.saveChannelInf(context, "25");
        // Clearing the cached default by reflection makes launch build AppInfo again.
        ReflectionHelpers.setStaticField(AppInfo.class, "mDefaultAppInfo", null);
        // With no channel from the game, the channel has to come from what was saved.
        ExampleGame.initInfo.channel = null;
        driver.launch();

        assertEquals("25", AppInfo.getDefault(context).channel_id);
        assertEquals("25", SdkChannel.getLocalSavedChannelId(context));
    }
}
