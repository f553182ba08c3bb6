/*
 * Binds the view with id pv_image in the target PhotoSelectCheckActivity to its photoView field,
 * failing if that view is absent. reset sets the field back to null.
 */
package cc.raltanix.app.ui.photo;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoSelectCheckActivity$$ViewInjector<T extends cc.raltanix.app.ui.photo.PhotoSelectCheckActivity> implements ButterKnife.Injector<T>{
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pv_image, "field 'pvImage'");
        target.photoView = (PhotoView) finder.castView(view, R.id.pv_image, "field 'pvImage'");
    }

    @Override public void reset(T target) {
        target.photoView = null;
    }
}
