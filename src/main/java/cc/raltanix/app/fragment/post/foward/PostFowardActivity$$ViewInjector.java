/*
 * ButterKnife injector that fills PostFowardActivity's view fields from its layout when
 * ButterKnife.inject runs, and clears them again in reset. Each field is looked up by its id as a
 * required view and then cast to the field's type. If the layout lacks any of these ids, injection
 * fails, and the quoted field description names the missing field in the error.
 */
package cc.raltanix.app.fragment.post.foward;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.NumberEditText;

public class PostFowardActivity$$ViewInjector<T extends PostFowardActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.editFoward = (NumberEditText) finder.castView((View) finder.findRequiredView(source, R.id.edit_foward, "field 'editFoward'"), R.id.edit_foward, "field 'editFoward'");
    target.imgFowardAvatar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_foward_avatar, "field 'imgFowardAvatar'"), R.id.img_foward_avatar, "field 'imgFowardAvatar'");
    target.tvFowardName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_foward_name, "field 'tvFowardName'"), R.id.tv_foward_name, "field 'tvFowardName'");
    target.tvFowardTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_foward_time, "field 'tvFowardTime'"), R.id.tv_foward_time, "field 'tvFowardTime'");
    target.imgFowardThumb = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_foward_thumb, "field 'imgFowardThumb'"), R.id.img_foward_thumb, "field 'imgFowardThumb'");
    target.tvFowardContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_foward_content, "field 'tvFowardContent'"), R.id.tv_foward_content, "field 'tvFowardContent'");
  }

  /**
   * Nulls every field that inject set, so the activity keeps no view references after reset; any
   * use of those fields before the next injection meets null.
   */
  @Override public void reset(T target) {
    target.editFoward = null;
    target.imgFowardAvatar = null;
    target.tvFowardName = null;
    target.tvFowardTime = null;
    target.imgFowardThumb = null;
    target.tvFowardContent = null;
  }
}
