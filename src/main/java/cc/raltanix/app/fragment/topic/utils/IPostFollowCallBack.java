/*
 * Receives follow and unfollow outcomes with the topic id and a message to show.
 */
package cc.raltanix.app.fragment.topic.utils;

public interface IPostFollowCallBack {
    void onFollowResult(boolean isSuccess, String topicId,String msg);

    void onUnfollowResult(boolean isSuccess, String topicId,String msg);
}
