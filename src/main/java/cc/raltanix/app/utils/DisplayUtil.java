/*
 * Converts between dp and pixels using the screen density and reports the screen width in pixels;
 * dpToPx, dip2px and dp2px all forward to dipToPx.
 */
package cc.raltanix.app.utils;

import android.content.Context;

/**
 * dp与px换算, 屏幕尺寸
 */
public class DisplayUtil {

	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 1 dp at
		// density 1.5 gives 2.0, so 2.
		return (int) (dip * density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dipToPx(context, dp);
	}

	public static int dip2px(Context context, float dip) {
		return dipToPx(context, dip);
	}

	public static int dp2px(Context context, float dp) {
		return dipToPx(context, dp);
	}

	public static int pxToDip(Context context, float px) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds the same way: 3 px at density 2 is 1.5 + 0.5 = 2.0, so 2.
		return (int) (px / density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
