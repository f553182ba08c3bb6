/*
 * Renders the forwarded part of an audio post. It reuses the audio view with infoType set to
 * parentinfo, so every read of the post goes to the parent info, and it tints the container with
 * the forward background colour. It also replaces the source info that goes with playback and view
 * reports. The tag is the post author id, followed by "#" and a user id when recommenders exist.
 * The source URL is always "forwarder".
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.FwUsersBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;

public class PostAudioFowardView extends PostAudioView {
    public PostAudioFowardView(Context context) {
        super(context);
    }

    public PostAudioFowardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostAudioFowardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        // The base constructor calls this override only after the base class's field initialisers
        // have run. That means this value replaces the default "info" and stays for the object's
        // lifetime.
        infoType = "parentinfo";
        if (lyLayout!=null){
            lyLayout.setBackgroundColor(NightModeUtils.getInstance().getColorByName(getContext(),"post_listitem_imagetext_foward_bg"));
        }
    }

    @Override
    public  PostBottomBarView.SourceInfo getSourceInfo(PostFeedBean.PostDataBean postDataBean) {
        String userTag = postDataBean.getInfo().getAuthor_id();

        FwUsersBean fwUsersBean = postDataBean.getUsers();
        String userId = null;
        // With recommenders present, the first listed recommender is used when the count is
        // positive and the list is non-empty. Otherwise the current user's id is used.
        if (PostItemUtil.hasRecommenders(fwUsersBean)) {

            if (StringUtil.toInteger(fwUsersBean.getCount()) > 0 && fwUsersBean.getRlist() != null
                    && fwUsersBean.getRlist().size() > 0) {
                FwUsersBean.UserBean userBean = fwUsersBean.getRlist().get(0);
                userId = userBean.getUser_id();
            } else {
                userId = GlobalVariable.getInstance().getUserId();
            }

        }

        PostBottomBarView.SourceInfo sourceInfo = new PostBottomBarView.SourceInfo();
        sourceInfo.sourceTag = userTag;
        // Example: author "a1" and recommender "u9" give "a1#u9". With no recommenders, userId
        // stays null and the tag is just "a1".
        if (!TextUtils.isEmpty(userId)) {
            sourceInfo.sourceTag += "#" + userId;
        }
        sourceInfo.sourceUrl = "forwarder";

        return sourceInfo;
    }
}
