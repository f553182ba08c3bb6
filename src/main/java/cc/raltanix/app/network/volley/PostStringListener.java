/*
 * Handles a string reply to a post action: the JSON is parsed as ActionReturn through MJsonUtil,
 * whose callbacks then set the held action's state through PostActionUtil.
 */
package cc.raltanix.app.network.volley;

import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.action.PostActionUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

public class PostStringListener extends PostListener {


    private PostActionBean actionBean;

    @Override
    public void onResponse(Object response) {
        // The reply must be a String, or this cast throws ClassCastException.
        parseResponse((String)response);
    }

    public PostStringListener(PostActionBean actionBean) {
        this.actionBean = actionBean;
    }

    public void parseResponse(String response) {

        MJsonUtil.parseJson(response, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

            // Sets the state to true unless the action counts as positive; actionBean must be
            // non-null here, since getAction is called on it directly.
            @Override
            public void onResponse(Object t) {
                // 更新操作状态
                if (!PostActionUtil.isPositiveAction(actionBean.getAction())) {
                    // 改变状态[去执行]
                    PostActionUtil.changeActionState(true, actionBean);
                }
            }

            // Sets the state to false unless actionBean is null or the action counts as negative.
            @Override
            public void onError(int retCode, String retMsg) {
                // 更新操作状态
                if (actionBean != null && !PostActionUtil.isNegativeAction(actionBean.getAction())) {
                    // 改变状态[去执行]
                    PostActionUtil.changeActionState(false, actionBean);
                }
            }
        });
    }
}
