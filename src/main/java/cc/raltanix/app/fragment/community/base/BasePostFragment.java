/*
 * Keeps the shared list of feed posts for a post-list fragment and applies action events to those
 * posts in place. The view, scrolling, module id and row-item creation are left to subclasses.
 * handlePostEvent looks up the post at the event's position and picks which PostBean the action
 * targets. It then hands that bean to a BeanUtil helper, whose boolean result tells the caller
 * whether anything changed. The fragment adds itself to the default EventBus in s() and removes
 * itself in u(), each step guarded by the bus's b(this) result.
 */
package cc.raltanix.app.fragment.community.base;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.post.bean.FwUsersBean;
import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.bean.util.BeanUtil;
import cc.raltanix.app.fragment.post.event.PostEvent;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

import kale.adapter.AdapterItem;

public abstract class BasePostFragment extends BaseFragment {
	/**
	 * Positions carried by action events index straight into this list through getPost, so it has
	 * to stay in step with the rows the subclass shows.
	 */
	protected final LinkedList<PostFeedBean.PostDataBean> posts = new LinkedList<>();  // 全局数据源
	/**
	 * Not read or written by this class; it is only handed out to row items through
	 * getSelectionArray.
	 */
	private final SparseBooleanArray selectionStates = new SparseBooleanArray();

	@Override
	public void s() {
		super.s();
		if (!EventBus.getDefault().b(this)) {
			EventBus.getDefault().a(this);
		}

	}

	@Override
	public void u() {
		super.u();
		if (EventBus.getDefault().b(this)) {
			EventBus.getDefault().c(this);
		}
	}

	/**
	 * With 3 posts, positions 0 to 2 pass, while -1 and 3 fail.
	 */
	public boolean isValidPosition(int position) {
		return position >= 0 && position < posts.size();
	}

	public PostFeedBean.PostDataBean getPost(int position) {
		// Returns null instead of throwing for a stale or out-of-range position, so every caller
		// must null-check.
		return isValidPosition(position) ? posts.get(position) : null;
	}

	private boolean isSecondModule (PostActionBean bean) {
		// With getModule() returning 10, an event tagged 11 counts as second-level and one tagged
		// 10 does not.
		return bean.getModule() == (getModule() + 1);
	}

	/*
       二级item对应一级post
       一级item对应二级post
        */
	private PostBean getTargetPostInfo(PostFeedBean.PostDataBean post, PostActionBean bean) {
		// With module 10, an event from module 11 acts on getParentinfo(), while an event from
		// module 10 acts on getInfo().
		return isSecondModule(bean)? post.getParentinfo() : post.getInfo();
	}

	/**
	 * 处理Action事件
	 *
	 * @param event 事件
	 * @return 是否有改动
	 */
	public boolean handlePostEvent(PostEvent event) {
		// Stays false for ignored modules, missing posts and the branches that only scroll or show
		// a toast.
		boolean result = false;
		if (event == null || event.bean == null) {
			return false;
		}
		PostActionBean bean = event.getBean();

		// Only this module and the next one up are handled; with module 10, events tagged 9 or 12
		// return false.
		if (bean.getModule() == getModule()
				|| bean.getModule() == getModule() + 1) {
			PostFeedBean.PostDataBean post = getPost(event.bean.getPosition());
			// An event whose position no longer matches a post is dropped quietly.
			if (post == null)
				return result;

			switch (event.bean.getAction()) {

				// 收藏圈子
				case 61:
					// Creates the users bean first, because BeanUtil writes the follow state into
					// it.
					if (post.getUsers() == null)
						post.setUsers(new FwUsersBean());
					result = BeanUtil.handleFollowTopic(event.added, post.getTopicinfo(), post.getUsers());
					break;
				// 关注用户
				case 51:
					result = BeanUtil.handleFollowUser(event.added, getTargetPostInfo(post, bean));
					break;
				// 取消关注用户
				case 52:
					result = BeanUtil.handleUnFollowUser(event.added, getTargetPostInfo(post, bean));
					break;
				case 41:
					result = BeanUtil.handleLike(event.added, getTargetPostInfo(post, bean));
					break;
				// 取消赞Post
				case 42:
					result = BeanUtil.handleUnLike(event.added, getTargetPostInfo(post, bean));
					break;
				// 推荐Post
				case 44:
					if (post.getUsers() == null)
						post.setUsers(new FwUsersBean());
					result = BeanUtil.handleRecommend(event.added, getTargetPostInfo(post, bean), post.getUsers(), isSecondModule(bean));
					break;
				// 取消推荐
				case 45:
					result = BeanUtil.handleUnRecommend(event.added, getTargetPostInfo(post, bean), post.getUsers(), isSecondModule(bean));
					break;
				// 收藏Post
				case 11:
					// The toast shows only when the helper reports a change, so a repeated event
					// stays silent.
					if (BeanUtil.handleFav(event.added, getTargetPostInfo(post, bean))) {
						showToast(R.string.action_collect_success);
						result = true;
					}
					break;
				// 取消收藏Post
				case 12:
					if (BeanUtil.handleUnFav(event.added, getTargetPostInfo(post, bean))) {
						showToast(R.string.action_collect_cancel);
						result = true;
					}
					break;
				case 31:
				case 71:
				case 72:
					// Only added events for this module's own posts scroll; a second-level event
					// leaves the list where it is.
					if (event.added && !isSecondModule(bean))  // 新增滚动到当前
						scrollToPosition(bean.getPosition());
					break;
				case 73:
					// Shows a toast without setting result, so callers do not redraw the row.
					showToast(l().getString(R.string.action_report_success));
					break;
				default:
					break;
			}
		}

		return result;
	}

	public Activity getHostActivity() {
		return k();
	}

	public final View getContentView() {
		// The final wrappers route item factories through the abstract hooks that subclasses
		// implement.
		return getRefreshView();
	}

	public final int getModule() {
		return getModuleId();
	}

	public SparseBooleanArray getSelectionArray() {
		return selectionStates;
	}

	public abstract View getRefreshView();
	public abstract void scrollToPosition(int position);

	public abstract int getModuleId();

	public final AdapterItem<PostFeedBean.PostDataBean> createAdapterItem(Object type) {
		return createItem(type);
	}

	public abstract AdapterItem<PostFeedBean.PostDataBean> createItem(Object type);

}
