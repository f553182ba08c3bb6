/*
 * Binds the seven views of a thread comment row (avatar, arrow, name, time, user block, message
 * and root container) into the thread comment adapter's holder by resource id. It nulls all seven
 * fields on reset. The root field is looked up by the rl_root id, which the adapter uses as the
 * row's click target.
 */
package cc.raltanix.app.fragment.adapter.recycleradpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ThreadCommentListAdapater$RecyclerItemViewHolder$$ViewInjector<T extends ThreadCommentListAdapater.RecyclerItemViewHolder> implements ButterKnife.Injector<T> {
	/**
	 * findRequiredView fails with the quoted description when an id is absent. That description
	 * uses names such as 'topicThreadCommentListTvMsg' instead of the holder's field names, and
	 * castView casts each view to the field's declared type.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		target.avatar = finder.castView((View) finder.findRequiredView(source, R.id.topic_thread_comment_list_img_avatar, "field 'topicThreadCommentListImgAvatar'"), R.id.topic_thread_comment_list_img_avatar, "field 'topicThreadCommentListImgAvatar'");
		target.arrow = finder.castView((View) finder.findRequiredView(source, R.id.topic_thread_comment_list_img_arrow, "field 'topicThreadCommentListImgArrow'"), R.id.topic_thread_comment_list_img_arrow, "field 'topicThreadCommentListImgArrow'");
		target.name = finder.castView((View) finder.findRequiredView(source, R.id.topic_thread_comment_list_tv_name, "field 'topicThreadCommentListTvName'"), R.id.topic_thread_comment_list_tv_name, "field 'topicThreadCommentListTvName'");
		target.time = finder.castView((View) finder.findRequiredView(source, R.id.topic_thread_comment_list_tv_time, "field 'topicThreadCommentListTvTime'"), R.id.topic_thread_comment_list_tv_time, "field 'topicThreadCommentListTvTime'");
		target.layoutUser = finder.castView((View) finder.findRequiredView(source, R.id.topic_thread_comment_list_layout_user, "field 'topicThreadCommentListLayoutUser'"), R.id.topic_thread_comment_list_layout_user, "field 'topicThreadCommentListLayoutUser'");
		target.msg = finder.castView((View) finder.findRequiredView(source, R.id.topic_thread_comment_list_tv_msg, "field 'topicThreadCommentListTvMsg'"), R.id.topic_thread_comment_list_tv_msg, "field 'topicThreadCommentListTvMsg'");
		target.root = finder.castView((View) finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'"), R.id.rl_root, "field 'rlRoot'");
	}

	/**
	 * Every field set in inject is cleared here, so the holder keeps no views after reset.
	 */
	@Override public void reset(T target) {
		target.avatar = null;
		target.arrow = null;
		target.name = null;
		target.time = null;
		target.layoutUser = null;
		target.msg = null;
		target.root = null;
	}
}
