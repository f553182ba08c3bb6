/*
 * Static helpers that apply the result of a user action (follow, like, repost, favourite, block)
 * by changing beans in place, plus formatBean overloads that turn comment and notification data
 * into a PostBean. Every handle method does nothing and returns false when result is false or its
 * main bean is null, so a caller can pass a request's success flag straight in. Flags are the
 * strings "1" and "0", relations are "follow" or "nodo", and counters go through Util.increase and
 * Util.decrease.
 */
package cc.raltanix.app.fragment.post.bean.util;

import cc.raltanix.app.entitys.MessageNotificationCommentReturn;
import cc.raltanix.app.entitys.MessageNotificationLikeReturn;
import cc.raltanix.app.entitys.TopicCommentsDataReturn;
import cc.raltanix.app.fragment.post.bean.FwUsersBean;
import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.bean.TopicInfoBean;
import cc.raltanix.app.fragment.post.util.Util;

public class BeanUtil {

    /**
     * 关注话题
     */
    public static boolean handleFollowTopic(boolean result, TopicInfoBean topicInfoBean, FwUsersBean usersPostBean) {
        // Returns true as soon as the topic is marked followed, even when no users bean is given.
        if (topicInfoBean != null && result) {
            topicInfoBean.setIsfollow("1");
            if (usersPostBean != null) {
                usersPostBean.setIsself("1");
            }
            return true;
        }
        return false;
    }

    /**
     * 点击喜欢
     */
    public static boolean handleLike(boolean result, PostBean postBean) {
        if (postBean != null && result) {
            // Only an unliked post is changed, so a second successful like returns false and does
            // not count the heart twice.
            if (!Util.isTrue(postBean.getIs_like())) {
                postBean.setIs_like("1");
                postBean.setHeart(Util.increase(postBean.getHeart()));
                return true;
            }
        }
        return false;
    }

    /**
     * 取消喜欢
     */
    public static boolean handleUnLike(boolean result, PostBean postBean) {

        if (postBean != null && result ) {
            // Mirrors handleLike: only a liked post is reset and has its heart count decreased.
            if (Util.isTrue(postBean.getIs_like())) {
                postBean.setIs_like("0");
                postBean.setHeart(Util.decrease(postBean.getHeart()));
                return true;
            }
        }
        return false;
    }

    /**
     * 关注某人
     */
    public static boolean handleFollowUser(boolean result, PostBean postBean) {
        if (postBean != null && result) {
            // "follow" is the same relation value that formatBean derives from user_follow.
            postBean.setRelation("follow");
            return true;
        }
        return false;
    }

    /**
     * 取关
     */
    public static boolean handleUnFollowUser(boolean result, PostBean postBean) {
        if (postBean != null && result) {
            postBean.setRelation("nodo");
            return true;
        }
        return false;
    }

    /**
     * 点击转发
     *
     * @param result 操作结果
     * @param postBean 转发数据
     */
    public static boolean handleRecommend(boolean result, PostBean postBean, FwUsersBean usersPostBean, boolean fromSubPostList) {
        if (postBean != null && result) {
            postBean.setIsself("1");
            postBean.setRepost(Util.increase(postBean.getRepost()));
            // A repost from a sub-post list leaves the users bean untouched; otherwise a null
            // users bean is replaced by a new local one with count "0" before isself is set.
            if (!fromSubPostList) {
                if (usersPostBean == null) {
                    usersPostBean = new FwUsersBean();
                    usersPostBean.setCount("0");
                }
                usersPostBean.setIsself("1");
            }
            return true;
        }
        return false;
    }

    public static boolean handleUnRecommend(boolean result, PostBean postBean, FwUsersBean usersPostBean, boolean fromSubPostList) {
        // Unlike handleUnLike, no current flag is checked, so each successful call decreases
        // repost again.
        if (postBean != null && result) {
            postBean.setIsself("0");
            postBean.setRepost(Util.decrease(postBean.getRepost()));
            if (usersPostBean != null && !fromSubPostList) {
                usersPostBean.setIsself("0");
            }
            return true;
        }
        return false;
    }

    /**
     * 收藏帖子
     */
    public static boolean handleFav(boolean result, PostBean postBean) {
        // The favourite flag is set whatever its previous value, and nothing is counted.
        if (postBean != null && result) {
            postBean.setIs_fav("1");
            return true;
        }
        return false;
    }

    /**
     * 取消收藏
     */
    public static boolean handleUnFav(boolean result, PostBean postBean) {
        if (postBean != null && result) {
            postBean.setIs_fav("0");
            return true;
        }
        return false;
    }

    /**
     * 屏蔽原帖
     */
    public static boolean handleBlock(boolean result, PostFeedBean.PostDataBean postDataBean) {
        // "block" is one of the parentinfo_state values the feed bean documents for forwarded
        // entries.
        if (postDataBean != null && result) {
            postDataBean.setParentinfo_state("block");
            return true;
        }
        return false;
    }


    /**
     * A null comment gives null. is_zan maps to is_like, and user_follow "1", in any case, gives
     * "follow", while anything else, including null, gives "nodo".
     */
    public static PostBean formatBean(TopicCommentsDataReturn.TopicComments topicComments) {
        PostBean postBean = new PostBean();

        if (topicComments == null) {
            postBean = null;
        } else {
            postBean.setId(topicComments.getId());
            postBean.setTopic_id(topicComments.getTopic_id());
            postBean.setTopic_name(topicComments.getTopic_name());
            postBean.setAuthor_id(topicComments.getAuthor_id());
            postBean.setAuthor(topicComments.getAuthor());
            postBean.setAvatar(topicComments.getAvatar());
            postBean.setIs_like(topicComments.getIs_zan());
            postBean.setIsself(topicComments.getIsself());
            postBean.setIs_fav(topicComments.getIs_fav());
            postBean.setCreated(topicComments.getCreated());
            postBean.setThumb(topicComments.getThumb());
            postBean.setThumb_org(topicComments.getThumb_org());
            postBean.setWidth(topicComments.getWidth());
            postBean.setHeight(topicComments.getHeight());
            postBean.setContent(topicComments.getContent());
            postBean.setHeart(topicComments.getHeart());
            postBean.setForward(topicComments.getForward());
            postBean.setComment(topicComments.getComment());
            postBean.setRepost(topicComments.getRepost());
            postBean.setRelation("1".equalsIgnoreCase(topicComments.getUser_follow()) ? "follow" : "nodo");
        }

        return postBean;
    }

    /**
     * The thread id becomes the post id and the notifying user becomes the author. The like, self
     * and favourite flags are forced to "0" and thumb_org to empty, and heart, forward, comment,
     * repost and relation are not set.
     */
    public static PostBean formatBean(MessageNotificationLikeReturn.MessageNotificationLikeData data) {
        PostBean postBean = new PostBean();
        if (data == null) {
            postBean = null;
        } else {
            postBean.setId(data.getThread_id());
            postBean.setTopic_id(data.getTopic_id());
            postBean.setTopic_name(data.getTopic_name());
            postBean.setAuthor_id(data.getUser_id());
            postBean.setAuthor(data.getUsername());
            postBean.setAvatar(data.getAvatar());
            postBean.setCreated(data.getCreated());
            postBean.setThumb(data.getThumb());
            postBean.setIs_like("0");
            postBean.setIsself("0");
            postBean.setIs_fav("0");
            postBean.setThumb_org("");
            postBean.setWidth(data.getWidth());
            postBean.setHeight(data.getHeight());
            postBean.setContent(data.getContent());
        }
        return postBean;
    }

    /**
     * Same mapping as the like-notification overload, for comment notifications.
     */
    public static PostBean formatBean(MessageNotificationCommentReturn.MessageNotificationCommentData data) {
        PostBean postBean = new PostBean();
        if (data == null) {
            postBean = null;
        } else {
            postBean.setId(data.getThread_id());
            postBean.setTopic_id(data.getTopic_id());
            postBean.setTopic_name(data.getTopic_name());
            postBean.setAuthor_id(data.getUser_id());
            postBean.setAuthor(data.getUsername());
            postBean.setAvatar(data.getAvatar());
            postBean.setCreated(data.getCreated());
            postBean.setThumb(data.getThumb());
            postBean.setThumb_org("");
            postBean.setIs_like("0");
            postBean.setIsself("0");
            postBean.setIs_fav("0");
            postBean.setWidth(data.getWidth());
            postBean.setHeight(data.getHeight());
            postBean.setContent(data.getContent());
        }
        return postBean;
    }
}
