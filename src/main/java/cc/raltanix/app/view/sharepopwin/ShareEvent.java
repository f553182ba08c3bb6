package cc.raltanix.app.view.sharepopwin;

import de.greenrobot.event.EventBus;

/**
 * 分享事件事件类
 * 
 *
 */
public class ShareEvent {
	
	private int type;//-1：取消收藏；0：分享；1：收藏；
	private String itemId;
	private String itemType;
	private int position;
	
	
	public ShareEvent(int type, String itemId,String itemType,int position) {
		this.type = type;
		this.itemId = itemId;
		this.itemType = itemType;
		this.position = position;
	}

	public int getType() {
		return type;
	}


	public String getItemId() {
		return itemId;
	}


	public int getPosition() {
		return position;
	}

	/**
	 * Posts on the default EventBus. The type code is -1 here (favorite removed), 1 for a favorite
	 * and 0 for a share, and getType reports it.
	 */
	public static void postUnfavorited(String itemId,String itemType,int position){
		EventBus.getDefault().post(new ShareEvent(-1,itemId,itemType, position));
	}
	
	public static void postFavorited(String itemId,String itemType,int position){
		EventBus.getDefault().post(new ShareEvent(1,itemId,itemType, position));
	}
	
	public static void postShared(String itemId,String itemType,int position){
		EventBus.getDefault().post(new ShareEvent(0,itemId,itemType, position));
	}
	
	

}
