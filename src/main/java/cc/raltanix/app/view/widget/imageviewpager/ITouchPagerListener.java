/*
 * Callback interface that reports a touched page by its position.
 */
package cc.raltanix.app.view.widget.imageviewpager;

public interface ITouchPagerListener {
    
    void onTouchPage(int position);
}
