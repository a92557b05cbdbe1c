/*
 * SDKIcon subclass that supplies its name, icon and install-suggestion strings, and hands the
 * order reply to openPaySDK with its item's pay type once the control closes.
 */
package com.sysaro.sdk.pay.icon;

import com.sysaro.sdk.pay.PayControl;
import com.sysaro.sdk.pay.model.PayModelMgr;
import com.sysaro.sdk.pay.model.PayResultCallback;
import com.sysaro.sdk.ui.Res;

public class WxIcon extends SDKIcon {
    @Override
    public int getNameId() {
        return Res.getString("pay_name_wx");
    }

    @Override
    public int getIconId() {
        return Res.getDrawable("pay_icon_wx_normal");
    }

    @Override
    public String getInstallSuggest(PayControl control) {
        // Res.getString yields a resource id, which the activity resolves to text.
        return control.getActivity().getString(Res.getString("pay_install_wx"));
    }

    @Override
    protected void onSDKPay(String orderResultJson, PayResultCallback resultCallback) {
        PayModelMgr.getInstance().openPaySDK(item.payType, orderResultJson, resultCallback);
    }
}
