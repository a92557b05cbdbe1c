/*
 * Routes clicks from the personal-center dialog by comparing the clicked view, by identity, with
 * the views PersonalCenterDialog stored in its fields during onCreate. The back arrow ends in
 * Callback.onRemindLater, the address row does nothing, and the password row opens the
 * change-password dialog. The real-name and bind-phone rows start their flows and then rewrite the
 * dialog's status label text and color.
 */
package com.sysaro.sdk.login.view;

import android.view.View;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.login.means.ChangePasswordMean;
import com.sysaro.sdk.login.means.PersonalCenterMean;
import com.sysaro.sdk.login.phone.PhoneAuthManager;
import com.sysaro.sdk.login.phone.PhoneBindManager;
import com.sysaro.sdk.login.phone.PhoneVerifyHelper;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.UserSpUtils;

class PersonalCenterClickListener implements View.OnClickListener {
    final PersonalCenterDialog owner;

    PersonalCenterClickListener(PersonalCenterDialog owner2) {
        this.owner = owner2;
    }

    @Override
    public void onClick(View v) {
        if (v == this.owner.backButton) {
            if (this.owner.callback != null) {
                this.owner.callback.onRemindLater();
            }
        } else if (v == this.owner.addressRow) {
            // 收货地址行点击不做处理
        } else if (v == owner.realNameRow) {
            PersonalCenterMean.checkAndActionRealName(owner.context, true);
            // The label is re-read from UserSpUtils after the check runs, rather than kept from
            // onCreate, and the toast appears only in the certified case.
            String status = UserSpUtils.getRealNameOfSP(owner.context) ? "已认证" : "未认证";
            owner.realNameStatus.setText(status);
			owner.realNameStatus.setTextColor(status.equals("已认证") ?  0xFF157CF8 : 0xFFD20A0A);
			if(status.equals("已认证")){
				Toast.makeText(owner.context, "已认证", Toast.LENGTH_SHORT).show();				
			}
        } else if (v == owner.bindPhoneRow) {
			// The branch below reads LoginState.phoneBound, which LoginAuthCallback.onStatus sets.
			PhoneAuthManager.getInstance().requestUserInfo(new LoginAuthCallback(this));
			// The label comes from DeviceInfo.isPhoneBound(), while the dialog chosen below comes
			// from LoginState.phoneBound, so the two come from different sources.
			String status = DeviceInfo.isPhoneBound() ? "已绑定" : "未绑定";
            owner.phoneBindStatus.setText(status);
			owner.phoneBindStatus.setTextColor(status.equals("已绑定") ?  0xFF157CF8 : 0xFFD20A0A);
            // If bound, open the verify dialog; otherwise open the bind dialog with a null first
            // argument. Both dialogs are shown on the SDK's current activity.
            if (LoginState.phoneBound) {
                PhoneVerifyHelper.showDialog(FTYXSDK.getInstance().getActivity());
            } else {
                PhoneBindManager.getInstance().showBindDialog(null, FTYXSDK.getInstance().getActivity());
            }
        } else if (v == owner.passwordRow) {
			ChangePasswordMean.getInstance().showViewChangePasswordDialog();
        }
    }
}
