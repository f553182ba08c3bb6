/*
 * Builds and shows the pop-up menus for posts. Each method fills a HchCommonPopwin with items
 * keyed by numeric ids and attaches a listener that switches on those ids to start follow, chat,
 * collect, block, report, recommend, sticky or public actions. Some methods also add a post info
 * view and a share view before showing the menu anchored to a view. Item labels reflect the post's
 * state when the menu opens, and the listener reads the same postData fields again on click to
 * pick the action. Share views are added only when the parent info state is not blocked, and their
 * close callback dismisses the menu.
 */
package cc.raltanix.app.ui.thread.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.PostCom;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.action.PostActionUtil;
import cc.raltanix.app.ui.thread.ui.PostFowardActivity;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinItem;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.commonpopwin.view.HchCloseCallBack;
import cc.raltanix.app.view.commonpopwin.view.HchPostInfoView;
import cc.raltanix.app.view.commonpopwin.view.HchShareView;

import im.utils.JmpUtils;

import login.utils.UserUtils;

import post.ui.activity.AudioPostActivity;
import post.ui.activity.PostActivity;

public class PopwinUtil {

	// own menu
	public static void showOwnPostMenu(final Context context, View anchor,
			final PostActionBean actionBean,
			final PostFeedBean.PostDataBean postData, boolean hideCollectAction) {
		// Only context is null-checked; postData must be non-null, since both the collect label
		// and the blocked-state check read it.
		if (null != context) {
			final HchCommonPopwin popwin = new HchCommonPopwin(context);
			if (!hideCollectAction) {
				// Id 13 is the collect toggle in every menu that has it; the label reads uncollect
				// when Util.isOne(is_fav) holds.
				popwin.addItem(new HchCommonPopwinItem(
						13, Util.isOne(postData
								.getInfo().getIs_fav()) ? context
								.getResources().getString(
										R.string.popwin_post_uncollect)
								: context.getResources().getString(
										R.string.popwin_post_collect)));
			}
			popwin.setListener(new HchCommonPopwinListener() {

				@Override
				public void onItemClick(int position) {
					// Cases match the ids given to the items above; any other value is ignored.
					switch (position) {
					case 13:
						// Takes the user id from the global instance rather than a parameter, and
						// passes the is_fav value read at click time.
						PostActionCom.toggleThreadFavorite(context,
								actionBean, GlobalVariable.getInstance()
										.getUserId(), postData.getInfo()
										.getId(), postData.getInfo()
										.getIs_fav());
						break;

					default:
						break;
					}
				}
			});
			// Checks the parent info state even though the menu acts on the post's own info; a
			// blocked parent means no share view.
			if (!PostItemUtil.isBlockedState(postData.getParentinfo_state())) {
				// The cast requires the context to be an Activity whenever the share view is
				// added.
				popwin.addShareView(HchShareView.createView((Activity) context,
						HchBundleUtil.createThreadBundleWithData(postData.getInfo(),
								postData), new HchCloseCallBack() {

							@Override
							public void onClose() {
								// Dismisses the menu when the share view closes, but only if it is
								// still showing.
								if (null != popwin && popwin.isShowing()) {
									popwin.dismiss();
								}
							}
						}));
			}
			popwin.show(anchor);
		}
	}

	// user menu
	public static void showUserMenu(final Context context, View anchor,
			final PostActionBean actionBean, final PostFeedBean.PostDataBean postData,
			final String postType, final String userId, boolean hideCollectAction) {
		if (null != context) {
			Resources resources = context.getResources();
			final HchCommonPopwin popwin = new HchCommonPopwin(context);
			// The follow label comes from the author's relation at open time; on click the
			// relation is read again to choose follow or unfollow.
			popwin.addItem(new HchCommonPopwinItem(11,
					resources.getString(Util.isFollowState(postData
							.getInfo().getRelation()) ? R.string.common_unfollow
							: R.string.common_follow_ta)));
			popwin.addItem(new HchCommonPopwinItem(12, resources
					.getString(R.string.common_im_ta)));
			if (!hideCollectAction) {
				popwin.addItem(new HchCommonPopwinItem(
						13, resources
								.getString(Util.isOne(postData
										.getInfo().getIs_fav()) ? R.string.popwin_post_uncollect
										: R.string.popwin_post_collect)));
			}
			popwin.addItem(new HchCommonPopwinItem(15,
					context.getResources().getString(R.string.common_block)));
			popwin.addItem(new HchCommonPopwinItem(
					17, context.getResources()
							.getString(R.string.common_blocked_and_report)));
			popwin.setListener(new HchCommonPopwinListener() {

				@Override
				public void onItemClick(int position) {
					switch (position) {
					case 11:
						if (Util.isFollowState(postData.getInfo()
								.getRelation())) {
							PostActionCom.unfollowUser(context, actionBean,
									userId, postData.getInfo().getAuthor_id());
						} else {
							PostActionCom.followUser(context, actionBean,
									userId, postData.getInfo().getAuthor_id());
						}
						break;
					case 12:
						// Opens a chat with the post's author and passes whether the viewer
						// follows them; this cast also requires an Activity.
						JmpUtils.openChat((Activity) context, postData
								.getInfo().getAuthor_id(), postData.getInfo()
								.getAuthor(), postData.getInfo().getAvatar(),
								Util.isFollowState(postData.getInfo()
										.getRelation()));
						break;
					case 13:
						// Uses the userId parameter, not the global user id used by the own-post
						// menu.
						PostActionCom.toggleThreadFavorite(context,
								actionBean, userId, postData.getInfo()
										.getId(), postData.getInfo()
										.getIs_fav());
						break;
					// Blocking and reporting both call stopVoicePostBroadcast with the post after
					// sending their request.
					case 15:
						PostActionCom.blockThread(context, actionBean, postType,
								userId, postData.getInfo().getId());
						PostActionUtil.stopVoicePostBroadcast(postData, context);
						break;
					case 17:
						// In this menu, id 17 is block-and-report; in the recommend menus, the
						// same id is the recommend toggle.
						PostActionCom
								.reportThread(context, actionBean, postType,
										userId, postData.getInfo()
												.getAuthor_id(), postData
												.getInfo().getId());
						PostActionUtil.stopVoicePostBroadcast(postData, context);
						break;

					default:
						break;
					}
				}
			});
			// One callback instance serves the share view so it can close the menu.
			HchCloseCallBack callBack = new HchCloseCallBack() {
				@Override
				public void onClose() {
					if (null != popwin && popwin.isShowing()) {
						popwin.dismiss();
					}
				}
			};
			// The share bundle combines the post info with the whole postData.
			if (!PostItemUtil.isBlockedState(postData.getParentinfo_state())) {
				popwin.addShareView(HchShareView.createView((Activity) context,
						HchBundleUtil.createThreadBundleWithData(postData.getInfo(), postData),
						callBack));
			}
			popwin.show(anchor);
		}
	}

	// parent user menu
	public static void showParentUserMenu(final Context context, View anchor,
			final PostActionBean actionBean, final PostFeedBean.PostDataBean postData,
			final String userId, String sourceId, String sourceTag) {
		// Every action here targets the parent post, so getParentinfo must be non-null along with
		// postData.
		if (null != context) {
			Resources resources = context.getResources();
			final HchCommonPopwin popwin = new HchCommonPopwin(context);
			popwin.addItem(new HchCommonPopwinItem(11,
					resources.getString(Util.isFollowState(postData
							.getParentinfo().getRelation()) ? R.string.common_unfollow
							: R.string.common_follow_ta)));
			popwin.addItem(new HchCommonPopwinItem(12, resources
					.getString(R.string.common_im_ta)));
			popwin.addItem(new HchCommonPopwinItem(
					13, resources
							.getString(Util.isOne(postData
									.getParentinfo().getIs_fav()) ? R.string.popwin_post_uncollect
									: R.string.popwin_post_collect)));
			// Reports here go through reportThreadAuthor with no post type. The collect item is always
			// shown in this menu.
			popwin.addItem(new HchCommonPopwinItem(16,
					context.getResources().getString(R.string.common_report)));
			popwin.setListener(new HchCommonPopwinListener() {

				@Override
				public void onItemClick(int position) {
					switch (position) {
					case 11:
						if (Util.isFollowState(postData.getParentinfo()
								.getRelation())) {
							PostActionCom.unfollowUser(context, actionBean,
									userId, postData.getParentinfo().getAuthor_id());
						} else {
							PostActionCom.followUser(context, actionBean,
									userId, postData.getParentinfo().getAuthor_id());
						}
						break;
					case 12:
						JmpUtils.openChat((Activity) context, postData
								.getParentinfo().getAuthor_id(), postData.getParentinfo()
								.getAuthor(), postData.getParentinfo().getAvatar(),
								Util.isFollowState(postData.getParentinfo()
										.getRelation()));
						break;
					case 13:
						PostActionCom.toggleThreadFavorite(context,
								actionBean, userId, postData.getParentinfo()
										.getId(), postData.getParentinfo()
										.getIs_fav());
						break;
					case 16:
						PostActionCom.reportThreadAuthor(context, actionBean,
								userId, postData.getParentinfo().getAuthor_id(), postData
										.getParentinfo().getId());
						break;

					default:
						break;
					}
				}
			});
			HchCloseCallBack callBack = new HchCloseCallBack() {
				@Override
				public void onClose() {
					if (null != popwin && popwin.isShowing()) {
						popwin.dismiss();
					}
				}
			};
			// Adds an info view for the parent post with the source id and tag; it receives the
			// same close callback as the share view.
			popwin.addInfoView(HchPostInfoView.createView(context, anchor, actionBean,
					postData.getParentinfo(), sourceId, sourceTag,
					callBack));
			if (!PostItemUtil.isBlockedState(postData.getParentinfo_state())) {
				// The share bundle is built from the parent post alone, unlike the own and user
				// menus, which bundle the info together with postData.
				popwin.addShareView(HchShareView.createView((Activity) context,
						HchBundleUtil.createThreadBundleFromPost(postData.getParentinfo()),
						callBack));
			}
			popwin.show(anchor);
		}
	}

	// parent menu
	public static void showParentPostMenu(final Context context, View anchor,
			final PostActionBean actionBean, final PostFeedBean.PostDataBean postData,
			String sourceId, String sourceTag) {
		// Offers only the collect item for the parent post, plus the info and share views; the
		// user id comes from the global instance.
		if (null != context) {
			final HchCommonPopwin popwin = new HchCommonPopwin(context);
			popwin.addItem(new HchCommonPopwinItem(
					13, context
							.getResources().getString(Util.isOne(postData
									.getParentinfo().getIs_fav()) ? R.string.popwin_post_uncollect
									: R.string.popwin_post_collect)));
			popwin.setListener(new HchCommonPopwinListener() {

				@Override
				public void onItemClick(int position) {
					switch (position) {
					case 13:
						PostActionCom.toggleThreadFavorite(context,
								actionBean, GlobalVariable.getInstance()
										.getUserId(), postData.getParentinfo()
										.getId(), postData.getParentinfo()
										.getIs_fav());
						break;

					default:
						break;
					}
				}
			});
			HchCloseCallBack callBack = new HchCloseCallBack() {
				@Override
				public void onClose() {
					if (null != popwin && popwin.isShowing()) {
						popwin.dismiss();
					}
				}
			};
			popwin.addInfoView(HchPostInfoView.createView(context, anchor, actionBean,
					postData.getParentinfo(), sourceId, sourceTag,
					callBack));
			if (!PostItemUtil.isBlockedState(postData.getParentinfo_state())) {
				popwin.addShareView(HchShareView.createView((Activity) context,
						HchBundleUtil.createThreadBundleFromPost(postData.getParentinfo()),
						callBack));
			}
			popwin.show(anchor);
		}

	}

	// recommend
	public static void showRecommendMenu(final Context context, View anchor,
			final PostActionBean actionBean, final PostBean post,
			final String userId) {
		// Only post is null-checked here; context is used without a check.
		if (null != post) {
			final HchCommonPopwin popwin = new HchCommonPopwin(context);
			popwin.addItem(new HchCommonPopwinItem(
					17,
					Util.isOne(post
							.getIsself()) ? context.getResources().getString(
							R.string.post_recommend_cancel) : context
							.getResources().getString(R.string.post_recommend)));
			// The forward-edit item (id 18) appears only when isself is not one, that is, when the
			// id 17 item offers to recommend.
			if (!Util.isOne(post.getIsself())) {
				popwin.addItem(new HchCommonPopwinItem(
						18, context
								.getResources().getString(
										R.string.post_forward_edit)));
			}
			popwin.setListener(new HchCommonPopwinListener() {

				@Override
				public void onItemClick(int position) {
					switch (position) {
					case 17:
						if (Util.isOne(post
								.getIsself())) {// 删除
							// The post's author id goes as toUserId, next to the viewing user's id.
							PostActionCom.unforwardThreadAction(context,
									actionBean, userId, post.getAuthor_id(), post.getId());
						} else {// 自荐
							PostActionCom.forwardThreadAction(context,
									actionBean, userId, post.getAuthor_id(), post.getId());
						}
						break;
					case 18:
						// Opens the forward editor for this post.
						PostFowardActivity.start(context, post);
						break;
					default:
						break;
					}
				}
			});
			popwin.show(anchor);
		}

	}

	// recommend
	public static void showRecommendMenuSimple(final Context context, View anchor,
			final PostActionBean actionBean, final PostBean post,
			final String userId) {
		// Builds the same menu as showRecommendMenu but without the forward-edit item.
		if (null != post) {
			final HchCommonPopwin popwin = new HchCommonPopwin(context);
			popwin.addItem(new HchCommonPopwinItem(
					17,
					Util.isOne(post
							.getIsself()) ? context.getResources().getString(
									R.string.post_recommend_cancel) : context
											.getResources().getString(R.string.post_recommend)));
			popwin.setListener(new HchCommonPopwinListener() {

				@Override
				public void onItemClick(int position) {
					switch (position) {
					case 17:
						if (Util.isOne(post
								.getIsself())) {// 删除
							PostActionCom.unforwardThreadAction(context,
									actionBean, userId, post.getAuthor_id(), post.getId());
						} else {// 自荐
							PostActionCom.forwardThreadAction(context,
									actionBean, userId, post.getAuthor_id(), post.getId());
						}
						break;
					default:
						break;
					}
				}
			});
			popwin.show(anchor);
		}

	}

	/**
	 * 发布类型选择菜单
	 */
	public static void showPostTypeMenu(final Context context, View anchor){
		// Requires both context and anchor; otherwise no menu is built.
		if (null == context || null == anchor) {
			return;
		}
		
		HchCommonPopwin popwin = new HchCommonPopwin(context);
		Resources resources = context.getResources();
		// Ids 31, 32 and 33 start the text, image and voice post screens respectively.
		popwin.addItem(new HchCommonPopwinItem(31, resources.getString(R.string.common_text)));
		popwin.addItem(new HchCommonPopwinItem(32, resources.getString(R.string.common_image)));
		popwin.addItem(new HchCommonPopwinItem(33, resources.getString(R.string.common_audio)));
		popwin.setListener(new HchCommonPopwinListener() {
			
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 31:
					PostActivity.startTopicPost(context);
					break;
				case 32:
					PostActivity.startImagePost(context);
					break;
				case 33:
					AudioPostActivity.startVoicePost(context);
					break;
				default:
					break;
				}
			}
		});
		popwin.show(anchor);
	}
	
	
	public static void showPostMenu(final Context context, View anchor, 
			final PostActionBean actionBean, final PostFeedBean.PostDataBean postData,
			boolean hideCollectAction, boolean hidePublic) {
		// Unlike the other post menus, a null postData or info returns early instead of throwing.
		if (null == context || null == postData || null == postData.getInfo()) {
			return;
		}
		final HchCommonPopwin popwin = new HchCommonPopwin(context);
		// The sticky item exists only when the sticky field is non-empty; its label comes from
		// isSticky, so isSticky true shows unstick.
		if (!TextUtils.isEmpty(postData.getInfo().getSticky())) {
			popwin.addItem(new HchCommonPopwinItem(19, postData
					.getInfo().isSticky() ? context.getResources().getString(
					R.string.popwin_post_unsticktop)
					: context.getResources().getString(
							R.string.popwin_post_sticktop)));
		}
		// The public item appears only for private posts, and never when hidePublic is set.
		if (!hidePublic) {
			if (postData.getInfo().isPrivate()) {
				popwin.addItem(new HchCommonPopwinItem(20, 
						context.getResources().getString(
								R.string.popwin_post_permission_public)));
			}
		}
		if (!hideCollectAction) {
			popwin.addItem(new HchCommonPopwinItem(
					13, Util.isOne(postData.getInfo()
							.getIs_fav()) ? context.getResources().getString(
							R.string.popwin_post_uncollect) : context
							.getResources().getString(
									R.string.popwin_post_collect)));
		}
		popwin.setListener(new HchCommonPopwinListener() {
			
			@Override
			public void onItemClick(int position) {
				// Passes the clicked id to handleMenuAction, which holds the mapping for this
				// menu.
				handleMenuAction(context, actionBean, postData, position);
			}
		});
		if (!PostItemUtil.isBlockedState(postData.getParentinfo_state())) {
			popwin.addShareView(HchShareView.createView((Activity) context,
					HchBundleUtil.createThreadBundleWithData(postData.getInfo(), postData),
					new HchCloseCallBack() {

						@Override
						public void onClose() {
							dismissPopwin(popwin);
						}
					}));
		}
		popwin.show(anchor);
	}
	
	/**
	 * Package-private handler for ids 19, 20 and 13; any other id passes through the switch with
	 * no effect.
	 */
	static void handleMenuAction(final Context context,
			final PostActionBean actionBean, final PostFeedBean.PostDataBean postData, int position){
		switch (position) {
		case 19://置顶
			// Sticky changes require VIP: checkVipPermission gets the context cast to Activity and
			// a not-VIP message, and only when it returns true is the request sent with the
			// current isSticky value.
			if (UserUtils.checkVipPermission((Activity)context, context.getString(R.string.vip_you_are_not_vip_post_sticktop))) {
				PostCom.sendPostAction(context, actionBean, postData.getInfo()
						.getId(), postData.getInfo().isSticky());
			} 
			break;
		case 20:
			// Sends the post id together with its current isPrivate value.
			PostCom.sendPostPublicAction(context, actionBean, postData
					.getInfo().getId(), postData.getInfo().isPrivate());
			break;
		case 13:
			// Like the own-post menu, this takes the user id from the global instance.
			PostActionCom.toggleThreadFavorite(context, actionBean,
					GlobalVariable.getInstance().getUserId(), postData
							.getInfo().getId(), postData.getInfo().getIs_fav());
			break;
		}
	}
	
	/**
	 * Used by showPostMenu's share-view close callback; a null menu or one no longer showing is
	 * left alone.
	 */
	static void dismissPopwin(HchCommonPopwin popwin){
		if (null != popwin && popwin.isShowing()) {
			popwin.dismiss();
		}
	}
}
