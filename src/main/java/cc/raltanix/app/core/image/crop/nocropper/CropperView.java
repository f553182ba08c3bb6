/*
 * Shows a bitmap through one matrix that is kept covering the whole view. resetMatrix sets a
 * centered cover scale, drags and pinch zooms post changes to the same matrix, and keepInside
 * shifts the image back whenever an edge would show. getCroppedData inverts the matrix to map the
 * view's bounds back into bitmap pixels, and release recycles the bitmap held here.
 */
package cc.raltanix.app.core.image.crop.nocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.ImageView;


/**
 * 不裁图片的裁剪：图片铺满正方形的View，可拖动、双指缩放，选中的是View里看到的部分。
 * getCroppedData 给出这部分在原图中的位置和大小（原图另行上传，由服务端裁剪）。
 */
public class CropperView extends ImageView {

    private static final float MAX_SCALE_FACTOR = 4f;

    private Bitmap bitmap;

    private final Matrix matrix = new Matrix();

    private float minScale = 1f;

    private boolean canTouch = true;

    private float lastX;

    private float lastY;

    private final ScaleGestureDetector scaleDetector;

    public CropperView(Context context) {
        this(context, null);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getCurrentScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting scale to between minScale and 4 × minScale, then rescales
                // the factor to match. For example, minScale 0.5, current 1.8 and a gesture factor
                // of 1.25 would give 2.25, which is cut to 2.0, so 2.0 / 1.8 ≈ 1.11 is applied.
                float target = Math.max(minScale, Math.min(current * factor, minScale * MAX_SCALE_FACTOR));
                factor = target / current;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling around the fingers' focus point can uncover an edge, so the image is
                // shifted back before the matrix is shown.
                keepInside();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * 显示图片，View 设为给定的大小
     */
    public void setImageBitmap(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        super.setImageBitmap(bitmap);
        resetMatrix(width, height);
    }

    private void resetMatrix(int width, int height) {
        matrix.reset();
        if (bitmap == null || width <= 0 || height <= 0) {
            setImageMatrix(matrix);
            return;
        }
        // 铺满View（居中裁切）
        minScale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The larger ratio makes both sides reach the view. For example, a 1000×500 bitmap in a
        // 500×500 view gives minScale 1.0 and a shift of -250 on x, hiding 250 pixels on each
        // side.
        matrix.postScale(minScale, minScale);
        matrix.postTranslate((width - bitmap.getWidth() * minScale) / 2f, (height - bitmap.getHeight() * minScale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix(w, h);
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform postScale calls and translations touch the matrix, so the x scale stands
        // for both axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片始终盖满View
     */
    private void keepInside() {
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // With the image at least as large as the view, at most one side per axis shows a gap, so
        // a single shift per axis closes it.
        if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || bitmap == null) {
            return false;
        }
        // Every event goes to the scale detector first so it can track a second finger. Drags are
        // then applied only while no pinch is in progress and exactly one finger is down.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                    setImageMatrix(matrix);
                }
                // The reference point is refreshed on every move, even during a pinch, so the next
                // drag step counts only new movement.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    public Bitmap getOriginalBitmap() {
        return bitmap;
    }

    /**
     * View 里看到的部分在原图中的位置（coord 为 "x,y"）和大小，path 由调用者填；没有图片时为null
     */
    public CropImageBean getCroppedData() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return null;
        }
        RectF visible = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(visible);
        // Continuing the 1000×500 example, the view's 0..500 box maps back to 250..750 on x,
        // giving coord "250,0" and a 500×500 size. x and y are floored at 0, and the size is cut
        // to what remains of the bitmap.
        int x = Math.max(0, Math.round(visible.left));
        int y = Math.max(0, Math.round(visible.top));
        int width = Math.min(bitmap.getWidth() - x, Math.round(visible.width()));
        int height = Math.min(bitmap.getHeight() - y, Math.round(visible.height()));
        return new CropImageBean(null, x + "," + y, String.valueOf(width), String.valueOf(height));
    }

    /**
     * 不再显示时释放图片
     */
    public void release() {
        // The drawable is cleared before recycling so the view never draws a recycled bitmap.
        setImageDrawable(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
