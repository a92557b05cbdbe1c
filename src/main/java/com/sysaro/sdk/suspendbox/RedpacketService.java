/*
 * Runs the red packet floating icon as a service: on creation it stops FloatingService if that is
 * running, inflates the icon into the float view group, and places and fades it. It then wires a
 * touch listener and a click handler that opens RedpacketDialog.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.ui.Res;

public class RedpacketService extends BaseBoxService{

	/**
	 * Alpha on the 0–255 scale of ImageView.setAlpha(int), so 229 leaves the icon about 90%
	 * opaque.
	 */
	protected static int IconAlpha = 229;

	private int default_x = 20;
	private int default_y = 20;
	private static Context sContext;
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before init, because the static estimateService reads it.
		sContext = this;
		init();
	}

	private void init() {
		estimateService("com.sysaro.sdk.suspendbox.FloatingService");
		
		floatView = View.inflate(sContext, Res.getLayout("redpacket_icon_view"), null);
		floatViewGroup.addView(floatView);
		
	    Box = (ImageView) floatView.findViewById(Res.getId("redpacket_icon"));
	    
		setDefaultCoordinate(default_x, default_y, IconAlpha);

		Box.setOnTouchListener(new FloatingOnTouchListener());
		
		Box.setAlpha(IconAlpha);
		floatView.bringToFront();
		openBox();
	}


	/**
	 * 当游戏主线程与sdk的服务同时存在
	 * 删除sdk同一tag的服务
	 */
	private static void estimateService(String ServiceName)
	{
		// The name checked is FloatingService's full class name, which matches the class stopped
		// below.
		if (BoxManager.isServiceExisted(sContext,  ServiceName))
		{
			Intent intent = new Intent(sContext, FloatingService.class);
			sContext.stopService(intent);
		}
	}
	public static void logout()
	{
		// GONE hides the icon but leaves it attached to its view group.
		floatView.setVisibility(View.GONE);
	}
	

	protected void openBox()
	{
		Box.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramAnonymousView)
			{
				// A click opens the dialog only while isBoxClick is set.
				if (isBoxClick)
				{
					RedpacketDialog dialog = new RedpacketDialog(FTYXSDK.getInstance().getActivity());
					dialog.show();
					dialog.setPreviousDialog(dialog);
				}
			
			}
		});
	}

}
