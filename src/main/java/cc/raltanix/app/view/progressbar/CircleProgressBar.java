/*
 * Draws a filled circle at the view's centre and, when progress is positive, a ring arc that
 * starts at the top and sweeps clockwise by progress/max of a full turn. Size and colours are read
 * once from styled attributes at construction. setProgress triggers a redraw, while setMax only
 * takes effect on the next draw.
 */
package cc.raltanix.app.view.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.raltanix.app.R;

/**
 * 自定义环形进度条
 */
public class CircleProgressBar extends View {

	// 圆环的半径
	private float radius;
	// 圆环描边的宽度
	private float strokeWidth;
	// 填充色
	private int fillColor;
	// 描边色
	private int strokeColor;

	// 实际进度条圆圈的半径
	private float arcRadius;

	// 文字的高度
	private float textHeight;
	// 圆心坐标
	private int centerX;
	private int centerY;

	// 当前进度
	private int progress;
	// 最大进度
	private int max = 100;
	
	private Paint fillPaint;
	private Paint strokePaint;
	private Paint textPaint;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes must be read first, since the paints take stroke width, colours and text size
		// from them.
		initAttributes(context, attrs);
		initPaints();
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBar, 0, 0);

		radius = a.getDimension(R.styleable.CircleProgressBar_circleRadius, 50);
		strokeWidth = a
				.getDimension(R.styleable.CircleProgressBar_circleStrokeWidth, 10);
		fillColor = a.getColor(R.styleable.CircleProgressBar_circleFillColor,
				Color.WHITE);
		strokeColor = a.getColor(R.styleable.CircleProgressBar_circleStrokeColor,
				0xffddffff);

		// The stroke is centred on the arc path, so pushing the path out by half the width puts
		// the ring just outside the fill: radius 50 and width 10 give 55, a ring from 50 to 60.
		arcRadius = radius + strokeWidth / 2f;
	}

	private void initPaints() {

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(fillColor);
		fillPaint.setStyle(Paint.Style.FILL);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		textPaint.setTextSize(radius / 2);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The centre comes from the current size on every draw, so the circle stays centred after
		// a resize; the radius is not fitted to the size.
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		canvas.drawCircle(centerX, centerY, radius, fillPaint);

		/**
		 * 绘制一个与指定圆相切的矩形，然后在矩形内画圆弧
		 */
		if (progress > 0) {
			// Progress 25 of 100 gives 0.25, a 90-degree sweep from the top (-90) to the right.
			float scale = (float) progress / (float) max;
			// 外边矩形的左上角X坐标值
			float newLeft = centerX - arcRadius;
			// 外边矩形的左上角Y坐标值
			float newTop = centerY - arcRadius;
			// 外边矩形的右下角X坐标值
			float newRight = newLeft + arcRadius * 2;
			// 外边矩形的右下角Y坐标值
			float newBottom = newTop + arcRadius * 2;
			RectF roundRec = new RectF();
			roundRec.left = newLeft;
			roundRec.top = newTop;
			roundRec.right = newRight;
			roundRec.bottom = newBottom;
			// 绘制弧线
			canvas.drawArc(roundRec, -90, 360 * scale, false, strokePaint);
		}
	}

	/**
	 * @param progress
	 *            the progress to set
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate lets this be called from a non-UI thread.
		postInvalidate();
	}

	// Public so a dialog holding the bar can start and end its animation.
	@Override
	public void onAnimationStart() {
		super.onAnimationStart();
	}

	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
	}

	/**
	 * This does not invalidate, so the new maximum only shows on the next redraw, such as the next
	 * setProgress.
	 */
	public void setMax(int max) {
		this.max = max;
	}

}
