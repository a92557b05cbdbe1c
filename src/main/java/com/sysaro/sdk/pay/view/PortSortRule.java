/*
 * Splits pay items into three rows of at most three payment icons and moves the last used payment
 * method into the first row. The constructor reads the last used pay type once from LastUseIcon.
 * sort fills the rows in order, then swaps that method's icon into the first row's third slot.
 */
package com.sysaro.sdk.pay.view;

import android.content.Context;

import com.sysaro.sdk.pay.icon.LastUseIcon;
import com.sysaro.sdk.pay.icon.PayIcon;
import com.sysaro.sdk.pay.model.PayItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PortSortRule implements AbstractSortRule {
    private int lastType;

    public PortSortRule(Context context) {
        lastType = LastUseIcon.getLastUseType(context);
    }

    @Override
    public List<List<PayIcon>> sort(List<PayItem> items) {
        List<List<PayIcon>> result = new ArrayList<>();
        // Null or empty input gives an empty list, not three empty rows.
        if (items == null || items.size() == 0) {
            return result;
        }
        List<PayIcon> firstList = new ArrayList<>();
        List<PayIcon> secondList = new ArrayList<>();
        List<PayIcon> thirdList = new ArrayList<>();

        result.add(firstList);
        result.add(secondList);
        result.add(thirdList);

        List<PayIcon> current = firstList;


        List<PayIcon> lastUseIconList = null;
        int lastUseIndex = 0;
        Iterator<PayItem> iterator = items.iterator();
        // Items without an icon are skipped without taking a slot, and the loop stops after nine
        // icons, dropping any later items. If several items match lastType, the later one is kept.
        while (iterator.hasNext()) {
            PayItem item = iterator.next();
            PayIcon icon = PayIcon.fetchIcon(item);
            if (icon == null) {
                continue;
            }
            current.add(icon);
            if (item.payType == lastType) {
                lastUseIconList = current;
                lastUseIndex = current.size() - 1;
            }
            if (current == firstList && current.size() == 3) {
                current = secondList;
            } else if (current == secondList && current.size() == 3) {
                current = thirdList;
            } else if (current == thirdList && current.size() == 3) {
                break;
            }
        }

        // Swap the last used icon into the third slot of the first row
        if (lastUseIconList != null && lastUseIconList != firstList) {
            PayIcon firstListLastIcon = firstList.get(2);
            PayIcon needChange = lastUseIconList.get(lastUseIndex);
            lastUseIconList.set(lastUseIndex, firstListLastIcon);
            firstList.set(2, needChange);
        }
        return result;
    }
}
