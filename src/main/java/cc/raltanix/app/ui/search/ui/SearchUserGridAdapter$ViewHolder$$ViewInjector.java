/*
 * Fills the avatar, name and ID fields of SearchUserGridAdapter.ViewHolder by looking up
 * img_avatar, tv_name and tv_id under source. Each lookup is required, so
 * widget_search_user_griditem must contain all three ids. reset sets them back to null.
 */
package cc.raltanix.app.ui.search.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.imageview.MoreAvatarView;

public class SearchUserGridAdapter$ViewHolder$$ViewInjector<T extends SearchUserGridAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.avatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.nameText = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_id, "field 'tvId'");
    target.idText = finder.castView(view, R.id.tv_id, "field 'tvId'");
  }

  @Override public void reset(T target) {
    target.avatar = null;
    target.nameText = null;
    target.idText = null;
  }
}
