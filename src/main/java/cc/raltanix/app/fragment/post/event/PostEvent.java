/*
 * Base event pairing an added-or-removed flag with a PostActionBean, which PostActionUtil wraps
 * into module-specific subclasses.
 */
package cc.raltanix.app.fragment.post.event;

import cc.raltanix.app.fragment.post.event.action.PostActionBean;

public class PostEvent {

	/**
	 * 添加还是删除
	 */
	public boolean added = true;
	
	/**
	 * 点赞、踩、c参数
	 */
	public PostActionBean bean;

	public PostEvent(boolean added, PostActionBean bean) {
		this.added = added;
		this.bean = bean;
	}

	public PostActionBean getBean() {
		return bean;
	}
}
