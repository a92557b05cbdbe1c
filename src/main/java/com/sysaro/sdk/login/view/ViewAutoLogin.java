/*
 * Builds and drives a centered auto-login overlay: a white rounded card holding a message line, a
 * spinning loading circle beside a "logging in" label, and a switch-account button. The
 * constructor assembles the whole view tree once inside layoutAll, which is inherited from
 * ViewBase, and leaves it hidden. show sets the message through setMsg and, only when the overlay
 * is not already visible, starts an endless rotation on the circle and reveals it; hide reverses
 * both steps. The message view and the spinner are kept in fields so those later calls can reach
 * them.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;

public class ViewAutoLogin extends ViewBase {

	/**
	 * Receives the styled welcome text from setMsg; it sits on the first row of the card.
	 */
	final TextView tvMsg;
	/**
	 * The loading circle that show rotates and hide stops.
	 */
	final View viewLoading;
	final View btnSwitch;
	/**
	 * The white card; rows added to it stack vertically and are centered.
	 */
	final ViewGroup layoutFrame;
	
	ViewAutoLogin(Context context) {
		super(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		
		int padding = dpToPx(20); 
		int screenWidth = Config.screenWidth;
		int screenHeight = Config.screenHeight;
		layoutAll.setLayoutParams(lp);
		layoutAll.setPadding(padding, padding, padding, padding);
		// Touches that reach the outer frame are consumed here, so they do not fall through to
		// whatever lies behind the overlay.
		layoutAll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		{
			ViewGroup layout = new LinearLayout(context);
					
			lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The fixed width and height replace the MATCH_PARENT values just given, so the card
			// is always 265 by 120 dp, centered in the frame.
			lp.width = Config.dpiToPx(265);
			lp.height = Config.dpiToPx(120);
			lp.gravity = Gravity.CENTER;
			layout.setLayoutParams(lp);

			// Both gradient stops are the same opaque white, so this is a plain white fill with 5
			// dp rounded corners.
			GradientDrawable bg2 = new GradientDrawable(
					Orientation.TOP_BOTTOM,
					new int[] { 0xffffffff, 0xffffffff }
					);
			bg2.setCornerRadius(Config.dpiToPx(5));
			layout.setBackgroundDrawable(bg2);
			((LinearLayout)layout).setGravity(Gravity.CENTER);
			((LinearLayout)layout).setOrientation(LinearLayout.VERTICAL);
			layoutAll.addView(layout);
			layoutFrame = (ViewGroup) layout;
		}
		{
			TextView text = newTextView(16, Color.WHITE);
			
			LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Side margins of 10 dp keep a long message from touching the card edges.
			textLp.leftMargin = dpToPx(10);
			textLp.rightMargin = dpToPx(10);
			
			text.setLayoutParams(textLp);

			text.setTextColor(0xffaaaaab);

			((LinearLayout)layoutFrame).addView(text);
			tvMsg=text;
		}
		{
			// Second row: the loading circle followed by the "logging in" label, centered
			// horizontally.
			ViewGroup layout = new LinearLayout(context);
			
			LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rowLp.topMargin = dpToPx(6);
			layout.setLayoutParams(rowLp);

			((LinearLayout)layout).setOrientation(LinearLayout.HORIZONTAL);
			((LinearLayout)layout).setGravity(Gravity.CENTER);
			((LinearLayout)layoutFrame).addView(layout);
			
			{
				TextView text = newTextView(16, Color.WHITE);
				
				LinearLayout.LayoutParams loadingTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				text.setLayoutParams(loadingTextLp);
				// Left padding of 20 dp separates the label from the 35 dp circle added before it.
				text.setPadding(dpToPx(20), 0, 0, 0);
				text.setText("正在登录 .....");
				text.setTextColor(0xffaaaaab);
				View view = new View(context);
				
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ll.width = dpToPx(35);
				ll.height = dpToPx(35);
				view.setLayoutParams(ll);
				
				// Only a background image is set; the rotation applied in show turns this whole 35
				// by 35 dp view around its center.
				view.setBackgroundDrawable(Config.getDrawable("new_base_login_loading_circle.png"));
				
				viewLoading=view;
				
				// The circle is added before the text, so it sits on the left of the row.
				layout.addView(view);
				layout.addView(text);
			}
			{
				// The first color builds one background and the second builds the other;
				// Config.getDrawable combines the two, as createBtn shows.
				View view = createBtn(context, new int[]{0xb3232323, 0xffec6f00});
				LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				btnLp.topMargin = dpToPx(10);
				view.setLayoutParams(btnLp);
				
				((LinearLayout)layoutFrame).addView(view);
				btnSwitch=view;
			}
		}
		
		// The overlay starts hidden; show is what makes it visible.
		layoutAll.setVisibility(View.GONE);
	}
	
	/**
	 * Builds a horizontal, centered row made of a switch icon and the "switch account" label, with
	 * 10 dp side and 5 dp vertical padding. color[0] and color[1] become two solid drawables with
	 * 3 dp corners, and Config.getDrawable merges them into the row background, so the array needs
	 * at least two entries.
	 */
	private View createBtn(Context context, int[] color) {
		ViewGroup layout = new LinearLayout(context);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int hpadding = dpToPx(10);
		int vpadding = dpToPx(5);
		
		layout.setPadding(hpadding, vpadding, hpadding, vpadding);
		layout.setLayoutParams(lp);
		
		((LinearLayout)layout).setOrientation(LinearLayout.HORIZONTAL);
		{
			GradientDrawable bg1 = new GradientDrawable(
					Orientation.TOP_BOTTOM,
					new int[] { color[0], color[0] }
					);
			GradientDrawable bg2 = new GradientDrawable(
					Orientation.TOP_BOTTOM,
					new int[] { color[1], color[1] }
					);
			bg1.setCornerRadius(Config.dpiToPx(3));
			bg2.setCornerRadius(Config.dpiToPx(3));
			layout.setBackgroundDrawable( Config.getDrawable(bg1, bg2));
		}

		((LinearLayout)layout).setGravity(Gravity.CENTER);
		{
			Drawable drawable = Config.getDrawable("base_login_btn_icon_switch.png");
			
			ImageView imageView = new ImageView(context);
			// The icon's layout size comes from Config.getLinearLayoutParamsFitHeightDpi with a
			// height of 16, and FIT_XY stretches the image to fill it.
			imageView.setLayoutParams(Config.getLinearLayoutParamsFitHeightDpi(drawable, 16));
			
			imageView.setScaleType(ScaleType.FIT_XY);
			
			@SuppressWarnings("deprecation")
			Drawable bgdrawable = drawable;
			imageView.setBackgroundDrawable(bgdrawable);
			
			layout.addView(imageView);
		}
		{
			TextView text = new TextView(context);
			
			LinearLayout.LayoutParams llw = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the label take whatever row width the icon leaves, starting 10 dp
			// after it.
			llw.weight = 1;
			llw.leftMargin = Config.dpiToPx(10);
			
			text.setLayoutParams(llw);
			// The size is given in pixels, so the label follows Config's scaling instead of the
			// user's font scale setting.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
			text.setTextColor(Color.WHITE);
			text.setText("切换帐号");

			layout.addView(text);
		}
		
		return layout;
	}

	/**
	 * With no name, s1 and s3 are simply joined. Otherwise name is made bold and dark. Example: s1
	 * "Hi " (length 3) and name "abc" put both spans on indices 3 to 6; s3 is appended after the
	 * spans are set, and since their end is exclusive it stays unstyled.
	 */
	protected void setMsg(String s1, String name, String s3) {

		if (name==null || name.length()==0) {
			tvMsg.setText(s1+s3);
		} else {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(s1);
			ssb.append(name);
			ssb.setSpan(new ForegroundColorSpan(0xb3232323), s1.length(), ssb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new StyleSpan(Typeface.BOLD), s1.length(), ssb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append(s3);

			tvMsg.setText(ssb);
		}
	}
				
	/**
	 * The message is refreshed on every call, but the animation starts only when the overlay is
	 * not yet visible, so repeated calls while it is shown do not restart the spin.
	 */
	public void show(String s1, String name) {
		setMsg(s1, name, "");
		if (layoutAll.getVisibility() != View.VISIBLE) {

			// A full turn around the view's own center, repeated forever, 1000 ms per turn with a
			// linear interpolator, gives a steady one turn per second.
			RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setRepeatCount(Animation.INFINITE);
			ra.setDuration(1000);
			ra.setInterpolator(new LinearInterpolator());
			
			// Any earlier animation is cleared first so that only the new rotation runs.
			viewLoading.clearAnimation();
			viewLoading.startAnimation(ra);
			
			layoutAll.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Hiding also clears the rotation, so the spinner does not keep animating while it is gone and
	 * the next show starts it again.
	 */
	public void hide() {
		layoutAll.setVisibility(View.GONE);
		
		viewLoading.clearAnimation();
	}
}
