/*
 * Base fragment for lists of thread comments. List callbacks open a thread, show the action menu,
 * toggle a like, preview or save a photo, or delete a thread, and each request carries a
 * PostActionBean that the subclass builds for the row. Results come back as PostEvent objects
 * passed to handlePostEvent, which keeps only this module's events and checks that the row at the
 * event's position still has the event's id. It then updates that row in comments or asks the
 * subclass to remove it; changed rows are reported through onItemUpdated.
 */
package cc.raltanix.app.ui.common.fragment;

import android.content.Intent;
import android.os.Bundle;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.network.bean.thread.BeanUtil;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.ui.photo.SavePhotoActivity;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.util.PopwinUtil;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

import im.utils.JmpUtils;

import java.util.LinkedList;

/**
 * 回复列表统一处理fragment，负责进入回复详情/弹出菜单/点赞的流程处理，以及收藏/点赞/转发/删除返回结果的处理<br>
 * 子类需要实现 {@link #getModuleType()}、{@link #removeItem(int)}、{@link #buildActionBean(int)}
 */
public abstract class BaseThreadActionFragment extends PersonBaseFragment {
    protected PullToRefreshDeleteListView listView;
    /**
     * Rows are addressed by index, and the positions in each PostActionBean refer to this list.
     */
    protected LinkedList<TopicCommentsDataReturn.TopicComments> comments = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract int getModuleType();

    /**
     * Each list callback first calls the onItemInteraction hook. Then onOpenThreadDetails opens the detail,
     * onShowActionMenu shows the action menu, and onToggleLike sends the like toggle.
     * showSavePhotoPopwin opens the save-photo screen for a thread's photo, onThumbClick the photo
     * preview, and onDeleteClick deletes the thread once the dialog is confirmed.
     */
    protected ITopicThreadCallBack threadCallBack = new ITopicThreadCallBack() {
        @Override
        public void onOpenThreadDetails(int position) {
            onItemInteraction();
            openThreadDetail(position);
        }

        @Override
        public void onShowActionMenu(int position) {
            onItemInteraction();
            showActionPopup(position);
        }

        @Override
        public void onToggleLike(int position) {
            onItemInteraction();
            toggleLike(position);
        }

        @Override
        public void showSavePhotoPopwin(String url, String title) {
            // Unlike the other row callbacks, this one does not call onItemInteraction first.
            Intent intent = new Intent(getActivity(), SavePhotoActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("from", "community_topic");
            startActivity(intent);
        }

        @Override
        public void onThumbClick(int position) {
            onItemInteraction();
            if (isValidIndex(position)) {
                JmpUtils.openPhotoPreview(getActivity(), comments.get(position).getThumb_org(), comments.get(position).getThumb());
            }
        }

        @Override
        public void onDeleteClick(final int position, final String threadId) {
            // The delete request is only sent once the dialog is confirmed.
            DialogUtil.showDeleteTopicDialog(getActivity(), new DialogUtil.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    // position is read when the user confirms, so buildActionBean sees the list as
                    // it is at that moment.
                    PostActionCom.deleteThread(getContext(), buildActionBean(position), GlobalVariable.getInstance().getUserId(), threadId);
                }

                @Override
                public void onCancelClick() {
                }
            });
        }
    };



    protected void openThreadDetail(int position) {
        if (isValidIndex(position)) {
            TopicCommentsDataReturn.TopicComments comment = comments.get(position);
            ThreadDetailsActivity.startWithPost(getActivity(), BeanUtil.formatBean(comment),
                    buildActionBean(position), true);
        }
    }

    protected void showActionPopup(int position) {
        if (isValidIndex(position)) {
            // When the current user wrote the row, no menu is shown.
            if (GlobalVariable.getInstance().getUserId().equalsIgnoreCase(comments.get(position).getAuthor_id())) {
                // 自己帖子
            } else {
                PopwinUtil.showRecommendMenu(getActivity(), listView, buildActionBean(position),
                        BeanUtil.formatBean(comments.get(position)), GlobalVariable.getInstance().getUserId());

            }
        }
    }

    protected void toggleLike(final int position) {
        // Uses the same bounds as isValidIndex, written inline, and skips a null row. The row's
        // current is_zan value goes with the request.
        if (position > -1 && comments.size() > position) {
            final TopicCommentsDataReturn.TopicComments item = comments
                    .get(position);
            if (item == null) {
                return;
            }

            PostActionCom.likeOrDislikeThread(getContext(),
                    buildActionBean(position), GlobalVariable.getInstance().getUserId(), item.getId(), "author", item.getAuthor_id(), item.getIs_zan());
        }
    }

    /**
     * handlePostEvent calls this for actions 31, 71 and 72, once the request succeeded and the row
     * still matches the event's id.
     */
    public abstract void removeItem(int position);

    /**
     * 收藏(11)/取消收藏(12)结果处理
     */
    protected void onCollectResult(boolean success, int position, int action, String id, boolean fromActivity) {
        // The row at position must still carry id, so a list that shifted since the action began
        // is left untouched. fromActivity only suppresses the toast; is_fav is still set.
        if (success && isValidIndex(position) && id.equalsIgnoreCase(comments.get(position).getId())) {
            if (action == 11) {
                if (!fromActivity) {
                    showToast(getResources ().getString ( R.string.action_collect_success ) );
                }
                comments.get(position).setIs_fav ( "1" );
            } else if (action == 12) {
                if (!fromActivity) {
                    showToast(getResources ().getString ( R.string.action_collect_cancel ));
                }
                comments.get(position).setIs_fav("0");
            }
        }
    }

    /**
     * Changes a row only when its state differs. For example, action 41 on a row where
     * Util.isOne(is_zan) is false sets is_zan to "1" and turns heart "5" into "6". Action 42 on a
     * liked row sets "0" and turns heart "6" back into "5". A repeated event leaves the counts
     * alone, though onItemUpdated still runs.
     */
    private void onZanResult(boolean success, int position, int action, String id) {
        if (success && isValidIndex(position) && isCommentAt(position, id)) {
            if (action == 41
                    && !Util.isOne(comments.get(position).getIs_zan())) {
                comments.get(position).setIs_zan("1");
                comments.get(position).setHeart(
                        ""
                                + (StringUtil.parseInt(comments.get(position).getHeart()) + 1));
            } else if (action == 42
                    && Util.isOne(comments.get(position).getIs_zan())) {
                comments.get(position).setIs_zan("0");
                comments.get(position)
                        .setHeart(
                                ""
                                        + (StringUtil.parseInt(comments.get(position).getHeart()) - 1));
            }
            onItemUpdated(position);
        }
    }

    /**
     * Mirrors onZanResult for isself and the repost count. Action 44 sets "1" and increments
     * repost through Util.increment; action 45 sets "0" and decrements it. Each applies only when
     * isself is not already in the target state.
     */
    private void onSelfStateResult(boolean success, int position, int action, String id) {
        if (success && isValidIndex(position) && isCommentAt(position, id)) {
            if (action == 44
                    && !Util.isOne(comments.get(position).getIsself())) {
                comments.get(position).setIsself("1");
                comments.get(position).setRepost(
                        Util.increment(comments.get(position).getRepost()));
            } else if (action == 45
                    && Util.isOne(comments.get(position).getIsself())) {
                comments.get(position).setIsself("0");
                comments.get(position).setRepost(
                        Util.decrement(comments.get(position).getRepost()));
            }
            onItemUpdated(position);
        }
    }

    /**
     * Increments repost on every success, with no state flag guarding against repeats.
     */
    private void onRepostCountResult(boolean success, int position, int action, String id) {
        if (success && isValidIndex(position) && isCommentAt(position, id)) {
            comments.get(position).setRepost(Util.increment(comments.get(position).getRepost()));
            onItemUpdated(position);
        }
    }

    /**
     * Hook called after a like, self-state or repost handler accepts an event for a row; it is
     * empty here.
     */
    protected void onItemUpdated(int index) {

    }

    /**
     * Hook called before the open, menu, like and thumb callbacks; it is empty here.
     */
    protected void onItemInteraction() {
    }


    public abstract PostActionBean buildActionBean(int position);

    private boolean isValidIndex(int index) {
        return index >= 0 && index < comments.size();
    }

    /**
     * Expects a valid index and a non-null row id, and compares ids ignoring case.
     */
    private boolean isCommentAt(int position, String bindtarget) {
        return comments.get(position).getId().equalsIgnoreCase(bindtarget);
    }

    /**
     * 事件是否属于本模块
     */
    public boolean isModuleEvent(PostEvent event) {
        if (event == null || event.actionBean == null) {
            return false;
        }
        PostActionBean actionBean = event.getActionBean();
        // Accepts two module codes, getModuleType() and the one after it. For example, a subclass
        // returning 5 handles events from modules 5 and 6.
        if (actionBean.getModule() == getModuleType()
                || actionBean.getModule() == (getModuleType() + 1)) {
            return true;
        } else {
            return false;
        }
    }

    public void handlePostEvent(PostEvent event) {
        //PostEvent 如果是本模块的事件，处理逻辑
        if (isModuleEvent(event)) {
            // The index and null-row check below runs before the switch, so no handler sees an
            // out-of-range or null row.
            PostActionBean actionBean = event.getActionBean();
            // 非法索引处理
            if (!isValidIndex(actionBean.getPosition())
                    || comments.get(actionBean.getPosition()) == null) {
                return;
            }
            int action = actionBean.getAction();
            // Any action code not listed here falls through to default and is ignored.
            switch (action) {
                case 11:
                case 12:
                    // event.getHandled() is passed as fromActivity, so a handled event updates the
                    // flag without showing a second toast.
                    onCollectResult(event.posted, actionBean.getPosition(), actionBean.getAction(), actionBean.getId(), event.getHandled());
                    break;
                // Removing the row is left to the subclass, and happens only when the request
                // succeeded and the row still has the event's id.
                case 31:
                case 71:
                case 72:
                    //成功且帖子未变化时候，删除本地item
                    if (event.posted && isValidIndex(actionBean.getPosition())
                            && isCommentAt(actionBean.getPosition(), actionBean.getId())) {
                        // 重载removeItem
                        removeItem(actionBean.getPosition());
                    }
                    break;
                case 41:
                case 42:
                    onZanResult(event.posted, actionBean.getPosition(),
                            actionBean.getAction(), actionBean.getId());
                    break;
                case 43:
                    onRepostCountResult(event.posted, actionBean.getPosition(),
                            actionBean.getAction(), actionBean.getId());
                    break;
                case 44:
                    onSelfStateResult(event.posted, actionBean.getPosition(),
                            actionBean.getAction(), actionBean.getId());
                    break;
                // Actions 44 and 45 share onSelfStateResult, which branches on the action code
                // itself.
                case 45:
                    onSelfStateResult(event.posted, actionBean.getPosition(),
                            actionBean.getAction(), actionBean.getId());
                    break;
                default:
                    break;
            }
        }
    }
}
