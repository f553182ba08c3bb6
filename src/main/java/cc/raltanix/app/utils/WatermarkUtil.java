/*
 * Composites a watermark onto a copy of a source bitmap. Each variant converts dp to pixels with
 * dipToPx, turns the values into a top-left drawing point, and hands it to composeBitmap.
 * composeBitmap draws the source and then the watermark onto a new ARGB_8888 bitmap of the
 * source's size.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class WatermarkUtil {

	/**
	 * 以左上角为原点，按dp偏移放置水印
	 */
	public static Bitmap addWatermark(Context context, Bitmap src,
			Bitmap watermark, int paddingRightDp, int paddingBottomDp) {

		// Despite their names, both values are used as the left and top offsets from the top-left
		// corner.
		int paddingRight = dipToPx(context, paddingRightDp);
		int paddingBottom = dipToPx(context, paddingBottomDp);

		return composeBitmap(src,watermark,paddingRight,paddingBottom);
	}

	private static Bitmap composeBitmap(Bitmap src, Bitmap watermark,
			int paddingRight, int paddingBottom) {
		Bitmap newb = null;
		// A null source gives null.
		if (src != null) {
			newb = Bitmap
					.createBitmap(src.getWidth(), src.getHeight(),
							Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图

			Canvas cv = new Canvas(newb);

			cv.drawBitmap(src, 0, 0, null);

			cv.drawBitmap(watermark, paddingRight, paddingBottom, null);

			cv.save(Canvas.ALL_SAVE_FLAG);// 保存
			cv.restore();// 恢复
		}
		return newb;
	}

	/**
	 * 右下角，向左-、向上-
	 */
	public static Bitmap addWatermarkBottomRight(Context context, Bitmap src, Bitmap watermark,
					int paddingRightDp, int paddingBottomDp) {
		
		int paddingRight = dipToPx(context, paddingRightDp);
		int paddingBottom = dipToPx(context, paddingBottomDp);
		
		// src and watermark are read before composeBitmap's null check. At density 2 with 10 dp
		// padding, a 1080x720 source and a 200x60 mark give x = 860 and y = 640; negative results
		// draw partly off-canvas.
		paddingRight = src.getWidth() - watermark.getWidth() - paddingRight ;
		paddingBottom = src.getHeight() - watermark.getHeight() - paddingBottom ;
		
		return composeBitmap(src,watermark,paddingRight,paddingBottom);
	}

	/**
	 * 底部居中，左右中间、向上偏移paddingBottom
	 */
	public static Bitmap addWatermarkBottomCenter(Context context, Bitmap src, Bitmap watermark,
			int paddingBottomDp) {
		
		int paddingRight = 0;
		int paddingBottom = dipToPx(context, paddingBottomDp) ;
		
		paddingRight = ((src.getWidth() - watermark.getWidth()) / 2) ;
		paddingBottom = src.getHeight() - watermark.getHeight() - paddingBottom ;
		
		return composeBitmap(src, watermark, paddingRight, paddingBottom);
	}
	
	/**
	 * 底部居中, 同addWatermarkBottomCenter
	 */
	public static Bitmap addWatermarkBottom(Context context, Bitmap src, Bitmap watermark,
			int paddingBottomDp) {
		return addWatermarkBottomCenter(context, src, watermark, paddingBottomDp);
	}

	/**
	 * 左上角, 向右、向下按dp偏移, 同addWatermark
	 */
	public static Bitmap addWatermarkTopLeft(Context context, Bitmap src, Bitmap watermark,
			int paddingLeftDp, int paddingTopDp) {
		return addWatermark(context, src, watermark, paddingLeftDp, paddingTopDp);
	}

	public static int dipToPx(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
		// so 28 px.
		int px = (int) (dip * scale + 0.5f);
		return px;
	}
}
