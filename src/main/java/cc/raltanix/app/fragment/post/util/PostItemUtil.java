/*
 * Classifies feed items and derives display facts from their beans. getPostType combines
 * hasParent, isParentExist and hasRecommenders into an int code. getSourceInfo runs the same
 * checks in the same order to pick which user id and role the bottom bar acts on. String states
 * are compared ignoring case.
 */
package cc.raltanix.app.fragment.post.util;

import android.text.TextUtils;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.fragment.post.bean.FwUsersBean;
import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.ui.view.PostBottomBarView;
import cc.raltanix.app.utils.StringUtil;

/**
 * 	
 * 帖子类型 帖子状态 信息展示的共用方法
 *
 */
public class PostItemUtil {

	/**
	 * 
	 * @param postDataBean 
	 * @return 帖子的类型,无法识别时为0
	 */
	public static int getPostType(PostFeedBean.PostDataBean postDataBean) {
		
		// Codes by case: info with a parent whose state is "exist" gives 20, and info with a
		// parent in any other state gives 50. Info with recommenders gives 30, other info gives
		// 10, and no info but topicinfo gives 40. An empty type gives 0.
		int type = 0;
		if(postDataBean != null && !TextUtils.isEmpty(postDataBean.getType())) {
	
			if(postDataBean.getInfo() != null) {
				
				PostBean parentinfo = postDataBean.getParentinfo();
				String parentinfo_state = postDataBean.getParentinfo_state();
				// The parent check runs before the recommender check, so an item with both is
				// classified by its parent.
				if (hasParent(parentinfo, parentinfo_state)) {
					if(isParentExist(parentinfo, parentinfo_state)) {
						type = 20;
					}
					else {
						type = 50;
					}
				} 
				else if(hasRecommenders(postDataBean.getUsers())) {
					type = 30;
				}
				else {
					type = 10;
				}
			}
			else if(postDataBean.getTopicinfo() != null) {
					type = 40;
			}
			
 		}
		
		return type;
	}
	
	/**
	 * 上级帖子是否存在
	 * @param post
	 * @return
	 */
	public static boolean isParentExist(final PostBean post,String parentinfo_state) {
		// Example: state "EXIST" with a non-null post returns true; a null post returns false
		// whatever the state.
		if(post != null && !TextUtils.isEmpty(parentinfo_state)) {
			return parentinfo_state.equalsIgnoreCase("exist");
		}
		else {
			return false;
		}
	}
	
	/**
	 * 是否有上下线关系的帖子
	 * @param parentinfo
	 * @return
	 */
	public static boolean hasParent(PostBean parentinfo,String parentinfo_state) {
		
		// Example: a null parentinfo with state "delete" still counts as having a parent, so
		// getPostType gives 50 for it.
		if(parentinfo != null || (!TextUtils.isEmpty(parentinfo_state) && 
				!parentinfo_state.equalsIgnoreCase("none"))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * 是否被屏蔽或者被删除
	 * @param parentinfo_state
	 * @return
	 */
	public static boolean isBlockedOrDeleted(String parentinfo_state) {
		
		if(!TextUtils.isEmpty(parentinfo_state) && 
				(parentinfo_state.equalsIgnoreCase("block") ||
						parentinfo_state.equalsIgnoreCase("delete"))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static boolean hasRecommenders(final FwUsersBean users) {
		if(users != null) {
			// isself adds 1, and count adds only when rlist is non-null. Example: isself "1",
			// rlist null and count "3" give 1, so the result is true.
			int count = ( Util.isTrue(users.isself())? 1 : 0) + 
					(users.getRlist() == null ? 0 : StringUtil.toInteger(users.getCount()));
			return count > 0;
		}
		else {
			return false;
		}
	}
	
	/**
	 * 是否显示转发列表
	 * @param users
	 * @return
	 */
	public static boolean hasRecommenderList(final FwUsersBean users) {
		if(users != null) {
			// Unlike hasRecommenders, isself is ignored here, so a post recommended only by the
			// current user returns false.
			int count = users.getRlist() == null ? 0 : StringUtil.toInteger(users.getCount());
			return count > 0;
		}
		else {
			return false;
		}
	}
	
	/**	
	 * 是否是转发类型的帖子
	 * @param type 帖子feed流数据中的type字段
	 * @return
	 */
	public static boolean isForwardType(String type) {
		
		if(!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("tf") ||
				type.equalsIgnoreCase("tr") ||
				type.equalsIgnoreCase("th"))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/** 
	 * 
	 * @param postDataBean
	 * @return PostBottomBarView中所需要的user_id(被点赞,转发,评论帖子的主体id)
	 */
	public static PostBottomBarView.SourceInfo getSourceInfo(PostFeedBean.PostDataBean postDataBean) {
		
		// postDataBean must be non-null, and outside the recommender branch getInfo must be
		// non-null too, since its author id is read.
		PostBottomBarView.SourceInfo info = new PostBottomBarView.SourceInfo();
		final PostBean post = postDataBean.getInfo();
		final FwUsersBean users = postDataBean.getUsers();

		if (hasRecommenders(users)) {
			// hasRecommenders may be true from isself alone; then count or rlist is empty, and the
			// current user's id from GlobalVariable is used.
			if (StringUtil.toInteger(users.getCount()) > 0 && users.getRlist() != null
					&& users.getRlist().size() > 0) {
				info.userId = users.getRlist().get(0).getUser_id();
				info.userRole = "recommender";
			} else {
				info.userId = GlobalVariable.getInstance().getUserId();
				info.userRole = "recommender";
			}
		} else if (PostItemUtil.hasParent(postDataBean.getParentinfo(),
				postDataBean.getParentinfo_state())) {
			info.userId = post.getAuthor_id();
			info.userRole = "forwarder";
		} else {
			info.userId = post.getAuthor_id();
			info.userRole = "author";
		}

		return info;
	}
}
