/*
 * Binds AudioControlView's widget fields to views found in the inflated layout, and clears them
 * again. inject looks up each required id in source and casts it to the field's type; the text
 * passed along names the field in the error ButterKnife raises when a view is missing. reset sets
 * the same seven fields back to null, so the view stops holding references to them.
 */
package cc.raltanix.app.services.media.audio.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class AudioControlView$$ViewInjector<T extends AudioControlView> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The labels in these messages are only used in error text, and they differ from the Java
        // field names such as controlButton.
        view = finder.findRequiredView(source, R.id.btn_control, "field 'btnControl'");
        target.controlButton = finder.castView(view, R.id.btn_control, "field 'btnControl'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.timeView = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.tv_author, "field 'tvAuthor'");
        target.authorView = finder.castView(view, R.id.tv_author, "field 'tvAuthor'");
        view = finder.findRequiredView(source, R.id.img_arrow, "field 'imgArrow'");
        target.arrowView = finder.castView(view, R.id.img_arrow, "field 'imgArrow'");
        view = finder.findRequiredView(source, R.id.progbar, "field 'progbar'");
        target.progressBar = finder.castView(view, R.id.progbar, "field 'progbar'");
        view = finder.findRequiredView(source, R.id.rl_controller, "field 'rlController'");
        target.controllerLayout = finder.castView(view, R.id.rl_controller, "field 'rlController'");
        view = finder.findRequiredView(source, R.id.fl_control, "field 'flControl'");
        target.controlLayout = finder.castView(view, R.id.fl_control, "field 'flControl'");
    }

    /**
     * Must clear every field that inject sets; a field bound above but left out here would keep
     * its view after reset.
     */
    @Override public void reset(T target) {
        target.controlButton = null;
        target.timeView = null;
        target.authorView = null;
        target.arrowView = null;
        target.progressBar = null;
        target.controllerLayout = null;
        target.controlLayout = null;
    }
}
