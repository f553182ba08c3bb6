/*
 * Image view that tints its picture in night mode by multiplying it with a light grey, which
 * brings each channel to about 80 percent (0xCC of 0xFF). Each draw compares the global night-mode
 * flag with the last applied state and swaps the filter when they differ.
 */
package cc.raltanix.app.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.raltanix.app.utils.NightModeUtils;

/**
 *         帖子图片加载
 */
public class PostImageView extends ImageView {

	// 夜间模式,默认是false
	private boolean nightMode;

	public PostImageView(Context context) {
		super(context);
		initNightFilter();
	}

	public PostImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initNightFilter();
	}

	public PostImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initNightFilter();
	}

	private void initNightFilter() {
		// The field starts false even when the filter is applied below, so the first draw in night
		// mode flips it to true and applies the same filter again.
		this.nightMode = false;
		if (NightModeUtils.getInstance().isNightMode())
		{
			this.setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		boolean isNightMode = NightModeUtils.getInstance().isNightMode();
		if (nightMode != isNightMode) {
			// The new filter is set after this frame is drawn, so it shows from the next draw.
			nightMode = !nightMode;

			setColorFilter(nightMode);
		}
	}

	private void setColorFilter(boolean nightMode)
	{
		if (nightMode) {
		    this.setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
		} else {
		    this.clearColorFilter();
		}
	}
}
