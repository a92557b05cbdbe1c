/*
 * Builds a horizontal agreement row: a tappable checkbox icon with an "agree" label, followed by
 * the user-agreement title. The constructor builds the views at once. Callers place getView() in
 * their layout and read isChecked() to learn whether the box is ticked. Tapping the checkbox group
 * flips the state and swaps the icon, and tapping the title opens the agreement URL with an
 * ACTION_VIEW intent.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.ui.Config;

public class ViewDeclareLaw {
    /**
     * Read from SdkInfo when the instance is created; a null or empty value makes a tap on the
     * title do nothing.
     */
    private final String  lawUrl = SdkInfo.USER_AGREEMENT_URL;
    
    private Context mContext;
    private ImageView mCheckIcon;
    private LinearLayout mView;
    private LinearLayout mLeftView;
    private TextView    mBtnAgree;
    private TextView    mBtnLaw;
    /**
     * Starts true to match the checked icon that initView loads, so the two must change together.
     */
    private boolean     mIsChecked = true;// 默认是有选中
    public ViewDeclareLaw(Context context) {
        mContext = context;
        initView();
    }
    
    private void initView() {
        mView =  new LinearLayout(mContext);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        
        mLeftView = new LinearLayout(mContext);
        mLeftView.setOrientation(LinearLayout.HORIZONTAL);
        
        mCheckIcon = new ImageView(mContext);
        Drawable drawableBack = Config.getDrawable("base_login_icon_checked.png");
        mCheckIcon.setImageDrawable(drawableBack);
        LinearLayout.LayoutParams paramsimg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsimg.width =  Config.dpiToPx(15);
        paramsimg.height = Config.dpiToPx(15);
        paramsimg.gravity = Gravity.CENTER_VERTICAL;  
        mLeftView.addView(mCheckIcon,paramsimg);   
       
        mBtnAgree =  new TextView(mContext);
        mBtnAgree.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        mBtnAgree.setTextColor(InputBar.COLOR_LINE);
        mBtnAgree.setText("同意");
        LinearLayout.LayoutParams paramsLinN1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLinN1.gravity = Gravity.CENTER_VERTICAL;  
        paramsLinN1.setMargins(Config.dpiToPx(4), 0, 0, 0);
        mLeftView.addView(mBtnAgree, paramsLinN1);
        
        // The whole left group, icon and "agree" label together, is the toggle target rather than
        // the icon alone.
        mLeftView.setOnClickListener(onClick);
           
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER_VERTICAL;  
        mView.addView(mLeftView,lParams);
        
        TextView label = new TextView(mContext);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        label.setTextColor(InputBar.COLOR_LINE);
        label.setText("《用户协议守则》");
        mBtnLaw = label;
        LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLin2.gravity = Gravity.CENTER_VERTICAL;  
        mView.addView(label, paramsLin2);
        
        mBtnLaw.setOnClickListener(onClick);
        
        
    }
    
    public View getView() {
        return mView;
    }
    
    /**
     * Flips the flag and loads the matching icon, so the image follows mIsChecked after every tap.
     */
    private void toggle() {
        mIsChecked = !mIsChecked;
        if(mIsChecked) {
            this.mCheckIcon.setImageDrawable(Config.getDrawable("base_login_icon_checked.png"));
        }else {
            this.mCheckIcon.setImageDrawable(Config.getDrawable("base_login_icon_uncheck.png"));
        }
    }
    
    public boolean isChecked() {
        return mIsChecked;
    }
    
    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * initView attaches it.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            if(view == mLeftView) {
                toggle();
            }
            if(view == mBtnLaw) {
                if(lawUrl != null && lawUrl.length() > 0) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(lawUrl);
                        intent.setData(uri);
                        // Any exception here, such as ActivityNotFoundException when no app
                        // handles the intent, is caught and printed, so the tap has no further
                        // effect.
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
 
    /**
     * Passes a View visibility constant such as VISIBLE, INVISIBLE or GONE straight to the root
     * row.
     */
    public void setVisibility(int type) {
        getView().setVisibility(type);
    }
}
