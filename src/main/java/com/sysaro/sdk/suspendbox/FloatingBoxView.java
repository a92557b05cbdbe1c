/*
 * Singleton that wires up the views inside FloatingService.floatView, so that view must be
 * inflated before any method here is called. init stores the context, shows the new tab menu and
 * hides the head and old menu. It then puts the saved user name in the head text. bindButtons
 * attaches click listeners, and setHeadText and updateSwitchButton post their view changes to the
 * SDK activity's UI thread, whatever thread calls them.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.UserSpUtils;

public class FloatingBoxView {
	private static Context context;
	private static FloatingBoxView instance;
	protected static LinearLayout openRectangleView;

	private LinearLayout rButHeadView,tabMenuView,tabMenuNewView;
	private ImageView[] buttons;

	private FloatingBoxView() {
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static FloatingBoxView getInstance() {
		if (instance == null) {
			synchronized (FloatingBoxView.class) {
				if (instance == null) {
					instance = new FloatingBoxView();
				}
			}
		}
		return instance;
	}

	/**
	 * Sets the static context that bindButtons reads, so init has to run before bindButtons.
	 */
	public void init(Context cxt) {
		context = cxt;
		openRectangleView = (LinearLayout) FloatingService.floatView.findViewById(Res.getId("open_rectangle"));
		rButHeadView = (LinearLayout) FloatingService.floatView.findViewById(Res.getId("r_but_head"));
		tabMenuView = (LinearLayout) FloatingService.floatView.findViewById(Res.getId("tab_menu"));
		tabMenuNewView = (LinearLayout) FloatingService.floatView.findViewById(Res.getId("tab_menu_new"));

		tabMenuNewView.setVisibility(View.VISIBLE);
		rButHeadView.setVisibility(View.GONE);
		tabMenuView.setVisibility(View.GONE);
		setHeadText(UserSpUtils.getUserNameOfSP());
	}
	public void setHeadText(String headText) {
		FTYXSDK.getInstance().getActivity().runOnUiThread(new HeadTextRunnable(this, headText));
	}

	public void updateSwitchButton() {
		FTYXSDK.getInstance().getActivity().runOnUiThread(new SwitchButtonRunnable(this));
	}

	/**
	 * Slots 1 to 10 get the views with ids r_but_1 to r_but_10, and slot 0 stays null. Each button
	 * gets its own BoxButtonClickListener, which tells buttons apart by their view tag.
	 */
	protected void bindButtons() {
		Resources resources = context.getResources();
		buttons = new ImageView[11];
		for (int i = 1; i < 11; i++) {

			int id = resources.getIdentifier("r_but_" + i, "id", context.getPackageName());
			buttons[i] = (ImageView) FloatingService.floatView.findViewById(id);
			buttons[i].setOnClickListener(new BoxButtonClickListener(this));
		}
		LinearLayout headButton = (LinearLayout) FloatingService.floatView.findViewById(Res.getId("r_but_head"));
		headButton.setOnClickListener(new BoxHeadClickListener(this));
	}
}
