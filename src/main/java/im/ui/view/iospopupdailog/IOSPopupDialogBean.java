/*
 * Describes one action-sheet button and the actionId it returns.
 */
package im.ui.view.iospopupdailog;

public class IOSPopupDialogBean {
	public String text;
	public int actionId;
	public int textColorRes;
	public int textSize;
	public int backgroundRes;
}
