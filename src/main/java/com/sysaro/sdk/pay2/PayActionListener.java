/*
 * An alias of OnPayResultListener in this package that declares no members of its own.
 */
package com.sysaro.sdk.pay2;

import com.sysaro.sdk.pay.OnPayResultListener;

public interface PayActionListener extends OnPayResultListener {}
