/*
 * Carries an int type; recommend screens post 1 for users and 2 for topics.
 */
package cc.raltanix.app.ui.community.feed.event;

public class FeedRecommendEvent {
   	public int type;

	public FeedRecommendEvent(int type){
		this.type = type;
	}
}
