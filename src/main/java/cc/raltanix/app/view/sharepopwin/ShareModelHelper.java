/*
 * Maps share item ids to ShareModel entries that carry a Chinese display name and a day or night
 * icon. createModel switches on the id and hands off to one small factory per entry. Each factory
 * picks its icon by nightMode and calls buildModel. Ids 10 to 13 give the share targets, and 20 to
 * 23 give the favorite and copy entries.
 */
package cc.raltanix.app.view.sharepopwin;

import cc.raltanix.app.R;

/**
 *  创建分享item实体类
 * 
 */
public class ShareModelHelper {
	
	/**
	 * The instance is created on the first getInstance call and reused after that; the helper
	 * keeps no other state.
	 */
	private static ShareModelHelper instance = null;
	
	public static ShareModelHelper getInstance(){
		if (instance == null) {
			instance = new ShareModelHelper();
		}
		return instance;
	}
	
	/**
	 * 根据item id 创建ShareModel
	 * @param id
	 * @param nightMode
	 * @return
	 */
	public ShareModel createModel(int id,boolean nightMode){
		// Starts as null, but every branch, the default included, assigns a model, so createModel
		// never returns null.
		ShareModel model = null;
		
		// The id passed in is stored on the model as it is, whichever branch builds it.
		switch (id) {
		case 10:
			model = createSinaModel(id,nightMode);
			break;
			
		case 11:
			model = createWeChatCircleModel(id,nightMode);
			break;
			
		case 12:
			model = createWeChatFriendModel(id,nightMode);
			break;
		
		case 13:
			model = createQzoneModel(id,nightMode);
			break;
			
		case 20:
			model = createFavoriteModel(id, nightMode);
			break;
			
		case 21:
			model = createCancelFavoriteModel(id, nightMode);
			break;	
			
		case 22:
			model = createLookFavoriteModel(id, nightMode);
			break;
			
		case 23:
			model = createCopyModel(id, nightMode);
			break;
			
		// Any unlisted id, including 0 or a negative one, yields the Sina entry but keeps its own
		// id; for example, createModel(99, false) gives the name 新浪微博, the day Sina icon and id
		// 99.
		default:
			model = createSinaModel(id,nightMode);
			break;
		}
		
		return model;
	}
	
	/**
	 * Every factory below calls this, so each call returns a new ShareModel; nothing is cached
	 * between calls.
	 */
	private ShareModel buildModel(int id,String name,int iconResId){
		ShareModel model = new ShareModel();
		model.setIconResId(iconResId);
		model.setName(name);
		model.setId(id);
		return model;
	}
	
	/**
	 * 创建新浪Microblog model
	 * @param id
	 * @param nightMode
	 * @return
	 */
	private ShareModel createSinaModel(int id,boolean nightMode){
		String name = "新浪微博";
		// Night mode picks the _night drawable. Each factory below follows the same pattern with
		// its own pair of drawables.
		int iconId = nightMode ? R.drawable.share_icon_sina_night: R.drawable.share_icon_sina;
		ShareModel model = buildModel(id, name, iconId);
		
		return model;
	}
	
	/**
	 * 创建微信朋友圈 model
	 * @param id
	 * @param nightMode
	 * @return
	 */
	private ShareModel createWeChatCircleModel(int id,boolean nightMode){
		String name = "微信朋友圈";
		int iconId = nightMode ? R.drawable.share_icon_wechat_circle_night: R.drawable.share_icon_wechat_circle;
		ShareModel model = buildModel(id, name, iconId);
		
		return model;
	}
	
	/**
	 * 创建微信好友 model
	 * @param id
	 * @param nightMode
	 * @return
	 */
	private ShareModel createWeChatFriendModel(int id,boolean nightMode){
		String name = "微信好友";
		int iconId = nightMode ? R.drawable.share_icon_wechat_friend_night : R.drawable.share_icon_wechat_friend;
		ShareModel model = buildModel(id, name, iconId);
		
		return model;
	}
	
	/**
	 * 创建QQ空间 model
	 * @param id
	 * @param nightMode
	 * @return
	 */
	private ShareModel createQzoneModel(int id,boolean nightMode){
		String name = "QQ空间";
		int iconId = nightMode ? R.drawable.share_icon_qzone_night : R.drawable.share_icon_qzone;
		ShareModel model = buildModel(id, name, iconId);
		
		return model;
	}
	
	/**
	 * 创建收藏 model
	 * @param id
	 * @param nightMode
	 * @return
	 */
	private ShareModel createFavoriteModel(int id,boolean nightMode){
		String name = "收藏";
		int iconId = nightMode ? R.drawable.share_icon_favorite_night : R.drawable.share_icon_favorite;
		ShareModel model = buildModel(id, name, iconId);
		
		return model;
	}
	
	/**
	 * 创建取消收藏 model
	 * @param id
	 * @param nightMode
	 * @return
	 */
	private ShareModel createCancelFavoriteModel(int id,boolean nightMode){
		String name = "取消收藏";
		int iconId = nightMode ? R.drawable.share_icon_favorite_cancel_night : R.drawable.share_icon_favorite_cancel;
		ShareModel model = buildModel(id, name, iconId);
		
		return model;
	}
	
	/**
	 * 创建查看收藏 model
	 * @param id
	 * @param nightMode
	 * @return
	 */
	private ShareModel createLookFavoriteModel(int id,boolean nightMode){
		String name = "查看收藏";
		int iconId = nightMode ? R.drawable.share_icon_look_favorite_night : R.drawable.share_icon_look_favorite;
		ShareModel model = buildModel(id, name, iconId);
		
		return model;
	}
	
	/**
	 * 创建复制链接 model
	 * @param id
	 * @param nightMode
	 * @return
	 */
	private ShareModel createCopyModel(int id,boolean nightMode){
		String name = "复制链接";
		int iconId = nightMode ? R.drawable.share_icon_copy_night : R.drawable.share_icon_copy;
		ShareModel model = buildModel(id, name, iconId);
		
		return model;
	}
	
}
