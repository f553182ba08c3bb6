package cc.raltanix.app.utils.syncimage;

import android.content.Context;

/**
 * 长按保存图片组件, 应用启动时以应用的Context初始化
 */
public class ImageUtil {

	private static ImageUtil instance;

	private final Context context;

	private ImageUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUtil(context);
		}
		return instance;
	}
}
