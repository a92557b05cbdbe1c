/*
 * Builds the portrait payment panel, which pages rows of payment icons in a ViewPager with a dot
 * indicator. setItems sorts the PayItem list with PortSortRule into up to three rows of three.
 * initViews turns each non-empty row into one horizontal page kept in views, and initViewPager
 * serves those pages and sets the indicator count. Each icon cell tags its PayIcon for the shared
 * click listener, which needs the product from setProduct, and release unhooks the indicator
 * listener.
 */
package com.sysaro.sdk.pay.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.pay.Product;
import com.sysaro.sdk.pay.icon.LastUseIcon;
import com.sysaro.sdk.pay.icon.PayIcon;
import com.sysaro.sdk.pay.model.PayItem;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.ui.viewpager.IndicatorPointView;

import java.util.ArrayList;
import java.util.List;

public class PayViewPort extends IPayFrame implements AbstractPayView {
    private View main;
    private TextView moneyTv;
    private List<View> views = new ArrayList<>();
    private Product product;
    private RelativeLayout closeRl;
    private TextView produtNameTv;
    private IndicatorPointView indicatorPointView;
    private ViewPager viewPager;

    /**
     * Reads the PayIcon tagged on the tapped cell; taps before setProduct, or on untagged views,
     * are ignored. When the payment app is missing, a long toast shows the icon's install
     * suggestion.
     */
    private View.OnClickListener onIconClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PayIcon icon = (PayIcon) view.getTag();
            if (icon != null && product != null) {
                boolean isInstalled = icon.isAppInstalled(control.getActivity());
                //如果没有安装支付APP，则提示安装APP
                if (!isInstalled) {
                    Toast.makeText(control.getActivity(), icon.getInstallSuggest(control), Toast.LENGTH_LONG).show();
                } else {
                    //否则，进行后续支付操作
                    icon.onPay(control, product);
                    // Saving the pay type feeds LastUseIcon.getLastUseType, which the next
                    // PortSortRule reads to swap this method into the first row's third slot.
                    LastUseIcon.saveLastUseType(context, icon.getItem().payType);
                }
            }
        }
    };
    /**
     * Kept in a field so release can remove this same instance; it moves the indicator dot to the
     * selected page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (indicatorPointView != null) {
                indicatorPointView.setSelect(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Only finds views and wires the close button; no pages exist until setItems runs.
     */
    public PayViewPort(Context context) {
        super(context);
        main = LayoutInflater.from(context).inflate(Res.getLayout("pay_main"), null);
        moneyTv = (TextView) main.findViewById(Res.getId("tv_money"));
        produtNameTv = (TextView) main.findViewById(Res.getId("tv_product_name"));
        viewPager = (ViewPager) main.findViewById(Res.getId("viewpager"));
        indicatorPointView = (IndicatorPointView) main.findViewById(Res.getId("indicator"));
        initTitle();
    }

    private void initTitle() {
        closeRl = (RelativeLayout) main.findViewById(Res.getId("rl_title_close"));
        closeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClosePayView.showClose(control);
            }
        });
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onClickItem() {

    }

    @Override
    public View getView() {
        return main;
    }

    /**
     * Unlike the landscape view, this sets the name text when it is non-empty but never changes
     * its visibility; an integer money of 6 shows as 6.00.
     */
    @Override
    public void setProduct(Product product) {
        this.product = product;
        moneyTv.setText(String.valueOf(product.money) + ".00");
        if (!TextUtils.isEmpty(product.name)) {
            produtNameTv.setText(product.name);
        }
    }

    @Override
    public void setItems(List<PayItem> items) {
        // A new rule is built on each call, so the last used pay type is read at this moment.
        PortSortRule rule = new PortSortRule(context);
        List<List<PayIcon>> list = rule.sort(items);
        LocalLogUtils.e("pay_lists=" + list, false);
        initViews(list);
        initViewPager();
    }

    /**
     * Each non-empty row becomes one page. For items that yield five icons the rows are 3, 2 and
     * 0, so two pages are built and the empty third row is skipped. A null or empty item list
     * gives no rows and so no pages.
     */
    private void initViews(List<List<PayIcon>> listIcon) {
        for (List<PayIcon> icons : listIcon) {
            if (icons == null || icons.size() <= 0) {
                continue;
            }
            // Page container: a horizontal row with the row background colour and left, top and
            // right padding from dimension resources, with bottom padding 0.
            LinearLayout flLayout = new LinearLayout(context);
            flLayout.setOrientation(LinearLayout.HORIZONTAL);
            flLayout.setBackgroundColor(context.getResources().getColor(Res.getColor("pay_act_fl_bg")));
            int l = (int) (context.getResources().getDimension(Res.getDimen("pay_act_land_fl_padding_left")));
            int r = (int) (context.getResources().getDimension(Res.getDimen("pay_act_land_fl_padding_right")));
            flLayout.setPadding(l, (int) context.getResources().getDimension(Res.getDimen("pay_act_land_fl_padding_top")), r, 0);
            for (PayIcon icon : icons) {
                View view = LayoutInflater.from(context).inflate(Res.getLayout("pay_first_list_item"), null);
                ImageView iconIv = (ImageView) view.findViewById(Res.getId("iv_icon"));
                iconIv.setImageResource(icon.getIconId());
                TextView nameTv = (TextView) view.findViewById(Res.getId("tv_text"));
                nameTv.setText(context.getString(icon.getNameId()));
                // Cells reuse the first-row item layout and share the row width equally through
                // width 0 and weight 1.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) context.getResources().getDimension(Res.getDimen("pay_act_land_fl_item_height")));
                layoutParams.weight = 1;
                flLayout.addView(view, layoutParams);
                view.setTag(icon);
                view.setOnClickListener(onIconClick);
            }
            // Pages build up in views, which the adapter indexes by position.
            views.add(flLayout);
        }

    }

    private void initViewPager() {
        // instantiateItem returns the page view itself as the key, so isViewFromObject is a plain
        // identity check. destroyItem removes the view at that position while views keeps it, so
        // it can be added again when the user pages back.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(views.get(position));// 删除页卡
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This listener moves the indicator; the count set below equals views.size(), giving one
        // dot per page.
        viewPager.addOnPageChangeListener(pageChangeListener);
        indicatorPointView.setCount(views.size());
    }

    /**
     * Calls the parent release first, then removes the page listener registered in initViewPager.
     */
    @Override
    public void release() {
        super.release();
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }
}
