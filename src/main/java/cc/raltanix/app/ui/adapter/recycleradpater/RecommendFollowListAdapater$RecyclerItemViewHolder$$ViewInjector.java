/*
 * Binds and clears the six views of one comment-style row for
 * RecommendFollowListAdapater.RecyclerItemViewHolder. inject finds each required id under source
 * and casts the view to the target field's type. reset nulls the same six fields.
 */
package cc.raltanix.app.ui.adapter.recycleradpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.imageview.AvatarView;

public class RecommendFollowListAdapater$RecyclerItemViewHolder$$ViewInjector<T extends RecommendFollowListAdapater.RecyclerItemViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The quoted descriptions only appear in ButterKnife's error when a view is missing or has
        // the wrong type. They read topicThreadCommentList… while the values go to imgAvatar,
        // imgArrow, tvName, tvTime, layoutUser and tvMsg.
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'topicThreadCommentListImgAvatar'");
        // The view behind iv_avatar must be an AvatarView, since imgAvatar is declared with that
        // type.
        target.imgAvatar = finder.castView(view, R.id.iv_avatar, "field 'topicThreadCommentListImgAvatar'");
        view = finder.findRequiredView(source, R.id.topic_thread_comment_list_img_arrow, "field 'topicThreadCommentListImgArrow'");
        target.imgArrow = finder.castView(view, R.id.topic_thread_comment_list_img_arrow, "field 'topicThreadCommentListImgArrow'");
        view = finder.findRequiredView(source, R.id.topic_thread_comment_list_tv_name, "field 'topicThreadCommentListTvName'");
        target.tvName = finder.castView(view, R.id.topic_thread_comment_list_tv_name, "field 'topicThreadCommentListTvName'");
        view = finder.findRequiredView(source, R.id.topic_thread_comment_list_tv_time, "field 'topicThreadCommentListTvTime'");
        target.tvTime = finder.castView(view, R.id.topic_thread_comment_list_tv_time, "field 'topicThreadCommentListTvTime'");
        view = finder.findRequiredView(source, R.id.topic_thread_comment_list_layout_user, "field 'topicThreadCommentListLayoutUser'");
        // The view behind the user layout id must be a RelativeLayout for this cast to succeed.
        target.layoutUser = finder.castView(view, R.id.topic_thread_comment_list_layout_user, "field 'topicThreadCommentListLayoutUser'");
        view = finder.findRequiredView(source, R.id.topic_thread_comment_list_tv_msg, "field 'topicThreadCommentListTvMsg'");
        target.tvMsg = finder.castView(view, R.id.topic_thread_comment_list_tv_msg, "field 'topicThreadCommentListTvMsg'");
    }

    /**
     * Clears every field that inject set.
     */
    @Override public void reset(T target) {
        target.imgAvatar = null;
        target.imgArrow = null;
        target.tvName = null;
        target.tvTime = null;
        target.layoutUser = null;
        target.tvMsg = null;
    }
}
