/*
 * Draws a filled circle with a 270-degree arc inside it, spun by a ValueAnimator one full turn
 * every ROTATION_DURATION milliseconds, and steps to the next scheme color on each repeat. start()
 * builds the animator, whose updates store the angle in rotation and invalidate both this drawable
 * and the parent view; draw() then reads rotation, colorIndex and alpha. setSizeParameters only
 * fixes the intrinsic size, the preferred arc radius and the stroke width; the circle and arc are
 * fitted to the current bounds on every draw.
 */
package cc.raltanix.app.view.materialloadingprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Material 风格的加载圈：圆形底色上一段转动的圆弧，颜色按 colorScheme 轮换
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

    /**
     * Milliseconds for one 360-degree turn, which is also how long each color stays before the
     * next.
     */
    private static final long ROTATION_DURATION = 1332L;

    private final View parent;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A single opaque black until setColorSchemeColors supplies a scheme.
     */
    private int[] colors = new int[]{0xFF000000};

    private int width;

    private int height;

    /**
     * The preferred arc radius; draw() shrinks it when the bounds are too small to hold it.
     */
    private double centerRadius;

    private float strokeWidth;

    private boolean showArrow = true;

    private int alpha = 255;

    private int backgroundColor = 0x00000000;

    private float rotation;

    private int colorIndex;

    private ValueAnimator animator;

    public MaterialProgressDrawable(Context context, View parent) {
        this.parent = parent;
        float density = context.getResources().getDisplayMetrics().density;
        // Default sizes in density-scaled pixels, e.g. at density 2: an 80x80 intrinsic box, a
        // 17.5 px arc radius and a 5 px stroke.
        setSizeParameters(40 * density, 40 * density, 8.75 * density, 2.5 * density, 10 * density, 5 * density);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(0x00000000);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundPaint.setColor(color);
    }

    /**
     * A null or empty array is ignored and the old scheme stays; a new scheme starts again from
     * its first color.
     */
    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
            colorIndex = 0;
        }
    }

    /**
     * @param progressCircleWidth  宽
     * @param progressCircleHeight 高
     * @param centerRadius         圆弧的半径
     * @param strokeWidth          圆弧的粗细
     * @param arrowWidth           箭头的宽
     * @param arrowHeight          箭头的高
     */
    public void setSizeParameters(double progressCircleWidth, double progressCircleHeight,
                                  double centerRadius, double strokeWidth, float arrowWidth, float arrowHeight) {
        // The casts drop fractions, e.g. 40 dp at density 1.33 gives 53.2, which becomes 53 px.
        this.width = (int) progressCircleWidth;
        this.height = (int) progressCircleHeight;
        this.centerRadius = centerRadius;
        this.strokeWidth = (float) strokeWidth;
        arcPaint.setStrokeWidth(this.strokeWidth);
    }

    public void showArrow(boolean show) {
        this.showArrow = show;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // The circle fills the smaller side of the bounds, so a 80x60 bounds gives a radius of 30.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        // The background color's own alpha is scaled by the drawable alpha with integer division,
        // e.g. 128 * 128 / 255 = 64.
        backgroundPaint.setAlpha(alphaOf(backgroundColor) * alpha / 255);
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        // The arc is kept at least one stroke width inside the circle; with bounds 80x80, radius
        // 17.5 and stroke 5 this gives min(17.5, 35) = 17.5, and a radius of 0 or less falls back
        // to 35.
        float arcRadius = (float) (centerRadius > 0 ? Math.min(centerRadius, radius - strokeWidth) : radius - strokeWidth);
        RectF arcBounds = new RectF(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        // The modulo keeps the index inside the array even if it is shorter than the index.
        arcPaint.setColor(colors[colorIndex % colors.length]);
        arcPaint.setAlpha(alpha);
        // The arc starts at the current rotation angle and sweeps 270 degrees without joining the
        // center.
        canvas.drawArc(arcBounds, rotation, 270f, false, arcPaint);
    }

    private static int alphaOf(int color) {
        // The unsigned shift yields the top eight bits as a value from 0 to 255.
        return color >>> 24;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter is set on the arc paint only; the background circle is drawn without it.
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Calling start while already running does nothing; otherwise a fresh animator replaces
        // any stopped one.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(ROTATION_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs linearly from 0 to 360 degrees; the parent view is invalidated as
                // well as the drawable.
                rotation = (Float) animation.getAnimatedValue();
                invalidateSelf();
                if (parent != null) {
                    parent.invalidate();
                }
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                // Each completed turn moves to the next color and wraps, e.g. with three colors
                // the index goes 0, 1, 2, 0.
                colorIndex = (colorIndex + 1) % colors.length;
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // The angle returns to 0 but nothing is invalidated and colorIndex is kept, so the next
        // draw shows the arc at 0 degrees in the last color.
        rotation = 0;
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
