/*
 * Contract for launching pay flows. It opens the pay screen and hands server pay parameters or H5
 * URLs to the channel that matches an integer pay type. It also checks whether a pay SDK and a
 * client app are available, and releases pending state. PayChannelImpl implements it and
 * PayManager2 forwards to it.
 */
package com.sysaro.sdk.pay2;

import android.content.Context;
import android.content.Intent;

public interface PayChannel {

    /**
     * 打开支付界面
     */
    void openPayActivity(Intent intent);

    /**
     * 打开支付宝h5
     */
    void openAliH5Pay(String url, String exData, boolean isMobile,
                             PayActionListener actionListener);

    /**
     * 判断支付SDK是否已集成好了
     */
    boolean isPaySdkAvailable(int payType);

    /**
     * 支付渠道的客户端是否安装
     */
    boolean isPayChannelInstalled(Context context, int payType);

    /**
     * 处理 微信 支付宝 返回的支付参数
     */
    void handleOrderResult(int payType, String payString, PayActionListener actionListener);

    /**
     * 处理wap支付的回调结果.
     */
    void handleH5OrderResult(int payType, String codeUrl,
                             PayActionListener listener);
    /**
     * 释放支付相关资源
     */
    void release();

    /**
     * 页面恢复时调用
     */
    void onResume();
}
