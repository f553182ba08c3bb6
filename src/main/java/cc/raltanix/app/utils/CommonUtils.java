/*
 * Gathers UI helpers for the soft keyboard, the notification shade, image views, the clipboard and
 * saving images. The several names for keyboard hiding and image releasing all forward to one
 * implementation each. getImage loads through the Universal Image Loader singleton and writes the
 * outcome back into the ImageHolder. saveImage writes a full-quality JPEG into the save folder,
 * asks the media scanner to index it and reports through a Handler with the SAVE_IMAGE_* codes.
 */
package cc.raltanix.app.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.utils.syncimage.ImageHolder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 常用操作: 软键盘, 状态栏, 图片释放与保存, 复制链接
 */
public class CommonUtils {

	// 保存图片的结果, 发给调用方的Handler
	public static final int SAVE_IMAGE_SUCCESS = 2000;
	public static final int SAVE_IMAGE_FAILED = 2002;
	public static final int SAVE_IMAGE_EXIST = 2003;

	public static void hideSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		// getSystemService may return null; the check makes the call a no-op then.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(Context context, View view) {
		hideSoftInput(context, view);
	}

	public static void hideSoftKeyboard(Context context, View view) {
		hideSoftInput(context, view);
	}

	public static void showSoftKeyboard(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		// showSoftInput acts on the view that has focus, so focus is requested first.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static int dipToPx(Context context, float dip) {
		return DisplayUtil.dipToPx(context, dip);
	}

	/**
	 * 收起通知栏(系统未公开的接口, 不可用时不做处理)
	 */
	public static void collapseStatusBar(Context context) {
		try {
			// "statusbar" and collapsePanels are reached by reflection; any failure is printed and
			// ignored, leaving the shade as it was.
			Object service = context.getSystemService("statusbar");
			if (service != null) {
				Method collapse = service.getClass().getMethod("collapsePanels");
				collapse.invoke(service);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从通知栏的缩略图进入时收起通知栏
	 */
	public static void onThumbClicked(Context context) {
		collapseStatusBar(context);
	}

	/**
	 * 页面销毁时解除图片引用
	 */
	public static void releaseImageView(ImageView imageView) {
		if (imageView != null) {
			// Clearing the drawable lets the ImageView drop its reference to the bitmap; the
			// bitmap is not recycled here.
			imageView.setImageDrawable(null);
		}
	}

	public static void recycleImage(ImageView imageView) {
		releaseImageView(imageView);
	}

	public static void recycleImageView(ImageView imageView) {
		releaseImageView(imageView);
	}

	/**
	 * 加载holder的图片到它的ImageView: 结果记入imageLoadState, 成功时隐藏imgLoading(有的话), 失败时它显示重新加载
	 */
	public static void getImage(final ImageHolder holder, Context context) {
		ImageLoader.getInstance().displayImage(holder.url, holder.imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The listener holds the holder, so the state and the loading view are updated on
				// whichever holder was passed in, even if its ImageView has since been reused.
				holder.imageLoadState = ImageHolder.IMAGE_STATE_SUCCESS;
				if (holder.imgLoading != null) {
					holder.imgLoading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				holder.imageLoadState = ImageHolder.IMAGE_STATE_FAILED;
				if (holder.imgLoading != null) {
					// On failure the loading view stays visible and shows the reload picture
					// instead.
					holder.imgLoading.setImageResource(R.drawable.loading_reload);
				}
			}
		});
	}

	/**
	 * 分享面板的"复制链接"(ShareUtil.copyShareUrl) 调到这里: 链接放到剪贴板
	 */
	public static void copyUrl(String url, Activity activity) {
		// An empty url or a null activity leaves the clipboard unchanged.
		if (StringUtil.isEmpty(url) || activity == null) {
			return;
		}
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
	}

	public static void saveBitmap(Bitmap bitmap, Activity activity, Handler handler, String url, String fileName) {
		// Same as saveImage, with the Activity as the context.
		saveImage(bitmap, activity, handler, url, fileName);
	}

	/**
	 * 存入保存目录(文件名为fileName, 为空时取自地址), 并通知媒体库;
	 * 结果以SAVE_IMAGE_*发给handler(可为null)
	 */
	public static void saveImage(Bitmap bitmap, Context context, Handler handler, String url, String fileName) {
		if (StringUtil.isEmpty(fileName)) {
			// With no file name given, the name comes from the image URL; if that is empty too,
			// the save fails.
			fileName = FileUtil.getFileName(url);
		}
		if (bitmap == null || StringUtil.isEmpty(fileName)) {
			sendResult(handler, SAVE_IMAGE_FAILED);
			return;
		}
		File file = new File(FileUtil.getSavePath(), fileName);
		// An existing file is never overwritten; the handler gets SAVE_IMAGE_EXIST instead.
		if (file.exists()) {
			sendResult(handler, SAVE_IMAGE_EXIST);
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 keeps as much detail as JPEG allows.
			boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			if (!compressed) {
				// A failed compress can leave a partial file, so it is deleted before reporting
				// failure.
				file.delete();
				sendResult(handler, SAVE_IMAGE_FAILED);
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			sendResult(handler, SAVE_IMAGE_FAILED);
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		// The media scan needs a context; without one the file is still saved and success is still
		// sent.
		if (context != null) {
			MediaScannerConnection.scanFile(context.getApplicationContext(),
					new String[] { file.getAbsolutePath() }, null, null);
		}
		sendResult(handler, SAVE_IMAGE_SUCCESS);
	}

	/**
	 * A null handler means the caller wants no result message.
	 */
	private static void sendResult(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
