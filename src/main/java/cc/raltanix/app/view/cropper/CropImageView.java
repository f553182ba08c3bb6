/*
 * Image cropper: the bitmap is drawn FIT_CENTER, and its on-screen rectangle is recomputed
 * whenever the bitmap, the view size or a crop option changes. The crop rectangle starts centered
 * on the image and can be dragged but not resized, clamped inside the image. onDraw dims
 * everything outside the crop rectangle, then draws a border and optional third lines. The two
 * getters map the crop rectangle back to bitmap pixels with the display scale. release recycles
 * the bitmap.
 */
package cc.raltanix.app.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.edmodo.cropper.enity.CropImageHolder;

import cc.raltanix.app.utils.BitmapUtil;

/**
 * 裁剪图片：图片完整显示在View中，上面一个可拖动的裁剪框（固定比例时为正方形），框外变暗。
 * getCropImageHolderWithCrop 按框裁出图片并保存。
 */
public class CropImageView extends ImageView {

    /** 辅助线：0 不显示，1 拖动时显示，2 一直显示 */
    private int guidelines = 0;

    /**
     * When true, the initial crop box is a square on the image's shorter edge.
     */
    private boolean fixedAspectRatio = false;

    /** 裁剪框一开始占满图片 */
    private boolean fillBitmap = false;

    /**
     * Set only through setImageBitmap; other setImage* calls leave this field unchanged.
     */
    private Bitmap bitmap;

    /** 图片在View中的位置 */
    private final RectF imageRect = new RectF();

    /** 裁剪框在View中的位置 */
    private final RectF cropRect = new RectF();

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Last touch position; it is updated after each move, so every offset is relative to the
     * previous event.
     */
    private float lastX;

    private float lastY;

    /**
     * True from a DOWN inside the crop box until UP or CANCEL; it also drives guideline mode 1.
     */
    private boolean dragging;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER matches the math in initCropWindow, which also scales by the smaller ratio
        // and centers the image.
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xAAFFFFFF);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics()));
        guidelinePaint.setColor(0x66FFFFFF);
        guidelinePaint.setStrokeWidth(1);
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        // Rebuilding the crop window recenters the box and discards any drag.
        initCropWindow();
    }

    public void setFillBitmap(boolean fillBitmap) {
        this.fillBitmap = fillBitmap;
        initCropWindow();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        initCropWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initCropWindow();
    }

    private void initCropWindow() {
        // Nothing is computed before layout or without a bitmap; onSizeChanged calls this again
        // once the view has a size.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080x1500 view and a 2000x1000 bitmap give a scale of min(0.54, 1.5) = 0.54.
        // The image shows at 1080x540, so imageRect is (0, 480, 1080, 1020).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        float cropW = imageRect.width();
        float cropH = imageRect.height();
        if (fixedAspectRatio) {
            // With the example, the square side is the shorter edge, 540.
            cropW = cropH = Math.min(cropW, cropH);
        }
        if (!fillBitmap) {
            // At 80% the example box is 432x432, centered at (540, 750), which gives (324, 534,
            // 756, 966).
            cropW *= 0.8f;
            cropH *= 0.8f;
        }
        cropRect.set(imageRect.centerX() - cropW / 2f, imageRect.centerY() - cropH / 2f,
                imageRect.centerX() + cropW / 2f, imageRect.centerY() + cropH / 2f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        // 框外变暗
        canvas.save();
        Path path = new Path();
        path.addRect(cropRect, Path.Direction.CW);
        // The clip leaves only the area outside the crop box, so the dim color covers just that.
        // restore removes the clip before the border is drawn.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawRect(cropRect, borderPaint);
        if (guidelines == 2 || (guidelines == 1 && dragging)) {
            float thirdW = cropRect.width() / 3f;
            float thirdH = cropRect.height() / 3f;
            // i = 1 and 2 draw two vertical and two horizontal lines at one and two thirds.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(cropRect.left + thirdW * i, cropRect.top, cropRect.left + thirdW * i, cropRect.bottom, guidelinePaint);
                canvas.drawLine(cropRect.left, cropRect.top + thirdH * i, cropRect.right, cropRect.top + thirdH * i, guidelinePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, false means no touch events are handled for the gesture.
        if (bitmap == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // A drag starts only inside the crop box. Returning false otherwise means the rest
                // of the gesture goes elsewhere.
                dragging = cropRect.contains(lastX, lastY);
                invalidate();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // 裁剪框不出图片
                    dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
                    dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
                    cropRect.offset(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the drag and redrawing hides the mode 1 guidelines.
                dragging = false;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    /**
     * 按裁剪框裁出图片并保存，失败时返回null
     */
    public CropImageHolder getCropImageHolderWithCrop() {
        if (bitmap == null || bitmap.isRecycled() || imageRect.isEmpty()) {
            return null;
        }
        // Bitmap pixels per view pixel, the same on both axes because the scale is uniform.
        // Example: 2000 / 1080 is about 1.852, so the box at (324, 534) gives x = 600 and y =
        // round(54 × 1.852) = 100, and a width of round(432 × 1.852) = 800.
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        // Clamped so that rounding cannot push the region past the bitmap's edge.
        int width = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scale));
        int height = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scale));
        if (width <= 0 || height <= 0) {
            return null;
        }
        // An identity matrix copies the region without scaling; the source bitmap stays owned by
        // this view.
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height, new Matrix(), true);
        CropImageHolder holder = new CropImageHolder();
        holder.bitmap = cropped;
        // Saved at quality 100; the path is whatever BitmapUtil.saveBitmap returns.
        holder.path = BitmapUtil.saveBitmap(cropped, 100);
        // coord is "x,y" in bitmap pixels, and width and height are strings in bitmap pixels.
        holder.coord = x + "," + y;
        holder.width = String.valueOf(width);
        holder.height = String.valueOf(height);
        return holder;
    }

    /**
     * 不裁图片：保存原图，并给出裁剪框在原图中的位置和大小（由服务端裁剪），失败时返回null
     */
    public CropImageHolder getCropImageHolderWithOriginal() {
        if (bitmap == null || bitmap.isRecycled() || imageRect.isEmpty()) {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        CropImageHolder holder = new CropImageHolder();
        // The holder shares the view's own bitmap, so after release() recycles it, this holder's
        // bitmap can no longer be drawn.
        holder.bitmap = bitmap;
        holder.path = BitmapUtil.saveBitmap(bitmap, 100);
        holder.coord = x + "," + y;
        // Same rounding and edge clamping as getCropImageHolderWithCrop, but nothing is cut from
        // the bitmap.
        holder.width = String.valueOf(Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scale)));
        holder.height = String.valueOf(Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scale)));
        return holder;
    }

    /**
     * 不再显示时释放图片
     */
    public void release() {
        // The drawable is detached before recycling, so the view never draws a recycled bitmap.
        setImageDrawable(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // With the field null, onDraw, onTouchEvent and both getters treat the view as empty.
        bitmap = null;
    }
}
