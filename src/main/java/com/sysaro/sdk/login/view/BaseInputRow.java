package com.sysaro.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Base of the renamed copy's input rows: the row of {@link NewInputBar} (icon, divider, edit field,
 * clear button), whose views that copy reaches under several names each. Every name below is the
 * same view of the row, set once here.
 */
public class BaseInputRow extends NewInputBar {

    /** The row itself (NewInputBar.layoutTop). */
    public final LinearLayout rowLayout, container, layout, row, rootView, rootLayout, rowView;
    /** The edit field (NewInputBar.edtInput). */
    public final EditText editText, input, inputField, inputView;
    /** The icon at the start (NewInputBar.ivIcon). */
    public final ImageView icon, iconView, labelView;
    /** The divider after the icon (NewInputBar.lineImg). */
    public final View iconDivider, divider, dividerView, extraView;
    /** The clear button (NewInputBar.btnClear). */
    public final ImageButton clearButton, clearIcon, errorView, accessoryView;

    protected BaseInputRow(Context context) {
        super(context);
        rowLayout = container = layout = row = rootView = rootLayout = rowView = layoutTop;
        editText = input = inputField = inputView = edtInput;
        icon = iconView = labelView = ivIcon;
        iconDivider = divider = dividerView = extraView = lineImg;
        clearButton = clearIcon = errorView = accessoryView = btnClear;
    }
}
