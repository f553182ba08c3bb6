/*
 * Sends MobclickAgent analytics events for app screens and actions. Each action pairs a "Unique"
 * event, sent at most once per calendar day, with a "Total" event sent on every call. The day rule
 * works by storing the last reporting day as a date string in a private preferences file, under
 * the unique event's own key. One lazily created instance holds the context, preferences and
 * editor that all count methods share.
 */
package cc.raltanix.app.utils.umengcount;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UmengCountUtil {

	/**
	 * The context given on the first getInstance call is kept; contexts passed later are ignored.
	 */
	public static UmengCountUtil instance;
	private boolean enabled = true;
	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private UmengCountUtil(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("raltanix_sp_umeng", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static UmengCountUtil getInstance(Context context) {
		if (instance == null) {
			instance = new UmengCountUtil(context);
		}
		return instance;
	}

	private void savePref(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	private String getPref(String key) {
		return prefs.getString(key, "");
	}

	private void reportUnique(String key) {
		MobclickAgent.onEvent(context, key);
	}

	private void reportTotal(String key) {
		MobclickAgent.onEvent(context, key);
	}

	// 每天只上报一次 unique 事件，total 事件每次都上报
	private void countDaily(String uniqueKey, String totalKey) {
		// This is empty on the first call for a key, so it never matches today and the unique
		// event is sent.
		String lastDayStr = getPref(uniqueKey);
		String todayStr = getToday();
		if (todayStr.equalsIgnoreCase(lastDayStr)) {
			reportTotal(totalKey);
		} else {
			// The day is committed before reporting, so a second call on the same day takes the
			// total-only branch.
			savePref(uniqueKey, todayStr);
			reportUnique(uniqueKey);
			reportTotal(totalKey);
		}
	}

	/**
	 * Formats in the default time zone, so the day boundary follows the device clock and zone.
	 */
	public static String getToday() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = formatter.format(date);
		return todayStr;
	}

	public void countMainPage() {
		countDaily("MainPageUnique", "MainPageTotal");
	}

	public void countTopic() {
		countDaily("TopicUnique", "TopicTotal");
	}
	
	public void countMatchBox(){
		countDaily("MatchBoxUnique","MatchBoxTotal");
	}
	public void countMe(){
		countDaily("MeUnique","MeTotal");
	}
	
	public void countFriend() {
		countDaily("FriendUnique", "FriendTotal");
	}
	
	public void countHappy(){
		countDaily("HappyUnique","HappyTotal");
	}

	public void countCreateTopic() {
		countDaily("CreateTopicUnique", "CreateTopicTotal");
	}

	public void countSearch() {
		countDaily("SearchUnique", "SearchTotal");
	}
	
}
