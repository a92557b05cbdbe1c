/*
 * Empties the text field of the given input row when the view it is attached to is clicked.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class ClearTextClickListener2 implements View.OnClickListener {
    final BaseInputRow view;

    ClearTextClickListener2(BaseInputRow instance) {
        this.view = instance;
    }

    public void onClick(View btn) {
        this.view.input.setText("");
    }
}
