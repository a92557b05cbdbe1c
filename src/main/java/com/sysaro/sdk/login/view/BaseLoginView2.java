package com.sysaro.sdk.login.view;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Frame of the renamed copy's older login pages (login form, forgot password): the frame of
 * {@link ViewFrame}, built by it and shown in this view's container, whose parts that copy reaches
 * under its own names.
 */
public class BaseLoginView2 extends BaseView {

    private final ViewFrame frame;
    /** The back button (ViewFrame.btnBack). */
    public final ImageButton headerView;
    /** The customer service text (ViewFrame.tvKefu). */
    public final TextView headerButton, serviceButton;
    /** The page body below the title (ViewFrame.layoutContent). */
    public final LinearLayout contentLayout;
    /** The frame that holds title, buttons and body (ViewFrame.layoutFrame). */
    public final RelativeLayout rootLayout;
    /** Side padding of the body in dp. */
    public final int contentMarginLeft, contentMarginRight;

    BaseLoginView2(Context context) {
        super(context);
        frame = new ViewFrame(context);
        container.addView(frame.getView());
        headerView = frame.btnBack;
        headerButton = serviceButton = frame.tvKefu;
        contentLayout = frame.layoutContent;
        rootLayout = (RelativeLayout) frame.layoutFrame;
        contentMarginLeft = frame.FRAME_PADDING_LEFT;
        contentMarginRight = frame.FRAME_PADDING_RIGHT;
    }

    /** Shows the given title text. */
    void setTitle(String title) {
        frame.setTitleImage(title);
    }
}
