/*
 * Stores the signed-in user's profile in one private preferences file. String fields read back as
 * "" when absent, and the int login type reads back as 0. One Editor is made in the constructor
 * and reused by every setter of the instance. setUserInfo copies nine fields from a UserInfo, and
 * clearUserInfo resets the login type and ten string fields. The private code is only written
 * through its own setter, and PERSON_OPENID has no accessor here.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cc.raltanix.app.entitys.UserInfoReturn;

/**
 * Wraps the private preferences file "raltanix_sp_person". Every setter commits synchronously on
 * the calling thread, so setUserInfo makes nine separate writes.
 */
public class SharePreferencePersonUtil {

	private static final String PREFERENCES_NAME = "raltanix_sp_person";
	public static final String PERSON_PASSWORD = "pserson_password"; // 登录密码
	public static final String PERSON_NICKNAME = "person_nickname"; // 用户名
	public static final String PERSON_USERID = "person_userid"; // 用户id
	public static final String PERSON_USERAVATAR = "person_avatar"; // 头像url
	public static final String PERSON_EMAIL = "person_email"; // 邮箱
	public static final String PERSON_PRIVATE_CODE = "person_private_code";
	public static final String PERSON_LOGINTYPE = "person_logintype"; // 登录类型
	public static final String PERSON_MOBILE = "person_mobile"; // 手机号
	public static final String PERSON_SEX = "person_sex"; // 性别
	public static final String PERSON_EMOTION = "person_emition"; // 情感状态
	public static final String PERSON_PROVINCE = "person_province"; // 省份
	public static final String PERSON_CITY = "person_city"; // 城市
	public static final String PERSON_OPENID = "person_openId"; // openId

	private SharedPreferences sp;
	/**
	 * Held for the life of the object; each setter puts one value and commits it at once.
	 */
	private SharedPreferences.Editor editor;

	public SharePreferencePersonUtil(Context context) {
		sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void setPersonNickName(String username) {
		editor.putString(PERSON_NICKNAME, username);
		// commit() writes before returning, and its boolean result is not checked.
		editor.commit();
	}

	public String getPersonNickName() {
		// Absent keys, including ones cleared by writing null, read back as "".
		return sp.getString(PERSON_NICKNAME, "");
	}

	public void setPersonEmail(String userEmail) {
		editor.putString(PERSON_EMAIL, userEmail);
		editor.commit();
	}

	public String getPersonEmail() {
		return sp.getString(PERSON_EMAIL, "");
	}

	public void setPersonPassword(String password) {
		editor.putString(PERSON_PASSWORD, password);
		editor.commit();
	}

	public String getPersonPassword() {
		return sp.getString(PERSON_PASSWORD, "");
	}

	public void setPersonUsrId(String usrId) {
		editor.putString(PERSON_USERID, usrId);
		editor.commit();
	}

	public String getPersonUserId() {
		return sp.getString(PERSON_USERID, "");
	}

	public void setPersonUserAvatar(String avatar) {
		editor.putString(PERSON_USERAVATAR, avatar);
		editor.commit();
	}

	public String getPersonUserAvatar() {
		return sp.getString(PERSON_USERAVATAR, "");
	}
	
	public void setPersonUserPrivateCode(String privateCode) {
		editor.putString(PERSON_PRIVATE_CODE, privateCode);
		editor.commit();
	}

	public String getPersonUserPrivateCode() {
		return sp.getString(PERSON_PRIVATE_CODE, "");
	}
	
	/**
	 * Stored as an int, unlike the other fields, and cleared by writing 0 rather than null.
	 */
	public void setPersonLoginType(int loginType) {
		editor.putInt(PERSON_LOGINTYPE, loginType);
		editor.commit();
	}

	public int getPersonLoginType() {
		// 0 is both the default for a missing key and the value clearUserInfo writes.
		return sp.getInt(PERSON_LOGINTYPE, 0);
	}

	public void setPersonMobile(String mobile) {
		editor.putString(PERSON_MOBILE, mobile);
		editor.commit();
	}

	public String getPersonMobile() {
		return sp.getString(PERSON_MOBILE, "");
	}

	public void setPersonSex(String sex) {
		editor.putString(PERSON_SEX, sex);
		editor.commit();
	}

	public String getPersonSex() {
		return sp.getString(PERSON_SEX, "");
	}
	
	public void setPersonEmotion(String emotion) {
		editor.putString(PERSON_EMOTION, emotion);
		editor.commit();
	}

	public String getPersonEmotion() {
		return sp.getString(PERSON_EMOTION, "");
	}

	public void setPersonProvince(String province) {
		editor.putString(PERSON_PROVINCE, province);
		editor.commit();
	}

	public String getPersonProvince() {
		return sp.getString(PERSON_PROVINCE, "");
	}
	
	public void setPersonCity(String city) {
		editor.putString(PERSON_CITY, city);
		editor.commit();
	}

	public String getPersonCity() {
		return sp.getString(PERSON_CITY, "");
	}
	
	/**
	 * Each field goes through its own setter and commit in this order, so the file holds a partial
	 * profile until the last call returns; the password, login type and private code are left as
	 * they were.
	 */
	public void setUserInfo(UserInfoReturn.UserInfo userInfo) {
		setPersonUsrId(userInfo.getUser_id());
		setPersonNickName(userInfo.getUsername());
		setPersonUserAvatar(userInfo.getAvatar());
		setPersonEmail(userInfo.getEmail());
		setPersonEmotion(userInfo.getEmotion());
		setPersonCity(userInfo.getCity());
		setPersonProvince(userInfo.getProvince());
		setPersonMobile(userInfo.getMobile());
		setPersonSex(userInfo.getSex());	
	}
	
	/**
	 * Writing null through putString removes the key, so each cleared string getter returns ""
	 * afterwards; the private code is not cleared.
	 */
	public void clearUserInfo() {
		setPersonLoginType(0);
		setPersonPassword(null);
		setPersonUsrId(null);
		setPersonNickName(null);
		setPersonUserAvatar(null);
		setPersonEmail(null);
		setPersonEmotion(null);
		setPersonCity(null);
		setPersonProvince(null);
		setPersonMobile(null);
		setPersonSex(null);	
	}
}
