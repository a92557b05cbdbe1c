/*
 * Shows one line of up to four text parts (left, highlighted middle, right and a hint) inflated
 * from a layout. Initial texts come from XML attributes. A part is made visible only when its
 * attribute is non-empty; otherwise it keeps the layout's own visibility. Each setter applies the
 * same rule at runtime: null or empty text hides the part with GONE and clears it, and any other
 * text shows it.
 */
package com.sysaro.sdk.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Res;

public class MultiTextView extends LinearLayout {
    private TextView left;
    private TextView right;
    private TextView light; //中间的重点文字，通常字体颜色不一样
    private TextView hint;

    public MultiTextView(Context context) {
        this(context,null);
    }

    public MultiTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MultiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read into locals and the array is recycled before inflation, so the
        // views are filled from those locals afterwards.
        TypedArray ta = context.obtainStyledAttributes(attrs, Res.getStyleable("MultiTextView"),defStyleAttr,0);
        String leftText = ta.getString(Res.getStyleableIndex("MultiTextView_leftText"));
        String lightText = ta.getString(Res.getStyleableIndex("MultiTextView_lightText"));
        String rightText = ta.getString(Res.getStyleableIndex("MultiTextView_rightText"));
        String hintText = ta.getString(Res.getStyleableIndex("MultiTextView_hintText"));
        ta.recycle();
        LayoutInflater.from(context).inflate(Res.getLayout("pay_multi_text"),this);
        left = (TextView) this.findViewById(Res.getId("tv_left"));
        right = (TextView) this.findViewById(Res.getId("tv_right"));
        light = (TextView) this.findViewById(Res.getId("tv_light"));
        hint = (TextView) this.findViewById(Res.getId("tv_hint"));

        // An empty attribute does not hide the part here; it only skips the text and visibility
        // change.
        if (!TextUtils.isEmpty(leftText)){
            left.setText(leftText);
            left.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(rightText)){
            right.setText(rightText);
            right.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(lightText)){
            light.setText(lightText);
            light.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(hintText)){
            hint.setText(hintText);
            hint.setVisibility(VISIBLE);
        }
    }

    public void setLeftText(String leftText) {
        // Does nothing if the layout had no view with that id.
        if (left != null) {
            // GONE rather than INVISIBLE, so a hidden part takes no space in the row.
            if (TextUtils.isEmpty(leftText)){
                left.setVisibility(GONE);
                left.setText(null);
            }else {
                left.setVisibility(VISIBLE);
                left.setText(leftText);
            }
        }
    }

    public void setLightText(String lightText) {
        if (light != null) {
            // Same rule as setLeftText, applied to the highlighted middle part.
            if (TextUtils.isEmpty(lightText)){
                light.setVisibility(GONE);
                light.setText(null);
            }else {
                light.setVisibility(VISIBLE);
                light.setText(lightText);
            }
        }
    }

    public void setRightText(String rightText) {
        if (right != null) {
            // Same hide-and-clear rule, applied to the right part.
            if (TextUtils.isEmpty(rightText)) {
                right.setVisibility(GONE);
                right.setText(null);
            } else{
                right.setVisibility(VISIBLE);
                right.setText(rightText);
            }
        }
    }

    public void setHintText(String hintText) {
        if (hint != null) {
            // Same hide-and-clear rule, applied to the hint part.
            if (TextUtils.isEmpty(hintText)){
                hint.setVisibility(GONE);
                hint.setText(null);
            }else {
                hint.setVisibility(VISIBLE);
                hint.setText(hintText);
            }
        }
    }
}
