/*
 * Formats message timestamps as localized relative labels, measured against an estimated server
 * clock. getServerTime extrapolates from the last server time saved by updateTime, adding the
 * elapsed realtime since that save, and falls back to the device wall clock. formatRelativeTime
 * and formatChatTime compare the year and day-of-year of that time with the timestamp's, then pick
 * a pattern from the per-thread SimpleDateFormat fields inherited from TimeFormatUtils. The
 * weekday and today/yesterday labels are string resources read once at class load, so the app
 * context must exist before first use.
 */
package im.im.utils;

import android.os.SystemClock;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.core.log.MBLog;

import im.utils.preference.Settings;

import java.util.Calendar;
import java.util.Date;

public class IMTimeUtils implements TimeFormatUtils{
	/**
	 * Resolved once during class initialization, so they keep the language in effect at that
	 * moment.
	 */
	public final static String  sunday = MatchBoxActivityManager.getContext().getString(R.string.common_time_sunday) ;
	public final static String  monday = MatchBoxActivityManager.getContext().getString(R.string.common_time_monday) ;
	public final static String  tuesday = MatchBoxActivityManager.getContext().getString(R.string.common_time_tuesday) ;
	public final static String  wednesday = MatchBoxActivityManager.getContext().getString(R.string.common_time_wednesday) ;
	public final static String  thursday = MatchBoxActivityManager.getContext().getString(R.string.common_time_thursday) ;
	public final static String  friday = MatchBoxActivityManager.getContext().getString(R.string.common_time_friday) ;
	public final static String  saturday = MatchBoxActivityManager.getContext().getString(R.string.common_time_saturday) ;
	public final static String  today = MatchBoxActivityManager.getContext().getString(R.string.common_time_today) ;
	public final static String  yesterday = MatchBoxActivityManager.getContext().getString(R.string.common_time_yesterday) ;
	
   public static long getServerTime() {
       // if the server time was never stored, use the client's local time
       long serverTimeReadFromServer = Settings.getServerTime();
       long serverTimeRemindAtLocalTime = Settings.getStsRemindTime();
       long serverTimeCurrent;
       // elapsedRealtime counts from boot and ignores wall-clock changes, so the difference below
       // measures time since the last sync.
       long localSystemTime = SystemClock.elapsedRealtime();
       if (serverTimeReadFromServer > 0 && serverTimeRemindAtLocalTime > 0 && localSystemTime > 0) {
           // Example: server time 1,000,000 stored at elapsed 5,000, now elapsed 65,000, gives
           // 1,000,000 + 60,000 = 1,060,000.
           serverTimeCurrent = serverTimeReadFromServer + (localSystemTime - serverTimeRemindAtLocalTime);
           return serverTimeCurrent;
       } else
           return System.currentTimeMillis();
   }

   public static void updateTime(long serverTimeRead, long localSystemTime) {
       // Zero is accepted and stored here, but getServerTime ignores stored values that are not
       // positive and uses the device clock instead.
       if (serverTimeRead >= 0 && localSystemTime >= 0) {
           Settings.setServerTime(serverTimeRead);
           Settings.setStsRemindTime(localSystemTime);
           MBLog.debug("updateTime serverTime:" + serverTimeRead + "  currentSystemTime:" + localSystemTime);
       }
   }

   // 当天显示 HH:mm，昨天显示 yesterday，一周内显示星期几，其余显示日期
   public static String formatRelativeTime(long timestamp) {
		String result="";
		long nowTime = getServerTime();
		Date nowDate = new Date(nowTime);
		Date timestampDate = new Date(timestamp);
		Calendar nowCalendar = java.util.Calendar.getInstance();
		nowCalendar.setTime(nowDate);

		Calendar timestampCalendar = java.util.Calendar.getInstance();
		timestampCalendar.setTime(timestampDate);
		// Any year difference takes the yearDayFormat branch, so a Dec 31 timestamp viewed on Jan
		// 1 shows a full date, not the yesterday label.
		if (nowCalendar.get(Calendar.YEAR) == timestampCalendar
				.get(Calendar.YEAR)) {
			int timestampDayOfYear = timestampCalendar
					.get(Calendar.DAY_OF_YEAR);
			int nowDayOfYear = nowCalendar.get(Calendar.DAY_OF_YEAR);
			// Example: now day 100 and timestamp day 95 give dayDiff 5, a weekday name; a future
			// timestamp gives a negative dayDiff and falls to dayFormat.
			int dayDiff =nowDayOfYear-timestampDayOfYear;
			if (dayDiff == 0) {
				result = timeFormat.get().format(timestampDate);

			} else if (dayDiff == 1) {
				result = yesterday;
			} else if (dayDiff > 1 && dayDiff <= 7) {
				// Calendar numbers Sunday as 1 through Saturday as 7, matching the cases below.
				int day =(timestampCalendar.get(Calendar.DAY_OF_WEEK));
				
				switch (day) {
				case 1:
					result =sunday;
					break;
				case 2:
					result =monday;					
					break;
				case 3:
					result =tuesday;					
					break;
				case 4:
					result =wednesday;	
					break;
				case 5:
					result =thursday;	
					break;
				case 6:
					result =friday;	
					break;
				case 7:
					result =saturday;	
					break;	
				default:
					break;
				}
			} else {
				// format accepts the raw long of milliseconds as well as a Date.
				result = dayFormat.get().format(timestamp);
			}

		} else {
			result = yearDayFormat.get().format(timestamp);
		}
		return result;
	}

	public static String parseAndFormatTime(String timestampStr) {
		String result = "";
		// Any parse failure, including a null or non-numeric string, prints a stack trace and
		// returns the empty string.
		try {
			result = formatChatTime(Long.parseLong(timestampStr));
		} catch (Exception exception) {
			exception.printStackTrace();

		}
		return result;
	}

	/**
	 * <pre>
	 * 聊天主界面的时间显示逻辑如下：
	 * 当天：today HH:mm
	 * 昨天：yesterday HH:mm
	 * 前天及前天以前：MM月dd日 HH:mm
	 * 跨年：yy年MM月dd日 HH:mm
	 * </pre>
	 */
	public static String formatChatTime(long curTime) {
		String result = "";
		// 10位的秒级时间戳转换为毫秒
		long normalizedTime = normalizeMillis(curTime);
		long nowTime = getServerTime();
		Date nowDate = new Date(nowTime);
		Date timestampDate = new Date(normalizedTime);
		Calendar nowCalendar = java.util.Calendar.getInstance();
		nowCalendar.setTime(nowDate);

		Calendar timestampCalendar = java.util.Calendar.getInstance();
		timestampCalendar.setTime(timestampDate);
		if (nowCalendar.get(Calendar.YEAR) == timestampCalendar
				.get(Calendar.YEAR)) {
			int timestampDayOfYear = timestampCalendar
					.get(Calendar.DAY_OF_YEAR);
			int nowDayOfYear = nowCalendar.get(Calendar.DAY_OF_YEAR);
			// dayDiff of 2 or more, or a negative value for a future timestamp, uses the
			// month-day-time pattern.
			int dayDiff = nowDayOfYear - timestampDayOfYear;
			
			
			//判断是当天，否则判断是昨天
			if (dayDiff == 0) {
				result = today + " " + timeFormat.get().format(timestampDate);
			} else if (dayDiff == 1) {
				result = yesterday + " " + timeFormat.get().format(timestampDate);
			}else {
				result = dayTimeFormat.get().format(normalizedTime);
			}//当天，昨天判断结束
		} else {
			result = fullFormat.get().format(normalizedTime);
		}
		return result;
	}

	
	// 10位的秒级时间戳乘以1000，其余原样返回
	public static long normalizeMillis(long curTime){
		long normalizedTime = curTime;
		// The decision rests on decimal digit count: 1700000000 has 10 digits and becomes
		// 1700000000000, while a 13-digit millisecond value passes unchanged; a minus sign counts
		// as a character.
		if((curTime + "").length() == 10){
			normalizedTime = curTime * 1000L;
		}
		return normalizedTime;
	}
}
