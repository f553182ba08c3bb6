/*
 * Static helpers that turn a post action into EventBus events and answer fixed code checks.
 * dispatchPostEvent chooses an event subclass from the bean's module code, posts it, and then
 * handles follow and unfollow actions. notifyResult and changeActionState both delegate to
 * dispatchPostEvent. The other helpers compare an int against fixed action or module codes.
 */
package cc.raltanix.app.ui.thread.event.action;

import android.content.Context;
import android.text.TextUtils;

import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.services.media.audio.MBAudioService;
import cc.raltanix.app.services.media.audio.MBBroadcastUtil;
import cc.raltanix.app.ui.thread.event.module.FriendPostEvent;
import cc.raltanix.app.ui.thread.event.module.HuoChaiPostEvent;
import cc.raltanix.app.ui.thread.event.module.OthersPostEvent;
import cc.raltanix.app.ui.thread.event.module.PersonPostEvent;
import cc.raltanix.app.ui.thread.event.module.SmilePostEvent;
import cc.raltanix.app.ui.thread.event.module.ThreadDetailsPostEvent;
import cc.raltanix.app.ui.thread.event.module.TopicDetailsHotPostEvent;
import cc.raltanix.app.ui.thread.event.module.TopicDetailsPostEvent;

import de.greenrobot.event.EventBus;

import im.event.UserRelationEvent;

public class PostActionUtil {


    /**
     * 分发事件
     */
    public static void dispatchPostEvent(boolean posted, PostActionBean bean) {
        // A null bean posts nothing and skips the user relation step as well.
        if (bean != null) {
            EventBus bus = EventBus.getDefault();
            // Each pair of module codes maps to one event class. For example, 30 and 31 both post
            // a PersonPostEvent. Any other code posts no event, but the user relation step below
            // still runs.
            switch (bean.getModule()) {
                case 10:
                case 11:
                    bus.post(new FriendPostEvent(posted, bean));
                    break;
                case 20:
                case 21:
                    bus.post(new SmilePostEvent(posted, bean));
                    break;
                case 30:
                case 31:
                    bus.post(new PersonPostEvent(posted, bean));
                    break;
                case 40:
                case 41:
                    bus.post(new OthersPostEvent(posted, bean));
                    break;
                case 50:
                case 51:
                    bus.post(new TopicDetailsPostEvent(posted, bean));
                    break;
                case 60:
                case 61:
                    bus.post(new TopicDetailsHotPostEvent(posted, bean));
                    break;
                case 70:
                case 71:
                    bus.post(new HuoChaiPostEvent(posted, bean));
                    break;
                case 80:
                case 81:
                    bus.post(new ThreadDetailsPostEvent(posted, bean));
                    break;
            }
            //处理用户关系事件
            handleUserRelation(posted, bean.getAction(), bean.getId());
        }
    }


    /**
     * 把请求的结果通知给各模块(与dispatchPostEvent相同)
     */
    public static void notifyResult(boolean posted, PostActionBean bean) {
        // Same behaviour as changeActionState: both only forward their arguments to
        // dispatchPostEvent.
        dispatchPostEvent(posted, bean);
    }

    public static void changeActionState(boolean posted, PostActionBean bean) {
        dispatchPostEvent(posted, bean);
    }

    /**
     * 发送请求时已分发过事件的操作: 喜欢(41), 取消喜欢(42), 屏蔽广告(81); 成功后不再通知
     */
    public static boolean isSuccessSilent(int action) {
        // True only for 41, 42 or 81. For example, 43 gives false.
        return action == 41 || action == 42 || action == 81;
    }

    public static boolean isPositiveAction(int action) {
        // Returns the same answer as isSuccessSilent for every code.
        return isSuccessSilent(action);
    }

    /**
     * 不论服务器结果都不再通知的操作: 屏蔽广告(81)
     */
    public static boolean isIgnoredAction(int action) {
        // Only 81 gives true, so every ignored action is also a silent one.
        return action == 81;
    }

    public static boolean isNegativeAction(int action) {
        // Returns the same answer as isIgnoredAction for every code.
        return isIgnoredAction(action);
    }

    /**
     * 能分享
     */
    public static boolean isShareable(int module) {
        // True only for modules 41, 42 and 31. For example, 30 gives false.
        if (module == 41
                || module == 42
                || module == 31
                ) {
            return true;
        }
        return false;
    }

    /**
     * 能转帖
     */
    public static boolean isQuotable(int module) {
        // True only for modules 81 and 31, so 31 is the one code that is both shareable and
        // quotable.
        if (module == 81
                || module == 31
                ) {
            return true;
        }
        return false;
    }

    /**
     * 处理用户关系 （关注/取消关注）
     */
    public static void handleUserRelation(boolean posted, int action, String userId) {
        // Nothing happens unless posted is true and userId is non-empty. Action 51 posts a follow,
        // action 52 posts an unfollow, and every other action does nothing.
        if (posted && !TextUtils.isEmpty(userId)) {
            if (action == 51) {
                UserRelationEvent.postFollow(userId);
            }
            if (action == 52) {
                UserRelationEvent.postUnfollow(userId);
            }
        }
    }


    /**
     * 通知service停止语音播放
     */
    public static void stopVoicePostBroadcast(PostFeedBean.PostDataBean bean, Context context) {
        // A null bean or null info sends nothing. Otherwise the broadcast goes out only when the
        // topic type passes TopicTypeUtil.isAudioType and MBAudioService.isSameAudio matches this post's
        // voice URL and id.
        if (bean != null) {
            PostBean postBean = bean.getInfo();
            if (postBean != null
                    && TopicTypeUtil.isAudioType(postBean.getTopic_type())
                    &&MBAudioService.isSameAudio(postBean.getVoice_url(), postBean.getId())) {
                MBBroadcastUtil.sendStopBroadcast(context);
            }
        }

    }


}
