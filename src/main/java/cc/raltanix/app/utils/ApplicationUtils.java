package cc.raltanix.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开应用市场中本应用的页面(评分, 评论)
 */
public class ApplicationUtils {

	public static void openMarketPage(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		// NEW_TASK lets a non-Activity context, such as the application, start the store.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(context, "未找到应用市场");
		}
	}

	public static void rateApp(Context context) {
		openMarketPage(context);
	}

	public static void openCommentPage(Context context) {
		openMarketPage(context);
	}
}
