/*
 * Builds and shows popup menus for a post and its author. Each method creates an HchCommonPopwin
 * and adds items under integer keys. It then installs a listener whose switch maps the same keys
 * to actions in PostActionCom, SharePopwinUtil, JmpUtils or PostFowardActivity, and shows the
 * popup anchored at view. Labels are chosen from the post's state when the menu is built, and the
 * listener reads that state again when an item is clicked. Keys only have to be unique within one
 * popup: 17 means block-and-report in the user menu but recommend in the recommend menus.
 */
package cc.raltanix.app.fragment.post.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;
import cc.raltanix.app.fragment.post.foward.PostFowardActivity;
import cc.raltanix.app.fragment.post.net.PostActionCom;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinItem;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.commonpopwin.view.HchPostInfoView;
import cc.raltanix.app.view.sharepopwin.SharePopwinUtil;

import im.utils.JmpUtils;

public class PopwinUtil {

	/**
	 * @param view setAnchorView 参数view
	 */
	public static void showPostMenu(final Context context,final View view,final PostActionBean postActionBean, final PostBean post) {
		
		if(context != null) {
			final HchCommonPopwin popwin = new HchCommonPopwin(context);
			// The label reflects is_fav: "1" gives the uncollect text, and any other value,
			// including empty, gives collect.
			popwin.addItem(new HchCommonPopwinItem(13, 
					Util.isTrue(post.getIs_fav()) ? context.getResources().getString(R.string.popwin_post_uncollect) : 
						context.getResources().getString(R.string.popwin_post_collect)));
			popwin.addItem(new HchCommonPopwinItem(14, 
					context.getResources().getString(R.string.popwin_post_share)));
			
			popwin.setListener(new HchCommonPopwinListener() {
				
				@Override
				public void onItemClick(int key) {
					switch (key) {
					case 13:
						// Here the author id is passed where the user menus pass ref_id; the
						// current is_fav tells toggleCollect which way to go.
						PostActionCom.toggleCollect(context,postActionBean,post.getAuthor_id(), post.getId(),
								post.getIs_fav());
						break;
						
					case 14:
						// The cast requires context to be an Activity; any other Context throws
						// ClassCastException when share is picked.
						SharePopwinUtil.showSharePopwin((Activity)context, post, view);
						break;

					default:
						break;
					}
				}
			});
					
			popwin.show(view);
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param view setAnchorView 参数view
	 * @param postActionBean 点赞，转发等相关接口所用参数
	 * @param post 帖子实体
	 * @param color0 信息第一个字符串的颜色
	 * @param color1 信息第二个字符串的颜色
	 */
	public static void showPostMenuWithInfo(final Context context,final View view,final PostActionBean postActionBean, final PostBean post,
											final String ref_type,final String color0,final String color1) {
		
		if(context != null) {
			final HchCommonPopwin popwin = new HchCommonPopwin(context);
			popwin.addItem(new HchCommonPopwinItem(13, 
					Util.isTrue(post.getIs_fav()) ? context.getResources().getString(R.string.popwin_post_uncollect) : 
						context.getResources().getString(R.string.popwin_post_collect)));
			popwin.addItem(new HchCommonPopwinItem(14, 
					context.getResources().getString(R.string.popwin_post_share)));
			
			popwin.setListener(new HchCommonPopwinListener() {
				
				@Override
				public void onItemClick(int key) {
					switch (key) {
					case 13:
						PostActionCom.toggleCollect(context,postActionBean,post.getAuthor_id(), post.getId(),
								post.getIs_fav());
						break;
		
					case 14:
						SharePopwinUtil.showSharePopwin((Activity)context, post, view);
						break;

					default:
						break;
					}
				}
			});
					
			// The info view gets a close callback that dismisses this popup; the isShowing check
			// skips the dismiss when the popup is already gone.
			popwin.showWithInfoView(view, HchPostInfoView.create(context, view,
					postActionBean, post, color0, color1,new HchPostInfoView.CloseCallBack() {
						
						@Override
						public void onClose() {
							if(popwin != null && popwin.isShowing()) {
								popwin.dismiss();
							}
						}
					}));
		}
	}
	
	/**
	 * @param view setAnchorView 参数view
	 */
	public static void showUserMenu(final Context context,final View view,final PostActionBean postActionBean, final PostBean post,
									final String ref_type,final String ref_id) {

		if(context != null) {
			Resources res = context.getResources();
			final HchCommonPopwin popwin = new HchCommonPopwin(context);
			// isFollowing is true for the relation "follow" or "followfans"; either one gives the
			// unfollow label.
			popwin.addItem(new HchCommonPopwinItem(11, 
					Util.isFollowing(post.getRelation()) ? res.getString(R.string.common_unfollow) :
						res.getString(R.string.common_follow_ta)));
			popwin.addItem(new HchCommonPopwinItem(12, 
					res.getString(R.string.common_im_ta)));
			popwin.addItem(new HchCommonPopwinItem(13, 
					Util.isTrue(post.getIs_fav()) ? res.getString(R.string.popwin_post_uncollect) : 
						res.getString(R.string.popwin_post_collect)));
			popwin.addItem(new HchCommonPopwinItem(14, 
					context.getResources().getString(R.string.popwin_post_share)));
			popwin.addItem(new HchCommonPopwinItem(15, 
					context.getResources().getString(R.string.common_block)));
			popwin.addItem(new HchCommonPopwinItem(17, 
					context.getResources().getString(R.string.common_blocked_and_report)));
			
			popwin.setListener(new HchCommonPopwinListener() {
				
				@Override
				public void onItemClick(int key) {
					switch (key) {
					case 11:
						// The relation is read again at click time, so the action follows the
						// post's current state even if it changed after the label was built.
						if(Util.isFollowing(post.getRelation())) {
							PostActionCom.unfollow(context,postActionBean, ref_id,post.getAuthor_id());
						}
						else {
							PostActionCom.follow(context,postActionBean,  ref_id,post.getAuthor_id());
						}
						break;
						
			
					case 12:
						// This needs an Activity context; the last argument passes whether the
						// author is already followed.
						JmpUtils.jumpToIm((Activity)context,post.getAuthor_id(),post.getAuthor(),post.getAvatar(),
								Util.isFollowing(post.getRelation()));
						break;
						
					case 13:
						PostActionCom.toggleCollect(context,postActionBean, ref_id, post.getId(), post.getIs_fav());
						break;
						
					case 14:
						SharePopwinUtil.showSharePopwin((Activity)context, post, view);
						break;
						
					case 15:
						// ref_type and ref_id pass through unchanged to PostActionCom together
						// with the post id.
						PostActionCom.block(context, postActionBean, ref_type, ref_id, post.getId());
						break;
						
					case 17:
						PostActionCom.blockAndReport(context, postActionBean, ref_type, ref_id, post.getAuthor_id(), post.getId());
						break;
						
					default:
						break;
					}
				}
			});
					
			popwin.show(view);
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param view setAnchorView 参数view
	 * @param postActionBean 点赞，转发等相关接口所用参数
	 * @param post 帖子实体
	 * @param ref_id 关注、收藏、举报等操作所用的id
	 * @param color0 信息第一个字符串的颜色
	 * @param color1 信息第二个字符串的颜色
	 */
	public static void showUserMenuWithInfo(final Context context,final View view,final PostActionBean postActionBean, 
			final PostBean post,final String ref_type,final String ref_id,
			final String color0,final String color1) {

		if(context != null) {
			Resources res = context.getResources();
			final HchCommonPopwin popwin = new HchCommonPopwin(context);
			popwin.addItem(new HchCommonPopwinItem(11, 
					Util.isFollowing(post.getRelation()) ? res.getString(R.string.common_unfollow) :
						res.getString(R.string.common_follow_ta)));
			popwin.addItem(new HchCommonPopwinItem(12, 
					res.getString(R.string.common_im_ta)));
			popwin.addItem(new HchCommonPopwinItem(13, 
					Util.isTrue(post.getIs_fav()) ? res.getString(R.string.popwin_post_uncollect) : 
						res.getString(R.string.popwin_post_collect)));
			popwin.addItem(new HchCommonPopwinItem(14, 
					context.getResources().getString(R.string.popwin_post_share)));

			popwin.addItem(new HchCommonPopwinItem(16, 
					context.getResources().getString(R.string.common_report)));
			
			popwin.setListener(new HchCommonPopwinListener() {
				
				@Override
				public void onItemClick(int key) {
					switch (key) {
					case 11:
						if(Util.isFollowing(post.getRelation())) {
							PostActionCom.unfollow(context,postActionBean, ref_id,post.getAuthor_id());
						}
						else {
							PostActionCom.follow(context,postActionBean,  ref_id,post.getAuthor_id());
						}
						break;
						
			
					case 12:
						JmpUtils.jumpToIm((Activity)context,post.getAuthor_id(),post.getAuthor(),post.getAvatar(),
								Util.isFollowing(post.getRelation()));
						break;
						
					case 13:
						PostActionCom.toggleCollect(context,postActionBean, ref_id, post.getId(), post.getIs_fav());
						break;
						
					case 14:
						SharePopwinUtil.showSharePopwin((Activity)context, post, view);
						break;
						
					case 16:
						PostActionCom.report(context, postActionBean, ref_id, post.getAuthor_id(), post.getId());
						break;
						
					default:
						break;
					}
				}
			});
					
			popwin.showWithInfoView(view, HchPostInfoView.create(context, view,
					postActionBean, post, color0, color1,new HchPostInfoView.CloseCallBack() {
						
						@Override
						public void onClose() {
							if(popwin != null && popwin.isShowing()) {
								popwin.dismiss();
							}
						}
					}));
		}
	}
	
	/**
	 * @param context
	 * @param view
	 * @param postActionBean
	 * @param post 帖子消息实体
	 * @param ref_id 推荐操作所用的id
	 */
	public static void showRecommendMenu(final Context context,final View view,final PostActionBean postActionBean, 
			final PostBean post,final String ref_id) {
		if(post != null) {
			final HchCommonPopwin popwin = new HchCommonPopwin(context);
			// An isself of "1" shows cancel-recommend; any other value shows recommend, and only
			// then is the forward item added.
			popwin.addItem(new HchCommonPopwinItem(17, 
					Util.isTrue(post.getIsself()) ? context.getResources().getString(R.string.post_recommend_cancel) : 
						context.getResources().getString(R.string.post_recommend)));
			
			if(!Util.isTrue(post.getIsself())) {
				popwin.addItem(new HchCommonPopwinItem(18, 
						context.getResources().getString(R.string.post_forward_edit)));
			}
			
			popwin.setListener(new HchCommonPopwinListener() {
				
				@Override
				public void onItemClick(int key) {
					switch (key) {
					case 17:
						
						// isself is checked again at click time to choose between cancelRecommend
						// and recommend.
						if(Util.isTrue(post.getIsself())) {
							PostActionCom.cancelRecommend(context, postActionBean,ref_id, post.getAuthor_id(), post.getId());
						}
						else {
							PostActionCom.recommend(context, postActionBean,ref_id, post.getAuthor_id(), post.getId());
						}
						break;
						
					case 18:
						// Opens the forward editor for this post; it is reachable only when the
						// menu was built with isself not "1".
						PostFowardActivity.start(context, post);
						break;
							
					default:
						break;
					}
				}
			});
					
			popwin.show(view);
		}
	
	}
	
	/**
	 * @param context
	 * @param view
	 * @param postActionBean
	 * @param post 帖子消息实体
	 * @param ref_id 推荐操作所用的id
	 */
	public static void showRecommendOnlyMenu(final Context context,final View view,final PostActionBean postActionBean, 
			final PostBean post,final String ref_id) {
		if(post != null) {
			final HchCommonPopwin popwin = new HchCommonPopwin(context);
			popwin.addItem(new HchCommonPopwinItem(17, 
					Util.isTrue(post.getIsself()) ? context.getResources().getString(R.string.post_recommend_cancel) : 
						context.getResources().getString(R.string.post_recommend)));
			
			popwin.setListener(new HchCommonPopwinListener() {
				
				@Override
				public void onItemClick(int key) {
					switch (key) {
					case 17:
						
						if(Util.isTrue(post.getIsself())) {
							PostActionCom.cancelRecommend(context, postActionBean,ref_id, post.getAuthor_id(), post.getId());
						}
						else {
							PostActionCom.recommend(context, postActionBean,ref_id, post.getAuthor_id(), post.getId());
						}
						break;
							
					default:
						break;
					}
				}
			});
					
			popwin.show(view);
		}
	}
	
}
