/*
 * Runnable that places the static BaseBoxService.Box view at the stored x and y, then calls
 * postInvalidate so it redraws.
 */
package com.sysaro.sdk.suspendbox;

/**
 * 将控件移动到某个位置
 */
class BoxPositionTask implements Runnable {
    final BaseBoxService service;
    final int x;
    final int y;

    BoxPositionTask(BaseBoxService service, int x, int y) {
        this.service = service;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        // 更新悬浮窗位置
        BaseBoxService.Box.setX(x);
        BaseBoxService.Box.setY(y);
        BaseBoxService.Box.postInvalidate();
    }
}
