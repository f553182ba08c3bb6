/*
 * Circular avatar view that paints extra layers over its image: a translucent dark disc in night
 * mode, a coloured ring, a badge drawable and a scaled VIP mark. Styled attributes supply the
 * badge, an alternative VIP bitmap, badge gravity and offset, and the border width. Night mode is
 * read once at construction. Setters only store state, while showBadge and showSex also redraw.
 * The ring and the disc share getBorderWidth, which caches its first result in borderWidth.
 */
package cc.raltanix.app.view.imageview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

/**
 * Draws layers over the image in order: a night-mode dark disc, a ring when sexColor is nonzero, the
 * badge, then the VIP mark.
 */
public class AvatarView extends ImageView {

    /**
     * Drawn at its bitmap's own size; null skips the badge layer.
     */
    private Drawable badge;
    /**
     * When set, drawn as the VIP mark instead of the icon_vip resource; it must be a
     * BitmapDrawable.
     */
    private Drawable placeholder;
    /**
     * Ring stroke width in pixels; zero means it is derived from the view width on first use.
     */
    private int borderWidth;
    /**
     * Ring colour; zero means no ring.
     */
    private int sexColor;
    private int gravity;
    /**
     * Pixels passed to Gravity.apply as both the x and y adjustment.
     */
    private int offset;
    private boolean nightMode;
    private boolean vip;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.AvatarView, 0, 0);
        if (attributes != null) {
            this.badge = attributes.getDrawable(R.styleable.AvatarView_badge);
            this.placeholder = attributes.getDrawable(3);
            // The default gravity puts the badge in the bottom-end corner.
            this.gravity = attributes.getInt(R.styleable.AvatarView_badgeGravity, Gravity.END
                    | Gravity.BOTTOM);

            offset = attributes.getDimensionPixelSize(R.styleable.AvatarView_badgeOffset, 0);
            borderWidth = attributes.getDimensionPixelSize(R.styleable.AvatarView_avatarBorderWidth, 0);
            attributes.recycle();
        }

        // Night mode is sampled only here; a later change needs setNightMode and a redraw.
        setNightMode(NightModeUtils.getInstance().isNightMode());
    }

    /**
     * Sets the badge and redraws; an unknown resource id leaves no badge.
     */
    public void showBadge(int newBadge) {
        setBadge(newBadge);
        invalidate();
    }

    public void showSex(int sexColor) {
        setSex(sexColor);
        invalidate();
    }

    /**
     * Stores the flag without invalidating, so the mark appears or disappears on the next draw.
     */
    public void setVipVisibility(boolean vip) {
        this.vip = vip;
    }

    /**
     * Uses the two-argument getDrawable on Lollipop and newer; a missing resource clears the badge
     * instead of throwing.
     */
    public void setBadge(int newBadge) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.badge = getResources().getDrawable(newBadge, null);
            } else {
                this.badge = getResources().getDrawable(newBadge);
            }
        } catch (Resources.NotFoundException e) {
            this.badge = null;
        }
    }

    public void setSex(int sexColor) {
        this.sexColor = sexColor;
    }

    public void clearBadge() {
        this.badge = null;
    }

    public void clearSex() {
        this.sexColor = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layers are drawn after the image in this order, so each later layer covers the
        // earlier ones.
        super.onDraw(canvas);
        drawShadow(canvas, getWidth());
        drawSexBorder(canvas);
        drawBadge(canvas);
        drawVip(canvas);
    }

    public void drawBadge(Canvas canvas) {

        if (this.badge == null) {
            return;
        }

        try {

            Rect newBadgeBounds = badge.getBounds();
            // Fits the badge's intrinsic size inside the view rectangle, writing into the
            // drawable's own bounds object; with bottom-end gravity the offset insets it from the
            // right and bottom edges.
            Gravity.apply(gravity, badge.getIntrinsicWidth(),
                    badge.getIntrinsicHeight(), new Rect(0, 0, getWidth(),
                            getHeight()), offset, offset, newBadgeBounds);
            this.badge.setBounds(newBadgeBounds);

            // A drawable that is not a BitmapDrawable throws here, and the catch skips the layer.
            Bitmap badgeBitmap = ((BitmapDrawable) badge).getBitmap();
            canvas.drawBitmap(badgeBitmap, newBadgeBounds.left, newBadgeBounds.top,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void drawSexBorder(Canvas canvas) {
        try {
            if (sexColor != 0) {
                int width = getWidth();
                // A view not yet laid out has zero width and gets no ring.
                if (width == 0) {
                    return;
                }
                drawRing(canvas, width, sexColor);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strokes a circle centred in the view; the radius argument is the view width.
     */
    private void drawRing(Canvas canvas, int radius, int color) {
        // 消除锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getBorderWidth(radius));

        // Worked: width 80 with borderWidth 0 gives a stroke of 2, center 40 and circle radius 39,
        // so the stroke spans 38 to 40 and stays inside the view.
        int center = radius / 2;
        int halfBorder = this.getBorderWidth(radius) / 2;
        radius = center - halfBorder;

        canvas.drawCircle(center, center, radius, paint);
    }

    private void drawShadow(Canvas canvas, int radius) {
        if (!isNightMode()) {
            return;
        }
        if (radius == 0) {
            return;
        }

        // 消除锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(Color.argb(100, 0, 0, 0));
        paint.setStyle(Paint.Style.FILL);

        int center = radius / 2;
        int halfBorder = this.getBorderWidth(radius) / 2;
        // Worked: width 80 gives center 40, half border 1 and radius 41, one pixel beyond the
        // ring's outer edge at 40.
        radius = center - halfBorder + 2;

        // Uses half the width for both coordinates, so the disc is centred only when the view is
        // square.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius, paint);
    }

    public void drawVip(Canvas canvas) {
        if (!vip) {
            return;
        }
        try {

            int viewWidth = this.getWidth();
            int viewHeight = this.getHeight();

            Bitmap pic = null;
            if (placeholder != null) {
                pic = ((BitmapDrawable) placeholder).getBitmap();
            } else {

                // Decoded again on each draw that shows the mark.
                pic = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_vip);
            }

            // 得到原始图片的宽高
            int picWidth = pic.getWidth();
            int picHeight = pic.getHeight();

            // 按照一定的比例计算缩放比例
            float widthScale = (float) (viewWidth * 0.3 / picWidth);
            float heightScale = (float) (viewHeight * 0.3 / picHeight);

            // 声明需要的矩阵
            Matrix matrix = new Matrix();
            // 设置图片的缩放比例
            matrix.postScale(widthScale, heightScale);

            // 得到新的图片
            pic = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(),
                    pic.getHeight(), matrix, true);

            float newWidth = picWidth * widthScale;
            float newHeight = picHeight * heightScale;

            canvas.drawBitmap(pic, viewWidth - newWidth, viewHeight
                    - newHeight, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fixes the width at width / 40 on the first call, e.g. 2 for an 80-pixel view, and keeps it
     * even if the view is resized. A styled width is returned unchanged. A view narrower than 40
     * pixels yields 0, so the width is derived again on the next call.
     */
    public int getBorderWidth(int width) {
        if (borderWidth == 0) {
            borderWidth = width / 40;
        }

        return borderWidth;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

}
