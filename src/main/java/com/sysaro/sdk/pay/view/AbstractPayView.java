/*
 * Contract for a main payment view: it takes the pay items and the product, and handles item
 * clicks and closing.
 */
package com.sysaro.sdk.pay.view;

import com.sysaro.sdk.pay.Product;
import com.sysaro.sdk.pay.model.PayItem;

import java.util.List;

/**
 * 主支付View
 *
 */
public interface AbstractPayView {
	void setItems(List<PayItem> items);
	void setProduct(Product p);
	void onClickItem();
	void onClose();
}
