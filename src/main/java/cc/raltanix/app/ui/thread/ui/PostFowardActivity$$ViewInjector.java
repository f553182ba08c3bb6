/*
 * Binds the six preview and input views of PostFowardActivity from a layout source into its
 * package-private fields, and clears them again. inject looks up each view by resource id and
 * casts it to that field's type; reset nulls the same six fields.
 */
package cc.raltanix.app.ui.thread.ui;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PostFowardActivity$$ViewInjector<T extends PostFowardActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent, so a
        // layout missing any of these ids fails at inject time instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.edit_foward, "field 'editFoward'");
        target.editFoward = finder.castView(view, R.id.edit_foward, "field 'editFoward'");
        view = finder.findRequiredView(source, R.id.img_foward_avatar, "field 'imgFowardAvatar'");
        target.imgFowardAvatar = finder.castView(view, R.id.img_foward_avatar, "field 'imgFowardAvatar'");
        view = finder.findRequiredView(source, R.id.tv_foward_name, "field 'tvFowardName'");
        target.tvFowardName = finder.castView(view, R.id.tv_foward_name, "field 'tvFowardName'");
        view = finder.findRequiredView(source, R.id.tv_foward_time, "field 'tvFowardTime'");
        target.tvFowardTime = finder.castView(view, R.id.tv_foward_time, "field 'tvFowardTime'");
        view = finder.findRequiredView(source, R.id.img_foward_thumb, "field 'imgFowardThumb'");
        target.imgFowardThumb = finder.castView(view, R.id.img_foward_thumb, "field 'imgFowardThumb'");
        view = finder.findRequiredView(source, R.id.tv_foward_content, "field 'tvFowardContent'");
        target.tvFowardContent = finder.castView(view, R.id.tv_foward_content, "field 'tvFowardContent'");
    }

    /**
     * Nulls every field set by inject so the target keeps no references to released views.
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
