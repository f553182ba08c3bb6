/*
 * Shows a full-screen, dimmed prompt for a new app version and runs its download. The version is
 * appended to the title and the release info fills the body. The caller gives one listener for all
 * three buttons. startDownload creates an UpdateManager that writes progress into a text view and
 * reports back through the DownloadListener methods. Each outcome clears the static
 * UpdateManager.running flag. Cancel and success tag the cancel button and click it, so the
 * caller's listener can tell them apart from a user click; failure resets the panel for a retry.
 */
package cc.raltanix.app.view.custompopwin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.CheckVersionReturn;
import cc.raltanix.app.utils.upgrade.UpdateManager;

//提示新版本弹窗
public class CheckVersionPopwin extends PopupWindow implements UpdateManager.DownloadListener {

	private View contentView;

	private boolean focusable = false;
	private Context context;
	private String url;
	private UpdateManager updateManager;

	public CheckVersionPopwin(Context context, CheckVersionReturn.VersionData data,
			boolean focusable) {
		// The popup is built on the application context, while the passed context is kept for
		// inflating views and for UpdateManager.
		super(context.getApplicationContext());
		this.focusable = focusable;
		this.context = context;
		url = data.getUrl();

		setupView(data.getVersion(), data.getInfo());

	}

	private void setupView(String version, String info) {
		contentView = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popwin_checkversion, null);

		if (!TextUtils.isEmpty(version)) {
			((TextView) contentView.findViewById(R.id.checkversion_title))
					.append(version);
		}

		if (!TextUtils.isEmpty(info)) {
			((TextView) contentView.findViewById(R.id.checkversion_text))
					.setText(info);
		}

		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(this.focusable);
		this.setAnimationStyle(R.style.PopwinAnim);
		// 0xb0000000 is ARGB for mostly opaque black, dimming the screen behind the prompt.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (CheckVersionPopwin.this.focusable
						&& event.getAction() == MotionEvent.ACTION_UP) {
				}
				// Always returns true, so touches that reach the root view are consumed here and
				// never dismiss the popup.
				return true;
			}
		});

	}

	/**
	 * One listener serves the sure, ignore and cancel buttons, so it must tell them apart by view
	 * id or tag.
	 */
	public void setButtonListener(View.OnClickListener listener) {
		View button = contentView.findViewById(R.id.checkversion_sure);
		button.setOnClickListener(listener);
		button = contentView.findViewById(R.id.checkversion_ignore);
		button.setOnClickListener(listener);
		button = contentView.findViewById(R.id.checkversion_cancel);
		button.setOnClickListener(listener);
	}

	public void startDownload() {
		// Set before the download starts and reset in each of the three listener callbacks.
		UpdateManager.running = true;
		updateManager = new UpdateManager(context, url);

		updateManager
				.setProgressView((TextView) contentView
						.findViewById(R.id.checkversion_tv_progress));
		updateManager.setDownloadListener(this);
		updateManager.startDownload();
		contentView.findViewById(R.id.checkversion_re_progress).setVisibility(
				View.VISIBLE);

	}

	public void cancelDownload() {
		// The null check makes repeated calls harmless; clearing the field means the next
		// startDownload builds a fresh manager.
		if (updateManager != null) {
			updateManager.cancel();
			updateManager = null;
		}
	}

	@Override
	public void onDownloadCancel() {
		UpdateManager.running = false;
		// 下载过程中返回，会终止下载执行退出
		contentView.findViewById(R.id.checkversion_cancel).setTag("cancel");
		contentView.findViewById(R.id.checkversion_cancel).performClick();
	}

	@Override
	public void onDownloadFailed() {
		UpdateManager.running = false;
		// Drops the failed manager so that pressing sure, now labelled as a retry, starts a new
		// one.
		cancelDownload();

		((Button) contentView.findViewById(R.id.checkversion_sure))
				.setText(context.getString(R.string.common_tryagain));
		((TextView) contentView.findViewById(R.id.checkversion_tv_progress))
				.setText("...");
		contentView.findViewById(R.id.checkversion_re_progress).setVisibility(
				View.GONE);
	}

	@Override
	public void onDownloadSuccess() {
		UpdateManager.running = false;
		contentView.findViewById(R.id.checkversion_cancel).setTag("success");
		contentView.findViewById(R.id.checkversion_cancel).performClick();
	}

}
