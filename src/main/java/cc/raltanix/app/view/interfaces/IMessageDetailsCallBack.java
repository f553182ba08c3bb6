package cc.raltanix.app.view.interfaces;

/**
 * Callback of a message list's rows; an implementer overrides what its list reports and the rest
 * does nothing.
 */
public interface IMessageDetailsCallBack {

    /** A row's avatar was tapped: open that user's profile. */
    default void startUserInfoActivity(String userId, String userName, String userAvatar) {
    }
}
