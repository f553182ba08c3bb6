/*
 * Callback with a single no-argument method, run when clickable text is tapped.
 */
package cc.raltanix.app.fragment.post.util.textcolor;

public interface TextColorCallBack {
    public void onClick();
}
