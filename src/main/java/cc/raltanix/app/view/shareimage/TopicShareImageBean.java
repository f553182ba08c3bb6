/*
 * Holds a topic's title, avatar, name and description for a topic share card. The second
 * constructor reads these from topic details and leaves all four null when the details are null.
 */
package cc.raltanix.app.view.shareimage;

import cc.raltanix.app.models.TopicInformationReturn;

/**
 * 话题分享卡片数据模型
 * 
 *
 */
public class TopicShareImageBean extends BaseShareImageBean {
	
	public TopicShareImageBean(String title, String avatar, String name,
            String content) {
            this.title = title;
            this.avatar = avatar;
            this.name = name;
            this.content = content;
		
	}
	
	public TopicShareImageBean(TopicInformationReturn.TopicInfomationDetails topicInfo){
		if (null != topicInfo) {
			this.title = topicInfo.getTopic_name();
			this.avatar = topicInfo.getAvatar();
			this.name = topicInfo.getUsername();
			this.content = topicInfo.getInfo();
		}
	}

}
