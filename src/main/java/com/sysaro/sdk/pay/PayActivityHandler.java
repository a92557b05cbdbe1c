/*
 * Drives the pay screen activity. The static open methods build an intent with the product fields
 * plus a result tag and hand it to PayModelMgr to open the activity. onCreate inflates the layout,
 * builds a PayControlImpl over its root frame, then parseIntent reads the intent back. parseIntent
 * finishes the activity on bad input; otherwise it stores a Product in the control and shows a
 * fail, cancel or order-query result, or else the pay list. Back presses and lifecycle events are
 * forwarded to the control and to PayModelMgr.
 */
package com.sysaro.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysaro.sdk.activity.ActivityHandler;
import com.sysaro.sdk.pay.model.OrderCallback;
import com.sysaro.sdk.pay.model.PayModelMgr;
import com.sysaro.sdk.pay.view.ClosePayView;
import com.sysaro.sdk.pay.view.PayMainView;
import com.sysaro.sdk.pay.view.PayResultView;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.SaveToSP;

public class PayActivityHandler extends ActivityHandler {
	/**
	 * Product rebuilt from the intent; it is built again when a query intent carries an order id.
	 */
	private Product product;
    private PayControlImpl payControl;

    /**
     * Reopens the pay screen tagged as cancelled, so parseIntent shows the cancel result for this
     * product.
     */
    public static void openPayCancel(Product product) {
        Intent intent = new Intent();
        putProduct(intent, product);
        intent.putExtra(BundleKeys.INTENT_PAY_RESULT, BundleKeys.PAY_RESULT_CANCEL);
        PayModelMgr.getInstance().openPayActivity(intent);
    }

    public static void openPayFail(Product product, String msg) {
        Intent intent = new Intent();
        putProduct(intent, product);
        intent.putExtra(BundleKeys.INTENT_PAY_RESULT, BundleKeys.PAY_RESULT_FAIL);
        intent.putExtra(BundleKeys.RESULT_MSG, msg);
        PayModelMgr.getInstance().openPayActivity(intent);
    }

    /**
     * Reopens the screen tagged as a query; parseIntent stores orderId in the product and asks the
     * server for that order's state.
     */
    public static void openQueryOrderResult(Product product, String orderId) {
        Intent intent = new Intent();
        putProduct(intent, product);
        intent.putExtra(BundleKeys.INTENT_PAY_RESULT, BundleKeys.PAY_RESULT_QUERY);
        intent.putExtra(BundleKeys.RESULT_ORDERID, orderId);
        PayModelMgr.getInstance().openPayActivity(intent);
    }

    /**
     * Writes only name, money and callback info. The order id is not carried, so parseIntent
     * starts from an empty id.
     */
    private static void putProduct(Intent intent, Product product) {
        intent.putExtra(BundleKeys.INTENT_PRODUCT_NAME, product.name);
        intent.putExtra(BundleKeys.INTENT_PRODUCT_MONEY, product.money);
        intent.putExtra(BundleKeys.INTENT_CALLBACK_INFO, product.callbackInfo);
    }

	public PayActivityHandler(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getActivity()).inflate(Res.getLayout("pay_activity"), null);
        getActivity().setContentView(root);
		
		// Order matters here. parseIntent calls payControl and the result views, so the control
		// must exist first, and the root frame lookup needs setContentView to have run.
		initPayControl();
		parseIntent();
	}
	
	private void parseIntent() {
		Intent intent = getActivity().getIntent();
        String productName = intent.getStringExtra(BundleKeys.INTENT_PRODUCT_NAME);
        // A missing money extra reads as 0, which fails the check below and finishes the activity.
        int productMoney = intent.getIntExtra(BundleKeys.INTENT_PRODUCT_MONEY, 0);
        String productCallback = intent.getStringExtra(BundleKeys.INTENT_CALLBACK_INFO);
        
        
        // Example: money 600 with non-empty callback info goes on. Money 0 or negative, or null or
        // empty callback info, closes the screen with nothing shown.
        if (productMoney <= 0 || TextUtils.isEmpty(productCallback)) {
        	getActivity().finish();
        } else {
            String orderId = "";
            product = new Product(productName, productMoney, orderId, productCallback);
            // queryOrderResult reads the product back from the control under this key.
            payControl.putExtra(BundleKeys.EXTRA_PRODUCT, product);

            // With no tag, as in an intent from PayManager.pay, every comparison fails and the
            // last branch shows the pay list.
            String payResult = intent.getStringExtra(BundleKeys.INTENT_PAY_RESULT);
            if (TextUtils.equals(payResult, BundleKeys.PAY_RESULT_FAIL)) {
                // Falls back to an empty message when none was sent.
                String msg = intent.hasExtra(BundleKeys.RESULT_MSG) ?
                		intent.getStringExtra(BundleKeys.RESULT_MSG) : "";
                PayResultView.showFail(payControl, msg);
            }else if (TextUtils.equals(payResult, BundleKeys.PAY_RESULT_CANCEL)) {
                PayResultView.showCancel(payControl);
            }else if (TextUtils.equals(payResult, BundleKeys.PAY_RESULT_QUERY)) {

                // Without an order id, the query runs with the empty id set above.
                if (intent.hasExtra(BundleKeys.RESULT_ORDERID)) {
                    String loadingBallOrder = intent.getStringExtra(BundleKeys.RESULT_ORDERID);
                    orderId = loadingBallOrder;
                    //重新存一次
                    product = new Product(productName, productMoney, loadingBallOrder, productCallback);
                    payControl.putExtra(BundleKeys.EXTRA_PRODUCT, product);
                }
                // queryOrderResult also writes orderId into the stored Product.
                queryOrderResult(payControl, orderId);
            }else {
            	//显示支付的档位
            	new PayMainView(payControl).getPayList();
            }
        }
	}
	
	private void initPayControl() {
		// Anonymous subclass, so closing the control also finishes the activity;
		// PayControlImpl.close itself does nothing.
		PayControlImpl payControlImpl = new PayControlImpl(getActivity()) {

			@Override
			public void close() {
				super.close();
                getActivity().finish();
			}

		};
		// Panels are added into the pay_act RelativeLayout from the inflated layout.
		payControlImpl.setRootFrame((RelativeLayout) getActivity().findViewById(Res.getId("pay_act")));
		// Orientation picks the default panel placement in PayControlImpl.showFrame.
		payControlImpl.setOrientation(getActivity().getResources().getConfiguration().orientation);
		payControl = payControlImpl;
	}

	@Override
	public boolean onBackPressed() {
        // With two or more panels, back pops to the previous one, but a loading panel on top makes
        // it a no-op. With fewer panels the close view is shown instead. The press is consumed in
        // both cases; it is passed on only once the control is gone.
        if (payControl != null && payControl.canGoback()) {
            payControl.showBack();
            return true;
        } else if (payControl != null) {
            //关闭页面
            ClosePayView.showClose(payControl);
            return true;
        }
        return false;
	}

	/**
	 * 在activity destroy的时候调用
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
        // release fires the close listeners and drops the activity reference. Nulling the field
        // makes later back presses return false.
        if (payControl != null) {
            payControl.release();
            payControl = null;
        }
	}

	/**
	 * 在activity onResume的时候调用
	 */
	@Override
	public void onResume() {
		super.onResume();
		PayModelMgr.getInstance().onResume();
	}

	/**
	 * 在activity onPause的时候调用
	 */
	@Override
	public void onPause() {
		super.onPause();
		PayModelMgr.getInstance().onPause();
	}
	
	/**
	 * Puts the circle loader over the current panel, then asks PayModelMgr for the order's state.
	 * On success the control is closed; on failure the loader is hidden and a result view is
	 * chosen from the code.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void queryOrderResult(final PayControl control, final String orderId) {
        final Product product = (Product) control.getExtra(BundleKeys.EXTRA_PRODUCT);
        // Changes the Product stored in the control, so anything reading EXTRA_PRODUCT sees the
        // same order id.
        product.orderId = orderId;
        control.showLoading(LoadingType.CIRCLE_LOADING);
        PayModelMgr.getInstance().queryOrderResult(control.getActivity(), orderId, new OrderCallback() {

            @Override
            public void onSuccess(String msg) {
                Double money = Double.valueOf(product.money);
                String activityUUID = SaveToSP.get("suid","");
                // Shows the success view, then closes the control, which through initPayControl's
                // override finishes the activity.
                PayResultView.showSuccess(control);
                //控制层结束
                control.close();

            }

            @Override
            public void onFailure(int type, String msg) {
                //取消加载动画
                control.hideLoading();
                // The loader is hidden before choosing a view. Codes map as follows: -10001 shows
                // cancel; 10001, 10003 and -10000 show the waiting text; 10002 shows the
                // pay_result_h5_toyoubi text; -10002 shows not found; any other code shows the
                // generic failure.
                switch (type) {
                    case -10001://支付取消
                        PayResultView.showCancel(control);
                        break;
                    case 10001://正在等待充值结果
                    case 10003:
                    	PayResultView.showWaiting(control, control.getActivity().getString(Res.getString("pay_result_h5_waiting")));
                    	break;
                    case 10002:
                    	PayResultView.showWaiting(control, control.getActivity().getString(Res.getString("pay_result_h5_toyoubi")));
                        break;
                    case -10000:
                        PayResultView.showWaiting(control, control.getActivity().getString(Res.getString("pay_result_h5_waiting")));
                        break;
                    case -10002://没找到订单
                        PayResultView.showFail(control, control.getActivity().getString(Res.getString("pay_result_notfound")));
                        break;
                    default:
                        PayResultView.showFail(control, control.getActivity().getString(Res.getString("pay_result_fail")));
                        break;
                }
            }
        });
    }
}
