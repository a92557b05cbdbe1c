/*
 * Compound view that inflates the pay_card layout into itself and keeps references to the card
 * number field, password field and pay button found in it.
 */
package com.sysaro.sdk.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sysaro.sdk.ui.Res;

public class CardLayout extends RelativeLayout{

    private EditText numberEdit;
    private EditText passwordEdit;
    private Button payBtn;

    public CardLayout(Context context) {
        this(context, null);
    }

    public CardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(Res.getLayout("pay_card"), this);

        // Ids are looked up by name through Res; if the inflated layout has no view with that id,
        // findViewById returns null and the field stays null.
        numberEdit = (EditText) findViewById(Res.getId("edit_number"));
        passwordEdit = (EditText) findViewById(Res.getId("edit_password"));
        payBtn = (Button) findViewById(Res.getId("btn_pay"));


    }
}
