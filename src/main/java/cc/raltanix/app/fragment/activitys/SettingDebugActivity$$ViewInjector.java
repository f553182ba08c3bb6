/*
 * Binds fourteen views of the debug settings layout into a SettingDebugActivity and connects six
 * buttons to its selection methods. Three of the buttons choose a Leancloud app and three choose
 * the backend host. Each lookup uses findRequiredView, which throws when the id is missing from
 * the layout and names the field in its message. reset nulls every bound field so the views can be
 * released.
 */
package cc.raltanix.app.fragment.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class SettingDebugActivity$$ViewInjector<T extends SettingDebugActivity> implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The toggle is only bound here; its change listener is attached later in the activity's
		// setupViews.
		view = finder.findRequiredView(source, R.id.debug_setting_log, "field 'debugSettingLog'");
		target.debugSettingLog = finder.castView(view, R.id.debug_setting_log, "field 'debugSettingLog'");

		view = finder.findRequiredView(source, R.id.tv_title_leancloud, "field 'tvTitleLeancloud'");
		target.tvTitleLeancloud = finder.castView(view, R.id.tv_title_leancloud, "field 'tvTitleLeancloud'");

		// The three Leancloud buttons call methods that pass app indexes 0, 1 and 2 to
		// switchLeancloudApp, each behind a confirmation dialog.
		view = finder.findRequiredView(source, R.id.btn_leancloud_server_nomal, "field 'btnLeancloudServerNomal' and method 'btn_leancloud_server_nomalOnClick'");
		target.btnLeancloudServerNomal = finder.castView(view, R.id.btn_leancloud_server_nomal, "field 'btnLeancloudServerNomal'");
		// DebouncingOnClickListener drops a near-simultaneous second tap, so one click opens only
		// one confirmation dialog.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View v) {
					target.selectNormalServer();
				}
			});

		view = finder.findRequiredView(source, R.id.btn_leancloud_server_test, "field 'btnLeancloudServerTest' and method 'btn_leancloud_server_testOnClick'");
		target.btnLeancloudServerTest = finder.castView(view, R.id.btn_leancloud_server_test, "field 'btnLeancloudServerTest'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View v) {
					target.selectTestServer();
				}
			});

		view = finder.findRequiredView(source, R.id.btn_leancloud_server_dev, "field 'btnLeancloudServerDev' and method 'btn_leancloud_server_devOnClick'");
		target.btnLeancloudServerDev = finder.castView(view, R.id.btn_leancloud_server_dev, "field 'btnLeancloudServerDev'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View v) {
					target.selectDevServer();
				}
			});

		// tvLeancloudServer shows the current app name and first AppID once setupViews runs.
		view = finder.findRequiredView(source, R.id.tv_leancloud_server, "field 'tvLeancloudServer'");
		target.tvLeancloudServer = finder.castView(view, R.id.tv_leancloud_server, "field 'tvLeancloudServer'");

		view = finder.findRequiredView(source, R.id.tv_title_server, "field 'tvTitleServer'");
		target.tvTitleServer = finder.castView(view, R.id.tv_title_server, "field 'tvTitleServer'");

		// The URL field is read only when btnServerUserdefine is clicked, so it may be empty at
		// bind time.
		view = finder.findRequiredView(source, R.id.et_url, "field 'etUrl'");
		target.etUrl = finder.castView(view, R.id.et_url, "field 'etUrl'");

		// The normal and test host buttons map to host modes 100 and 101 through switchServerMode.
		view = finder.findRequiredView(source, R.id.btn_server_nomal, "field 'btnServerNomal' and method 'btn_server_nomalOnClick'");
		target.btnServerNomal = finder.castView(view, R.id.btn_server_nomal, "field 'btnServerNomal'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View v) {
					target.selectServerNormal();
				}
			});

		view = finder.findRequiredView(source, R.id.btn_server_test, "field 'btnServerTest' and method 'btn_server_testOnClick'");
		target.btnServerTest = finder.castView(view, R.id.btn_server_test, "field 'btnServerTest'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View v) {
					target.selectServerTest();
				}
			});

		// The user-defined button switches to mode -1 only when etUrl holds non-empty text;
		// otherwise the activity shows a toast.
		view = finder.findRequiredView(source, R.id.btn_server_userdefine, "field 'btnServerUserdefine' and method 'btn_server_userdefineOnClick'");
		target.btnServerUserdefine = finder.castView(view, R.id.btn_server_userdefine, "field 'btnServerUserdefine'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View v) {
					target.selectServerUserdefine();
				}
			});

		// tvServer and tvInfo get their text in setupViews, right after injection.
		view = finder.findRequiredView(source, R.id.tv_server, "field 'tvServer'");
		target.tvServer = finder.castView(view, R.id.tv_server, "field 'tvServer'");

		view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
		target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");

		view = finder.findRequiredView(source, R.id.sv_view, "field 'svView'");
		target.svView = finder.castView(view, R.id.sv_view, "field 'svView'");
	}

	/**
	 * Only the fields are cleared; the listeners set in inject stay on the views themselves.
	 */
	@Override public void reset(T target) {
		target.debugSettingLog = null;
		target.tvTitleLeancloud = null;
		target.btnLeancloudServerNomal = null;
		target.btnLeancloudServerTest = null;
		target.btnLeancloudServerDev = null;
		target.tvLeancloudServer = null;
		target.tvTitleServer = null;
		target.etUrl = null;
		target.btnServerNomal = null;
		target.btnServerTest = null;
		target.btnServerUserdefine = null;
		target.tvServer = null;
		target.tvInfo = null;
		target.svView = null;
	}
}
