/*
 * Base fragment for post lists; it keeps the posts in postList and applies post actions that
 * arrive as PostEvent objects. It registers with the default EventBus in onResume and stays
 * registered until onDestroy, so events still arrive while it is paused or stopped.
 * handlePostEvent accepts an event only for this fragment's module or the module one above it. It
 * finds the post at the event's position and, by action code, either updates it through BeanUtil
 * or asks the subclass to remove it; the result says whether the row must be redrawn. Subclasses
 * supply the content view, module id, removal and list items through abstract methods reached by
 * final wrappers.
 */
package cc.raltanix.app.ui.community.base;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.BeanUtil;
import cc.raltanix.app.network.bean.thread.FwUsersBean;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.thread.PostAdCom;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

import kale.adapter.AdapterItem;

import login.utils.LoginUtils;

public abstract class BasePostFragment extends BaseFragment {
    /**
     * Per-position boolean flags handed out by getSelectedStates; nothing in this class writes to
     * them.
     */
    private final SparseBooleanArray positionFlags = new SparseBooleanArray();
    /**
     * Subclasses fill this list, and the positions carried by events index straight into it.
     */
    protected final LinkedList<PostFeedBean.PostDataBean> postList = new LinkedList<>();

    public abstract View provideContentView();

    public abstract int getModuleId();

    @Override
    public void onResume() {
        super.onResume();
        // The check is needed because onResume runs on every return to the foreground, and
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public abstract void removeItem(int position);

    /**
     * Example: with 3 posts, positions 0 to 2 are valid, while -1 and 3 are not.
     */
    public boolean isValidPosition(int position) {
        if (position < 0 || position >= postList.size()) {
            return false;
        } else {
            return true;
        }
    }

    public PostFeedBean.PostDataBean getPost(int position) {
        if (isValidPosition(position)) {
            return postList.get(position);
        } else {
            return null;
        }
    }

    private boolean isSecondaryModule(PostActionBean postActionBean) {
        // Example: if getModuleType() is 70, an event from module 71 is secondary and an event
        // from module 70 is not.
        if (postActionBean.getModule() == getModuleType() + 1) {
            return true;
        }
        return false;
    }

    /**
     * 获取事件对应的帖子对象
     */
    private PostBean getTargetPostBean(PostFeedBean.PostDataBean data,
                                       PostActionBean postActionBean) {
        // Events from the secondary module act on the parent post's info instead of the post's own
        // info.
        if (isSecondaryModule(postActionBean)) {
            return data.getParentinfo();
        } else {
            return data.getInfo();
        }
    }

    private void requestAdInfo(int position) {
        // No request is sent when the user is logged out; the ad id comes from the ad info of the
        // post at that position.
        if (isValidPosition(position) && LoginUtils.isLoggedIn()) {
            PostAdCom.blockAdRequest(this, postList.get(position).getAdinfo().getId(),
                    GlobalVariable.getInstance().getUserId());
        }
    }

    /**
     * 处理帖子变化的事件
     */
    public boolean handlePostEvent(PostEvent event) {
        // A null event, or one without an action bean, returns false, meaning no redraw.
        if (event == null || event.actionBean == null) {
            return false;
        }

        PostActionBean postActionBean = event.getActionBean();
        // Example: with module type 70, only modules 70 and 71 pass this check; an event from
        // module 72 is ignored here.
        if (postActionBean.getModule() != getModuleType()
                    && postActionBean.getModule() != getModuleType() + 1) {
            return false;
        }

        boolean needRerfsh = false;
        // An out-of-range position gives null, so no action runs and the method returns false.
        PostFeedBean.PostDataBean data = getPost(event.actionBean.getPosition());
        if (data != null) {
            // Action codes with no case here fall through and leave the result false.
            switch (event.actionBean.getAction()) {
                case 11:
                    // In these toast cases the helper's change to the post stays even if the event
                    // is already marked handled. In that case no toast is shown and the method
                    // returns false.
                    if (BeanUtil.handleFav(event.posted, getTargetPostBean(data, postActionBean))) {
                        if (!event.getHandled()) {
                            showToastByResId(R.string.action_collect_success);
                            needRerfsh = true;
                        }
                    }
                    break;
                case 12:
                    if (BeanUtil.handleUnFav(event.posted, getTargetPostBean(data, postActionBean))) {
                        if (!event.getHandled()) {
                            showToastByResId(R.string.action_collect_cancel);
                            needRerfsh = true;
                        }
                    }
                    break;
                case 41:
                    needRerfsh = BeanUtil.handleLike(event.posted,
                            getTargetPostBean(data, postActionBean));
                    break;
                case 42:
                    needRerfsh = BeanUtil.handleUnLike(event.posted,
                            getTargetPostBean(data, postActionBean));
                    break;
                case 44:
                    // The recommend helper is given the users object, so an empty one is created
                    // first and stays attached to the post.
                    if (data.getUsers() == null) {
                        data.setUsers(new FwUsersBean());
                    }
                    // The secondary flag is passed on to the helper as well as being used to
                    // choose the target post.
                    needRerfsh = BeanUtil.handleRecommend(event.posted,
                            getTargetPostBean(data, postActionBean), data.getUsers(),
                            isSecondaryModule(postActionBean));
                    break;
                case 45:
                    needRerfsh = BeanUtil.handleUnRecommend(event.posted,
                            getTargetPostBean(data, postActionBean), data.getUsers(),
                            isSecondaryModule(postActionBean));
                    break;
                case 51:
                    needRerfsh = BeanUtil.handleFollowUser(event.posted,
                            getTargetPostBean(data, postActionBean));
                    break;
                case 52:
                    needRerfsh = BeanUtil.handleUnFollowUser(event.posted,
                            getTargetPostBean(data, postActionBean));
                    break;
                case 61:
                    if (data.getUsers() == null) {
                        data.setUsers(new FwUsersBean());
                    }
                    // Following a topic acts on the post's topic info and users, not on the target
                    // post chosen by module.
                    needRerfsh = BeanUtil.handleFollowTopic(event.posted, data.getTopicinfo(),
                            data.getUsers());
                    break;
                case 91:
                    if (BeanUtil.handleSticky(event.posted, getTargetPostBean(data, postActionBean))) {
                        if (!event.getHandled()) {
                            showToastByResId(R.string.action_sticky_success);
                            needRerfsh = true;
                        }
                    }
                    break;
                case 92:
                    if (BeanUtil.handleDisSticky(event.posted, getTargetPostBean(data, postActionBean))) {
                        if (!event.getHandled()) {
                            showToastByResId(R.string.action_dissticky_success);
                            needRerfsh = true;
                        }
                    }
                    break;
                case 94:
                    if (BeanUtil.handlePrivate(event.posted, getTargetPostBean(data, postActionBean))) {
                        if (!event.getHandled()) {
                            showToastByResId(R.string.action_private_success);
                            needRerfsh = true;
                        }
                    }
                    break;
                case 93:
                    if (BeanUtil.handlePublic(event.posted, getTargetPostBean(data, postActionBean))) {
                        if (!event.getHandled()) {
                            showToastByResId(R.string.action_public_success);
                            needRerfsh = true;
                        }
                    }
                    break;
                // These cases return false and change the list through removeItem instead. This
                // happens only after the action was posted, and only for the item's own module.
                case 71:
                case 72:
                    if (event.posted && !isSecondaryModule(postActionBean)) {
                        removeItem(postActionBean.getPosition());
                    }
                    break;
                case 81:
                    if (event.posted && !isSecondaryModule(postActionBean)) {
                        // After the removal, an ad request is sent for the same position;
                        // requestAdInfo checks that position against the list as it stands at that
                        // moment.
                        removeItem(postActionBean.getPosition());
                        requestAdInfo(postActionBean.getPosition());
                    }
                    break;
                case 31:
                    if (event.posted && !isSecondaryModule(postActionBean)) {
                        removeItem(postActionBean.getPosition());
                    }
                    break;
                case 73:
                    // The report case shows its toast whether or not the event was posted, and it
                    // never asks for a redraw.
                    showToast(getResources().getString(R.string.action_report_success));
                    break;
            }
        }
        // The result is true only when a helper reported a change and, in the toast cases, the
        // event was not yet marked handled.
        return needRerfsh;
    }

    public Activity getHostActivity() {
        return getActivity();
    }


    /**
     * This final wrapper makes callers go through provideContentView; getModuleType and
     * createAdapterItem follow the same pattern.
     */
    public final View getContentView() {
        return provideContentView();
    }

    public final int getModuleType() {
        return getModuleId();
    }

    public SparseBooleanArray getSelectedStates() {
        return positionFlags;
    }

    public abstract AdapterItem<PostFeedBean.PostDataBean> buildItem(Object type);


    public final AdapterItem<PostFeedBean.PostDataBean> createAdapterItem(Object type) {
        return buildItem(type);
    }
}
