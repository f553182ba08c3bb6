/*
 * Binds a user row holder's five views, the spit icon, avatar, name, detail text and relation
 * icon, to the views with matching ids in the row layout. A missing view makes the injection fail,
 * and reset sets all five back to null.
 */
package im.ui.view.sortlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class SortGroupMemberAdapter$ViewHolder$$ViewInjector<T extends SortGroupMemberAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Runs once per newly inflated row, from the holder's constructor; recycled rows reuse the
   * holder kept in the view tag.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.spitIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_spit, "field 'iv_spit'"), R.id.iv_spit, "field 'iv_spit'");
    target.avatarView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'"), R.id.iv_avatar, "field 'iv_avatar'");
    target.nameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"), R.id.tv_name, "field 'tv_name'");
    target.detailText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_detail, "field 'tv_detail'"), R.id.tv_detail, "field 'tv_detail'");
    target.relationIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_relation, "field 'iv_relation'"), R.id.iv_relation, "field 'iv_relation'");
  }

  @Override public void reset(T target) {
    target.spitIcon = null;
    target.avatarView = null;
    target.nameText = null;
    target.detailText = null;
    target.relationIcon = null;
  }
}
