package cc.raltanix.app.view.imimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Custom shape transformation. Pass in an image, transform it to a shape.
 * 
 * You can draw XML shapes in drawable then use them as resouce ID.
 * 
 */
public class CustomShapeTransformation extends BitmapTransformation {

	private int shapeResId;
	private Paint maskPaint;
	private Context context;

	public CustomShapeTransformation(Context context, int shapeResId) {
		super(context);
		this.context = context;
		this.shapeResId = shapeResId;

		maskPaint = new Paint();
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	/**
	 * Under SRC_IN, the image is kept only where the shape is opaque. Where the shape is
	 * transparent, the result is transparent.
	 */
	@Override
	public Bitmap transform(BitmapPool pool, Bitmap toTransform,
			int outWidth, int outHeight) {
		// Create shape from resource
		final Drawable shape = ContextCompat.getDrawable(
				context, shapeResId);
		final float shapeWidth = shape.getMinimumWidth();
		final float shapeHeight = shape.getMinimumHeight();

		int newWidth = toTransform.getWidth();
		int newHeight = toTransform.getHeight();

		// Fit the shape's aspect ratio, keeping the shorter side of the image
		if (newWidth > newHeight)
			newWidth = (int) (newHeight * (shapeWidth / shapeHeight));
		else
			newHeight = (int) (newWidth * (shapeHeight / shapeWidth));

		// Crop, scale image
		final Bitmap.Config config = toTransform.getConfig() != null ? toTransform
				.getConfig() : Bitmap.Config.ARGB_8888;
		// The pooled bitmap may be null, which the release check below allows for.
		final Bitmap source = pool.get(newWidth, newHeight, config);

		final Bitmap scaled = TransformationUtils.centerCrop(
				source, toTransform, newWidth, newHeight);

		// Recycle old bitmap
		if (source != null && source != scaled) {
			if (!pool.put(source)) {
				source.recycle();
			}
		}

		// Create result bitmap
		final Bitmap result = Bitmap.createBitmap(newWidth,
				newHeight, Bitmap.Config.ARGB_8888);

		// Draw the shape to canvas
		final Canvas canvas = new Canvas(result);

		shape.setBounds(0, 0, newWidth, newHeight);
		shape.draw(canvas);

		// Draw the image over the shape
		canvas.drawBitmap(scaled, 0, 0, maskPaint);

		return result;
	}

	@Override
	public String getId() {
		// The resource id is part of the id, so each shape is cached separately.
		return "CustomShapeTransformation" + shapeResId;
	}
}
