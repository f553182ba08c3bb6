/*
 * Parses a raw string response as ActionReturn with MJsonUtil and reports the outcome for the bean
 * given at construction. The parse callback's onSuccess posts success and its onFailure posts
 * failure. onResponse casts to String, so it fits only requests whose responses are strings, such
 * as those sent through requestString.
 */
package cc.raltanix.app.fragment.post.net.listener;

import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;
import cc.raltanix.app.fragment.post.event.action.PostActionUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

public class PostStringListener extends PostListener {

    private PostActionBean actionBean;

    @Override
    public void onResponse(Object obj) {
        handleStringResponse((String) obj);
    }

    public PostStringListener(PostActionBean bean) {
        actionBean = bean;
    }

    public void handleStringResponse(String s) {
        MJsonUtil.parse(s, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

            @Override
            public void onSuccess(Object obj) {
                PostActionUtil.postAction(true, actionBean);
            }

            @Override
            public void onFailure(int errCode, String errString) {
                PostActionUtil.postAction(false, actionBean);
            }
        });
    }
}
