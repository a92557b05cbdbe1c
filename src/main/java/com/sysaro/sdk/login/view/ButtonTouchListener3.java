/*
 * Gives a button pressed-state feedback by swapping its background colour on touch down and touch
 * up, and returns false so the button's own click handling still runs.
 */
package com.sysaro.sdk.login.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

// ButtonTouchListener3实现了OnTouchListener接口，用于处理按钮的触摸事件。
class ButtonTouchListener3 implements View.OnTouchListener {

  final BindPhoneDialog form;
  final Button button;
  // 构造函数接收所属的对话框和一个Button对象作为参数。
  ButtonTouchListener3(BindPhoneDialog form, Button button) {
    this.form = form;
    this.button = button;
  }


  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // 如果触摸事件的动作是UP（即用户抬起手指），则改变按钮的背景颜色。
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // Only DOWN and UP change the colour; MOVE or CANCEL events keep whatever colour was set
      // last.
      button.setBackgroundColor(Color.parseColor("#FF6100"));
    }
    // 如果触摸事件的动作是DOWN（即用户按下手指），则改变按钮的背景颜色。
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      button.setBackgroundColor(Color.parseColor("#FF4122"));
    }
    // 返回false，表示事件没有被处理，允许按钮的点击事件继续处理。
    return false;
  }
}
