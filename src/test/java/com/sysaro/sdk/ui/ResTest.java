/*
 * Checks that Res, once init has given it a context, maps resource names to the app's resource
 * ids. A layout found by name inflates with the view ids Res reports, and a styleable comes back
 * as its attr ids.
 */
package com.sysaro.sdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each lookup below depends on this call having run first.
        Res.init(context);
    }

    @Test
    public void layoutLookedUpByNameInflatesWithItsIds() {
        // Res.getLayout finds pay_close by name, and the inflated view holds the ids Res.getId
        // gives for both buttons.
        View main = LayoutInflater.from(context).inflate(Res.getLayout("pay_close"), null);
        assertNotNull(main.findViewById(Res.getId("btn_goon")));
        assertNotNull(main.findViewById(Res.getId("btn_exit")));
    }

    @Test
    public void styleablesReadByReflectionMatchTheAttrIds() {
        // The array must list the attr ids in the styleable's declared order: title, useback,
        // useclose.
        assertArrayEquals(new int[]{attr("title"), attr("useback"), attr("useclose")}, Res.getStyleable("TitleLayout"));
    }

    private int attr(String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }
}
