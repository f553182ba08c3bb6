/*
 * Binds each view of the people dialog's content layout to the matching field of a
 * PeopleDialogViewHolder. It looks each id up in the source view and casts the view to the field's
 * type. Every lookup is required, so a layout missing any of these ids makes inject throw instead
 * of leaving a field null. No click listeners are attached here; reset sets every field back to
 * null.
 */
package im.ui.view.commoncenterdailog;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class CommonCenterDailogFactory$PeopleDialogViewHolder$$ViewInjector<T extends CommonCenterDailogFactory.PeopleDialogViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    // castView casts to the field's declared type and throws, naming the field, if the view has a
    // different type.
    target.closeButton = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.avatarView = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.iv_relationship, "field 'ivRelationship'");
    target.relationIcon = finder.castView(view, R.id.iv_relationship, "field 'ivRelationship'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.nameText = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_id, "field 'tvId'");
    target.idText = finder.castView(view, R.id.tv_id, "field 'tvId'");
    view = finder.findRequiredView(source, R.id.tv_chat, "field 'tvChat'");
    target.chatText = finder.castView(view, R.id.tv_chat, "field 'tvChat'");
    view = finder.findRequiredView(source, R.id.tv_mainpage, "field 'tvMainpage'");
    target.mainpageText = finder.castView(view, R.id.tv_mainpage, "field 'tvMainpage'");
  }

  /**
   * After reset, the holder no longer references the dialog's views.
   */
  @Override public void reset(T target) {
    target.closeButton = null;
    target.avatarView = null;
    target.relationIcon = null;
    target.nameText = null;
    target.idText = null;
    target.chatText = null;
    target.mainpageText = null;
  }
}
