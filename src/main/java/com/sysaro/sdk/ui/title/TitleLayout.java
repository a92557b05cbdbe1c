/*
 * Builds a title bar from a layout with a back area, a close area and a title text. XML attributes
 * decide at construction which areas are shown and what title is set. The back area is hidden and
 * the close area shown unless the attributes say otherwise. Nothing in this class changes them
 * afterwards.
 */
package com.sysaro.sdk.ui.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Res;

public class TitleLayout extends RelativeLayout {
    /**
     * 返回按键
     */
    private RelativeLayout backRl;
    /**
     * 关闭按钮
     */
    private RelativeLayout closeRl;
    /**
     * 标题
     */
    private TextView titleTv;

    public TitleLayout(Context context) {
        this(context, null);
    }


    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 自定义xml属性实现标题头布局隐藏与显示的需求（用于同时设置展示多个标题的情况）
     */
    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(Res.getLayout("pay_main_title"), this);

        /**
         * 左侧返回按钮区域
         */
        this.backRl = (RelativeLayout) this.findViewById(Res.getId("rl_title_back"));

        /**
         * 右侧关闭按钮区域
         */
        this.closeRl = (RelativeLayout) this.findViewById(Res.getId("rl_title_close"));

        /**
         * 头布局中标题标识
         */
        this.titleTv = (TextView) this.findViewById(Res.getId("tv_title"));

        /**
         * 自定义属性
         */
        TypedArray arr = context.obtainStyledAttributes(attrs, Res.getStyleable("TitleLayout"), defStyleAttr, 0);
        // Defaults to false, so the back area appears only when the attribute asks for it.
        boolean useBack = arr.getBoolean(Res.getStyleableIndex("TitleLayout_useback"), false);
        // Defaults to true, so the close area shows unless it is turned off.
        boolean useClose = arr.getBoolean(Res.getStyleableIndex("TitleLayout_useclose"), true);
        String title = arr.getString(Res.getStyleableIndex("TitleLayout_title"));
        arr.recycle();

        // GONE, so a hidden area takes no space in the bar.
        this.backRl.setVisibility(useBack ? View.VISIBLE : View.GONE);
        this.closeRl.setVisibility(useClose ? View.VISIBLE : View.GONE);
        // A missing title attribute becomes an empty title.
        this.titleTv.setText(TextUtils.isEmpty(title) ? "" : title);
    }
}
