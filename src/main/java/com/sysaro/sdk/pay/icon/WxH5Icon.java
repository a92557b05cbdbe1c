/*
 * H5Icon subclass that supplies its name, icon and install-suggestion strings, and hands the order
 * reply to openPayH5 with its item's pay type once the control closes.
 */
package com.sysaro.sdk.pay.icon;

import com.sysaro.sdk.pay.PayControl;
import com.sysaro.sdk.pay.model.PayModelMgr;
import com.sysaro.sdk.pay.model.PayResultCallback;
import com.sysaro.sdk.ui.Res;

public class WxH5Icon extends H5Icon {
    @Override
    public int getNameId() {
        return Res.getString("pay_name_wxh5");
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
    protected void onH5Pay(String orderResultJson, PayResultCallback resultCallback) {
        PayModelMgr.getInstance().openPayH5(item.payType, orderResultJson, resultCallback);
    }
}
