/*
 * Shows a fixed exchange notice from the redpacket_exchange_tips_view layout. Both the close icon
 * and the OK button only dismiss it, and since the back key and outside touches are disabled, the
 * user has to press one of them.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.ui.Res;

/**
 * 红包兑换提示界面
 *
 */
public final class RedpacketExchangeTipsDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private ImageView IvClose;
    private Button btOk;
    private int money;

    private int RClose, ROk;

    public RedpacketExchangeTipsDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(Res.getLayout("redpacket_exchange_tips_view"));
        IvClose = (ImageView)findViewById(RClose=Res.getId("redpacket_exchange_tips_close"));
        IvClose.setOnClickListener(this);

        btOk = (Button)findViewById(ROk=Res.getId("redpacket_exchange_tips_ok"));
        btOk.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        LocalLogUtils.d("v.getId()="+ v.getId(), true);
        // Both branches dismiss the dialog; a click from any other view does nothing.
        if(v.getId() == RClose) {
            dismiss();
        } else if(v.getId() == ROk) {
            dismiss();
        }
    }

}
