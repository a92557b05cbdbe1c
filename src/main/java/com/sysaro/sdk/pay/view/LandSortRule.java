/*
 * Lays out pay icons for landscape in two rows: up to four icons in the first row and up to five
 * in the second. Items with no icon are skipped, and anything after nine icons is dropped. If the
 * last-used pay type lands in the second row, it swaps places with the fourth icon of the first
 * row.
 */
package com.sysaro.sdk.pay.view;

import android.content.Context;

import com.sysaro.sdk.pay.icon.LastUseIcon;
import com.sysaro.sdk.pay.icon.PayIcon;
import com.sysaro.sdk.pay.model.PayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏排序规则
 *
 */
public class LandSortRule implements AbstractSortRule{
	private int lastType;
	public LandSortRule(Context context){
		// Read once at construction, so a later change to the last-used type is not seen by this
		// rule.
		lastType = LastUseIcon.getLastUseType(context);
	}

	@Override
	public List<List<PayIcon>> sort(List<PayItem> l) {
		List<List<PayIcon>> ret = new ArrayList<>();
		if(l == null || l.size() == 0){
			return ret;
		}

		List<PayIcon> firstList = new ArrayList<>();
		List<PayIcon> secondList = new ArrayList<>();
		List<PayIcon> nowList = firstList;
		ret.add(firstList);
		ret.add(secondList);

		List<PayIcon> lastList = null;
		int lastIndex = 0;

		for(PayItem it : l){
			PayIcon pi = PayIcon.fetchIcon(it);
			if(pi == null){
				continue;
			}
			nowList.add(pi);
			// If several items share the last-used type, the last one placed wins.
			if(it.payType == lastType){
				lastList = nowList;
				lastIndex = nowList.size() - 1;
			}

			if(nowList == firstList && nowList.size() == 4){
				nowList = secondList;
			}else if(nowList == secondList && nowList.size() == 5){
				break;
			}
		}

		// 上次使用的支付方式不在第一行时，与第一行最后一个交换
		if(lastList != null && lastList != firstList){
			// The first row is full here, because icons only go to the second row after the first
			// holds four. For example, with six icons A to F and F last used, the rows A B C D / E
			// F become A B C F / E D.
			PayIcon extra = firstList.get(3);
			extra = lastList.set(lastIndex, extra);
			firstList.set(3, extra);
		}

		return ret;
	}

}
