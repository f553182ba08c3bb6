/*
 * Binds the holder fields of a right-side chat row by resource id, and nulls them in reset. It
 * works like the left-side injector but also fills the sending spinner, the success label, the
 * failure icon and the layout that holds them. findRequiredView fails when any id is missing from
 * the layout, and castView converts each found view to its field's type.
 */
package im.ui.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ChatItemHolder$RightHodler$$ViewInjector<T extends ChatItemHolder.RightHodler> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // The status views looked up next exist only for right-side rows. bindData toggles them from
    // the message's delivery status.
    view = finder.findRequiredView(source, R.id.pb_send_ing, "field 'pbSendIng'");
    target.pbSendIng = finder.castView(view, R.id.pb_send_ing, "field 'pbSendIng'");
    view = finder.findRequiredView(source, R.id.tv_send_success, "field 'tvSendSuccess'");
    target.tvSendSuccess = finder.castView(view, R.id.tv_send_success, "field 'tvSendSuccess'");
    view = finder.findRequiredView(source, R.id.iv_send_fail, "field 'ivSendFail'");
    target.ivSendFail = finder.castView(view, R.id.iv_send_fail, "field 'ivSendFail'");
    view = finder.findRequiredView(source, R.id.ly_status, "field 'lyStatus'");
    target.lyStatus = finder.castView(view, R.id.ly_status, "field 'lyStatus'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.rl_content_parent, "field 'rlContentParent'");
    target.rlContentParent = finder.castView(view, R.id.rl_content_parent, "field 'rlContentParent'");
    view = finder.findRequiredView(source, R.id.tv_reject, "field 'tvReject'");
    target.tvReject = finder.castView(view, R.id.tv_reject, "field 'tvReject'");
    view = finder.findRequiredView(source, R.id.v_bottomspit, "field 'vBottomspit'");
    // Stored as a plain View with no cast, matching the field's declared type.
    target.vBottomspit = view;
  }

  /**
   * Nulls the same ten fields that inject filled, so the holder drops its references to the row's
   * views.
   */
  @Override public void reset(T target) {
    target.tvTime = null;
    target.ivAvatar = null;
    target.pbSendIng = null;
    target.tvSendSuccess = null;
    target.ivSendFail = null;
    target.lyStatus = null;
    target.rlContent = null;
    target.rlContentParent = null;
    target.tvReject = null;
    target.vBottomspit = null;
  }
}
