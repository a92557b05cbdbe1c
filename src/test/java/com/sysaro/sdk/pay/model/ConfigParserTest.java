/*
 * Feeds JSON pay-type lists through ConfigParser.parse and compares the surviving pay types, in
 * order, as a printed list.
 */
package com.sysaro.sdk.pay.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The pay-type list rules; the WX and Alipay SDK classes are not in this build, so their types give way to H5. */
@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {

    @Test
    public void sdkTypesGiveWayToTheirH5TypesAndHiddenTypesAreDropped() {
        // Types 1 and 3 come out as 2 and 4, and each type is listed once, so five displayed
        // entries give [2, 4, 5].
        assertEquals("[2, 4, 5]", types("[{'pay_type':1,'display':'1'},{'pay_type':2,'display':'1'},"
                + "{'pay_type':3,'display':'1'},{'pay_type':4,'display':'1'},{'pay_type':5,'display':'1'}]"));
        assertEquals("[2, 4]", types("[{'pay_type':1,'display':'1'},{'pay_type':3,'display':'1'}]"));
        // display '0' drops type 2, while type 7 passes through unchanged.
        assertEquals("[4, 7]", types("[{'pay_type':2,'display':'0'},{'pay_type':4,'display':'1'},{'pay_type':7,'display':'1'}]"));
    }

    @Test
    public void aBrokenEntryEndsTheListWithTheEntriesBeforeIt() {
        // Input order is kept (5, then 3 as 4); the type 2 entry has no display field, so parsing
        // stops there and the later type 1 is never read.
        assertEquals("[5, 4]", types("[{'pay_type':5,'display':'1'},{'pay_type':3,'display':'1'},{'pay_type':2},"
                + "{'pay_type':1,'display':'1'}]"));
        // A reply that is not JSON yields an empty list rather than an exception.
        assertEquals("[]", types("<html>error</html>"));
    }

    private static String types(String json) {
        List<Integer> types = new ArrayList<>();
        // Single quotes become double quotes so the JSON can be written inside Java strings.
        for (PayItem item : new ConfigParser().parse(json.replace('\'', '"'))) {
            types.add(item.payType);
        }
        return types.toString();
    }
}
