/*
 * Called by WheelView when a drag starts moving and when the finger lifts.
 */
package cc.raltanix.app.view.widget.cityview;

/**
 * 滚轮开始、结束滚动
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
