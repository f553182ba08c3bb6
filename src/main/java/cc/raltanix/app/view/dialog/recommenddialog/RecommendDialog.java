/*
 * Shows a two-item menu for one recommended topic. The first item follows or unfollows the topic,
 * depending on its current state, and the second marks it as not interesting. Each item calls
 * PostRelationUtils with the topic id and the source string. The result either goes to the
 * TopicRecommendListener so the list can update, or, on failure, its message is shown as a toast.
 * The class keeps no per-call state, so the shared instance serves every dialog, and each call's
 * context, topic, position and listener live in the item closures.
 */
package cc.raltanix.app.view.dialog.recommenddialog;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.ui.topic.utils.IPostFollowCallBack;
import cc.raltanix.app.ui.topic.utils.IPostNotInterestedCallBack;
import cc.raltanix.app.ui.topic.utils.PostRelationUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.selectdialog.ISelectItemListener;
import cc.raltanix.app.view.dialog.selectdialog.SelectBean;
import cc.raltanix.app.view.dialog.selectdialog.SelectDialog;

/**
 * 推荐话题长按的菜单：关注/取消关注、不感兴趣。结果成功后通知列表更新。
 */
public class RecommendDialog {

    /**
     * 列表按结果更新
     */
    public interface TopicRecommendListener {
        /**
         * 不感兴趣，移除position位置的话题
         */
        void onNotInterested(int position);

        /**
         * position位置话题的关注状态变了
         */
        void onFollowChanged(boolean isFollowed, int position);
    }

    private static RecommendDialog instance;

    /**
     * Creates the shared instance on first use. It is synchronized so two threads cannot both see
     * null and each create one.
     */
    public static synchronized RecommendDialog getInstance() {
        if (instance == null) {
            instance = new RecommendDialog();
        }
        return instance;
    }

    public void show(final Context context, final TopicListDataReturn.TopicListData topic, final int position,
                     final String from, final TopicRecommendListener listener) {
        // Without a context there is nothing to show the dialog in, and without a topic there is
        // no id or name, so the call does nothing.
        if (context == null || topic == null) {
            return;
        }
        // Only the exact string "1" counts as followed, so null or any other value offers the
        // follow item. The state is read once, so the label and the action both match what the
        // topic held when the menu opened.
        final boolean isFollowed = "1".equals(topic.getIs_follow());
        ArrayList<SelectBean> list = new ArrayList<SelectBean>();
        list.add(new SelectBean(isFollowed ? "取消关注" : "关注", new ISelectItemListener() {
            @Override
            public void onSelected() {
                // Both result methods go through onResult and differ only in the followed flag: a
                // successful follow reports true and a successful unfollow reports false.
                IPostFollowCallBack callBack = new IPostFollowCallBack() {
                    @Override
                    public void onFollowResult(boolean isSuccess, String topicId, String message) {
                        onResult(context, isSuccess, true, message, position, listener);
                    }

                    @Override
                    public void onUnfollowResult(boolean isSuccess, String topicId, String message) {
                        onResult(context, isSuccess, false, message, position, listener);
                    }
                };
                if (isFollowed) {
                    PostRelationUtils.unfollow(context, topic.getTopic_id(), callBack);
                } else {
                    PostRelationUtils.followWithSource(context, topic.getTopic_id(), from, callBack);
                }
            }
        }));
        list.add(new SelectBean("不感兴趣", new ISelectItemListener() {
            @Override
            public void onSelected() {
                PostRelationUtils.markNotInterestedWithSource(context, topic.getTopic_id(), position, from,
                        new IPostNotInterestedCallBack() {
                            @Override
                            public void onNotInterestedResult(boolean isSuccess, int pos, String message) {
                                if (isSuccess) {
                                    if (listener != null) {
                                        listener.onNotInterested(pos);
                                    }
                                } else if (!TextUtils.isEmpty(message)) {
                                    ToastUtil.showToast(context, message);
                                }
                            }
                        });
            }
        }));
        SelectDialog dialog = new SelectDialog(context);
        dialog.setTitleAndItems(topic.getTopic_name(), list);
        dialog.showDialog();
    }

    /**
     * On success, the listener (if any) learns the new follow state for the position. On failure,
     * a non-empty message is toasted and an empty or null one is dropped silently.
     */
    private static void onResult(Context context, boolean isSuccess, boolean followed, String message,
                                 int position, TopicRecommendListener listener) {
        if (isSuccess) {
            if (listener != null) {
                listener.onFollowChanged(followed, position);
            }
        } else if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(context, message);
        }
    }
}
