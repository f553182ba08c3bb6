/*
 * Binds the five views of one search-result row to the fields of ImSearchAdapter.ViewHolder
 * through ButterKnife's Injector contract. inject looks up each id in the source and casts it to
 * the field's type, and reset nulls the same fields. It is invoked from the ViewHolder
 * constructor, so the holder is complete before getView reads it.
 */
package im.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.imageview.AvatarView;

public class ImSearchAdapter$ViewHolder$$ViewInjector<T extends ImSearchAdapter.ViewHolder> implements ButterKnife.Injector<T> {

    /**
     * The quoted field text lets a missing required id be reported by field name. castView takes
     * its target type from the field being assigned, so iv_avatar becomes an AvatarView and
     * iv_relation an ImageView.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_spit, "field 'iv_spit'");
        target.spitIcon = finder.castView(view, R.id.iv_spit, "field 'iv_spit'");
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
        target.avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
        target.nameText = finder.castView(view, R.id.tv_name, "field 'tv_name'");
        view = finder.findRequiredView(source, R.id.tv_detail, "field 'tv_detail'");
        target.detailText = finder.castView(view, R.id.tv_detail, "field 'tv_detail'");
        view = finder.findRequiredView(source, R.id.iv_relation, "field 'iv_relation'");
        target.relationIcon = finder.castView(view, R.id.iv_relation, "field 'iv_relation'");
    }

    /**
     * Clears each reference that inject assigned, leaving the holder with no views.
     */
    @Override public void reset(T target) {
        target.spitIcon = null;
        target.avatar = null;
        target.nameText = null;
        target.detailText = null;
        target.relationIcon = null;
    }
}
