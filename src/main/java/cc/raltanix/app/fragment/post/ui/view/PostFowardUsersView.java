/*
 * Shows a header line naming who recommended or followed a post, hides that line when there are no
 * recommenders, and opens the full list on tap. bind stores the users bean, key and type string
 * that the click handler reuses. It then chooses between a bare "you" line and a line built from
 * the user list. The type string only switches the verb and the mode passed to the list screen.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.fragment.post.bean.FwUsersBean;
import cc.raltanix.app.fragment.post.item.BaseItemCallBack;
import cc.raltanix.app.fragment.post.util.PostItemUtil;
import cc.raltanix.app.fragment.post.util.Util;
import cc.raltanix.app.fragment.post.util.textcolor.TextColorUtil;
import cc.raltanix.app.fragment.topic.TopicCommentLikersActivity;
import cc.raltanix.app.utils.StringUtil;

import im.utils.JmpUtils;

import java.util.List;

public class PostFowardUsersView extends PostBaseView {
	TextView usersText;

	private FwUsersBean users;
	private String fromKey;
	private String type;
	
	public PostFowardUsersView(View itemView, BaseItemCallBack callback) {
		this.callback = callback;
		ButterKnife.inject(this, itemView);
	}

	/**
	 * Throws NullPointerException without a callback. Two types are in play here: the string type
	 * picks the verb, while callback.getType() picks how the text is laid out.
	 */
	public void bind(FwUsersBean uaers, String key, String type) {
		if (callback == null) {
			throw new NullPointerException("BaseItemCallBack is null");
		}
		
		this.fromKey = key;
		this.type = type;
		this.users = uaers;

		if (PostItemUtil.hasRecommenders(users)) {
			setHeaderVisibility(View.VISIBLE);
			setUsersText(usersText, uaers, type, callback.getType());
		} else {
			setHeaderVisibility(View.GONE);
		}
	}

	// Item types 30 and 31 only show "你" with the verb, all others list the users
	private void setUsersText(TextView textView, FwUsersBean users, String from, int type) {
		if (type == 30 || type == 31) {
			setForwardText(textView, getFollowVerb(from));
		} else {
			buildUsersText(textView, users, getFollowVerb(from));
		}
	}
	/**
	 * Builds the text and an array of start and end offsets that TextColorUtil colours. For
	 * example, on the user's own post with one other user "Amy", the text is "你 和 Amy 推荐了" and the
	 * spans are [0,1) for 你 and [4,7) for Amy.
	 */
	private void buildUsersText(TextView textView, FwUsersBean users, String followString) {
		StringBuilder builder = new StringBuilder();
		int[] colorSpans = null;

		int count = StringUtil.parseInt(users.getCount());
		if (Util.isTrue(users.isself())) {
			builder.append("你 ");
			List<FwUsersBean.UserBean> rlist = users.getRlist();
			if (rlist != null) {
				if (rlist.size() == 0) {
					builder.append(followString);
					colorSpans = new int[] {0, 1};
				} else if (rlist.size() == 1) {
					// 你 和XXX 推荐了
					builder.append("和 ").append(rlist.get(0).getUser_name()).append(" ")
							.append(followString);
					colorSpans = new int[] {0, 1, 4, rlist.get(0).getUser_name().length() + 4};
				} else if (rlist.size() == 2 && count >= 2) {
					// 你 和其它 n 位好友推荐了
					builder.append("和其它 ").append(count).append(" 位好友").append(followString);
					// For a count of "12" the text is "你 和其它 12 位好友推荐了", and the span [6,8) covers
					// "12", because the end offset adds the count string's length to 6.
					colorSpans = new int[] {0, 1, 6, users.getCount().length() + 6};
				} else {
					// 你 推荐了
					builder.append(followString);
					// Reached for two users when the count is below 2, and for three or more
					// users. The span 0 to 2 covers "你" and the space that follows it.
					colorSpans = new int[] {0, 2};
				}
			} else {
				builder.append(followString);
				colorSpans = new int[] {0, 2};
			}
		} else {
			// On someone else's post, a null list, an empty list with a count of 2 or less, or two
			// users whose count is neither 2 nor above 2 matches no branch and leaves the builder
			// empty.
			List<FwUsersBean.UserBean> rlist = users.getRlist();
			if (rlist != null) {
				if (rlist.size() == 1) {
					builder.append(rlist.get(0).getUser_name()).append(" ").append(followString);
					colorSpans = new int[] {0, rlist.get(0).getUser_name().length()};
				} else if (rlist.size() == 2 && count == 2) {
					// xx 和 xx 推荐了
					builder.append(rlist.get(0).getUser_name()).append(" ").append("和 ")
							.append(rlist.get(1).getUser_name()).append(" ").append(followString);
					colorSpans = new int[] {0, rlist.get(0).getUser_name().length(),
							rlist.get(0).getUser_name().length() + 3,
							rlist.get(0).getUser_name().length() + 3
									+ rlist.get(1).getUser_name().length()};
				} else if (count > 2) {
					// xx 和其它 n 位好友 推荐了
					builder.append(rlist.get(0).getUser_name()).append(" 和其它 ").append(count - 1)
							.append(" 位好友").append(followString);
					// For the name "Bob" and a count of 5 the text is "Bob 和其它 4 位好友推荐了"; the
					// spans are [0,3) for Bob and [8,9) for "4", since the shown number is count -
					// 1.
					colorSpans = new int[] {0, rlist.get(0).getUser_name().length(),
							rlist.get(0).getUser_name().length() + 5,
							rlist.get(0).getUser_name().length() + 5 + String.valueOf(count - 1).length()};
				}
			}
		}
		// This hides the header when no branch produced any text, overriding the VISIBLE that bind
		// set.
		if (TextUtils.isEmpty(builder)) {
			setHeaderVisibility(View.GONE);
		}
		TextColorUtil.applyColorSpans(textView, builder.toString(), colorSpans);
	}

	public void setForwardText(TextView tv, String followString) {
		StringBuilder builder = new StringBuilder();
		builder.append("你 ").append(followString);
		TextColorUtil.applyColorSpans(tv, builder.toString(), new int[] {0, 1});
	}
	
	/**
	 * The match on "follow" ignores case; any other value, including null, yields the recommend
	 * verb.
	 */
	private String getFollowVerb(String from) {
		if ("follow".equalsIgnoreCase(from)) {
			return "关注了";
		} else {
			return "推荐了";
		}
	}

	public void setHeaderVisibility(int visibility) {
		usersText.setVisibility(visibility);
	}

	/**
	 * After the login check, this opens the list only for item type 10 with a recommender list. It
	 * passes the stored key and a mode derived from the stored type string.
	 */
	void onHeaderClick() {
		if (JmpUtils.checkLogin(callback.getContext())) {
			if (callback.getType() == 10 && PostItemUtil.hasRecommenderList(users)) {
				TopicCommentLikersActivity.start((Activity) callback.getContext(), fromKey, "follow".equalsIgnoreCase(type) ? "followFriend" : "recommendFriend");
			}
		}
	}

}
