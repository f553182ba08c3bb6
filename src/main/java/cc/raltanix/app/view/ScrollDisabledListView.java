/*
 * A ListView that never receives move events, so it cannot scroll. It passes an up or cancel on to
 * the list only when it lands on the same row as the down; otherwise it clears the pressed state
 * and swallows the event, so no item click fires.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 重写dispatchTouchEvent改变子item的控件的默认点击事件
 */
public class ScrollDisabledListView extends ListView {

	private int downPosition;

	public ScrollDisabledListView(Context context) {
		super(context);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// pointToPosition gives INVALID_POSITION off any row, so a down and an up both off the
			// rows count as the same position.
			downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			result = super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// move events are not dispatched, so the list does not scroll
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int upPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (upPosition != downPosition) {
				this.setPressed(false);
				this.invalidate();
				return result;
			} else {
				result = super.dispatchTouchEvent(ev);
				break;
			}
		default:
			result = super.dispatchTouchEvent(ev);
			break;
		}
		return result;
	}
}
