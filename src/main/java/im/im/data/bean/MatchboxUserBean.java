package im.im.data.bean;

import android.text.TextUtils;

import cc.raltanix.app.models.BaseReturn;

import com.avos.avoscloud.AVUser;

/**
 * A user as the app's server describes it (reply of /v1/user/info), used when LeanCloud does not
 * know the user.
 */
public class MatchboxUserBean extends BaseReturn {

    private UserEntity data;

    /**
     * The user as a LeanCloud user with the attributes the chat reads (user_id, displayName,
     * avatar); null when the reply holds no user.
     */
    public AVUser toAVUser() {
        if (data == null || TextUtils.isEmpty(data.user_id)) {
            return null;
        }
        AVUser user = new AVUser();
        user.put("user_id", data.user_id);
        user.put("displayName", data.username);
        user.put("avatar", data.avatar);
        return user;
    }

    public static class UserEntity {
        private String user_id;
        private String username;
        private String avatar;
    }
}
