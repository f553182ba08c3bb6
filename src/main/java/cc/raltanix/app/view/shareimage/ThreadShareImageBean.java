/*
 * Holds the title, type, avatar, author, image, content and size of a thread for a share card. It
 * can be built from a post feed item or from a topic comment. A post that carries parent info also
 * gets a nested ThreadShareImageBean in parentThreadShareImageBean, filled with the same fields.
 */
package cc.raltanix.app.view.shareimage;

import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.network.bean.thread.PostFeedBean;

/**
 * 动态分享卡片数据模型
 * 
 *
 */
public class ThreadShareImageBean extends BaseShareImageBean{
	/**
	 * Set only on the nested parent bean, from the post's parent info state.
	 */
	public String Parentinfo_state;

	public ThreadShareImageBean parentThreadShareImageBean;
	
	public ThreadShareImageBean() {
		super();
	}
	
	public ThreadShareImageBean(String title, String avatar, String name,
            String image, String content,String topicType) {
		super(title,avatar,name,image,content,topicType);
	}
	
	public ThreadShareImageBean(PostFeedBean.PostDataBean thread){
		if (thread != null) {
			
			// A null thread or null info leaves every field at its default. The parent is read
			// only inside this check, so a post with parent info but no info gets no parent bean.
			if (null != thread.getInfo()) {
				this.title = thread.getInfo().getTopic_name();
				this.topicType = thread.getInfo().getTopic_type();
				this.avatar = thread.getInfo().getAvatar();
				this.name = thread.getInfo().getAuthor();
				this.image=thread.getInfo().getThumb();
				this.content=thread.getInfo().getContent();
				this.width = thread.getInfo().getWidth();
				this.height = thread.getInfo().getHeight();
				if(null !=thread.getParentinfo() ){
					parentThreadShareImageBean = new ThreadShareImageBean();
					parentThreadShareImageBean.Parentinfo_state = thread.getParentinfo_state();
					parentThreadShareImageBean.title = thread.getParentinfo().getTopic_name();
					parentThreadShareImageBean.topicType = thread.getParentinfo().getTopic_type();
					parentThreadShareImageBean.avatar = thread.getParentinfo().getAvatar();
					parentThreadShareImageBean.name = thread.getParentinfo().getAuthor();
					parentThreadShareImageBean.image=thread.getParentinfo().getThumb();
					parentThreadShareImageBean.content=thread.getParentinfo().getContent();
					parentThreadShareImageBean.width = thread.getParentinfo().getWidth();
					parentThreadShareImageBean.height = thread.getParentinfo().getHeight();
				}
			}
		}
	}
	
	/**
	 * The topic type comes from the caller, because this constructor reads no type from the
	 * comment.
	 */
	public ThreadShareImageBean(TopicCommentsDataReturn.TopicComments commentDetails,String topicType) {
		if (commentDetails != null) {
			this.title = commentDetails.getTopic_name();
			this.topicType = topicType;
			this.avatar = commentDetails.getAvatar();
			this.name = commentDetails.getAuthor();
			this.image=commentDetails.getThumb();
			this.content=commentDetails.getContent();
			this.width = commentDetails.getWidth();
			this.height = commentDetails.getHeight();
		}
	}
}
