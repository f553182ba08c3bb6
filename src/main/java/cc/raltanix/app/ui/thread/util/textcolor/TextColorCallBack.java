/*
 * Single-method listener that appendClickableText hands, together with the text color, to the
 * clickable span it attaches.
 */
package cc.raltanix.app.ui.thread.util.textcolor;

public interface TextColorCallBack {
	void onClick();
}
