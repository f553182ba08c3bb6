package cc.raltanix.app.interfaces;

/**
 * 图片在AdapterView滑动或静止回调
 *
 */
public interface IAdapterCallBack {
	/**
	 * 设置是否滑动或静止
	 */
	public void setOnFling(boolean onFling);
	
	/**
	 * 设置下载请求取消
	 */
	public void cancelRequest();
}
