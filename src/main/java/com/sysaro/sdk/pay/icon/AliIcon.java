/*
 * SDK payment option that supplies its name string and icon drawable, and on payment hands the
 * order reply and result callback to openPaySDK with its item's pay type.
 */
package com.sysaro.sdk.pay.icon;

import com.sysaro.sdk.pay.model.PayModelMgr;
import com.sysaro.sdk.pay.model.PayResultCallback;
import com.sysaro.sdk.ui.Res;

public class AliIcon extends SDKIcon {
    @Override
    public int getNameId() {
        return Res.getString("pay_name_ali");
    }

    @Override
    public int getIconId() {
        return Res.getDrawable("pay_icon_ali_normal");
    }

    @Override
    protected void onSDKPay(String orderResult, PayResultCallback resultCallback) {
        // item is set by PayIcon.fetchIcon, so this relies on the icon having been built there or
        // given setItem.
        PayModelMgr.getInstance().openPaySDK(item.payType, orderResult, resultCallback);
    }
}
