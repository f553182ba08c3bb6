/*
 * Shortens its text after each layout to the lines that fit inside the view's height minus
 * padding.
 */
package cc.raltanix.app.ui.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ReadTextView extends TextView {

	public ReadTextView(Context context) {
		super(context);
	}

	public ReadTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReadTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		trimToFit();
	}

	// Cuts the text to what fits the view's height; returns the number of characters cut off
	public int trimToFit() {
		CharSequence text = getText();
		CharSequence visible = text.subSequence(0, getCharNum());
		setText(visible);

		return text.length() - visible.length();
	}

	public int getCharNum() {
		return getLayout().getLineEnd(getLineNum());
	}

	/**
	 * Subtracting one line height means the line found still ends inside the box. For example, a
	 * height of 100 with no padding and 20-pixel lines gives 80, which is the fifth line (index
	 * 4), spanning 80 to 100.
	 */
	public int getLineNum() {
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom() - getLineHeight();
		return getLayout().getLineForVertical(viewHeight);
	}
}
