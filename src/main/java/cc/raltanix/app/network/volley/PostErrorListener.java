/*
 * On a Volley network error, reports failure for the bound PostActionBean through PostActionUtil,
 * unless the bean is null or its action is ignored.
 */
package cc.raltanix.app.network.volley;

import android.content.Context;

import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.action.PostActionUtil;

import com.android.volley.VolleyError;

import login.net.CommonErrorListener;

/**
 * 执行帖子操作网络异常的数据处理 Listener
 * 
 * 
 */
public class PostErrorListener extends CommonErrorListener {

	private PostActionBean actionBean;

	/**
	 * @param context
	 *            显示操作失败信息的提示
	 */
	public PostErrorListener(Context context, PostActionBean bean) {
		super(context);
		this.actionBean = bean;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// onErrorResponse is overridden without calling super, so CommonErrorListener's own
		// handling does not run here.
		if (actionBean != null
				&& (!PostActionUtil.isIgnoredAction(actionBean.getAction()))) {
			PostActionUtil.notifyResult(false, actionBean);
		}
	}

}
