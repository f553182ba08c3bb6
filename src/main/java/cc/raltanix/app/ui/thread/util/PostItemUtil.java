/*
 * Classifies feed entries into integer item types and works out the source tag and url shown in a
 * post's bottom bar. It reads the entry's type string, its info, its parent info and parent state,
 * its topic info and its recommender users. getFeedItemType and getSourceInfo both rely on
 * hasParentInfo and hasRecommenders, so changing either predicate changes both the chosen item
 * type and the reported source. State strings are compared case-insensitively, and null or empty
 * strings count as absent.
 */
package cc.raltanix.app.ui.thread.util;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.FwUsersBean;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.ui.view.PostBottomBarView;
import cc.raltanix.app.utils.StringUtil;

public class PostItemUtil {

	// 根据数据内容返回 feed 条目的类型, 无法识别时为 0
	public static int getFeedItemType(PostFeedBean.PostDataBean dataBean) {
		// The type string is checked first, so an "ad" or "tru" entry gets 60 or 70 even without
		// info. Otherwise info is needed for 20, 50, 30 or 10, and without info only a topicinfo
		// gives 40. For example, info present, parentinfo null and state "exist" makes
		// hasParentInfo true and isParentExist false, giving 50.
		int type = 0;
		if (dataBean != null && !TextUtils.isEmpty(dataBean.getType())) {
			if ("ad".equalsIgnoreCase(dataBean.getType())) {
				type = 60;
				return type;
			} else if ("tru".equalsIgnoreCase(dataBean.getType())) {
				type = 70;
				return type;
			} else if (dataBean.getInfo() == null) {
				if (dataBean.getTopicinfo() != null) {
					type = 40;
				}
			} else if (hasParentInfo(dataBean.getParentinfo(), dataBean.getParentinfo_state())) {
				if (isParentExist(dataBean.getParentinfo(), dataBean.getParentinfo_state())) {
					type = 20;
				} else {
					type = 50;
				}
			} else if (hasRecommenders(dataBean.getUsers())) {
				type = 30;
			} else {
				type = 10;
			}
		}
		return type;
	}

	/**
	 * True only when the parent bean is present and the state is "exist" in any case; a null bean
	 * or any other state gives false.
	 */
	public static boolean isParentExist(PostBean parentinfo, String state) {
		if (parentinfo != null && !TextUtils.isEmpty(state) && state.equalsIgnoreCase("exist")) {
			return true;
		}
		return false;
	}

	/**
	 * Looser than isParentExist: a non-null parent bean, or any non-empty state other than "none"
	 * (such as "block" or "delete"), counts as having parent info.
	 */
	public static boolean hasParentInfo(PostBean parentBean, String state) {
		if (parentBean != null || (!TextUtils.isEmpty(state) && !state.equalsIgnoreCase("none"))) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isBlockedState(String state) {
		if (!TextUtils.isEmpty(state) && (state.equalsIgnoreCase("block") || state.equalsIgnoreCase("delete"))) {
			return true;
		}
		return false;
	}

	/**
	 * Sums the self flag, the parsed count and, when present, the rlist size. For example, isself
	 * "1", count "2" and an rlist of 3 give 6, so true; a null bean or all zeros gives false.
	 */
	public static boolean hasRecommenders(FwUsersBean users) {
		int recommendCount = 0;
		if (users != null) {
			recommendCount += Util.isOne(users.isself()) ? 1 : 0;
			if (users.getRlist() == null) {
				recommendCount += StringUtil.toInteger(users.getCount());
			} else {
				recommendCount += StringUtil.toInteger(users.getCount()) + users.getRlist().size();
			}
		}
		return recommendCount > 0 ? true : false;
	}

	public static boolean hasRecommendCount(FwUsersBean users) {
		// The count is used only when rlist is non-null, so count "5" with a null rlist returns
		// false.
		if (users != null && (users.getRlist() == null ? 0 : StringUtil.toInteger(users.getCount())) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isForwardType(String type) {
		if (TextUtils.isEmpty(type)) {
			return false;
		}
		// Matches only these three codes, ignoring case.
		if (type.equalsIgnoreCase("tf") || type.equalsIgnoreCase("tr") || type.equalsIgnoreCase("th")) {
			return true;
		}
		return false;
	}

	public static PostBottomBarView.SourceInfo getSourceInfo(PostFeedBean.PostDataBean dataBean) {
		// dataBean must be non-null, and the parent and author branches call getAuthor_id on info,
		// so info must be non-null unless the entry has recommenders.
		PostBottomBarView.SourceInfo sourceInfo = new PostBottomBarView.SourceInfo();
		PostBean postInfo = dataBean.getInfo();
		FwUsersBean fwUserInfo = dataBean.getUsers();

		// Recommenders win over parent info. With a positive count and a non-empty rlist, the tag
		// is the first listed recommender's id; otherwise, for example with only isself "1", it is
		// the current user's id from GlobalVariable.
		if (hasRecommenders(fwUserInfo)) {
			if (StringUtil.toInteger(fwUserInfo.getCount()) > 0 && fwUserInfo.getRlist() != null && fwUserInfo.getRlist().size() > 0) {
				sourceInfo.sourceTag = fwUserInfo.getRlist().get(0).getUser_id();
				sourceInfo.sourceUrl = "recommender";
			} else {
				sourceInfo.sourceTag = GlobalVariable.getInstance().getUserId();
				sourceInfo.sourceUrl = "recommender";
			}
		} else if (hasParentInfo(dataBean.getParentinfo(), dataBean.getParentinfo_state())) {
			sourceInfo.sourceTag = postInfo.getAuthor_id();
			sourceInfo.sourceUrl = "forwarder";
		} else {
			sourceInfo.sourceTag = postInfo.getAuthor_id();
			sourceInfo.sourceUrl = "author";
		}
		return sourceInfo;
	}
}
