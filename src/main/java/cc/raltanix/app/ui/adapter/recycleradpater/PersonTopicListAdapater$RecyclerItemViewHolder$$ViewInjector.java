/*
 * Binds and clears the four views of one personal-topic row for
 * PersonTopicListAdapater.RecyclerItemViewHolder. inject finds each required id under source and
 * casts the view to the field's type, and reset nulls the same fields.
 */
package cc.raltanix.app.ui.adapter.recycleradpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PersonTopicListAdapater$RecyclerItemViewHolder$$ViewInjector<T extends PersonTopicListAdapater.RecyclerItemViewHolder> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView makes a missing id fail at inject time. For the casts to hold, img_checking
     * must be an ImageView and rl_root a RelativeLayout.
     */
    @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
        target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
        view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
        target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'");
        view = finder.findRequiredView(source, R.id.img_checking, "field 'imgChecking'");
        target.imgChecking = finder.castView(view, R.id.img_checking, "field 'imgChecking'");
    }

    @Override public void reset(T target) {
        target.tvTitle = null;
        target.tvCount = null;
        target.rlRoot = null;
        target.imgChecking = null;
    }
}
