/*
 * Bar shown while the network is down. refreshStatus reads the global network status and hides the
 * bar for codes 1 and 2, showing it otherwise, using NotifyBaseView's animated show and hide.
 * Tapping the bar opens system settings.
 */
package im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.log.MBLog;

public class NotNetBarView extends NotifyBaseView {

	public NotNetBarView(Context context) {
		this(context, null);
	}

	public NotNetBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater.inflate(R.layout.ic_notnet, this);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onNetBarClick(view);
			}
		});
	}

	final void onNetBarClick(View view) {
		Intent intent = null;
		// Above API 10 this opens the general settings screen; on older versions it opens the
		// wireless settings.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		}
		context.startActivity(intent);
	}

	/**
	 * 刷新网络状态
	 */
	public void refreshStatus() {
		// Example: status 0 or any code other than 1 and 2 calls show().
		if (GlobalVariable.getInstance().getNetworkStatus() == 2
				|| GlobalVariable.getInstance().getNetworkStatus() == 1) {
			setStatus(true);
		} else {
			setStatus(false);
		}
	}

	private void setStatus(boolean status) {
		if (status) { // 网络连接成功
			hide();
		} else {
			show();
		}
		MBLog.d("setNetStatus:" + status);
	}

}
