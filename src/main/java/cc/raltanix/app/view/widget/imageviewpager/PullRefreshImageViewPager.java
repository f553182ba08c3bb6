/*
 * An image pager that decides, for each touch gesture, whether horizontal swipes belong to it or
 * vertical drags belong to an enclosing pull-to-refresh list. gestureState is 0 while the gesture
 * is undecided. It becomes 1 once a mostly horizontal move of at least 10 pixels is seen, and 2
 * once a mostly vertical one is. It resets on down, up and cancel, and is passed to the registered
 * list after every event this method sees.
 */
package cc.raltanix.app.view.widget.imageviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

public class PullRefreshImageViewPager extends ImageViewPager {
	private PullToRefreshDeleteListView refreshList;
	private boolean intercepting = false;
	private int gestureState;

	private float downX;
	private float downY;

	public PullRefreshImageViewPager(Context context) {
		super(context);
	}

	public PullRefreshImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeRefreshLayout(PullToRefreshDeleteListView refreshList) {
		this.refreshList = refreshList;
	}

	public void setSwipeRefreshLayoutScrollState(int gestureState) {
		if(refreshList!=null)
			refreshList.setScrollState(gestureState);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:{
			gestureState = 0;
			intercepting = false;
			downX = event.getRawX();
			downY = event.getRawY();
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			float moveY = event.getRawY();
			float moveX = event.getRawX();
			// A vertical gesture stays vertical until it ends, but a horizontal lock can still
			// switch to vertical. Example: a move with dx 12 and dy 5 locks horizontal, while a
			// move with dx 3 and dy 15 marks vertical.
			if (gestureState != 2) {
				if (Math.abs(moveX - downX) >= Math.abs(moveY - downY)
						&& Math.abs(moveX - downX) >= 10) {
					intercepting = true;
					gestureState = 1;
					ViewGroup pager = (ViewGroup) getParent();
					if (pager != null) {
						// Asking the parent not to intercept keeps the rest of a horizontal swipe
						// inside this pager.
						pager.requestDisallowInterceptTouchEvent(true);
					}
				}else if((Math.abs(moveX - downX) < Math.abs(moveY - downY))
						&& Math.abs(moveY - downY) >= 10){
					gestureState = 2;
				}
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			intercepting = false;
			gestureState = 0;
		}
			break;
		}
		setSwipeRefreshLayoutScrollState(gestureState);
		switch (gestureState) {
			case 0:
				return super.onInterceptTouchEvent(event);
			case 1:
				return super.onInterceptTouchEvent(event);
			case 2:
				// Declining to intercept a vertical drag leaves it to the child views and to any
				// ancestor that intercepts it.
				return false;
			default:
				return super.onInterceptTouchEvent(event);
		}
	}

}
