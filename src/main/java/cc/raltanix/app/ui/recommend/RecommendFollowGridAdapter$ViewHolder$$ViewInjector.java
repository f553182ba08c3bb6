/*
 * Binds the avatar, name, signature and follow icon of one grid cell to the adapter's view holder.
 * inject requires each view under the cell's root and casts it to the holder field's type, failing
 * with the quoted field name otherwise; reset clears the four fields.
 */
package cc.raltanix.app.ui.recommend;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class RecommendFollowGridAdapter$ViewHolder$$ViewInjector<T extends cc.raltanix.app.ui.recommend.RecommendFollowGridAdapter.ViewHolder> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.avatarView = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.nameText = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_signature, "field 'tvSignature'");
    target.signatureText = finder.castView(view, R.id.tv_signature, "field 'tvSignature'");
    view = finder.findRequiredView(source, R.id.iv_follow, "field 'ivFollow'");
    target.followIcon = finder.castView(view, R.id.iv_follow, "field 'ivFollow'");
  }

  @Override
  public void reset(T target) {
    target.avatarView = null;
    target.nameText = null;
    target.signatureText = null;
    target.followIcon = null;
  }
}
