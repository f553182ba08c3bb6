/*
 * Event with an int type; the smiling feed reloads only on type 2.
 */
package cc.raltanix.app.fragment.community.feed.event;

public class FeedRecommendEvent {
	
	public int type;
	public FeedRecommendEvent(int type) {
		this.type = type;
	}
	
}
