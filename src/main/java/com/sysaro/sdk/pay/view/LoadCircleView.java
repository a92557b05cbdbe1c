/*
 * Loading frame with a circular progress view and a wave animation on its text; the constructor
 * starts both. If the progress view is not indeterminate, a worker thread posts a step of +10 to a
 * handler every 250 ms. It stops when the maximum is reached or the thread is interrupted. The
 * view's own animation starts in either case, and release stops the text animation.
 */
package com.sysaro.sdk.pay.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.ui.loading.circle.CircularProgressView;
import com.sysaro.sdk.ui.loading.jump.JumpingBeans;

/**
 * 显示圆形加载进度
 *
 */
public class LoadCircleView extends LoadingView{
	
	public LoadCircleView(Context c){
		super(c);
		main = LayoutInflater.from(c).inflate(Res.getLayout("load_query"), null);
		progressView = (CircularProgressView)main.findViewById(Res.getId("progress"));
		loadText = (TextView)main.findViewById(Res.getId("tv_load_text"));

		// The jump span is fixed to the length of the text the layout holds at construction.
		jumpingBeans = JumpingBeans.with(loadText)
				.makeTextJump(0, loadText.getText().length()).setIsWave(true)
				.setLoopDuration(1500).build();
		startAnimationThreadStuff(0);
	}
	
	@Override
	public View getView() {
		return main;
	}
    
    private View main;
    CircularProgressView progressView;
    private JumpingBeans jumpingBeans;
    private TextView loadText;
    public void setLoadText(String text){
    	if(loadText != null){
            loadText.setText(text);
        }
    }
    
    @Override
    public void release() {
    	// Stops the text animation before calling the base release hook.
    	if(jumpingBeans!=null){
    		jumpingBeans.stopJumping();
    	}
    	super.release();
    }
    
    Thread updateThread;
    /**
     * Interrupts any running worker before scheduling a new one, so an earlier worker stops at its
     * next loop check.
     */
    private void startAnimationThreadStuff(long delay) {
        if(updateThread != null && updateThread.isAlive()){
            updateThread.interrupt();
        }

        // Created on the calling thread, so the delayed start and each progress step run on that
        // thread's looper. The constructor calls this with a delay of 0.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
			@Override
            public void run() {
                if (!progressView.isIndeterminate()) {
                	progressView.setProgress(0);
                    updateThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Progress is read on the worker while each step is applied later on
                            // the handler. With a maximum of 100, ten steps take about 2.5
                            // seconds.
                            while (progressView.getProgress() < progressView
                                    .getMaxProgress() && !Thread.interrupted()) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    	progressView.setProgress(progressView
                                                .getProgress() + 10);
                                    }
                                });

                                SystemClock.sleep(250);
                            }
                        }

                    });

                    updateThread.start();
                }
                progressView.startAnimation();
            }
        }, delay);
    }
}
