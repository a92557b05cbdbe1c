/*
 * Web-page payment option that supplies its name string and icon drawable, gives no page title,
 * and turns off the order display flag that H5WebIcon passes to openPayWeb.
 */
package com.sysaro.sdk.pay.icon;

import com.sysaro.sdk.pay.PayControl;
import com.sysaro.sdk.ui.Res;

public class AliH5Icon extends H5WebIcon {
    @Override
    public int getNameId() {
        return Res.getString("pay_name_alih5");
    }

    @Override
    public int getIconId() {
        return Res.getDrawable("pay_icon_ali_normal");
    }

    @Override
    public String getTitle(PayControl control) {
        return null;
    }

    @Override
    public boolean useOrderShow() {
        return false;
    }
}
