/*
 * Builds a modal exit-confirmation dialog entirely in code and shows it. The dialog has a titled
 * header with a close button, a banner ViewPager with optional indicator dots, and "exit" and
 * "return" buttons. Only one dialog is tracked at a time, through the static dlg field, which each
 * showDialog call dismisses and replaces. The close button, the return button and the back key
 * dismiss the dialog and report onCancel to the SdkListener. The exit button reports
 * onSuccess(null) and then kills the process. The banner names and the dots are static so the
 * static nested adapter and page listener can reach them.
 */
package com.sysaro.sdk.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.TileButton;
import com.sysaro.sdk.ui.TopLineView;
import com.sysaro.sdk.ui.dialog.SdkDialog;
import com.sysaro.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ExitDialog {

	/**
	 *  退出对话框
	 */
	private static Dialog dlg;
	/**
	 * Static so the static adapter can map a page position to an asset name; showDialog rebuilds
	 * it with a single entry each time.
	 */
	private static ArrayList<String> imgPath;

	private ViewPager viewPager;
	private ExitDialogPageAdapter pageAdapter;
	/**
	 * Filled only by initIndicator, which runs only when there is more than one banner; the page
	 * listener recolours these dots.
	 */
	private static ImageView[] ivIndicators;
	private LinearLayout layoutIndicator;

	/**
	 * Used only by the back-key path, which sets it to null after its first onCancel.
	 */
	private SdkListener exitDialogListener = null;
	/**
	 * 自定义返回键控制：按下返回键后，抬起时关闭对话框
	 */
	private volatile boolean isAllowDismiss = false;
	/**
	 * Always returns false, so the key still reaches the dialog's default handling; with
	 * setCancelable(false) that handling does not close the dialog, so closing happens here
	 * instead.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {			
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Auto-repeat events from holding back are ignored; only the first down arms the
				// flag.
				if (event.getRepeatCount() > 0) { // 长按重复
					return false;
				}
				// Requiring a down first means a release whose press began before this dialog was
				// shown does not close it.
				isAllowDismiss = true;
				return false;
			} else {
				// After a back down, only the back release closes the dialog; onCancel reaches the
				// listener at most once.
				if(isAllowDismiss && keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					    dlg.dismiss();
					    // Clearing the shared reference lets exitDialogDissmiss and the button
					    // handlers see that no dialog is open.
					    dlg = null;
				
				    if(exitDialogListener != null) {
					    exitDialogListener.onCancel();
					    exitDialogListener = null;
				    }
				}
			}
			return false;
		}
	};

	public ExitDialog() {

	}

	/**
	 * Does nothing when no dialog is showing; otherwise it dismisses the dialog and forgets it.
	 */
	public static void exitDialogDissmiss() {
		if (null != dlg) {
			dlg.dismiss();
			dlg = null;
		}
	}
	
	/**
	 * Config.init runs before any other Config call below. Every exit path uses the captured
	 * listener, except the back key, which uses the exitDialogListener field.
	 */
	public void showDialog(Context context,final SdkListener listener) {
		Config.init(context);
		// A single banner gives one page and no indicator dots, because initViewPager builds dots
		// only for more than one entry.
		imgPath = new ArrayList<String>();
		imgPath.add("base_exit_banner_1.jpg");
		this.exitDialogListener = listener;
		//指示点
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		lp.width = dpToPx(context,40);
		lp.height = dpToPx(context,40);
		layoutIndicator = new LinearLayout(context);
		layoutIndicator.setOrientation(LinearLayout.HORIZONTAL);
		layoutIndicator.setGravity(Gravity.CENTER);

		//Background
		LinearLayout layoutMain = new LinearLayout(context);
		LinearLayout.LayoutParams layoutBody = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutMain.setGravity(Gravity.CENTER);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable dgDialog = new GradientDrawable();
		dgDialog.setColor(android.graphics.Color.WHITE);
		dgDialog.setCornerRadius(Config.dpiToPx(10));
		layoutMain.setBackgroundDrawable(dgDialog);

		//上圆角的蓝线
		TopLineView lineTop = new TopLineView(context);
		LinearLayout.LayoutParams lpArc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Config.dpiToPx(3f));
		lpArc.topMargin = Config.dpiToPx(0f);
		lineTop.setColor(0xb3157cf8);
		lineTop.setConner(Config.dpiToPx(10f));
		lineTop.setBackgroundColor(0x0000000);
		lineTop.setLayoutParams(lpArc);
		//一条横线
		LinearLayout layoutLine = new LinearLayout(context);
		LinearLayout.LayoutParams lpLine=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Config.dpiToPx(1f));
		layoutLine.setBackgroundColor(0xb3157cf8);
		layoutLine.setLayoutParams(lpLine);

		//title
		FrameLayout layoutTitle = new FrameLayout(context);
		LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,Config.dpiToPx(60f));
		layoutTitle.setLayoutParams(lpTitle);

		TextView tvTitle = new TextView(context);
		tvTitle.setText("退出游戏");
		tvTitle.setTextColor(0xb3157cf8);
		tvTitle.setTextSize(25f);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setPadding(0, 0, 0, 0);
		FrameLayout.LayoutParams lpTvTitle = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTvTitle.gravity = Gravity.CENTER;
		tvTitle.setLayoutParams(lpTvTitle);

		Button button = new Button(context);
		button.setBackgroundDrawable(Config.getDrawable("exit_dlg_btn_close.png"));
		button.setBackgroundDrawable(Config.getDrawable("new_exit_dlg_btn_close.png"));
		button.setContentDescription("关闭");
		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(Config.dpiToPx(23f),Config.dpiToPx(23f));
		lp3.rightMargin = Config.dpiToPx(15f);
		lp3.leftMargin = Config.dpiToPx(0f);
		lp3.gravity=Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		button.setLayoutParams(lp3);
		// Acts only while dlg is set, so a second click after dismissal does not call onCancel
		// again.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dlg != null) {
					dlg.dismiss();
					dlg = null;
					if(listener != null) {
						listener.onCancel();
					}
				}
			}
		});

		layoutTitle.addView(tvTitle);
		layoutTitle.addView(button);

		//viewPage,indicator
		int expectWidth;
		int expectHeight;

		// Landscape means the width is strictly greater than the height; a square screen counts as
		// portrait.
		boolean isHeng = (Config.screenWidth > Config.screenHeight) ? true:false;

		// Both sizes keep a 5:2 ratio: 300x120 dp in landscape and 260x104 dp in portrait.
		if (isHeng) {// 横竖屏通过宽高比较判断
			expectWidth = Config.dpiToPx(300f);
			expectHeight = Config.dpiToPx(120f);
		}else {
			expectWidth = Config.dpiToPx(260f);
			expectHeight = Config.dpiToPx(104f);
		}
		viewPager = new ViewPager(context);
		LinearLayout.LayoutParams lpPage = new LinearLayout.LayoutParams(expectWidth, expectHeight);
		
		lpPage.width = expectWidth;
		lpPage.topMargin = Config.dpiToPx(20f);
		lpPage.rightMargin = Config.dpiToPx(30f);
		lpPage.leftMargin = Config.dpiToPx(30f);
		
		// On narrow portrait screens, the side margins share the space left beside the 260 dp
		// pager. For example, if dpiToPx(10)=20 and dpiToPx(260)=520 on a 600 px-wide screen,
		// padding = (600-20-520)/2 = 30.
		if (Config.screenWidth < Config.screenHeight) {// 竖屏宽度不足时调整左右边距
			if (Config.dpiToPx(320f) > (Config.screenWidth - Config.dpiToPx(10f))) {
				int padding = (Config.screenWidth - Config.dpiToPx(10f) - Config.dpiToPx(260f)) / 2;
				// The result is clamped to 0..30; these bounds are raw pixels, unlike the 30 dp
				// default margins.
				if (padding < 0) {
					padding = 0;
				}
				
				if(padding > 30) {
					padding = 30;
				}
				lpPage.rightMargin = padding;
				lpPage.leftMargin = padding;
			}
		}
		
		viewPager.setLayoutParams(lpPage);

		//按钮
		LinearLayout layoutButton = new LinearLayout(context);
		layoutButton.setOrientation(LinearLayout.HORIZONTAL);
		layoutButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lpButton=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		layoutButton.setLayoutParams(lpButton);

		Button buttonExit = new TileButton(context);
		buttonExit.setText("退出游戏");
		buttonExit.setTextSize(18);
		GradientDrawable dgExit = new GradientDrawable();
		dgExit.setColor(0x0fffffff);
		dgExit.setCornerRadius(Config.dpiToPx(3f));
		dgExit.setStroke(Config.dpiToPx(1f), 0xff848283);
		buttonExit.setBackgroundDrawable(dgExit);
		buttonExit.setTextColor(Config.getColorStateList(0xff848283,0xff9d9b9c));

		Button buttonBack = new TileButton(context);
		buttonBack.setText("返回游戏");
		buttonBack.setTextSize(18);
		GradientDrawable dgBack = new GradientDrawable();
		dgBack.setColor(0xb3157cf8);
		dgBack.setCornerRadius(Config.dpiToPx(3f));
		buttonBack.setBackgroundDrawable(dgBack);
		buttonBack.setTextColor(Color.WHITE);


		// Equal weights split the row between the two buttons, with 30 dp outer margins and a 7+7
		// dp gap between them.
		LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,Config.dpiToPx(40f));
		lp1.weight=1;
		lp1.rightMargin = Config.dpiToPx(7f);
		lp1.leftMargin = Config.dpiToPx(30f);
		lp1.topMargin = Config.dpiToPx(20f);
		lp1.bottomMargin = Config.dpiToPx(20f);
		buttonExit.setLayoutParams(lp1);
		buttonExit.setPadding(0, 0, 0, 0);
		// onSuccess fires only when a listener was given, but the process is killed in either
		// case.
		buttonExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					if(dlg != null) {
						dlg.dismiss();
					}
					listener.onSuccess(null);
				}
				android.os.Process.killProcess(android.os.Process.myPid()); // 结束进程
			}
		});
		LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,Config.dpiToPx(40f));
		lp2.weight=1;
		lp2.rightMargin = Config.dpiToPx(30f);
		lp2.topMargin = Config.dpiToPx(20f);
		lp2.leftMargin = Config.dpiToPx(7f);
		lp2.bottomMargin = Config.dpiToPx(20f);
		buttonBack.setLayoutParams(lp2);
		buttonBack.setPadding(0, 0, 0, 0);
		// Unlike the close button, this calls onCancel even if the dialog was already cleared.
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dlg != null) {
					dlg.dismiss();
					dlg = null;
				}
				if(listener != null) {
					listener.onCancel();
				}
			}
		});

		layoutButton.addView(buttonExit);
		layoutButton.addView(buttonBack);

		layoutMain.addView(lineTop);
		layoutMain.addView(layoutTitle);
		layoutMain.addView(layoutLine);
		// Needs viewPager and layoutIndicator, both created above, because it sets the adapter and
		// may fill the dots.
		initViewPager(context);
		layoutMain.addView(viewPager);
		layoutMain.addView(layoutIndicator);
		layoutMain.addView(layoutButton);
		
		this.viewPager.setOnPageChangeListener(new ExitDialogPageChangeListener());

		// Dismisses any dialog still showing before the static reference is overwritten, so the
		// old one is not left on screen without a handle.
		exitDialogDissmiss();

		dlg = SdkDialog.getDialog(context);
		dlg.setContentView(layoutMain);
		// Blocks the default back and outside-touch cancel, leaving the buttons and the key
		// listener as the only ways to close.
		dlg.setCancelable(false);
		dlg.show();
		
		// Reset after show, so a back release carried over from earlier cannot close the new
		// dialog.
		this.isAllowDismiss = false;
		dlg.setOnKeyListener(this.onKeyListener);
		LogUtil.toastSdkInfo(context);
	}

	/**
	 * 初始化内容
	 */
	private void initViewPager(Context context) {
		// Creates one page per banner name: a centred LinearLayout holding a filling ImageView.
		// The image itself is set later, in instantiateItem.
		List<View> list = new ArrayList<View>();

		LogUtil.i("log out", "add list url ok");
		for (int i = 0; i < imgPath.size(); i++) {
			if (imgPath.size() <= 0) {
				break;
			}
			LinearLayout viewPagerLine = new LinearLayout(context);
			LogUtil.i("log out", "set imgeview params");
			ImageView id = new ImageView(context);
			LinearLayout.LayoutParams lpId = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			id.setLayoutParams(lpId);
			viewPagerLine.addView(id);
			viewPagerLine.setGravity(Gravity.CENTER);
			list.add(viewPagerLine);
		}
		if (imgPath.size() > 1) {
			initIndicator(context, imgPath.size(), layoutIndicator);
		}
		pageAdapter = new ExitDialogPageAdapter(list);
		viewPager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged();

		LogUtil.i("log out", "init view pager over");

	}

	/**
	 *  初始化指示器内容
	 */
	private void initIndicator(Context context, int size, View ll) {
		LinearLayout parent = (LinearLayout) ll;
		// Removing old dots first keeps repeated calls from appending a second set.
		if (parent.getChildCount() != 0) {
			parent.removeAllViews();
		}
		ivIndicators = new ImageView[size];
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(context);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					dpToPx(context,5), dpToPx(context,5));
			layoutParams.setMargins(7, 10, 7, 10);
			imageView.setLayoutParams(layoutParams);
			ivIndicators[i] = imageView;
						
			GradientDrawable dgIndicator = new GradientDrawable();
			// The first dot starts highlighted, matching page 0, which the pager shows first.
			if (i == 0) {
				GradientDrawable dgIndicator2 = new GradientDrawable();
				dgIndicator2.setColor(0xb3157cf8);
				dgIndicator2.setCornerRadius(Config.dpiToPx(5f));
				
				ivIndicators[i].setBackgroundDrawable(dgIndicator2);
			} else {
				GradientDrawable dgIndicator2 = new GradientDrawable();
				dgIndicator2.setColor(0xffababab);
				dgIndicator2.setCornerRadius(Config.dpiToPx(5f));
				ivIndicators[i].setBackgroundDrawable(dgIndicator2);
			}
			((ViewGroup) parent).addView(ivIndicators[i]);
			LogUtil.i("log out", "init indicator ok");
		}
	}

	/**
	 * dp 转换为像素
	 */
	public static int dpToPx(Context context ,float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 5 dp at density
		// 1.5 gives 7.5 + 0.5 = 8, and 40 dp gives 60.5, which becomes 60.
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return (int) (dpValue * displayMetrics.density + 0.5f);
	}

    /**
     * 监听页面切换，更新底部指示点
     */
	private static class ExitDialogPageChangeListener  implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			GradientDrawable dgIndicator = new GradientDrawable();
			for (int i = 0; i < ivIndicators.length; i++) {
				GradientDrawable dgIndicator2 = new GradientDrawable();
				dgIndicator2.setColor(0xffababab);
				dgIndicator2.setCornerRadius(Config.dpiToPx(5f));
				ivIndicators[i].setBackgroundDrawable(dgIndicator2);
			}
			GradientDrawable dgIndicator2 = new GradientDrawable();
			dgIndicator2.setColor(0xb3232323);
			dgIndicator2.setCornerRadius(Config.dpiToPx(5f));
			ivIndicators[index].setBackgroundDrawable(dgIndicator2);
		}
	}

	/**
	 * ViewPageAdapter
	 */
	private static class ExitDialogPageAdapter extends PagerAdapter {
		private List<View> mList;

		ExitDialogPageAdapter(List<View> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			if (null == mList)
				return 0;
			else
				return mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position, using the same list instantiateItem added from.
			container.removeView(mList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LogUtil.i("sdk", "run instantiateItem");
			// Finds the first ImageView child and loads the asset named at the same position into
			// it.
			if (imgPath.size() > 0) {
				LogUtil.i("log out", " set viewpager had url");

				LinearLayout ll = (LinearLayout) mList.get(position);
				ImageView imageView = null;
				for (int i = 0; i < ll.getChildCount(); i++) {
					if (ll.getChildAt(i) instanceof ImageView) {
						imageView = (ImageView) (ll.getChildAt(i)); 
						LogUtil.i("2", "find imageview");
						break;
					}
				}
				if (imageView != null) {
					imageView.setBackgroundDrawable(Config.getDrawable(imgPath.get(position)));
				}

				// Removing first keeps the view from being added to the container twice if it is
				// still attached.
				container.removeView(mList.get(position));

				container.addView(mList.get(position));
			} 
			return mList.get(position);
		}
	}
}
