/*
 * Updates post, topic and user beans in memory once a server action reports its result, and
 * converts comment and notification beans into the shared PostBean form. Each handle method takes
 * the action's isSuccess flag and the bean or beans to change, and changes them in place. It
 * returns true only when the flag is set, the main bean is present and the change was made, so the
 * caller knows whether anything changed. The formatBean overloads build a new PostBean from a
 * source bean and return null for a null source.
 */
package cc.raltanix.app.network.bean.thread;

import cc.raltanix.app.models.MessageNotificationCommentReturn;
import cc.raltanix.app.models.MessageNotificationLikeReturn;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.ui.thread.util.Util;

/**
 * 处理 Bean对象的工具类
 */
public class BeanUtil {

    /**
     * 关注话题
     *
     * @param isSuccess boolean
     * @param topicInfo TopicInfoBean
     * @param users     FwUsersBean
     * @return boolean
     */
    public static boolean handleFollowTopic(boolean isSuccess, TopicInfoBean topicInfo, FwUsersBean users) {
        // A failed request or a null topic leaves everything unchanged and returns false. The
        // users bean is optional: when it is present its isself is also set to 1, and when it is
        // null only the topic is marked as followed.
        if (null != topicInfo && isSuccess) {
            topicInfo.setIsfollow("1");
            if (null != users) {
                users.setIsself("1");
            }
            return true;
        }
        return false;
    }

    /**
     * 喜欢一条帖子
     *
     * @param isSuccess boolean
     * @param postBean  PostBean
     * @return boolean
     */
    public static boolean handleLike(boolean isSuccess, PostBean postBean) {
        // The is_like check prevents counting a like twice. If Util.isOne already reports the post
        // as liked, nothing changes and false is returned, so a repeated success callback cannot
        // raise heart a second time.
        if (null != postBean && isSuccess && !Util.isOne(postBean.getIs_like())) {
            postBean.setIs_like("1");
            // heart is replaced by the value Util.increment derives from the old one, which keeps
            // the count in step with the is_like flag set just above.
            postBean.setHeart(Util.increment(postBean.getHeart()));
            return true;
        }
        return false;
    }

    /**
     * 取消喜欢一条帖子
     *
     * @param isSuccess boolean
     * @param postBean  PostBean
     * @return boolean
     */
    public static boolean handleUnLike(boolean isSuccess, PostBean postBean) {
        // This mirrors handleLike and acts only when the post is currently marked liked. A
        // repeated unlike therefore lowers heart at most once for each recorded like.
        if (null != postBean && isSuccess && Util.isOne(postBean.getIs_like())) {
            postBean.setIs_like("0");
            postBean.setHeart(Util.decrement(postBean.getHeart()));
            return true;
        }
        return false;
    }

    /**
     * 关注一个用户
     *
     * @param isSuccess    boolean
     * @param authorInfo PostBean
     * @return boolean
     */
    public static boolean handleFollowUser(boolean isSuccess, PostBean authorInfo) {
        if (null != authorInfo && isSuccess) {
            // follow and nodo are the two relation values this class writes. formatBean uses the
            // same pair when it maps user_follow, so converted comments and feed posts agree.
            authorInfo.setRelation("follow");
            return true;
        }
        return false;
    }

    /**
     * 取消关注一个用户
     *
     * @param isSuccess    boolean
     * @param authorInfo PostBean
     * @return boolean
     */
    public static boolean handleUnFollowUser(boolean isSuccess, PostBean authorInfo) {
        if (null != authorInfo && isSuccess) {
            authorInfo.setRelation("nodo");
            return true;
        }
        return false;
    }

    public static boolean handleRecommend(boolean isSuccess, PostBean postBean, FwUsersBean recommendInfo, boolean isDirect) {
        // Unlike handleLike, this does not check the current isself value, so calling it twice for
        // one post raises repost twice.
        if (null != postBean && isSuccess) {
            postBean.setIsself("1");
            postBean.setRepost(Util.increment(postBean.getRepost()));
            // When isDirect is true, recommendInfo is not read or changed at all and may be null.
            if (!isDirect) {
                if (null == recommendInfo) {
                    recommendInfo = new FwUsersBean();
                    recommendInfo.setCount("0");
                }
                recommendInfo.setIsself("1");
            }
            return true;
        }
        return false;
    }

    public static boolean handleUnRecommend(boolean isSuccess, PostBean postBean, FwUsersBean recommendInfo, boolean isDirect) {
        if (null != postBean && isSuccess) {
            postBean.setIsself("0");
            // repost is lowered through Util.decrement with no check that isself was 1 first.
            postBean.setRepost(Util.decrement(postBean.getRepost()));
            if (!isDirect) {
                // A null recommendInfo is simply skipped here; nothing is created for it.
                if (null != recommendInfo) {
                    recommendInfo.setIsself("0");
                }
            }
            return true;
        }
        return false;
    }

    public static boolean handleFav(boolean isSuccess, PostBean postBean) {
        if (null != postBean && isSuccess) {
            // The favourite, sticky and privacy handlers that follow only set a flag and never
            // check its current value. Repeating a call leaves the same state and still returns
            // true.
            postBean.setIs_fav("1");
            return true;
        }
        return false;
    }

    public static boolean handleUnFav(boolean isSuccess, PostBean postBean) {
        if (null != postBean && isSuccess) {
            postBean.setIs_fav("0");
            return true;
        }
        return false;
    }

    public static boolean handleSticky(boolean isSuccess, PostBean postBean) {
        if (null != postBean && isSuccess) {
            // Sticky and privacy are booleans on PostBean, while favourite, like and isself are
            // "1"/"0" strings.
            postBean.setIsSticky(true);
            return true;
        }
        return false;
    }

    public static boolean handleDisSticky(boolean isSuccess, PostBean postBean) {
        if (null != postBean && isSuccess) {
            postBean.setIsSticky(false);
            return true;
        }
        return false;
    }

    public static boolean handlePublic(boolean isSuccess, PostBean postBean) {
        if (null != postBean && isSuccess) {
            postBean.setIsPrivate(false);
            return true;
        }
        return false;
    }

    public static boolean handlePrivate(boolean isSuccess, PostBean postBean) {
        if (null != postBean && isSuccess) {
            postBean.setIsPrivate(true);
            return true;
        }
        return false;
    }

    /**
     * 拉黑一条帖子
     *
     * @param isSuccess boolean
     * @param postBean  PostBean
     * @return boolean
     */
    public static boolean handleBlock(boolean isSuccess, PostFeedBean.PostDataBean postBean) {
        if (null != postBean && isSuccess) {
            // Marks the feed item itself by setting parentinfo_state to block. This handler takes
            // a PostFeedBean.PostDataBean, not a PostBean, so it works on a whole feed entry.
            postBean.setParentinfo_state("block");
            return true;
        }
        return false;
    }

//    以下是格式化网络请求不同接口返回的bean成为一个统一的bean

    /**
     * 将评论转换为 PostBean
     *
     * @param bean TopicComments
     * @return PostBean
     */
    public static PostBean formatBean(TopicCommentsDataReturn.TopicComments bean) {
        // The PostBean is built before the null check, so a null input still creates one object
        // before the method returns null.
        PostBean pBean = new PostBean();
        if (null == bean) {
            return null;
        }

        pBean.setId(bean.getId());
        pBean.setTopic_id(bean.getTopic_id());
        pBean.setTopic_name(bean.getTopic_name());
        pBean.setTopic_type(bean.getTopic_type());
        pBean.setAuthor_id(bean.getAuthor_id());
        pBean.setAuthor(bean.getAuthor());
        pBean.setAvatar(bean.getAvatar());
        // The comment source names its like flag is_zan. It is copied into is_like so that
        // handleLike and handleUnLike work on converted comments the same way as on feed posts.
        pBean.setIs_like(bean.getIs_zan());
        pBean.setIsself(bean.getIsself());
        pBean.setIs_fav(bean.getIs_fav());
        pBean.setCreated(bean.getCreated());
        pBean.setThumb(bean.getThumb());
        pBean.setThumb_org(bean.getThumb_org());
        pBean.setWidth(bean.getWidth());
        pBean.setHeight(bean.getHeight());
        pBean.setContent(bean.getContent());
        pBean.setHeart(bean.getHeart());
        pBean.setForward(bean.getForward());
        pBean.setComment(bean.getComment());
        pBean.setRepost(bean.getRepost());
        // equalsIgnoreCase returns false for null. A missing user_follow, like any value other
        // than 1, therefore maps to nodo: "1" gives follow, while "0" or null gives nodo.
        pBean.setRelation("1".equalsIgnoreCase(bean.getUser_follow()) ? "follow" : "nodo");
        return pBean;
    }

    /**
     * 将喜欢通知转换为 PostBean
     *
     * @param bean MessageNotificationLikeData
     * @return PostBean
     */
    public static PostBean formatBean(MessageNotificationLikeReturn.MessageNotificationLikeData bean) {
        PostBean pBean = new PostBean();
        if (null == bean) {
            return null;
        }
        // Notification data names the post thread_id and its author user_id and username; these
        // fill id, author_id and author.
        pBean.setId(bean.getThread_id());
        pBean.setTopic_id(bean.getTopic_id());
        pBean.setTopic_type(bean.getTopic_type());
        pBean.setTopic_name(bean.getTopic_name());
        pBean.setAuthor_id(bean.getUser_id());
        pBean.setAuthor(bean.getUsername());
        pBean.setAvatar(bean.getAvatar());
        pBean.setCreated(bean.getCreated());
        pBean.setThumb(bean.getThumb());
        // A like notification carries no viewer state, so is_like, isself and is_fav are reset to
        // 0 and thumb_org to an empty string. heart, forward, comment, repost and relation are not
        // set and keep whatever a new PostBean holds.
        pBean.setIs_like("0");
        pBean.setIsself("0");
        pBean.setIs_fav("0");

        pBean.setThumb_org("");
        pBean.setWidth(bean.getWidth());
        pBean.setHeight(bean.getHeight());
        pBean.setContent(bean.getContent());
        return pBean;
    }

    /**
     * 将评论通知转换为 PostBean
     *
     * @param bean MessageNotificationCommentData
     * @return PostBean
     */
    public static PostBean formatBean(MessageNotificationCommentReturn.MessageNotificationCommentData bean) {
        PostBean pBean = new PostBean();
        if (null == bean) {
            return null;
        }

        // Same field-for-field mapping as the like-notification overload; only the source type
        // differs.
        pBean.setId(bean.getThread_id());
        pBean.setTopic_id(bean.getTopic_id());
        pBean.setTopic_type(bean.getTopic_type());
        pBean.setTopic_name(bean.getTopic_name());
        pBean.setAuthor_id(bean.getUser_id());
        pBean.setAuthor(bean.getUsername());
        pBean.setAvatar(bean.getAvatar());
        pBean.setCreated(bean.getCreated());
        pBean.setThumb(bean.getThumb());

        pBean.setThumb_org("");
        pBean.setIs_like("0");
        pBean.setIsself("0");
        pBean.setIs_fav("0");
        pBean.setWidth(bean.getWidth());
        pBean.setHeight(bean.getHeight());
        pBean.setContent(bean.getContent());

        return pBean;
    }

}
