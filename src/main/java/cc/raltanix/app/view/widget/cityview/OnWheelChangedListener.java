/*
 * Called by WheelView each time its current index changes, with the old and new index.
 */
package cc.raltanix.app.view.widget.cityview;

/**
 * 滚轮当前项改变
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
