/*
 * Request base for posts that adds nothing to the inherited BaseCom.
 */
package cc.raltanix.app.fragment.post.net;

import cc.raltanix.app.http.com.BaseCom;

public class PostBaseCom extends BaseCom {

}
