package com.sysaro.sdk.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * WebViewPage's client: the page's answers end the SDK activity, as AliH5PayHandler's client
 * does. The order-show page returns result 1001 with the order id; pay return, cancel and the
 * refused certificate only finish.
 */
class PayWebViewClient extends WebViewPage.OrderWebViewClient {
    final WebViewPage page;

    PayWebViewClient(WebViewPage page, Activity activity, boolean orderShowEnabled) {
        super(activity, orderShowEnabled);
        this.page = page;
    }

    @Override
    protected void onOrderShow(String orderId) {
        Intent intent = new Intent();
        intent.putExtra("orderId", orderId);
        page.getActivity().setResult(1001, intent);
        page.getActivity().finish();
    }

    @Override
    protected void onPayReturn() {
        page.getActivity().finish();
    }

    @Override
    protected void onPayCancel() {
        page.getActivity().finish();
    }

    @Override
    protected void onOrderPage() {
        page.getActivity().finish();
    }
}
