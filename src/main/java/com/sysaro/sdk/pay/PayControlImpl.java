/*
 * Keeps a stack of IPayFrame panels, and only the top one is attached to rootFrame. showNext calls
 * onLeave on the old top, swaps the root's views, pushes the new panel, binds it to this control
 * and calls onCurrent; going back pops the top and re-attaches the one below. Loading views are
 * pushed as ordinary panels, so while on top they block showBack, and hideLoading pops only them.
 * setRootFrame must be called before any show or back call. release frees the panels, fires the
 * close listeners and drops the activity.
 */
package com.sysaro.sdk.pay;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sysaro.sdk.pay.view.IPayFrame;
import com.sysaro.sdk.pay.view.LoadBallView;
import com.sysaro.sdk.pay.view.LoadCircleView;
import com.sysaro.sdk.pay.view.LoadingView;
import com.sysaro.sdk.ui.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 支付操作逻辑，具体的操作
 *
 *
 */
public class PayControlImpl implements PayControl {

    private Activity activity;
    /**
     * The last element is the panel on screen; the size decides canGoback.
     */
    private LinkedList<IPayFrame> frames = new LinkedList<IPayFrame>();
    private RelativeLayout rootFrame;
	/**
	 * Stays landscape until setOrientation is called.
	 */
	private int orientation = Configuration.ORIENTATION_LANDSCAPE; // 方向

    /**
     * Values shared between panels under string keys such as BundleKeys.EXTRA_PRODUCT.
     */
    private Map<String, Object> extras;
    private ArrayList<CloseListener> closeListeners;
    /**
     * May stay null, in which case pushes and pops notify no one.
     */
    private ActionCallback actionCallback;

    public PayControlImpl(Activity activity) {
        this.activity = activity;
        extras = new HashMap<String, Object>();
        closeListeners = new ArrayList<CloseListener>(4);
    }

    /**
     * 添加界面的根布局
     *
     * @param rootFrame
     */
    public void setRootFrame(RelativeLayout rootFrame) {
        this.rootFrame = rootFrame;
    }


    /**
     * 设置页面切换（showNext、showBack）的回调接口
     *
     * @param actionCallback
     */
    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }


	/**
	 * 设置方向，决定面板的默认布局
	 * 
	 * @param orientation
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}


    /**
     * 显示下一个面板，只要有IPayFrame就可以显示，至于参数就由IPayFrame外部决定
     *
     * @param payFrame
     */
    public void showNext(IPayFrame payFrame) {
        // A null panel is ignored, and the stack is left unchanged.
        if (payFrame == null) {
            return;
        }
        if (frames.size() > 0) {
            IPayFrame upFrame = frames.getLast();
            if (upFrame != null) {
                //上一个页面离开
                upFrame.onLeave();
            }
        }
        //显示新的页面
        showFrame(payFrame);
        // The panel is attached to the root before it is pushed.
        frames.add(payFrame);
        //页面状态的控制
        payFrame.setControl(this);
        // setControl runs just above, so onCurrent can already use this control.
        payFrame.onCurrent();
        if (actionCallback != null) {
            actionCallback.onShowNext(payFrame);
        }

    }


    /**
     * 显示下一个面板，有IPayFrame就可以显示，布局参数由外部定义。
     *
     * @param payFrame
     * @param layoutParams
     */
    public void showNext(IPayFrame payFrame, ViewGroup.LayoutParams layoutParams) {
        // Same sequence as the other showNext, but it uses the caller's layout params instead of
        // the orientation defaults; showLoading goes through here.
        if (payFrame == null) {
            return;
        }
        if (frames.size() > 0) {
            IPayFrame upFrame = frames.getLast();
            if (upFrame != null) {
                //上一个页面离开
                upFrame.onLeave();
            }
        }
        //显示新的页面
        showFrame(payFrame, layoutParams);
        frames.add(payFrame);
        //页面状态的控制
        payFrame.setControl(this);
        payFrame.onCurrent();
        if (actionCallback != null) {
            actionCallback.onShowNext(payFrame);
        }
    }


    public void showBack() {
        IPayFrame payFrame = frames.getLast();
        // A LoadingView on top turns back into a no-op; only hideLoading removes it.
        boolean disable = payFrame != null && payFrame instanceof LoadingView;
        if (disable) {
            //禁止返回
        } else {
            showBackInner();
        }
    }

    private void showBackInner() {
        //回退页面
        if (frames.size() >= 2) {
            // Example: stack [list, detail] becomes [list]. The detail panel gets onLeave and
            // release, and the list panel is attached again and gets onCurrent, but no second
            // setControl.
            rootFrame.removeAllViews();
            IPayFrame curFrame = frames.getLast();
            if (curFrame != null) {
                curFrame.onLeave();
                curFrame.release();
            }
            //清除顶部页面
            frames.removeLast();
            //显示新的页面
            IPayFrame backFrame = frames.getLast();
            // Reuses the panel's existing layout params if its view still has any; otherwise it
            // builds the orientation defaults.
            showFrame(backFrame);
            backFrame.onCurrent();
            if (actionCallback != null) {
                actionCallback.onShowBack(backFrame);
            }
        } else if (frames.size() == 1) {
            // A single panel is left and released, and the stack empties, leaving the root with no
            // views.
            rootFrame.removeAllViews();
            IPayFrame curFrame = frames.getLast();
            if (curFrame != null) {
                curFrame.onLeave();
                curFrame.release();
            }
            //只有一项
            frames.removeLast();
        }
    }

    /**
     * 清除所有的面板
     */
    public void clear() {
        // Unlike the back path, every panel gets onLeave and release, not only the top one.
        rootFrame.removeAllViews();
        for (IPayFrame payFrame : frames) {
            if (payFrame != null) {
                payFrame.onLeave();
                payFrame.release();
            }
        }
        frames.clear();
    }


    public void showLoading(int loadingType) {
        showLoading(loadingType, null);
    }

    /**
     * An unknown loadingType leaves both values null, so nothing is shown.
     */
    public void showLoading(int loadingType, String loadText) {
        IPayFrame loadingView = null;
        RelativeLayout.LayoutParams lp = null;
        if (loadingType == LoadingType.BALL_LOADING) {
            // The ball loader takes a fixed size from dimension resources, while the circle loader
            // wraps its content; both are centered.
            int width = (int) activity.getResources().getDimension(Res.getDimen("pay_load_two_ball_width"));
            int height = (int) activity.getResources().getDimension(Res.getDimen("pay_load_two_ball_height"));
            lp = new RelativeLayout.LayoutParams(width, height);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingView = new LoadBallView(activity);
        } else if (loadingType == LoadingType.CIRCLE_LOADING) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingView = new LoadCircleView(activity);
        }
        // Null or empty text keeps the loader's own text. The loader is then pushed like any
        // panel, which is why back is blocked while it is showing.
        if (loadingView != null && lp != null) {
            if (!TextUtils.isEmpty(loadText)) {
                ((LoadingView) loadingView).setLoadText(loadText);
            }
            //显示loading
            showNext(loadingView, lp);
        }
    }

    /**
     * 终止加载
     */
    public void hideLoading() {
        // Pops only when the top panel is a loader, so calling it with no loader showing leaves
        // the stack unchanged.
        if (frames.size() >= 1) {
            IPayFrame payFrame = frames.getLast();
            boolean canHide = payFrame != null && payFrame instanceof LoadingView;
            if (canHide) {
                showBackInner();
            }
        }
    }

    public boolean canGoback() {
        // True with two or more panels; PayActivityHandler uses this to choose between going back
        // and showing the close view.
        return frames.size() >= 2;
    }


    /**
     * Empty here; the subclass in PayActivityHandler finishes the activity.
     */
    public void close() {
    }


    public Activity getActivity() {
        return activity;
    }

    public <T> void putExtra(String key, T value) {
        extras.put(key, value);
    }

    public <T> T getExtra(String key) {
        // Unchecked cast: the caller's type must match what was stored, or the cast fails at the
        // assignment. A missing key gives null.
        return (T) extras.get(key);
    }

    public void addCloseListener(CloseListener closeListener) {
        closeListeners.add(closeListener);
    }


    /**
     * 显示新的frame面板,根据方向的不同进行调整该面板的位置
     *
     * @param payFrame
     */
    private void showFrame(IPayFrame payFrame) {
        // The cast expects that the view's existing params, if it has any, are RelativeLayout
        // params.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) payFrame.getView().getLayoutParams();
        if (lp == null) {
            // Landscape uses the pay_act_land_width width, centered. Any other orientation uses
            // the portrait width, centered horizontally and aligned to the bottom with a bottom
            // margin.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                int width = (int) activity.getResources().getDimension(Res.getDimen("pay_act_land_width"));
                lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            } else {
                // 竖屏
                int width = (int) activity.getResources().getDimension(Res.getDimen("pay_act_port_width"));
                lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                float bottom = activity.getResources().getDimension(Res.getDimen("pay_act_port_marginBottom"));
                lp.setMargins(0, 0, 0, (int) bottom);
            }
        }
        showFrame(payFrame, lp);
    }

    private void showFrame(IPayFrame payFrame, ViewGroup.LayoutParams layoutParams) {
        //显示新的页面
        rootFrame.removeAllViews();
        View view = payFrame.getView();
        // The root holds one panel view at a time, because all of its views are removed just
        // before.
        rootFrame.addView(view, layoutParams);
    }


    /**
     * 释放信息
     */
    public void release() {
        // Panels are released here without onLeave, unlike clear. The close listeners then run,
        // and both lists are emptied.
        for (IPayFrame payFrame : frames) {
            if (payFrame != null) {
                payFrame.release();
            }
        }
        for (CloseListener closeListener : closeListeners) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
        frames.clear();
        closeListeners.clear();
        // getActivity returns null after this.
        activity = null;
    }


    /**
     * 主要对于showNext和showBack的回调操作
     */
    public interface ActionCallback {

        void onShowNext(IPayFrame payFrame);

        void onShowBack(IPayFrame payFrame);

    }

}
