/*
 * Handles clicks for an AgreementCheckView by comparing the clicked view by identity with the
 * view's fields. A tap on the check container toggles the box. A tap on either agreement link
 * opens that link's URL through an ACTION_VIEW intent started from the view's context. A null or
 * empty URL does nothing, and any exception from parsing or starting the activity is only printed.
 */
package com.sysaro.sdk.login.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AgreementClickListener implements View.OnClickListener {

    /**
     * Holds the view whose fields are read on each click, so changes to its URLs take effect on
     * the next tap.
     */
    final AgreementCheckView dialog;

    AgreementClickListener(AgreementCheckView agreementCheckView) {
        dialog =agreementCheckView;

    }

    @Override
    public void onClick(View v) {
        if (v == dialog.checkContainer) {
            dialog.toggle();

        } else if (v == dialog.userAgreementView) {
            // Runs only when a URL is set; an empty or null URL leaves the tap without effect.
            if (dialog.userAgreementUrl != null && dialog.userAgreementUrl.length() > 0) {

                //用户协议
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(dialog.userAgreementUrl);
                    intent.setData(content_url);
                    // If no activity can handle the URI, the exception is caught below and the tap
                    // does nothing visible.
                    dialog.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (v == dialog.privacyPolicyView) {
            if (dialog.privacyPolicyUrl != null && dialog.privacyPolicyUrl.length() > 0) {
                //隐私协议
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(dialog.privacyPolicyUrl);
                    intent.setData(content_url);
                    dialog.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
