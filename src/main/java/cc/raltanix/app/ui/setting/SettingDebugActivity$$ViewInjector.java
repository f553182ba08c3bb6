/*
 * Binds the debug settings screen's views to its fields and wires its six buttons to handler
 * methods. inject looks up each view by id in source, casts it into the matching target field,
 * then attaches click listeners that forward to the activity. reset clears the five fields again.
 * inject must run after the layout is set, because each lookup is required and fails when the id
 * is absent.
 */
package cc.raltanix.app.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.HchToogleView;

public class SettingDebugActivity$$ViewInjector<T extends SettingDebugActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only in the error raised when the view is missing or has the
    // wrong type.
    view = finder.findRequiredView(source, R.id.debug_setting_log, "field 'debugSettingLog'");
    target.debugSettingLog = finder.castView(view, R.id.debug_setting_log, "field 'debugSettingLog'");
    view = finder.findRequiredView(source, R.id.tv_leancloud_server, "field 'tvLeancloudServer'");
    target.tvLeancloudServer = finder.castView(view, R.id.tv_leancloud_server, "field 'tvLeancloudServer'");
    view = finder.findRequiredView(source, R.id.et_url, "field 'etUrl'");
    target.etUrl = finder.castView(view, R.id.et_url, "field 'etUrl'");
    view = finder.findRequiredView(source, R.id.tv_server, "field 'tvServer'");
    target.tvServer = finder.castView(view, R.id.tv_server, "field 'tvServer'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.btn_leancloud_server_nomal, "method 'btn_leancloud_server_nomalOnClick'");
    // The debouncing listener ignores a click that follows another before the main thread has
    // moved on, so a quick double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setLeancloudNormal();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_leancloud_server_test, "method 'btn_leancloud_server_testOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setLeancloudTest();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_leancloud_server_dev, "method 'btn_leancloud_server_devOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setLeancloudDev();
      }
    });
    // The server buttons lead to switchServer, or for the user-defined one, to a check of the
    // typed URL before any dialog opens.
    view = finder.findRequiredView(source, R.id.btn_server_nomal, "method 'btn_server_nomalOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setServerNormal();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_server_test, "method 'btn_server_testOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setServerTest();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_server_userdefine, "method 'btn_server_userdefineOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setServerUserDefine();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.debugSettingLog = null;
    target.tvLeancloudServer = null;
    target.etUrl = null;
    target.tvServer = null;
    target.tvInfo = null;
  }
}
