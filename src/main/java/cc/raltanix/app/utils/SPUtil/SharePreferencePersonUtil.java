/*
 * Keeps the user's profile fields as strings in one private preferences file, through one
 * SharedPreferences and one Editor that the constructor opens and every method shares. Each setter
 * puts one key and commits synchronously before it returns. Each getter returns "" when its key is
 * absent. saveUserInfo copies a UserInfoReturn.UserInfo into the keys one field at a time, and
 * clearUserInfo blanks the profile keys and the token.
 */
package cc.raltanix.app.utils.SPUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import cc.raltanix.app.models.UserInfoReturn;

/**
 * Holds the signed-in user's profile in the "raltanix_sp_person" file, kept apart from the app
 * settings in "raltanix_sp". The key strings are what is stored on the device, so renaming one
 * loses the value already saved under it.
 */
public class SharePreferencePersonUtil {
    /**
     * Opened once in the constructor; every getter reads through it.
     */
    private SharedPreferences prefence;
    /**
     * One Editor is reused for every write, so a commit saves whatever puts are pending on it, not
     * only the one just made.
     */
    private Editor editor;

    public SharePreferencePersonUtil(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, the same mode the settings class passes by name.
        this.prefence = context.getSharedPreferences("raltanix_sp_person",
                0);
        this.editor = prefence.edit();
    }

    public void setNickname(String nickname) {
        editor.putString("person_nickname", nickname);
        editor.commit();
    }

    public String getNickname() {
        return prefence.getString("person_nickname", "");
    }

    public void setEmail(String email) {
        editor.putString("person_email", email);
        editor.commit();
    }

    public void setUserId(String userId) {
        editor.putString("person_userid", userId);
        editor.commit();
    }

    public String getUserId() {
        return prefence.getString("person_userid", "");
    }

    public void setAvatar(String avatar) {
        editor.putString("person_avatar", avatar);
        editor.commit();
    }

    public String getAvatar() {
        return prefence.getString("person_avatar", "");
    }

    public void setAvatarOrg(String avatar_org) {
        editor.putString("person_avatar_org", avatar_org);
        editor.commit();
    }

    public String getAvatarOrg() {
        return prefence.getString("person_avatar_org", "");
    }

    public void setPrivateCode(String privateCode) {
        editor.putString("person_private_code", privateCode);
        editor.commit();
    }

    public String getPrivateCode() {
        return prefence.getString("person_private_code", "");
    }

    /**
     * 设置登录方式
     *
     * @param loginType
     */
    public void setLoginType(String loginType) {
        editor.putString("PERSON_LOGINTYPE", loginType);
        editor.commit();
    }

    public String getLoginType() {
        return prefence.getString("PERSON_LOGINTYPE", "");
    }

    public void setMobile(String mobile) {
        editor.putString("person_mobile", mobile);
        editor.commit();
    }

    public void setSignature(String signature) {
        editor.putString("person_signature", signature);
        editor.commit();
    }

    public void setSex(String sex) {
        editor.putString("person_sex", sex);
        editor.commit();
    }

    public void setEmotion(String emotion) {
        // The value is stored under the key spelled "person_emition", and any reader must use that
        // exact string to get it back.
        editor.putString("person_emition", emotion);
        editor.commit();
    }

    public void setProvince(String province) {
        editor.putString("person_province", province);
        editor.commit();
    }

    public void setCity(String province) {
        editor.putString("person_city", province);
        editor.commit();
    }

    public void setToken(String token) {
        // TextUtils.isEmpty is true for both null and "", so an empty or null token keeps the
        // stored one; only clearToken can blank it.
        if (!TextUtils.isEmpty(token)) {
            editor.putString("person_token", token);
            editor.commit();
        }
    }

    public void clearToken() {
        // Writes "" rather than removing the key, so getToken returns "" either way.
        editor.putString("person_token", "");
        editor.commit();
    }

    public String getToken() {
        return prefence.getString("person_token", "");
    }

    public void setAreaCode(String areaCode) {
        // The LOGIN_ keys and PERSON_LOGINTYPE are not touched by clearUserInfo, so they survive a
        // clear.
        editor.putString("LOGIN_AREACODE", areaCode);
        editor.commit();
    }

    public String getAreaCode() {
        return prefence.getString("LOGIN_AREACODE", "");
    }

    public void setPhone(String phone) {
        editor.putString("LOGIN_PHONE", phone);
        editor.commit();
    }

    public String getPhone() {
        return prefence.getString("LOGIN_PHONE", "");
    }

    /**
     * 登陆的头像
     *
     * @param avatar
     */
    public void setLoginAvatar(String avatar) {
        editor.putString("LOGIN_AVATAR", avatar);
        editor.commit();
    }

    public String getLoginAvatar() {
        return prefence.getString("LOGIN_AVATAR", "");
    }

    // /////////////////////////保存信息//////////////////////////////////
    public void saveUserInfo(UserInfoReturn.UserInfo userInfo) {

        // A null argument returns before any write, so the stored profile stays as it was.
        if (userInfo == null) {
            return;
        }

        // Each setter commits on its own, so this method writes the file once per field rather
        // than in one batch.
        setUserId(userInfo.getUser_id());
        setNickname(userInfo.getUsername());
        setAvatar(userInfo.getAvatar());
        setAvatarOrg(userInfo.getAvatar_org());
        setEmail(userInfo.getEmail());
        setEmotion(userInfo.getEmotion());
        setCity(userInfo.getCity());
        setProvince(userInfo.getProvince());
        setMobile(userInfo.getMobile());

        setSignature(userInfo.getSignature());

        // LOGIN_PHONE is overwritten only by a non-empty mobile; a profile with mobile "" updates
        // person_mobile but keeps the phone stored earlier.
        if (!TextUtils.isEmpty(userInfo.getMobile())) {
            setPhone(userInfo.getMobile());
        }

        setSex(userInfo.getSex());

        // Going through setToken means an empty token_key keeps the previous token rather than
        // erasing it.
        setToken(userInfo.getToken_key());
    }

    public void clearUserInfo() {
        setUserId("");
        setNickname("");
        setAvatar("");
        setAvatarOrg("");
        setEmail("");
        setEmotion("");
        setCity("");

        setSignature("");

        setProvince("");
        setMobile("");
        setSex("");
        // saveUserInfo never writes person_private_code, so this is the only place in this class
        // that resets it.
        setPrivateCode("");
        // Blanks the token by calling clearToken, because setToken ignores "".
        clearToken();
    }
}
