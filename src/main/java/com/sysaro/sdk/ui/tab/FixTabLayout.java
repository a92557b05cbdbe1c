/*
 * Builds a row of equal-width text tabs, one per PhoneType, with a sliding underline indicator
 * beneath them. setTabs rebuilds the tabs and selects the first one straight away. onMeasure then
 * sizes the indicator to the layout width divided by the tab count. A tap calls scrollToTab, which
 * animates the indicator's left margin. When that animation starts, selectTab recolors the tabs
 * and notifies the listener. curIndex and isAnimating are shared by these paths, so a tap on the
 * current tab, or any tap during an animation, is ignored.
 */
package com.sysaro.sdk.ui.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.pay.model.PhoneType;
import com.sysaro.sdk.ui.Res;

import java.util.List;

/**
 * 自定义固定宽度且不能滚动的tab组件（适用于tab标签个数较少的情况）
 */
public class FixTabLayout extends RelativeLayout {
    private LinearLayout tabContainer;
    private View indicator;
    private OnSelectListener onSelectListener;
    /**
     * Set only in onMeasure and stays zero until the first measure after setTabs, so a tap before
     * then moves the indicator by nothing.
     */
    private int indicatorWidth;
    /**
     * -1 means no tab is selected yet, so selectTab(0) in setTabs is never skipped by the
     * same-index check.
     */
    private int curIndex = -1;
    /**
     * True from animation start to end, while scrollToTab drops every tap.
     */
    private boolean isAnimating = false;
    /**
     * Cleared by setTabs so the next measure recomputes the indicator width for the new tab count.
     */
    private boolean isCalulated = false;
    /**
     * Milliseconds per tab crossed; scrollToTab multiplies it by the number of tabs moved.
     */
    private long duration = 150;
    private TimeInterpolator interpolator = new DecelerateInterpolator();

    public interface OnSelectListener {
        void onSelect(PhoneType phoneType);
    }

    public FixTabLayout(Context context) {
        this(context, null);
    }

    public FixTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(Res.getLayout("pay_card_tab"), this);
        tabContainer = (LinearLayout) findViewById(Res.getId("ll_tab_container"));
        indicator = findViewById(Res.getId("indicator"));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    /**
     * 设置多个标签数据
     */
    public void setTabs(List<PhoneType> tabs) {
        tabContainer.removeAllViews();
        // Each tab keeps its PhoneType as the view tag, which selectTab reads back for the
        // listener.
        for (PhoneType tab : tabs) {
            TextView textView = new TextView(getContext());
            textView.setText(tab.name);
            textView.setTag(tab);
            //设置每一项的文字颜色，大小，点击事件
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Res.getDimen("pay_card_tab_text_size")));
            textView.setTextColor(getResources().getColor(Res.getColor("pay_act_text")));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time from the view's position in the
                    // container.
                    scrollToTab(tabContainer.indexOfChild(v));
                }
            });

            //配置参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int)getResources().getDimension(Res.getDimen("pay_card_tab_height")));
            // Zero width with weight 1 gives every tab an equal share of the row.
            params.weight = 1;

            //添加到容器
            tabContainer.addView(textView, params);
        }
       // 只有一个标签时隐藏导航条
        if (tabContainer.getChildCount() == 1){
            indicator.setVisibility(View.GONE);
        }else {
            indicator.setVisibility(View.VISIBLE);
        }

        //默认选择第一个
        isCalulated = false;
        // Reset together with the indicator's left margin, so the indicator jumps back under the
        // first tab without animation.
        curIndex = -1;
        ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin = 0;
        // Selects directly instead of through scrollToTab, so the listener fires at once with the
        // first tab.
        selectTab(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重写测量方法，设置导航条（下划线）的宽度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The indicator width is computed on the first measure after each setTabs call.
        // For example, 360 px wide with 3 tabs gives 120 px.
        if (isCalulated || tabContainer.getChildCount() == 0)
            return;
        // Integer division drops the remainder, so 100 px with 3 tabs gives 33 px per tab.
        indicatorWidth = getMeasuredWidth() / tabContainer.getChildCount();
        // Writing the params width directly takes effect in the layout pass that follows this
        // measure.
        indicator.getLayoutParams().width = indicatorWidth;
        isCalulated = true;
    }

    private void scrollToTab(int index) {
        //index:选中的tab标签的索引值
        if (index == curIndex || isAnimating)
            return;
        // Negative when moving left: going from tab 2 to tab 0 with 120 px tabs gives -2, so the
        // margin goes from 240 to 0 over 300 ms.
        int distance = index - curIndex;//相差的标签的个数
        RelativeLayout.LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        //distance * indicatorWidth表示需要移动的距离，即剩下的标签的宽度：个数乘以宽度
        //distance为正表示向右滚动，为负表示向左滚动（移动值的正负）
        //lp.leftMargin表示初始值（底部导航条当前的位置）
        //先初始化一个对象，然后调用start方法执行动画
        ValueAnimator animator = createIndicatorAnimator(index, lp.leftMargin, lp.leftMargin + indicatorWidth * distance, Math.abs(distance) * duration, interpolator);
        // The selection itself happens in the animator's start callback, not here.
        animator.start();
    }

    private void selectTab(int index) {
        // Skips recoloring and the listener callback when the tab is already selected.
        if (index == curIndex)
            return;
        //获得容器中所有的标签数
        //选中时设置tab为选中色, 其余的TextView要设置为未选中色
        for (int i=0; i < tabContainer.getChildCount(); i++) {
            int res = i == index ? Res.getColor("pay_color_primary") : Res.getColor("pay_act_text");
            TextView textView = (TextView) tabContainer.getChildAt(i);
            textView.setTextColor(getResources().getColor(res));
        }
        //表示选中的tab标签索引
        curIndex = index;
        // Fires for every selection, including the initial one from setTabs.
        if (onSelectListener != null)
            onSelectListener.onSelect((PhoneType) tabContainer.getChildAt(index).getTag());
    }

    private ValueAnimator createIndicatorAnimator(final int index, int fromX, int toX, long duration, TimeInterpolator interpolator) {
        // Animates the left margin as whole pixels between the two positions.
        ValueAnimator animator = ValueAnimator.ofInt(fromX, toX);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);

        //动画更新监听，改变indicator视图的位置
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (int)animation.getAnimatedValue();
                // 实时改变移动的位置，一般情况x都是分步骤移动的
                RelativeLayout.LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
                lp.leftMargin = x;
                // Changing the params alone does not move the view; requesting layout applies the
                // new margin.
                indicator.requestLayout();
            }
        });

        //动画监听
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The tab is selected at the start, so its color and the listener update before
                // the indicator arrives.
                isAnimating = true;
                selectTab(index);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Taps are accepted again only after the indicator reaches its target.
                isAnimating = false;
            }
        });
        return animator;
    }
}
