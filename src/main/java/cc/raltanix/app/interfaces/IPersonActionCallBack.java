package cc.raltanix.app.interfaces;

/**
 * 访客名片点击事件回调
 *
 */
public interface IPersonActionCallBack {
	/**
	 * 用户点击取消
	 */
	public void onActionCancel();
	
	/**
	 * 用户点击确定
	 */
	public void onActionSure();
}
