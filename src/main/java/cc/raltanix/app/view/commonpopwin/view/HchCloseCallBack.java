/*
 * Callback with no arguments that HchPostInfoView invokes on every button tap.
 */
package cc.raltanix.app.view.commonpopwin.view;

public interface HchCloseCallBack {
	public void onClose();
}
