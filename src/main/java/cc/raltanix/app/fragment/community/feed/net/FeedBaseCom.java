/*
 * Adds nothing to BaseCom; FeedCom extends it to inherit sendRequest.
 */
package cc.raltanix.app.fragment.community.feed.net;

import cc.raltanix.app.network.com.BaseCom;

public class FeedBaseCom extends BaseCom {
	
}
