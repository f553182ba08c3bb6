/*
 * ViewPager whose interception catches an IllegalArgumentException thrown by the superclass, logs
 * it and returns false, instead of letting it crash the touch dispatch.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大查看图片的ViewPager：多指缩放时ViewPager可能抛出 IllegalArgumentException（pointerIndex out of range），
 * 在这里吞掉，不拦截该事件。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false means this event is not intercepted, so it stays with the child
            // view.
            return false;
        }
    }
}
