/*
 * Turns the server's pay type JSON array into an ordered list of PayItem2, keeping entries whose
 * display field is not the string 0. Types 1 and 2 form one pair and types 3 and 4 another. During
 * parsing, the last item of each type is remembered in fields. clearPending then narrows each pair
 * using SDK availability from PayManager2 and resets those fields. Because these fields carry
 * state from the loop to the cleanup, one instance should not parse on two threads at once.
 */
package com.sysaro.sdk.pay2;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayItemParser {
    private PayItem2 typeOneItem;
    private PayItem2 typeTwoItem;
    private PayItem2 typeThreeItem;
    private PayItem2 typeFourItem;
    private PayItem2 lastItem;

    public List parsePayItems(String s) {
        List items = new LinkedList();
        try {
            JSONArray array = new JSONArray(s);

            for (int i = 0; i < array.length(); i++) {
                JSONObject value = array.getJSONObject(i);
                int type = value.getInt("pay_type");
                // An entry is kept when display is anything but the string 0. A missing display or
                // pay_type throws JSONException, which ends parsing but keeps the items added so
                // far.
                if (!"0".equals(value.getString("display"))) {
                    PayItem2 item = new PayItem2();
                    item.payType = type;
                    // The group helpers add and record types 1 to 4. The short-circuit stops an
                    // item they matched from also being added here.
                    if (!addFirstGroupItem(items, item) && !addSecondGroupItem(items, item)) {
                        items.add(item);
                    }
                }
            }
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }

        clearPending(items);
        return items;
    }

    private boolean addFirstGroupItem(List list, PayItem2 item) {
        if (item.payType == 1) {
            // A repeated type overwrites this field, so only its last entry is later removed or
            // relabelled, while earlier duplicates stay in the list.
            typeOneItem = item;
            list.add(item);
            return true;
        }
        if (item.payType == 2) {
            typeTwoItem = item;
            list.add(item);
            return true;
        }
        return false;
    }

    private boolean addSecondGroupItem(List list, PayItem2 item) {
        if (item.payType == 3) {
            typeThreeItem = item;
            list.add(item);
            return true;
        }
        if (item.payType == 4) {
            typeFourItem = item;
            list.add(item);
            return true;
        }
        return false;
    }

    private void clearPending(List list) {
        PayItem2 removeTarget;

        // When both 1 and 2 are present, type 1 is dropped. When only 1 is present, it is
        // relabelled 2 if its SDK is missing; e.g. [1,3] with neither SDK class present becomes
        // [2,4].
        if (typeOneItem != null && typeTwoItem != null) {
            removeTarget = typeOneItem;
            list.remove(removeTarget);
        } else if (typeOneItem != null) {
            if (!PayManager2.getInstance().isPaySdkAvailable(typeOneItem.payType)) {
                typeOneItem.payType = 2;
            }
        }

        // When 3 and 4 are both present, 4 is removed if type 3's SDK loads, and 3 is removed
        // otherwise.
        if (typeThreeItem != null && typeFourItem != null) {
            if (PayManager2.getInstance().isPaySdkAvailable(typeThreeItem.payType)) {
                removeTarget = typeFourItem;
                list.remove(removeTarget);
            } else {
                removeTarget = typeThreeItem;
                list.remove(removeTarget);
            }
        } else if (typeThreeItem != null) {
            if (!PayManager2.getInstance().isPaySdkAvailable(typeThreeItem.payType)) {
                typeThreeItem.payType = 4;
            }
        }

        // Resetting the fields lets the same parser handle the next array without leftovers from
        // this one.
        typeTwoItem = null;
        typeOneItem = null;
        typeThreeItem = null;
        typeFourItem = null;
        lastItem = null;
    }
}
