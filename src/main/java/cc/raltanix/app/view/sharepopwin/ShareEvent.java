package cc.raltanix.app.view.sharepopwin;

import de.greenrobot.event.EventBus;

/**
 * 分享事件事件类
 * 
 *
 */
public class ShareEvent {
	
	private int type;//-1：失败；0：取消；1：成功；
	private String title;//分享的title
	private String content;//分享的内容
	private int position;
	
	
	public ShareEvent(int type, String title,String content,int position) {
		this.type = type;
		this.title = title;
		this.content = content;
		this.position = position;
	}

	public int getType() {
		return type;
	}


	public String getTitle() {
		return title;
	}


	public int getPosition() {
		return position;
	}

	/**
	 * Posts on the default EventBus. The type code is -1 here, 1 for success and 0 for cancel, and
	 * getType reports it.
	 */
	public static void postFailure(String title,String content,int position){
		EventBus.getDefault().post(new ShareEvent(-1,title,content, position));
	}
	
	public static void postSuccess(String title,String content,int position){
		EventBus.getDefault().post(new ShareEvent(1,title,content, position));
	}
	
	public static void postCancel(String title,String content,int position){
		EventBus.getDefault().post(new ShareEvent(0,title,content, position));
	}
	
	

}
