/*
 * While a touch lock is set, takes every touch event itself instead of passing it to children, and
 * turns a tap on the opened swipe row's delete label into a click on that label.
 * setCurrentOpenedSwipeLayout picks the label and clears cached state, setTouchLock switches the
 * mode, and dispatchTouchEvent tracks each gesture from down to up.
 */
package im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.CLog;

import com.daimajia.swipe.SwipeLayout;

public class SwipeRootView extends RelativeLayout {

	private TextView deleteView;

	private float touchRawX;
	private float touchRawY;
	private boolean touchLocked = false;
	private boolean touchInsideDeleteView = false;
	/**
	 * Window position of the delete label, measured on the first locked event after a layout is
	 * set and then reused
	 */
	private int[] deleteViewLocation;
	private int deleteViewLeft;
	private int deleteViewTop;
	private int deleteViewRight;
	private int deleteViewBottom;
	private boolean checkTouchInside = true;

	public SwipeRootView(Context context) {
		super(context);
	}

	public SwipeRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTouchLock(boolean locked) {
		touchLocked = locked;
	}

	/**
	 * A null layout keeps the old label, but touch state and the cached position are still cleared
	 * so the next locked event measures again
	 */
	public void setCurrentOpenedSwipeLayout(SwipeLayout openedSwipeLayout) {
		if (openedSwipeLayout != null) {
			deleteView = (TextView) openedSwipeLayout
					.findViewById(R.id.tv_del);
		}
		resetTouchState();
		deleteViewLocation = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Locked events return true and never reach the children
		boolean result = true;
		// While locked, touches are consumed here and only forwarded to the delete view
		if (touchLocked) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN
					&& touchDownListener != null) {
				touchDownListener.onTouchDown();
			}
			if (deleteView != null) {
				touchRawX = ev.getRawX();
				touchRawY = ev.getRawY();

				if (deleteViewLocation == null) {
					deleteViewLocation = new int[2];
					deleteView.getLocationInWindow(deleteViewLocation);
				}
				// Bounds are rebuilt on every event from the cached position and the current size,
				// e.g. position (600, 200) with size 120 by 80 gives left 600, top 200, right 720,
				// bottom 280
				deleteViewLeft = deleteViewLocation[0];
				deleteViewTop = deleteViewLocation[1];
				deleteViewRight = deleteViewLocation[0] 
						+ deleteView.getWidth();
				deleteViewBottom = deleteViewLocation[1] 
						+ deleteView.getHeight();

				if (checkTouchInside) {
					// Edges count as outside because the comparisons are strict, and once any
					// event of the gesture lands inside, the flag stays set until reset
					if (touchRawX - deleteViewLeft > 0
							&& deleteViewRight - touchRawX > 0
							&& touchRawY - deleteViewTop > 0
							&& deleteViewBottom - touchRawY > 0) {
						touchInsideDeleteView = true;
					}
					CLog.d("clog_leancloud_im_test",
							"SwipeRootView   dispatchTouchEvent \r\n" + "mCx:"
									+ touchRawX + "\r\nmCy:" + touchRawY);
					CLog.d("clog_leancloud_im_test",
							"SwipeRootView   dispatchTouchEvent \r\n"
									+ "location[0]:" + deleteViewLocation[0]
									+ "\r\nlocation[1]:" + deleteViewLocation[1]);
					CLog.d("clog_leancloud_im_test",
							"SwipeRootView   dispatchTouchEvent \r\n" + "left:"
									+ deleteViewLeft + "\r\ntop:" + deleteViewTop
									+ "\r\nright:" + deleteViewRight
									+ "\r\nbottom:" + deleteViewBottom);
				}

				// Click only when the touch was inside the delete view and is released inside it
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					// With the bounds above, a down at (650, 240) and an up at (700, 260) give a
					// click, while an up at (720, 260) on the right edge does not
					if (touchInsideDeleteView && 
							touchRawX - deleteViewLeft > 0 
							&& deleteViewRight - touchRawX > 0 
							&& touchRawY - deleteViewTop > 0 
							&& deleteViewBottom - touchRawY > 0) {
						deleteView.performClick();
					}
					resetTouchState();
				}
			}
		} else {
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}

	/**
	 * Clears bounds, coordinates and the inside flag but keeps the cached window position
	 */
	private void resetTouchState() {
		deleteViewLeft = 0;
		deleteViewTop = 0;
		deleteViewRight = 0;
		deleteViewBottom = 0;
		touchRawX = 0;
		touchRawY = 0;
		touchInsideDeleteView = false;
		checkTouchInside = true;
	}

	public void setSwipeRootViewTouchDownListener(
			SwipeLayoutTouchDownListener listener) {
		touchDownListener = listener;
	}

	SwipeLayoutTouchDownListener touchDownListener;

	public interface SwipeLayoutTouchDownListener {
		void onTouchDown();
	}

}
