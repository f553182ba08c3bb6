/*
 * An AlertDialog that inflates a given layout when it is created and shows it centred at three
 * quarters of the screen width. The content view exists only after onCreate has run, which happens
 * on the first show. Callers must therefore call show before getContentView, which returns null
 * until then.
 */
package im.ui.view.commoncenterdailog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CommonCenterDailog extends AlertDialog {

	private Context context;
	private int layoutRes;
	private View contentView;

	protected CommonCenterDailog(Context context, int layoutRes) {
		super(context);
		this.context = context;
		this.layoutRes = layoutRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView = LayoutInflater.from(context).inflate(layoutRes, null);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		// For example, a 1080 px wide screen gives a dialog 810 px wide; the cast truncates
		// fractions.
		lp.width = (int) (metrics.widthPixels * 0.75); // 宽度为屏幕的75%
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		dialogWindow.setContentView(contentView);
	}

	// 只改变可取消状态
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		// Because setCancelable is called, passing false also stops the back key from cancelling
		// the dialog.
		setCancelable(cancel);
	}

	public View getContentView() {
		return contentView;
	}

}
