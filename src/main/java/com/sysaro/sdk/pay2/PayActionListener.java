package com.sysaro.sdk.pay2;

import com.sysaro.sdk.pay.ActionListener;

/**
 * Type for channel pay callbacks. It adds nothing to ActionListener.
 */
public interface PayActionListener extends ActionListener {}
