/*
 * Turns the ActionReturn of a post action into a result notification for its PostActionBean.
 * Ignored actions stop here, successes are reported unless the action is success-silent, and
 * failures are reported, with the server's error message also toasted when isFail20000 holds.
 */
package cc.raltanix.app.network.volley;

import android.content.Context;

import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.action.PostActionUtil;
import cc.raltanix.app.utils.ToastUtil;

/**
 * 执行帖子操作返回的数据处理 Listener
 * 
 * 
 */
public class PostActionListener extends PostListener {

	private PostActionBean actionBean;
	private Context context;

	@Override
	public void onResponse(Object response) {
		ActionReturn actionReturn = (ActionReturn) response;
		handleActionReturn(actionReturn);
		return;
	}

	/**
	 * @param context
	 *            显示操作失败信息的提示
	 */
	public PostActionListener(PostActionBean bean, Context context) {
		this.actionBean = bean;
		this.context = context;
	}

	public void handleActionReturn(ActionReturn result) {

		if (PostActionUtil.isIgnoredAction(actionBean.getAction())) {
			return;
		}

		// A null result counts as a failure, so the false notification still goes out, but without
		// a toast.
		if (result != null && result.isSuccess()) {
			if (!PostActionUtil.isSuccessSilent(actionBean.getAction())) {
				PostActionUtil.notifyResult(true, actionBean);
			}
		} else {
			PostActionUtil.notifyResult(false, actionBean);

			if (result != null && result.isFail20000()) {
				ToastUtil.showToast(context, result.getError_msg());
			}
		}
	}

}
