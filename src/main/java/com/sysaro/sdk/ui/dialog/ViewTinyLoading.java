/*
 * Builds a small loading overlay: a rounded dark box with a spinning image and a message, centred
 * in a fixed-size frame that starts hidden. The constructor builds the whole view tree in
 * initView; show, show(String) and hide then only switch visibility and start or stop the spin
 * animation. The progress bar's rotation lives only while the overlay is visible, since hide
 * clears it and show starts a new one.
 */
package com.sysaro.sdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;

public class ViewTinyLoading extends ViewBase {
	/**
	 * Outer frame returned by getView; its visibility is the flag show checks.
	 */
	private FrameLayout layoutAll;
	private RelativeLayout layoutFrame;
	private ProgressBar progressBar;// 进度条
	private TextView tvMsg;// 显示的文本
	
	/**
	 * Ids used so the message can be placed RIGHT_OF the progress bar.
	 */
	private int PROGRESS_ID = 699000;
	private int TVMSG_ID = 699001;
	
	public ViewTinyLoading(Context context) {
		super(context);
		initView();
	}

	/**
	 * Starts the spin and shows the frame only when it is not already visible, so repeated calls
	 * don't restart the animation.
	 */
	public void show() {
		//判断下是否已显示
		if (layoutAll.getVisibility() != View.VISIBLE){
			RotateAnimation mRotateAnimation = new RotateAnimation(
					0, 360,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			// A repeat count of -1 is Animation.INFINITE, so the spin runs until cleared.
			mRotateAnimation.setRepeatCount(-1);// 无限重复
			mRotateAnimation.setDuration(1000);// 设置动画每一次执行的时间为1s
			mRotateAnimation.setInterpolator(new LinearInterpolator());
			
			// Clears any earlier animation before starting the new one.
			progressBar.clearAnimation();
			progressBar.startAnimation(mRotateAnimation);
			
			layoutAll.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A null message becomes empty text; the text is set even when the overlay is already visible.
	 */
	public void show(String msg) {
		if (tvMsg != null){
			if (msg == null)
				msg = "";
			tvMsg.setText(msg);
		}
		
		show();
	}

	
	/**
	 * Clearing the animation stops the spin; show creates a new one next time.
	 */
	public void hide() {
		layoutAll.setVisibility(View.GONE);
		
		progressBar.clearAnimation();
	}
	
	/**
	 * Builds the frame, the rounded box and its two children once, then hides the frame.
	 */
	private void initView() {
		//初始化主布局，set默认大小，拦截触碰事件
		layoutAll = new FrameLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		// Both branches set the same size, so orientation does not change it here.
		if (Config.screenWidth > Config.screenHeight) {
				lp.width = Config.dpiToPx(300) ; 
			    lp.height = Config.dpiToPx(150);
		} else {
				lp.width = Config.dpiToPx(300) ;
				lp.height = Config.dpiToPx(150);
		}
		
		//检测一下尺寸,不要超过屏幕边界
		int maxWidth = Config.screenWidth - Config.dpiToPx(10) * 2;
		int maxHeight = Config.screenHeight - Config.dpiToPx(10) * 2;
		if (lp.width > maxWidth)
			lp.width = maxWidth;
		if (lp.height > maxHeight)
			lp.height = maxHeight;

		layoutAll.setLayoutParams(lp);
		// Returning true consumes every touch on the frame, so taps inside it don't reach views
		// behind it.
		layoutAll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
		
		//初始化主布局子布局，背景含圆角，固定黑色半透明
		layoutFrame = new RelativeLayout(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xBF000000, 0xBF000000});
		int coner = Config.dpiToPx(5);
		// Eight values give an x and y radius for each of the four corners, all equal here.
		float[] cornerRadius = new float[] { coner, coner, coner, coner, coner, coner, coner, coner};

		gd.setCornerRadii(cornerRadius);

		layoutFrame.setBackgroundDrawable(gd);
		layoutFrame.setPadding(Config.dpiToPx(10), Config.dpiToPx(10), Config.dpiToPx(10), Config.dpiToPx(10));
		layoutAll.addView(layoutFrame, layoutParams);
		
		//初始化子布局内元素，加载旋转图，显示文字
		progressBar = new ProgressBar(context);
		progressBar.setId(PROGRESS_ID);
		// Indeterminate mode plus the custom drawable lets the bar show the image while show
		// rotates the whole bar.
		progressBar.setIndeterminate(true);
		Drawable progressDrawable = Config.getDrawable("new_base_login_loading_circle.png");
		progressBar.setIndeterminateDrawable(progressDrawable);

		RelativeLayout.LayoutParams lpBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpBar.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);//在父元素内左对齐，就是android:layout_alignParentLeft= "true"
		lpBar.width = Config.dpiToPx(40);
		lpBar.height = Config.dpiToPx(40);
		layoutFrame.addView(progressBar, lpBar);
		
		tvMsg = new TextView(context);
		tvMsg.setId(TVMSG_ID);
		tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		tvMsg.setTextColor(Color.GREEN);
		tvMsg.setText("加载中,请稍候");
		RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpText.setMargins(Config.dpiToPx(15), 0, 0, 0);
		// The message sits right of the progress bar and is centred vertically in the box.
		lpText.addRule(RelativeLayout.RIGHT_OF,PROGRESS_ID);
		lpText.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lpText.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutFrame.addView(tvMsg, lpText);
				
		// Starts hidden so the first show() call passes its visibility check and starts the
		// animation.
		layoutAll.setVisibility(View.GONE);
	}

	@Override
	public View getView() {
		return layoutAll;
	}
}
