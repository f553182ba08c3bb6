/*
 * Receives follow and unfollow outcomes with the topic id and a message.
 */
package cc.raltanix.app.ui.topic.utils;

public interface IPostFollowCallBack
{
    void onFollowResult(boolean isSuccess, String topicId, String message);

    void onUnfollowResult(boolean isSuccess, String topicId, String message);
}
