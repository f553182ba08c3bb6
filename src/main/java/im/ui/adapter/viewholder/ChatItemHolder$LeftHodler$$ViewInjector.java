/*
 * Fills the holder fields of a left-side chat row from an inflated view, and clears them again.
 * inject looks up each view by resource id with findRequiredView, which fails if the layout lacks
 * that id, and then casts the view to the field's type. reset nulls the same seven fields.
 */
package im.ui.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ChatItemHolder$LeftHodler$$ViewInjector<T extends ChatItemHolder.LeftHodler> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field and is only used in the error message when the id is
    // missing.
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.iv_chat_readstatus, "field 'ivChatReadstatus'");
    target.ivChatReadstatus = finder.castView(view, R.id.iv_chat_readstatus, "field 'ivChatReadstatus'");
    view = finder.findRequiredView(source, R.id.rl_content_parent, "field 'rlContentParent'");
    target.rlContentParent = finder.castView(view, R.id.rl_content_parent, "field 'rlContentParent'");
    view = finder.findRequiredView(source, R.id.tv_reject, "field 'tvReject'");
    target.tvReject = finder.castView(view, R.id.tv_reject, "field 'tvReject'");
    view = finder.findRequiredView(source, R.id.v_bottomspit, "field 'vBottomspit'");
    // vBottomspit is declared as a plain View, so it is stored without a cast.
    target.vBottomspit = view;
  }

  /**
   * Clears every field that inject set, so the holder no longer points at the row's views.
   */
  @Override public void reset(T target) {
    target.tvTime = null;
    target.ivAvatar = null;
    target.rlContent = null;
    target.ivChatReadstatus = null;
    target.rlContentParent = null;
    target.tvReject = null;
    target.vBottomspit = null;
  }
}
