/*
 * Contract for arranging pay items into rows of PayIcon lists for display.
 */
package com.sysaro.sdk.pay.view;

import com.sysaro.sdk.pay.icon.PayIcon;
import com.sysaro.sdk.pay.model.PayItem;

import java.util.List;

public interface AbstractSortRule {
	public List<List<PayIcon>> sort(List<PayItem> items);
}
