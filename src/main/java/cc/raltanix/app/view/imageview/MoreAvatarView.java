/*
 * Avatar variant that can show a "more" overlay: when it is enabled and the view is laid out, it
 * draws a grey translucent disc and a centred arrow after all the base layers. Enabling it also
 * makes isNightMode report true, so the base dark disc is drawn as well.
 */
package cc.raltanix.app.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import cc.raltanix.app.R;

public class MoreAvatarView extends AvatarView {

	// 显示更多
	private boolean showMore = false;

	public MoreAvatarView(Context context) {
		super(context);
	}

	public MoreAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoreAvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawMore(canvas);
	}

	/**
	 * Stores the flag only; call invalidate to see the change.
	 */
	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}

	/**
	 * 显示更多箭头，如果显示更多箭头，不显示Badge,Sex
	 * 
	 * @param canvas
	 */
	public void drawMore(Canvas canvas) {

		if (!this.showMore) {
			return;
		}
		if (getWidth() == 0) {
			return;
		}

		// 清空Badge,Sex
		clearBadge();
		clearSex();

		// The badge and ring colour cleared above stay cleared; later draws skip those layers
		// until they are set again.
		drawMoreShadow(canvas, getWidth());
		drawMoreArrow(canvas);

	}

	private void drawMoreShadow(Canvas canvas, int radius) {

		// 消除锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.argb(170, 136, 134, 136));
		mPaint.setStyle(Paint.Style.FILL);

		int center = radius / 2;
		// The disc fills the whole width with no border inset, e.g. radius 40 at (40, 40) for an
		// 80-pixel view.
		radius = center;

		canvas.drawCircle(center, center, radius, mPaint);
	}

	private void drawMoreArrow(Canvas canvas) {
		try {
			// The arrow is loaded on each draw and must be a BitmapDrawable; any other type lands
			// in the catch.
			Drawable badge = getResources().getDrawable(R.drawable.icon_more_arrow);

			Rect newBadgeBounds = badge.getBounds();
			Gravity.apply(Gravity.CENTER, badge.getIntrinsicWidth(),
					badge.getIntrinsicHeight(), new Rect(0, 0, getWidth(),
							getHeight()), 0, 0, newBadgeBounds);
			badge.setBounds(newBadgeBounds);

			Bitmap badgeBitmap = ((BitmapDrawable) badge).getBitmap();
			canvas.drawBitmap(badgeBitmap, newBadgeBounds.left, newBadgeBounds.top, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean isNightMode() {
		// True when night mode is on; otherwise it follows showMore.
		return super.isNightMode() ? super.isNightMode() : this.showMore;
	}

}
