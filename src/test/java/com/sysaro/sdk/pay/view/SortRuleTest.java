/*
 * Builds PayItems from pay types, runs them through LandSortRule or PortSortRule, and compares the
 * returned rows as printed pay types. LastUseIcon.saveLastUseType sets the type that each rule
 * moves into the first row.
 */
package com.sysaro.sdk.pay.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sysaro.sdk.pay.icon.LastUseIcon;
import com.sysaro.sdk.pay.icon.PayIcon;
import com.sysaro.sdk.pay.model.PayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** How the pay icons are laid out in rows, with the last used pay type brought into the first row. */
@RunWith(RobolectricTestRunner.class)
public class SortRuleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void landscapeFillsFourThenFiveAndSwapsTheLastUsedIntoTheFirstRowsLastPlace() {
        // Type 6 does not appear; four plus five places take the first nine of the ten remaining
        // items, so the final 5 is left out.
        assertEquals("[[1, 2, 3, 4], [5, 1, 2, 3, 4]]", rows(new LandSortRule(context), 1, 2, 6, 3, 4, 5, 1, 2, 3, 4, 5));
        LastUseIcon.saveLastUseType(context, 5);
        // The first 5, in the second row, trades places with the 4 at the end of the first row.
        assertEquals("[[1, 2, 3, 5], [4, 1, 2, 3, 4]]", rows(new LandSortRule(context), 1, 2, 3, 4, 5, 1, 2, 3, 4, 5));
        // A last-used type already in the first row stays put, and the second row is still
        // returned, empty.
        assertEquals("[[5, 2], []]", rows(new LandSortRule(context), 5, 2));
        // With no items, no rows are returned at all.
        assertEquals("[]", rows(new LandSortRule(context)));
    }

    @Test
    public void portraitFillsThreeRowsOfThreeAndSwapsTheLastUsedIntoTheFirstRowsLastPlace() {
        // Three rows of three take nine of the ten remaining items, and type 6 again does not
        // appear.
        assertEquals("[[1, 2, 3], [4, 5, 1], [2, 3, 4]]", rows(new PortSortRule(context), 1, 2, 3, 6, 4, 5, 1, 2, 3, 4, 5));
        LastUseIcon.saveLastUseType(context, 5);
        // Here the 5 trades places with 3, the first row's last item.
        assertEquals("[[1, 2, 5], [4, 3, 1], [2, 3, 4]]", rows(new PortSortRule(context), 1, 2, 3, 4, 5, 1, 2, 3, 4, 5));
        // The 5 is already in the first row, and both later rows come back empty.
        assertEquals("[[4, 5], [], []]", rows(new PortSortRule(context), 4, 5));
    }

    private static String rows(AbstractSortRule rule, int... types) {
        List<PayItem> items = new ArrayList<>();
        for (int type : types) {
            items.add(new PayItem(type));
        }
        List<List<Integer>> rows = new ArrayList<>();
        for (List<PayIcon> row : rule.sort(items)) {
            List<Integer> shown = new ArrayList<>();
            for (PayIcon icon : row) {
                shown.add(icon.getItem().payType);
            }
            rows.add(shown);
        }
        return rows.toString();
    }
}
