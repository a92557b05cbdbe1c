/*
 * Opens customer service through the game's showWebKefu and then through the login dialog's
 * button. It checks that WebCtrl's static WebView loads the kefu URL with the common parameters,
 * and that the web dialog's back, forward, home, refresh and close buttons act on that WebView.
 */
package com.sysaro.sdk.utils.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sysaro.example.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The customer-service page from the game's showWebKefu and the login dialog's entry, in the SDK's web dialog. */
@RunWith(RobolectricTestRunner.class)
public class WebCtrlTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void kefuLoadsTheKefuPageWithTheCommonParamsInTheWebDialogWhoseButtonsActOnIt() {
        driver.launch();
        driver.step("call:showWebKefu");
        String kefu = WebCtrl.mWebView.getUrl();
        assertTrue(kefu, kefu.startsWith(driver.server.url("page/wap/kefu") + "?"));
        // The URL carries client_id, the device id and a uid parameter, and no outside activity is
        // started.
        assertTrue(kefu, kefu.contains("client_id=1001") && kefu.contains("did=0000000000000") && kefu.contains("uid="));
        assertNull(shadowOf(driver.game.getApplication()).getNextStartedActivity());

        String other = driver.server.url("pwd/reset/index");
        shadowOf(WebCtrl.mWebView).pushEntryToHistory(kefu); // the page was shown, then a link on it followed
        shadowOf(WebCtrl.mWebView).pushEntryToHistory(other);
        driver.step("tap:后退");
        // Back and forward move through the pushed history.
        assertEquals(kefu, WebCtrl.mWebView.getUrl());
        driver.step("tap:前进");
        assertEquals(other, WebCtrl.mWebView.getUrl());
        driver.step("tap:主页");
        // Home returns to the kefu URL.
        assertEquals(kefu, WebCtrl.mWebView.getUrl());
        driver.step("tap:刷新");
        // Refresh reloads the WebView once and starts no outside activity.
        assertEquals(1, shadowOf(WebCtrl.mWebView).getReloadInvocations());
        assertNull(shadowOf(driver.game.getApplication()).getNextStartedActivity());
        driver.step("tap:关闭");
        // Close dismisses the dialog, so none is left on top.
        assertNull(driver.topDialog());

        // The login dialog's customer-service button loads the same kefu URL.
        driver.play("call:login; tap:客服");
        assertEquals(kefu, WebCtrl.mWebView.getUrl());
        driver.step("tap:关闭");
    }
}
