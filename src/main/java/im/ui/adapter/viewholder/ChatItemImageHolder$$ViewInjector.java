/*
 * Binds the three views of an image chat row onto a ChatItemImageHolder through ButterKnife.
 * inject looks up each id in the source, requires it to be present, casts it and stores it in the
 * holder's package-private field. reset nulls the same fields.
 */
package im.ui.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

import pl.droidsonroids.gif.GifImageView;

public class ChatItemImageHolder$$ViewInjector<T extends im.ui.adapter.viewholder.ChatItemImageHolder>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source){

        View view;
        // findRequiredView fails when the id is absent from the source; the quoted field text only
        // labels that failure.
        view = (View) finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
        target.imageView = (GifImageView) finder.castView(view, R.id.iv_image, "field 'ivImage'");
        view = (View) finder.findRequiredView(source, R.id.ly_actions_root, "field 'lyActionsRoot'");
        target.actionsRoot = (LinearLayout) finder.castView(view, R.id.ly_actions_root, "field 'lyActionsRoot'");
        view = (View) finder.findRequiredView(source, R.id.ly_actions, "field 'lyActions'");
        target.actions = (LinearLayout) finder.castView(view, R.id.ly_actions, "field 'lyActions'");
    }

    @Override
    public void reset(T target){

        // Clears each field that inject set, so the holder drops its references to the row's
        // views.
        target.imageView = null;
        target.actionsRoot = null;
        target.actions = null;
    }
}
