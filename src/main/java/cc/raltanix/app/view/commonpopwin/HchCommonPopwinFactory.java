/*
 * Builds the option lists shown in HchCommonPopwin menus for users, posts, topic and thread
 * filters, like sorting and comments. Each factory method returns null when context is null.
 * Otherwise it creates a popwin and adds HchCommonPopwinItem entries in display order, taking
 * every label from string resources and picking it from the caller's state flags. The numeric
 * itemId on each entry names the action, because positions shift when items are left out.
 */
package cc.raltanix.app.view.commonpopwin;

import android.content.Context;

import cc.raltanix.app.R;

public class HchCommonPopwinFactory {
	
	/**
	 * 创建用户更多操作popwin
	 */
	public static HchCommonPopwin createUserMorePopwin(Context context, boolean isFollowed, boolean isBlocked) {
		// Callers must check for null here, since no popwin is built without a context.
		if(context==null) return null;
		HchCommonPopwin popwin=new HchCommonPopwin(context);
		// Ids 1 to 4 stay fixed and only the labels change: id 1 reads as unfollow when isFollowed
		// is true and as follow otherwise.
		popwin.addItem(new HchCommonPopwinItem(1, isFollowed?context.getResources().getString(R.string.popwin_user_more_follow_delete):context.getResources().getString(R.string.popwin_user_more_follow),1));
		popwin.addItem(new HchCommonPopwinItem(2, context.getResources().getString(R.string.popwin_user_more_message),1));
		popwin.addItem(new HchCommonPopwinItem(3, isBlocked?context.getResources().getString(R.string.popwin_user_more_blacklist_delete):context.getResources().getString(R.string.popwin_user_more_blacklist),1));
		popwin.addItem(new HchCommonPopwinItem(4, context.getResources().getString(R.string.popwin_user_report),1));
		return popwin;
	}
	
	/**
	 * 创建话题/帖子popwin
	 */
	public static HchCommonPopwin createPostMorePopwin(Context context, boolean isMine, boolean isFollowed, boolean isCollected, boolean canReport) {
		if(context==null) return null;
		HchCommonPopwin popwin=new HchCommonPopwin(context);
		// With isMine false the list holds only the collect item, id 13. With isMine true it adds
		// ids 11, 12 and 15, plus 17 when canReport is false.
		if(isMine){
			// The two-argument constructor leaves style at its default of 1, so these items are
			// colored the same as the ones that pass 1 explicitly.
			popwin.addItem(new HchCommonPopwinItem(11, isFollowed ? context.getResources().getString(R.string.popwin_user_more_follow_delete):context.getResources().getString(R.string.popwin_user_more_follow)));
			popwin.addItem(new HchCommonPopwinItem(12, context.getResources().getString(R.string.popwin_user_more_message)));
		}
		popwin.addItem(new HchCommonPopwinItem(13, context.getResources().getString(isCollected ? R.string.popwin_post_uncollect : R.string.popwin_post_collect)));
		if(isMine){
			popwin.addItem(new HchCommonPopwinItem(15, context.getResources().getString(R.string.popwin_blocked),1));
			if(!canReport){
				popwin.addItem(new HchCommonPopwinItem(17, context.getResources().getString(R.string.popwin_blocked_and_report),1));
			}
		}
		return popwin;
	}
	
	/**
	 * 创建话题列表过滤下拉框
	 */
	public static HchCommonPopwin createTopicFilterPopwin(Context context, int topicsnum, int createsnum, int follownum) {
		if(context==null) return null;
		HchCommonPopwin popwin=new HchCommonPopwin(context);
		// Each title is the count, then a space, then the label, so topicsnum 5 gives "5 "
		// followed by the all-topics string.
		popwin.addItem(new HchCommonPopwinItem(1, topicsnum +" "+ context.getResources().getString(R.string.user_topic_all),1));
		popwin.addItem(new HchCommonPopwinItem(2, createsnum +" "+ context.getResources().getString(R.string.user_topic_create),1));
		popwin.addItem(new HchCommonPopwinItem(3, follownum +" "+ context.getResources().getString(R.string.user_topic_follow),1));
		return popwin;
	}
	
	/**
	 * 创建帖子列表过滤下拉框
	 */
	public static HchCommonPopwin createThreadFilterPopwin(Context context, int all, int photosnum, int wordsnum, int voicesnum) {
		if(context==null) return null;
		HchCommonPopwin popwin=new HchCommonPopwin(context);
		popwin.addItem(new HchCommonPopwinItem(1, all +" "+ context.getResources().getString(R.string.user_thread_all),1));
		popwin.addItem(new HchCommonPopwinItem(2, photosnum +" "+ context.getResources().getString(R.string.user_thread_photo),1));
		popwin.addItem(new HchCommonPopwinItem(3, wordsnum +" "+ context.getResources().getString(R.string.user_thread_text),1));
		popwin.addItem(new HchCommonPopwinItem(4, voicesnum +" "+ context.getResources().getString(R.string.user_thread_voice),1));
		return popwin;
	}
	
	/**
	 * 创建赞列表排序
	 */
	public static HchCommonPopwin createLikeSortPopwin(Context context, boolean isDesc) {
		if(context==null) return null;
		HchCommonPopwin popwin=new HchCommonPopwin(context);
		// Exactly one of the two sort items is marked selected: isDesc true selects id 1, and
		// false selects id 2.
		HchCommonPopwinItem piDesc = new HchCommonPopwinItem(1, context.getResources().getString(R.string.user_like_sort_desc),1);
		piDesc.selected=isDesc;
		popwin.addItem(piDesc);
		HchCommonPopwinItem piAsc = new HchCommonPopwinItem(2, context.getResources().getString(R.string.user_like_sort_asc),1);
		piAsc.selected=!isDesc;
		popwin.addItem(piAsc);
		return popwin;
	}
	
	public static HchCommonPopwin createCommentPopwin(Context context, boolean isMine, boolean canReport) {
		if(context==null) return null;
		HchCommonPopwin popwin=new HchCommonPopwin(context);
		// Delete keeps id 2 in every branch, but its position changes: it is at 1 when isMine is
		// true and at 0 when it is shown alone. Position alone therefore does not tell which
		// action was picked.
		if(isMine){
			popwin.addItem(new HchCommonPopwinItem(1, context.getResources().getString(R.string.popwin_report_comment),1));
			popwin.addItem(new HchCommonPopwinItem(2, context.getResources().getString(R.string.common_del),1));
		}else if(canReport){
			popwin.addItem(new HchCommonPopwinItem(1, context.getResources().getString(R.string.popwin_report_comment),1));
		}else{
			popwin.addItem(new HchCommonPopwinItem(2, context.getResources().getString(R.string.common_del),1));
		}
		return popwin;
	}
	
}
