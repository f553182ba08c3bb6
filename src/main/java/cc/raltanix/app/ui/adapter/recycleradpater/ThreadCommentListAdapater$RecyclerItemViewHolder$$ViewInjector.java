/*
 * Binds the seven widget fields of a comment-list row holder to views found by resource id in the
 * row layout, and clears them again. The holder's constructor calls ButterKnife.inject with the
 * row view, which reaches inject here with that view as source. Each field takes two steps: a
 * required lookup, then a cast to the field's type. reset nulls the same seven fields, so the
 * holder no longer refers to those views.
 */
package cc.raltanix.app.ui.adapter.recycleradpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.imageview.AvatarView;

public class ThreadCommentListAdapater$RecyclerItemViewHolder$$ViewInjector<T extends ThreadCommentListAdapater.RecyclerItemViewHolder>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if source has no view with this id. The quoted text only names
        // the field in that error message, so the message may differ from the Java field name it
        // fills.
        view = (View) finder.findRequiredView(source, R.id.iv_avatar, "field 'topicThreadCommentListImgAvatar'");
        // castView converts the found view to AvatarView and reports the same description if the
        // view is of another type. The adapter needs this type to show the VIP badge.
        target.avatar = (AvatarView) finder.castView(view, R.id.iv_avatar, "field 'topicThreadCommentListImgAvatar'");
        view = (View) finder.findRequiredView(source, R.id.topic_thread_comment_list_img_arrow, "field 'topicThreadCommentListImgArrow'");
        target.arrow = (ImageView) finder.castView(view, R.id.topic_thread_comment_list_img_arrow, "field 'topicThreadCommentListImgArrow'");
        view = (View) finder.findRequiredView(source, R.id.topic_thread_comment_list_tv_name, "field 'topicThreadCommentListTvName'");
        target.nameText = (TextView) finder.castView(view, R.id.topic_thread_comment_list_tv_name, "field 'topicThreadCommentListTvName'");
        view = (View) finder.findRequiredView(source, R.id.topic_thread_comment_list_tv_time, "field 'topicThreadCommentListTvTime'");
        target.timeText = (TextView) finder.castView(view, R.id.topic_thread_comment_list_tv_time, "field 'topicThreadCommentListTvTime'");
        view = (View) finder.findRequiredView(source, R.id.topic_thread_comment_list_layout_user, "field 'topicThreadCommentListLayoutUser'");
        target.userLayout = (RelativeLayout) finder.castView(view, R.id.topic_thread_comment_list_layout_user, "field 'topicThreadCommentListLayoutUser'");
        view = (View) finder.findRequiredView(source, R.id.topic_thread_comment_list_tv_msg, "field 'topicThreadCommentListTvMsg'");
        target.msgText = (TextView) finder.castView(view, R.id.topic_thread_comment_list_tv_msg, "field 'topicThreadCommentListTvMsg'");
        // The row's outer layout, which the adapter uses as the click target for the whole
        // comment.
        view = (View) finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
        target.rootLayout = (RelativeLayout) finder.castView(view, R.id.rl_root, "field 'rlRoot'");
    }

    @Override
    public void reset(T target) {
        // Each field assigned in inject is nulled here. When a field is added to or removed from
        // inject, this list must change with it.
        target.avatar = null;
        target.arrow = null;
        target.nameText = null;
        target.timeText = null;
        target.userLayout = null;
        target.msgText = null;
        target.rootLayout = null;
    }
}
