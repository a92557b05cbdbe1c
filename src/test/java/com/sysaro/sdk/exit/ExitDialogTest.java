/*
 * Opens the example game's exit dialog several times and checks the callbacks it reports and
 * whether the process gets killed. The single test runs its steps in order against the shared
 * callbacks list, so each index it reads depends on the callbacks added by the steps before it.
 * The teardown stops the driver's server after each test.
 */
package com.sysaro.sdk.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sysaro.example.ExampleGame;
import com.sysaro.example.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

/** The exit dialog as the example game calls it; Robolectric's killProcess only records the pid. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void backToGameCancelsAndExitSucceedsThenEndsTheProcess() {
        driver.launch();
        driver.play("call:showExitDialog; tap:返回游戏; call:showExitDialog; back; call:showExitDialog; tap:关闭");
        // subList(1, 4) skips the callback at index 0 and takes indices 1 to 3, one onCancel for
        // each way the script left the dialog: 返回游戏, back and 关闭.
        assertEquals(Arrays.asList("exit onCancel", "exit onCancel", "exit onCancel"), ExampleGame.callbacks.subList(1, 4));
        assertNull(driver.topDialog());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        driver.step("call:showExitDialog");
        Dialog exit = driver.topDialog();
        // A back key-down and a volume key-down add no callback on their own, so the count is
        // still 4: index 0 plus the three cancels.
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, ExampleGame.callbacks.size());
        // The back key-up is what cancels, and settle lets that run before the fifth entry, at
        // index 4, is read.
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        driver.settle();
        assertEquals("exit onCancel", ExampleGame.callbacks.get(4));
        assertNull(driver.topDialog());

        driver.step("call:showExitDialog");
        // find searches the dialog's whole decor view for the pager.
        ViewPager pager = find(driver.topDialog().getWindow().getDecorView());
        // The banner is the first child of the pager's first page, and its background must already
        // be a bitmap drawable.
        View banner = ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertTrue(banner.getBackground() instanceof BitmapDrawable);

        // Leaving by 退出游戏 adds onSuccess with a null payload at index 5, closes the dialog and
        // records a kill of this process's pid.
        driver.step("tap:退出游戏");
        assertEquals("exit onSuccess null", ExampleGame.callbacks.get(5));
        assertNull(driver.topDialog());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Depth-first, pre-order search that returns the first ViewPager, or null if the tree has
     * none. A view that is not a group ends the loop at once, because the instanceof check is part
     * of the loop condition.
     */
    private static ViewPager find(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
