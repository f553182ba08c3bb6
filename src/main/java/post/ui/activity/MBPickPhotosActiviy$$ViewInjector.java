/*
 * Binds the photo picker's views into the activity's fields and wires its click handlers. inject
 * looks up each view by id in source through the ButterKnife Finder, casts it to the field's type
 * and assigns it to target. The count badge and the send button both call onConfirmClick, and the
 * centre of the title bar calls showAlbumList. reset sets every field that inject assigned back to
 * null, but the click listeners stay on the views.
 */
package post.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.core.image.crop.nocropper.CropperView;
import cc.raltanix.app.view.ScaleLayout;

/**
 * Typed on the picker activity, so inject and reset can write its package-private fields directly.
 */
public class MBPickPhotosActiviy$$ViewInjector<T extends MBPickPhotosActiviy> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        // findRequiredView fails when the id is missing from source, and castView fails when the
        // view has the wrong type; the quoted text only names the binding in that failure.
        target.titleIcon = (ImageView) finder.castView((View) finder.findRequiredView(
                source, R.id.iv_title_icon, "field 'ivTitleIcon'"),
                R.id.iv_title_icon, "field 'ivTitleIcon'");

        target.albumTitleText = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.tv_title, "field 'tvTitle'"),
                R.id.tv_title, "field 'tvTitle'");

        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(
                source, R.id.recyclerview, "field 'recyclerview'"),
                R.id.recyclerview, "field 'recyclerview'");

        // One lookup serves both the field and the click handler, so the local view is kept and
        // reused for the next bindings.
        View view = (View) finder.findRequiredView(source, R.id.tv_count_select, "field 'tvCountSelect' and method 'tv_sendOnClick'");
        target.countText = (TextView) finder.castView(view, R.id.tv_count_select, "field 'tvCountSelect'");
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a double
        // tap does not confirm twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });

        // The send button runs the same handler as the count badge, so tapping either one has the
        // same effect.
        view = (View) finder.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'tv_sendOnClick'");
        target.sendText = (TextView) finder.castView(view,
                R.id.tv_send, "field 'tvSend'");

        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });

        target.footerLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.rl_footer, "field 'rlFooter'"),
                R.id.rl_footer, "field 'rlFooter'");

        target.cropperView = (CropperView) finder.castView((View) finder.findRequiredView(
                source, R.id.imageview, "field 'imageview'"),
                R.id.imageview, "field 'imageview'");

        target.scaleRoot = (ScaleLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.sl_root, "field 'slRoot'"),
                R.id.sl_root, "field 'slRoot'");

        target.coordinatorLayout = (CoordinatorLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.coordinatorlayout, "field 'coordinatorlayout'"),
                R.id.coordinatorlayout, "field 'coordinatorlayout'");

        target.appBarLayout = (AppBarLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.appBarLayout, "field 'appBarLayout'"),
                R.id.appBarLayout, "field 'appBarLayout'");

        // rl_center gets only a click handler and no field; tapping it opens the album popup.
        view = (View) finder.findRequiredView(source, R.id.rl_center, "method 'rl_centerOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAlbumList();
            }
        });
    }

    @Override
    public void reset(T target) {
        // Only fields are cleared here; the views keep their listeners, which still point at
        // target.
        target.titleIcon = null;
        target.albumTitleText = null;
        target.recyclerView = null;
        target.countText = null;
        target.sendText = null;
        target.footerLayout = null;
        target.cropperView = null;
        target.scaleRoot = null;
        target.coordinatorLayout = null;
        target.appBarLayout = null;
    }
}
