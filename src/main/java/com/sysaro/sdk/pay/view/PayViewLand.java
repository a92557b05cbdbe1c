/*
 * Builds the landscape payment panel: one inflated layout shows the product price and name, a
 * first row of payment icons, and an expandable second row that a bottom bar opens and closes.
 * setItems passes the PayItem list to LandSortRule, whose first list fills firstLl and whose
 * second list fills secondLl or, when empty, collapses the bottom area. Each icon cell carries its
 * PayIcon as a view tag. One shared click listener reads that tag and either asks the user to
 * install the payment app or starts payment with the product stored by setProduct, so taps made
 * before setProduct do nothing.
 */
package com.sysaro.sdk.pay.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.pay.Product;
import com.sysaro.sdk.pay.icon.LastUseIcon;
import com.sysaro.sdk.pay.icon.PayIcon;
import com.sysaro.sdk.pay.model.PayItem;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.ui.expand.ExpandableLayoutListener;
import com.sysaro.sdk.ui.expand.ExpandableLinearLayout;

import java.util.List;

public class PayViewLand extends IPayFrame implements AbstractPayView {

    private View main;
    private TextView moneyTv;
    private LinearLayout firstLl;
    private ExpandableLinearLayout secondLl;
    private ImageView moreIv;
    private LinearLayout bottomDiv;
    private RelativeLayout bottomRl;
    private LinearLayout bottomLl;
    private Product product;
    private RelativeLayout closeRl;
    private TextView produtNameTv;
    /**
     * Shared by every icon cell in both rows; the tag set in initFirstList or initSecondList tells
     * it which PayIcon was tapped. A tap on a view without a tag, or before setProduct has stored
     * a product, is ignored.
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
                    // Recording the pay type lets LastUseIcon.getLastUseType return it later,
                    // which PortSortRule uses to move this method into its first row.
                    LastUseIcon.saveLastUseType(context, icon.getItem().payType);
                }
            }
        }
    };

    /**
     * Only finds the views and wires the close button; both icon rows stay empty until setItems is
     * called.
     */
    public PayViewLand(Context context) {
        super(context);
        main = LayoutInflater.from(context).inflate(Res.getLayout("pay_main"), null);

        moneyTv = (TextView) main.findViewById(Res.getId("tv_money"));
        produtNameTv = (TextView) main.findViewById(Res.getId("tv_product_name"));

        firstLl = (LinearLayout) main.findViewById(Res.getId("layout_first_list"));
        secondLl = (ExpandableLinearLayout) main.findViewById(Res.getId("layout_second_list"));
        bottomDiv = (LinearLayout) main.findViewById(Res.getId("layout_bottom_divider"));
        bottomRl = (RelativeLayout) main.findViewById(Res.getId("layout_bottom"));
        // ll_bottom is looked up inside bottomRl, the container whose height initSecondList
        // shrinks when there is no second row.
        bottomLl = (LinearLayout) bottomRl.findViewById(Res.getId("ll_bottom"));
        initTitle();
    }

    private void initTitle() {
        closeRl = (RelativeLayout) main.findViewById(Res.getId("rl_title_close"));
        closeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close tap is passed to ClosePayView together with control instead of being
                // handled here.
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

    @Override
    public void setProduct(Product product) {
        this.product = product;
        // The price is String.valueOf(money) with a fixed ".00" appended, so an integer money of 6
        // shows as 6.00.
        moneyTv.setText(String.valueOf(product.money) + ".00");
        // The name is set only when it is non-empty, and made visible only when
        // ControlManager.isShowPayProdutName is also true; otherwise the text view keeps the
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(product.name)) {
            produtNameTv.setText(product.name);
            if (ControlManager.isShowPayProdutName){
                produtNameTv.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public void setItems(List<PayItem> items) {
        // LandSortRule decides which icons go to the first row and which to the expandable row;
        // indexes 0 and 1 are read directly, so the rule must return at least two lists.
        List<List<PayIcon>> mList = new LandSortRule(context).sort(items);
        List<PayIcon> firstList = mList.get(0);
        List<PayIcon> secondList = mList.get(1);
        LocalLogUtils.e("支付列表firstList=" + firstList.toString(), false);
        LocalLogUtils.e("支付列表secondList=" + secondList.toString(), false);
        initFirstList(firstList);
        initSecondList(secondList);
    }

    private void initFirstList(List<PayIcon> listIcon) {
        for (PayIcon icon : listIcon) {
            View view = LayoutInflater.from(context).inflate(Res.getLayout("pay_first_list_item"), null);
            ImageView iconIv = (ImageView) view.findViewById(Res.getId("iv_icon"));
            iconIv.setImageResource(icon.getIconId());
            TextView nameTv = (TextView) view.findViewById(Res.getId("tv_text"));
            nameTv.setText(context.getString(icon.getNameId()));
            // Width 0 with weight 1 makes the cells split the row width equally, so three icons
            // each take a third; the height comes from a dimension resource.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) context.getResources().getDimension(Res.getDimen("pay_act_land_fl_item_height")));
            layoutParams.weight = 1;
            firstLl.addView(view, layoutParams);
            // The icon is stored as the tag so the shared onIconClick can recover it on tap.
            view.setTag(icon);
            view.setOnClickListener(onIconClick);
        }
    }

    private void initSecondList(List<PayIcon> listIcon) {
        // With no second-row icons, the expandable list, its divider and the toggle bar are hidden
        // and the bottom area drops to the simpler height. initMoreAnim is skipped, so no toggle
        // listener is registered.
        if (listIcon.size() == 0) {
            secondLl.setVisibility(View.GONE);
            bottomDiv.setVisibility(View.GONE);
            bottomLl.setVisibility(View.GONE);
            bottomRl.getLayoutParams().height = (int) context.getResources().getDimension(Res.getDimen("pay_act_land_botoom_simple_height"));
            return;
        }
        for (PayIcon icon : listIcon) {
            View view = LayoutInflater.from(context).inflate(Res.getLayout("pay_second_list_item"), null);
            ImageView iconIv = (ImageView) view.findViewById(Res.getId("iv_icon"));
            iconIv.setImageResource(icon.getIconId());
            TextView nameTv = (TextView) view.findViewById(Res.getId("tv_text"));
            nameTv.setText(context.getString(icon.getNameId()));
            // Same equal-width weighting as the first row, with its own item height dimension.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) context.getResources().getDimension(Res.getDimen("pay_act_land_sl_item_height")));
            layoutParams.weight = 1;
            secondLl.addView(view, layoutParams);
            view.setTag(icon);
            view.setOnClickListener(onIconClick);
        }
        initMoreAnim();
    }

    /**
     * Makes the bottom bar toggle secondLl and keeps the btn_more arrow turning in step with each
     * open and close.
     */
    private void initMoreAnim() {
        bottomLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondLl.toggle();
            }
        });

        moreIv = (ImageView) main.findViewById(Res.getId("btn_more"));
        secondLl.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onPreOpen() {
                // Before opening, the arrow turns from 0 to -180 degrees over the layout's own
                // animation duration, so both motions take the same time.
                createRotateAnimator(moreIv, 0f, -180f, secondLl.getDuration()).start();
            }

            @Override
            public void onPreClose() {
                // Before closing, the arrow turns back from -180 to 0 degrees over that same
                // duration.
                createRotateAnimator(moreIv, -180f, 0f, secondLl.getDuration()).start();
            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });
    }

    /**
     * Builds an animator on the view's rotation property but does not start it, so the caller must
     * call start. The linear interpolator keeps the turning speed constant.
     */
    private ObjectAnimator createRotateAnimator(View target, float from, float to, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
}
