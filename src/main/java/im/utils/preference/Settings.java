/*
 * Keeps app settings in the default SharedPreferences of the context that MatchBoxActivityManager
 * supplies, with one static getter and setter pair per key. Reads go through getPreferences, and
 * nearly every write takes a fresh editor from getEditor and commits it at once. Several keys are
 * made per user by appending a user id to a prefix. Chat bubble and VIP type values pass through
 * AESCrypt on the way in and out. The old-sync message set uses the platform string-set API from
 * API level 11 and otherwise falls back to SharedPreferencesUtils.
 */
package im.utils.preference;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.com.PostCom;

import im.utils.crypto.AESCrypt;

import java.util.HashSet;
import java.util.Set;

public class Settings {

	/**
	 * Each call returns a new Editor, so a put and its commit must be chained on the same returned
	 * object; edits made on one getEditor() result are not seen by another.
	 */
	public static SharedPreferences.Editor getEditor() {
		return PreferenceManager.getDefaultSharedPreferences(
				MatchBoxActivityManager.getContext()).edit();
	}

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(MatchBoxActivityManager
				.getContext());
	}

	// 开发者模示
	private static final String PRE_KEY_DEVELOPEMODE = "IS_DEVELOPEMODE";

	/**
	 * Reads false when the key was never written.
	 */
	public static boolean isDeveloperMode() {
		return getPreferences().getBoolean(PRE_KEY_DEVELOPEMODE, false);
	}

	public static void setDeveloperMode(boolean isDeveloperMode) {
		getEditor().putBoolean(PRE_KEY_DEVELOPEMODE,
				isDeveloperMode).commit();
	}

	// 服务器时间
	private static final String PRE_KEY_SERVERTIME = "IM_SERVER_TIME";

	/**
	 * Reads 0 when no server time has been stored yet.
	 */
	public static long getServerTime() {
		return getPreferences().getLong(PRE_KEY_SERVERTIME, 0);
	}

	public static void setServerTime(long serverTime) {
		getEditor().putLong(PRE_KEY_SERVERTIME, serverTime)
				.commit();
	}

	// 准备推送同步秘钥时间
	private static final String PRE_KEY_STSREMINDTIME = "IM_STSREM_TIME";

	public static long getStsRemindTime() {
		return getPreferences().getLong(PRE_KEY_STSREMINDTIME,
				0);
	}

	public static void setStsRemindTime(long remindTime) {
		getEditor().putLong(PRE_KEY_STSREMINDTIME,
				remindTime).commit();
	}

	private static final String PREKEY_APPTYPE = "IM_APP_TYPE";

	/**
	 * Reads 0 when no app type has been stored.
	 */
	public static int getAppType() {
		return getPreferences().getInt(PREKEY_APPTYPE,
				0);
	}

	public static void setAppType(int appType) {
		getEditor().putInt(PREKEY_APPTYPE, appType)
				.commit();
	}

	private static final String PRE_KEY_SYNCOLDVERSION_MSG_SET = "IM_SYNCOLDVERSIONMSG_SET";

	/**
	 * Returns null when nothing has been stored. The branch must match the one in
	 * addOldSyncMessage, because each branch reads only the storage format it writes.
	 */
	public static Set<String> getOldSyncMessageSet() {
		if(Build.VERSION.SDK_INT >= 11) {
			return getPreferences().getStringSet(
					PRE_KEY_SYNCOLDVERSION_MSG_SET, null);
		}else{
			return SharedPreferencesUtils.getStringSet(getPreferences(),
					PRE_KEY_SYNCOLDVERSION_MSG_SET,null);
		}
	}

	public static void addOldSyncMessage(String svrMsgId) {
		Set<String> oldSyncMessageSet = getOldSyncMessageSet();
		if (oldSyncMessageSet == null) {
			oldSyncMessageSet = new HashSet<String>();
		}
		// Copies the set before adding to it, because a set returned by the platform getStringSet
		// must not be modified, and writing back that same instance may not be seen as a change.
		oldSyncMessageSet = new HashSet<String>(oldSyncMessageSet);
		oldSyncMessageSet.add(svrMsgId);
		// API 11 and above store a native string set; older levels store one "|"-joined string
		// under the same key.
		if(Build.VERSION.SDK_INT >= 11) {
			getEditor().putStringSet(
					PRE_KEY_SYNCOLDVERSION_MSG_SET, oldSyncMessageSet).commit();
		}else {
			SharedPreferences prefs = getPreferences();
			SharedPreferences.Editor editor = prefs.edit();
			SharedPreferencesUtils.putStringSet(editor,
					PRE_KEY_SYNCOLDVERSION_MSG_SET, oldSyncMessageSet);
			// This branch writes asynchronously with apply, unlike the commit used on the API 11+
			// branch.
			editor.apply();
		}
	}

	private static final String PRE_KEY_MESSAGE_COUNT = "IM_MSGCOUNT";

	public static int getMessageCount() {
		return getPreferences().getInt(PRE_KEY_MESSAGE_COUNT, 0);
	}

	public static void setMessageCount(int messageCount) {
		getEditor().putInt(PRE_KEY_MESSAGE_COUNT,
				messageCount).commit();
	}

	private static final String PRE_KEY_FOLLOW_USER_JSON = "IM_FOLLOW_USER_JSON";

	public static String getFollowUserJson() {
		return getPreferences().getString(PRE_KEY_FOLLOW_USER_JSON, null);
	}

	public static void setFollowUserJson(String followUserJson) {
		getEditor().putString(PRE_KEY_FOLLOW_USER_JSON,
				followUserJson).commit();
	}

	private static final String PREKEY_SERVER_HOST_TYPE = "SERVER_ENVIRONMENT_HOST_TYPE";

	/**
	 * Reads 100 when no host type has been stored.
	 */
	public static int getServerEnvironmentHostType() {
		return getPreferences().getInt(PREKEY_SERVER_HOST_TYPE,
				100);
	}

	public static void setServerEnvironmentHostType(int hostType) {
		getEditor()
				.putInt(PREKEY_SERVER_HOST_TYPE,
						hostType).commit();
	}

	private static final String PREKEY_SERVER_HOST_USERDEF = "SERVER_ENVIRONMENT_HOST_USERDEF";

	public static String getServerEnvironmentHostUserDef() {
		// Reads an empty string when nothing has been stored.
		return getPreferences().getString(PREKEY_SERVER_HOST_USERDEF, "");
	}

	public static void setServerEnvironmentHostUserDef(String hostUserDef) {
		getEditor().putString(PREKEY_SERVER_HOST_USERDEF,
				hostUserDef).commit();
	}

	private static final String PREKEY_CHECK_CONVID_TYPE = "CHECK_CONVID_TYPE";

	/**
	 * Reads -1 when the key was never written.
	 */
	public static int getCheckConvIdType() {
		return getPreferences().getInt(PREKEY_CHECK_CONVID_TYPE,
				-1);
	}

	public static void setCheckConvIdType(int checkConvIdType) {
		getEditor()
				.putInt(PREKEY_CHECK_CONVID_TYPE,
						checkConvIdType).commit();
	}

	private static final String PREKEY_CHAT_BACKGROUNG = "CHAT_BG_";

	/**
	 * Builds the key from the prefix and the current user id, so each logged-in user keeps their
	 * own background; user id "42" gives "CHAT_BG_42".
	 */
	private static String getChatBGKey() {
		return PREKEY_CHAT_BACKGROUNG
				+ GlobalVariable.getInstance().getUserId();
	}

	public static String getChatBackground() {
		return getPreferences().getString(getChatBGKey(), "");
	}

	public static void setChatBackground(String filePath) {
		getEditor().putString(getChatBGKey(), filePath)
				.commit();
	}

	private static final String PREKEY_CHAT_BUBBLE = "CHAT_BUBBLE_";

	/**
	 * A null or empty usrId returns "" without touching storage, and a missing or empty stored
	 * value also gives ""; only a non-empty stored value is decrypted.
	 */
	public static String getChatBubble(String usrId) {
		String chatBubble;
		if(TextUtils.isEmpty(usrId)){
			chatBubble = "";
		}else{
			String sourceChatBubble  = getPreferences().getString(PREKEY_CHAT_BUBBLE+usrId,"");
			if(TextUtils.isEmpty(sourceChatBubble)){
				chatBubble = "";
			}else{
				chatBubble = AESCrypt.decrypt(sourceChatBubble);
			}
		}
		return chatBubble;
	}

	public static void setChatBubble(String usrId,String selectedBubble) {
		if(!TextUtils.isEmpty(usrId)){
			// If encryption yields an empty result, nothing is written and the earlier stored
			// value stays.
			String sourceChatBubble = AESCrypt.encrypt(selectedBubble);
			if(!TextUtils.isEmpty(sourceChatBubble)){
				getEditor().putString(PREKEY_CHAT_BUBBLE+usrId, sourceChatBubble)
						.commit();
			}
		}
	}

	private static final String PREKEY_USER_VIPTYPE = "USER_VIPTYPE_";

	/**
	 * Same flow as getChatBubble under the USER_VIPTYPE_ prefix: empty id or empty stored value
	 * gives "", otherwise the stored text is decrypted.
	 */
	public static String getUserVipType(String usrId) {
		String userVipType;
		if(TextUtils.isEmpty(usrId)){
			userVipType = "";
		}else{
			String sourceUserVipType  = getPreferences().getString(PREKEY_USER_VIPTYPE+usrId,"");
			if(TextUtils.isEmpty(sourceUserVipType)){
				userVipType = "";
			}else{
				userVipType = AESCrypt.decrypt(sourceUserVipType);
			}
		}
		return userVipType;
	}

	/**
	 * The second argument is encrypted and stored under the user's key. An empty id, or an empty
	 * encryption result, leaves storage unchanged.
	 */
	public static void setUserVipType(String usrId,String selectedBubble) {
		if(!TextUtils.isEmpty(usrId)){
			String sourceUserVipType = AESCrypt.encrypt(selectedBubble);
			if(!TextUtils.isEmpty(sourceUserVipType)){
				getEditor().putString(PREKEY_USER_VIPTYPE+usrId, sourceUserVipType)
						.commit();
			}
		}
	}

	private static final String PREKEY_IS_LIKE_SORT_DESC = "IS_LIKE_SORT_DESC_";

	/**
	 * A missing key counts as "desc". Only the exact string "asc" maps to ASC; any other stored
	 * text maps to DESC.
	 */
	public static PostCom.LikeSort getLikeSortOrder(String userId) {
		String sortOrder = getPreferences().getString(PREKEY_IS_LIKE_SORT_DESC + userId, "desc");
		if(sortOrder.equals("asc")) {
			return PostCom.LikeSort.ASC;
		} else {
			return PostCom.LikeSort.DESC;
		}
	}

	/**
	 * Returns true only for the exact string "desc", so a stored value other than "asc" or "desc"
	 * reads as DESC in getLikeSortOrder but false here.
	 */
	public static boolean isLikeSortDesc(String userId) {
		String sortOrder = getPreferences().getString(PREKEY_IS_LIKE_SORT_DESC + userId, "desc");
		if("desc".equals(sortOrder)) {
			return true;
		} else {
			return false;
		}
	}

	public static void setCurrentLikeSortDesc(boolean isDesc) {
		// Writes the order under the current user's id from GlobalVariable.
		setLikeSortOrder(GlobalVariable.getInstance().getUserId(), isDesc ? "desc" : "asc");
	}

	public static void setLikeSortOrder(String userId, String orderStr) {
		// A null or empty order string is ignored, keeping the previous order.
		if(!TextUtils.isEmpty(orderStr)) {
			getEditor().putString(PREKEY_IS_LIKE_SORT_DESC + userId, orderStr).commit();
		}
	}
}
