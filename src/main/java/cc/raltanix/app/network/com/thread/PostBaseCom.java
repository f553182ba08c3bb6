/*
 * Adds nothing to BaseCom; the thread request classes inherit postRequest through it.
 */
package cc.raltanix.app.network.com.thread;

import cc.raltanix.app.network.com.BaseCom;

public class PostBaseCom extends BaseCom{
}
