/*
 * Error listener for post actions. On any Volley error it reports failure for its bean through
 * PostActionUtil.postAction, so the bean hears of failed requests too. With a null bean nothing is
 * posted.
 */
package cc.raltanix.app.fragment.post.net.listener;

import android.content.Context;

import cc.raltanix.app.fragment.post.event.action.PostActionBean;
import cc.raltanix.app.fragment.post.event.action.PostActionUtil;

import com.android.volley.VolleyError;

import login.net.CommonErrorListener;

public class PostErrorListener extends CommonErrorListener {

    private PostActionBean actionBean;

    public PostErrorListener(Context context, PostActionBean bean) {
        super(context);
        this.actionBean = bean;
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        if (actionBean != null) {
            PostActionUtil.postAction(false, actionBean);
        }
    }
}
