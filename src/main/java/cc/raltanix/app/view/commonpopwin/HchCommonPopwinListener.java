/*
 * Callback that receives the index of the menu entry the user tapped.
 */
package cc.raltanix.app.view.commonpopwin;

public interface HchCommonPopwinListener {
	public void onItemClick(int position);
}
