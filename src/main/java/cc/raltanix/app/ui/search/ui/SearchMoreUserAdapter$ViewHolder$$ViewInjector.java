/*
 * Fills the five view fields of SearchMoreUserAdapter.ViewHolder (avatar, follow icon, name text,
 * info text and the row layout) by looking up img_avatar, img_follow, tv_name, tv_info and
 * re_layout under source. Each lookup is required, so listitem_search_usermore must contain all
 * five ids. reset sets each of the five fields back to null.
 */
package cc.raltanix.app.ui.search.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.imageview.AvatarView;

public class SearchMoreUserAdapter$ViewHolder$$ViewInjector<T extends SearchMoreUserAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.avatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.img_follow, "field 'imgFollow'");
    target.followIcon = finder.castView(view, R.id.img_follow, "field 'imgFollow'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.nameText = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.infoText = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.re_layout, "field 'reLayout'");
    target.layout = finder.castView(view, R.id.re_layout, "field 'reLayout'");
  }

  @Override public void reset(T target) {
    target.avatar = null;
    target.followIcon = null;
    target.nameText = null;
    target.infoText = null;
    target.layout = null;
  }
}
