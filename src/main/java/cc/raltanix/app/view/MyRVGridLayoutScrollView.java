/*
 * A scroll view that takes over a gesture from its children, such as a nested RecyclerView grid,
 * as soon as the finger moves vertically past the system touch slop, so vertical drags scroll this
 * container.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ScrollView里面包含一个RecyclerView，通常会出现一些奇怪的问题，可用以下方式解决: <br/>
 * 1、判断手势是否为上下滑动操作，如都是滑动那么父滚动容器消费滑动操作。<br/>
 */
public class MyRVGridLayoutScrollView extends MyScrollView {

    private int downY;
    private int downX;
    private int touchSlop;

    public MyRVGridLayoutScrollView(Context context) {
        this(context, null);
    }

    public MyRVGridLayoutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();  //获取到此系统的最小滑动距离
    }

    /**
     * 事件拦截方法
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Intercepts only on ACTION_MOVE. With a slop of 16 px, a vertical move of 20 px from the
        // down point returns true and the children receive ACTION_CANCEL, while a move of 10 px
        // falls through to the parent class's own decision.
        switch (action) {
            case MotionEvent.ACTION_DOWN:  //手指按下时记录下xy坐标
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: //手指移动时记取此时的y坐标
                int moveY = (int) ev.getRawY();
                if (Math.abs(moveY - downY) > touchSlop) {  //算出移动的距离，如果大于系统定义值
                    return true;                            // 拦截
                }
                break;
        }
        //否则交由父类判断是否拦截
        return super.onInterceptTouchEvent(ev);
    }
}
