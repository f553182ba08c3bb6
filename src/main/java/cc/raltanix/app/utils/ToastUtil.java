package cc.raltanix.app.utils;

import android.content.Context;
import android.widget.Toast;

import cc.raltanix.app.MatchBoxActivityManager;

public class ToastUtil {

	/**
	 * One shared Toast is reused, so rapid calls replace its text instead of queueing toasts. It
	 * is created with the application context of the first caller and held statically.
	 */
	private static Toast mToast = null;

	public static void showToast(Context context, String content) {
		// Null or empty content shows nothing.
		if (!StringUtil.isNullOrEmpty(content)) {
			if (mToast == null) {
				mToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(content);
			}
			mToast.show();
		}
	}

	public static void showToast(Context context, int resId) {
		// Resource id 0 shows nothing.
		if (resId != 0) {
			if (mToast == null) {
				mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(resId);
			}
			mToast.show();
		}
	}

	public static void show(Context context, String content) {
		showToast(context, content);
	}

	/**
	 * Without a context the application's context is used.
	 */
	public static void show(String content) {
		showToast(MatchBoxActivityManager.getContext(), content);
	}

	public static void show(int resId) {
		showToast(MatchBoxActivityManager.getContext(), resId);
	}

	public static void showToast(String content) {
		showToast(MatchBoxActivityManager.getContext(), content);
	}

	public static void showMessage(String content) {
		showToast(MatchBoxActivityManager.getContext(), content);
	}

	public static void showRes(int resId) {
		showToast(MatchBoxActivityManager.getContext(), resId);
	}

	public static void showToast(int resId) {
		showToast(MatchBoxActivityManager.getContext(), resId);
	}

	public static void showByResId(Context context, int resId) {
		showToast(context, resId);
	}

	public static void showToastRes(Context context, int resId) {
		showToast(context, resId);
	}
}
