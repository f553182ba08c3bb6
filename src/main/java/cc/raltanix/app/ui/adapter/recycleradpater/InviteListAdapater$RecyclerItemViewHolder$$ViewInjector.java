/*
 * Binds the views of one invite row into an InviteListAdapater.RecyclerItemViewHolder and clears
 * them again. inject looks up each id under source through the ButterKnife Finder and casts the
 * view to the field's declared type. reset nulls the same six fields.
 */
package cc.raltanix.app.ui.adapter.recycleradpater;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class InviteListAdapater$RecyclerItemViewHolder$$ViewInjector<T extends InviteListAdapater.RecyclerItemViewHolder> implements ButterKnife.Injector<T> {
    /**
     * Each lookup uses findRequiredView, so a layout that lacks any of these ids fails here
     * instead of leaving a null field behind.
     */
    @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_invite_person, "field 'tvInvitePerson'");
        target.tvInvitePerson = finder.castView(view, R.id.tv_invite_person, "field 'tvInvitePerson'");
        // The iv_ignore view fills the tvIgnore field, so the view behind that id must be a
        // TextView for castView to succeed.
        view = finder.findRequiredView(source, R.id.iv_ignore, "field 'tvIgnore'");
        target.tvIgnore = finder.castView(view, R.id.iv_ignore, "field 'tvIgnore'");
        view = finder.findRequiredView(source, R.id.tv_topicname, "field 'tvTopicname'");
        target.tvTopicname = finder.castView(view, R.id.tv_topicname, "field 'tvTopicname'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.tv_post_info, "field 'tvPostInfo'");
        target.tvPostInfo = finder.castView(view, R.id.tv_post_info, "field 'tvPostInfo'");
        view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
        target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'");
    }

    /**
     * Drops every reference that inject set.
     */
    @Override public void reset(T target) {
        target.tvInvitePerson = null;
        target.tvIgnore = null;
        target.tvTopicname = null;
        target.tvTime = null;
        target.tvPostInfo = null;
        target.rlRoot = null;
    }
}
