/*
 * Carries whether a post was published, as a single public flag.
 */
package post.event;

public class PostSuccessEvent {
	/**
	 * 发表成功或者失败
	 */
	public boolean success;

	public PostSuccessEvent(boolean success) {
		super();
		this.success = success;
	}

}
