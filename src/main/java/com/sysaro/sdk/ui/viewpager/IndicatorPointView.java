/*
 * Shows a horizontal row of dots for paged content, with one dot enabled to mark the current page.
 * setCount builds the dots and enables the first one. setSelect enables the dot at a position and
 * disables the rest. pointViews holds the same dots as the child views so they can be reached by
 * index.
 */
package com.sysaro.sdk.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysaro.sdk.ui.Res;

import java.util.ArrayList;
import java.util.List;

public class IndicatorPointView extends LinearLayout {
    private List<ImageView> pointViews = new ArrayList<>();

    public IndicatorPointView(Context context) {
        this(context,null);
    }

    public IndicatorPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(HORIZONTAL);
    }

    /**
     * 设置指示点的数量，如果只有1个点，那么不显示
     */
    public void setCount(int count){
        // A count of zero or one hides the whole row and returns early, leaving the earlier dots
        // and pointViews as they were.
        if (count<=1){
            this.setVisibility(GONE);
            return;
        }

        this.setVisibility(VISIBLE);
        this.removeAllViews();
        pointViews.clear();
        for (int i=0; i<count; i++){
            ImageView imageView = new ImageView(this.getContext());
            imageView.setBackgroundResource(Res.getDrawable("pay_indicator_point"));
            int width = (int) this.getResources().getDimension(Res.getDimen("pay_main_port_point_width"));
            LayoutParams layoutParams = new LayoutParams(width,width);
            // The margin goes only between dots, so three dots get two gaps.
            if (i>0){
                int leftMargin = (int) this.getResources().getDimension(Res.getDimen("pay_main_port_point_marginLeft"));
                layoutParams.setMargins(leftMargin,0,0,0);
            }
            // Only the first dot starts enabled.
            imageView.setEnabled(i==0);
            this.addView(imageView,layoutParams);
            pointViews.add(imageView);
        }
    }

    /**
     * 告诉indicate当前是哪个view处于选中状态
     * 比如第1个view时，就改变第1个指示点的状态
     */
    public void setSelect(int pos){
        for (int i=0; i<pointViews.size(); i++){
            // A position outside the range leaves every dot disabled.
            pointViews.get(i).setEnabled(i==pos);
        }
    }
}
