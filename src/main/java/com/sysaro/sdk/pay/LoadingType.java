/*
 * Codes passed to PayControl.showLoading that choose the ball or circle loader.
 */
package com.sysaro.sdk.pay;

/**
 * 支付SDK加载loading类型
 */
public class LoadingType {

    public static final int BALL_LOADING = 1;
    public static final int CIRCLE_LOADING = 2;

}
