package com.sysaro.sdk.login.view;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Frame of the renamed copy's login pages (account, phone, forgot password): the frame of
 * {@link NewViewFrame}, built by it and shown in this view's container, whose parts that copy
 * reaches under its own names.
 */
public class BaseLoginView extends BaseView {

    private final NewViewFrame frame;
    /** The back button (NewViewFrame.btnBack). */
    public final ImageButton headerView, backButton, topLine, rootView;
    /** The customer service icon (NewViewFrame.tvKefu). */
    public final ImageView clearButton, customerServiceButton;
    /** The page body below the title (NewViewFrame.layoutContent). */
    public final LinearLayout contentLayout;
    /** The frame that holds title, buttons and body (NewViewFrame.layoutFrame). */
    public final RelativeLayout rootLayout;
    /** Side padding of the body in dp, 45 in landscape and 15 in portrait. */
    public final int panelMarginLeft, panelMarginRight;

    BaseLoginView(Context context) {
        super(context);
        frame = new NewViewFrame(context);
        container.addView(frame.getView());
        headerView = backButton = topLine = rootView = frame.btnBack;
        clearButton = customerServiceButton = frame.tvKefu;
        contentLayout = frame.layoutContent;
        rootLayout = (RelativeLayout) frame.layoutFrame;
        panelMarginLeft = frame.FRAME_PADDING_LEFT;
        panelMarginRight = frame.FRAME_PADDING_RIGHT;
    }

    /** Shows the title image that belongs to the given title. */
    void setTitle(String title) {
        frame.setTitleImage(title);
    }
}
