/*
 * Loads the list of pay methods and shows the main payment frame for the current orientation.
 * getPayList tries the cached config first. A non-empty parse is shown at once, and the cache is
 * then refreshed from the network in the background. An empty parse clears the cache, and it and a
 * cache failure both fall back to getPayListFromNet. That method shows a loading frame, then
 * either shows the list and caches it or shows a failure result. getPayListFromCache follows the
 * same path without the background refresh.
 */
package com.sysaro.sdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.pay.PayControl;
import com.sysaro.sdk.pay.Product;
import com.sysaro.sdk.pay.model.ConfigParser;
import com.sysaro.sdk.pay.model.OrderCallback;
import com.sysaro.sdk.pay.model.PayItem;
import com.sysaro.sdk.pay.model.PayModelMgr;
import com.sysaro.sdk.ui.Res;

import java.util.List;

public class PayMainView {
    private Activity activity;
    private Context pluginContext;
    private PayControl payControl;
    private Product product;

    public PayMainView(PayControl control) {
        payControl = control;
        // Expects the control's product extra to be a Product; any other type throws
        // ClassCastException here.
        product = (Product) control.getExtra("product");
        activity = control.getActivity();
        // The activity also serves as the context for building frames and reading the failure
        // strings.
        pluginContext = control.getActivity();
    }

    /**
     * Orientation is read when the frame is built, so landscape gets PayViewLand and every other
     * orientation gets PayViewPort.
     */
    private void showMainFrame(List<PayItem> l) {
        IPayFrame frame;
        boolean isLand = activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        if (isLand) {
            PayViewLand payViewLand = new PayViewLand(pluginContext);
            payViewLand.setItems(l);
            payViewLand.setProduct(product);
            frame = payViewLand;
        } else {
            PayViewPort payViewPort = new PayViewPort(pluginContext);
            payViewPort.setItems(l);
            payViewPort.setProduct(product);
            frame = payViewPort;
        }

        payControl.showNext(frame);
    }

    /**
     * Used for the first display: after a cached list is shown, a network fetch runs so that later
     * calls can use newer data.
     */
    public void getPayList() {
        //先去尝试从缓存获取配置文件
        PayModelMgr.getInstance().getPayListFromCache(
                activity, new OrderCallback() {
                    @Override
                    public void onSuccess(String ret) {
                        Log.d("PayMainView", "ret=" + ret);
                        LocalLogUtils.e("payList_in=" + ret,false);
                        ConfigParser configParser = new ConfigParser();
                        List<PayItem> list = configParser.parse(ret);
                        LocalLogUtils.e("payList_in_items=" + list,false);
                        if (list.size() > 0) {
                            showMainFrame(list);
                            // Runs only after the frame is shown, so the refresh never delays the
                            // display.
                            cachePayListAsync();
                        }
                        else {
                            //配置文件错误，清空缓存后从网络拉取
                            PayModelMgr.getInstance().savePayListToCache(activity, "");
                            getPayListFromNet();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        //缓存里没拿到配置文件，失败了，从网络拉取吧
                        getPayListFromNet();
                    }
                }
        );
    }

    /**
     * Same cache-then-network path as getPayList, but with no background refresh. PayResultView
     * calls it to rebuild the main frame after clearing the control.
     */
    public void getPayListFromCache(){
		//先去尝试从缓存获取配置文件
		PayModelMgr.getInstance().getPayListFromCache(
				activity, new OrderCallback() {
					@Override
					public void onSuccess(String ret) {
						ConfigParser configParser = new ConfigParser();
						List<PayItem> list = configParser.parse(ret);
						if (list.size() > 0) {
							showMainFrame(list);
						}
						else {
							//配置文件错误，清空缓存后从网络拉取
							PayModelMgr.getInstance().savePayListToCache(activity, "");
							getPayListFromNet();
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						//缓存里没拿到配置文件，失败了，从网络拉取吧
						getPayListFromNet();
					}
				}
		);
	}

    /**
     * Shows a loading frame while waiting. Both callbacks clear the control first, so the loading
     * frame is removed before the next frame is pushed.
     */
    private void getPayListFromNet() {
        System.currentTimeMillis();
        payControl.showLoading(2);
        PayModelMgr.getInstance().getPayListFromNet(
                activity, new OrderCallback() {
                    @Override
                    public void onSuccess(String ret) {
                        payControl.clear();
                        ConfigParser configParser = new ConfigParser();
                        List<PayItem> list = configParser.parse(ret);

                        // An empty network list is handled like a failed request, and the cache is
                        // left unchanged.
                        if (list.size() > 0) {
                            showMainFrame(list);
                            LocalLogUtils.e("支付列表传入getPayListFromNet=" + list,false);
                            // The raw response text is cached rather than the parsed list, so the
                            // cache path parses it again.
                            PayModelMgr.getInstance().savePayListToCache(activity, ret);
                        } else {
                            // The response text is passed as the error message, but onFailure does
                            // not read it.
                            onFailure(0, ret);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        payControl.clear();
                        // Without a context no result strings can be read, so after the clear
                        // nothing more is shown.
                        if (pluginContext == null) {
                            return;
                        }
                        // If either string resource is missing, the UI is closed and a toast is
                        // shown instead. runOnUiThread makes that happen on the UI thread whatever
                        // thread delivered the callback.
                        try {
                            String title = pluginContext.getString(Res.getString("pay_result_fail"));
                            String content = pluginContext.getString(Res.getString("pay_paylist_fail"));
                            // TYPE_BACK_TO_GAME makes the button close the payment UI instead of
                            // returning to a pay list.
                            PayResultView.show(payControl, PayResultView.TYPE_BACK_TO_GAME, title, content);
                        } catch (Resources.NotFoundException e) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    payControl.close();
                                    Toast.makeText(activity,"网络无连接,请检查网络",Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * 异步拉取一次支付安排，缓存到本地
     */
    private void cachePayListAsync() {
        System.currentTimeMillis();
        PayModelMgr.getInstance().getPayListFromNet(
                activity, new OrderCallback() {
                    @Override
                    public void onSuccess(String ret) {
                        ConfigParser configParser = new ConfigParser();
                        List<PayItem> list = configParser.parse(ret);
                        // Only a non-empty parsed response replaces the cache. Failures and empty
                        // lists keep the old cache and change nothing on screen.
                        if (list.size() > 0) {
                            //记录网络上的计费点
                            PayModelMgr.getInstance().savePayListToCache(activity, ret);
                        }
                    }

                    // Failures are ignored, because the cached list is already shown.
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }
                }
        );
    }
}
