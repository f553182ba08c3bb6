/*
 * Converts between Date and the text forms "yyyy-MM-dd", "HH:mm:ss" and "yyyy-MM-dd HH:mm:ss". It
 * builds display texts such as relative times and a baby's age, and answers before/after and
 * expiry questions against the current clock. Each method makes its own SimpleDateFormat.
 * StringToDate and StringToDateTime return null on a parse failure, and their callers turn that
 * into "", true or false by their own rules. Six public methods are plain aliases of
 * getIntervalHours, while startRun and endRun share the static startTime for timing logs.
 */
package cc.raltanix.app.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateTimeUtil {

	/**
	 * Shared by every caller of startRun and endRun, so overlapping timings overwrite each other.
	 */
	private static long startTime = 0;
	private static final int TIME_SECOND_COUNT = 1;
	private static final int TIME_SECOND_MINUTE = TIME_SECOND_COUNT * 60;
	private static final int TIME_SECOND_HOUR = TIME_SECOND_MINUTE * 60;
	private static final int TIME_SECOND_DAY = TIME_SECOND_HOUR * 24;
	/**
	 * Number of minutes two message times may differ before isMessageTimeOver reports true.
	 */
	private static final int TIEM_SECOND_COUNT_MESSAGE = 5;

	/**
	 * 将string转换为date
	 */
	public static Date StringToDate(String str) {
		// Returns null when the text does not parse; the exception is printed, not thrown.
		Date date = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 将string转换为date
	 */
	public static Date StringToDateTime(String str) {
		Date date = null;
		SimpleDateFormat formatTime = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			date = formatTime.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 将date转换为string只有年月日
	 */
	public static String DateToString(Date date) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(date);
	}

	/**
	 * 格式化日期
	 */
	public static String FormatDate(String date) {
		String strReturn = date;
		// Text of exactly 10 characters is returned unchanged without a check; other text is
		// parsed and reformatted, which pads single-digit month or day fields to two digits, and
		// text that does not parse gives null.
		if (date == null || date.length() != 10) {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				strReturn = sf.format(sf.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
				strReturn = null;
			}
		}
		return strReturn;
	}

	/**
	 * 将date转换为string
	 */
	public static String TimeToString1(Date date) {
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
		return sf.format(date);
	}

	/**
	 * 格式化时间
	 */
	public static String FormatTime(String time) {
		String strReturn = time;
		// Same rule as FormatDate with a length of 8, padding single-digit hour, minute or second
		// fields.
		if (time == null || time.length() != 8) {
			SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
			try {
				strReturn = sf.format(sf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
				strReturn = null;
			}
		}
		return strReturn;
	}

	/**
	 * 格式化日期
	 */
	public static String FormatDateTime(String datetime) {
		String strReturn = datetime;
		// Same rule with a length of 19 for full date-time text.
		if (datetime == null || datetime.length() != 19) {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				strReturn = sf.format(sf.parse(datetime));
			} catch (ParseException e) {
				e.printStackTrace();
				strReturn = null;
			}
		}
		return strReturn;
	}

	/**
	 * 选择的时间在当前时间之前
	 */
	public static boolean isSelectTimeBeforeNow(String endtime) {
		// Blank or unparseable input counts as already past, so the result defaults to true.
		boolean result = true;
		if (endtime != null && !endtime.equals("")) {
			String formattedEnd = FormatDateTime(endtime);
			Date endTime = formattedEnd == null ? null : StringToDateTime(formattedEnd);
			if (endTime == null) {
				return result;
			}
			// 获得当前日历
			Calendar now = Calendar.getInstance();
			// 创建用于做日期比较的日历
			Calendar end = Calendar.getInstance();
			end.clear();
			// 转换 msg日期格式
			end.setTime(endTime);

			// Strictly before, so a time equal to now to the millisecond gives false.
			result = end.before(now);
		}
		return result;
	}

	/**
	 * 开始时间在结束时间之前
	 */
	public static boolean isStartBeforeEnd(String starttime, String endtime) {
		// Returns true when either side is blank or unparseable; equal times give false because
		// before() is strict.
		boolean result = true;
		if (!(starttime == null || starttime.equals("")) && !(endtime == null || endtime.equals(""))) {
			starttime = FormatDateTime(starttime);
			endtime = FormatDateTime(endtime);
			Date startDate = starttime == null ? null : StringToDateTime(starttime);
			Date endDate = endtime == null ? null : StringToDateTime(endtime);
			if (startDate == null || endDate == null) {
				return result;
			}
			Calendar start = Calendar.getInstance();
			Calendar end = Calendar.getInstance();

			start.clear();
			end.clear();

			// 转换 日期格式
			start.setTime(startDate);
			end.setTime(endDate);
			
			result = start.before(end);
		}
		return result;
	}

	/**
	 * 计算宝宝当前的年龄
	 */
	public static String getBabyAgeText(String birthday) {
		// Returns "" for a blank or unparseable birthday and a fixed message when the birthday is
		// after now; otherwise it returns whole years plus the days since the last birthday.
		String strBabyAge = "";

		// 判断宝宝生日是否为空
		if (birthday == null || birthday.equals("")) {
			return strBabyAge;
		}
		String formattedBirthday = FormatDate(birthday);
		Date birthDate = formattedBirthday == null ? null : StringToDate(formattedBirthday);
		if (birthDate == null) {
			return strBabyAge;
		}

		// 获得当前日历
		Calendar now = Calendar.getInstance();
		// 创建用于做日期比较的日历
		Calendar birth = Calendar.getInstance();

		birth.clear();
		// 转换 msg日期格式
		birth.setTime(birthDate);

		// The birthday parses to midnight while now carries the current time, so a birthday of
		// today is not after now.
		if (now.before(birth)) {
			return "宝宝还未出生..>-<";
		}

		// now当前日期
		int nowYear = now.get(Calendar.YEAR);
		int nowMonth = now.get(Calendar.MONTH) + 1;
		int nowDay = now.get(Calendar.DAY_OF_MONTH);

		// birth宝宝出生日
		int babyBirthYear = birth.get(Calendar.YEAR);
		int babyBirthMouth = birth.get(Calendar.MONTH) + 1;
		int babyBirthDay = birth.get(Calendar.DAY_OF_MONTH);

		int babyAge = nowYear - babyBirthYear;
		// On the anniversary only the year count is shown, with no day count.
		if (nowMonth == babyBirthMouth && nowDay == babyBirthDay) {
			// 当天
			return "宝宝今天" + babyAge + "岁啦";
		}
		// If this year's birthday has not come yet, one year is taken off and the last birthday
		// falls in the previous year.
		if (nowMonth < babyBirthMouth
				|| (nowMonth == babyBirthMouth && nowDay < babyBirthDay)) {
			babyAge--;
			babyBirthYear = nowYear - 1;
		} else {
			babyBirthYear = nowYear;
		}

		// Both calendars are rebuilt as bare dates so the time of day cannot shift the day count.
		now.clear();
		now.set(nowYear, nowMonth - 1, nowDay);
		birth.clear();
		birth.set(babyBirthYear, babyBirthMouth - 1, babyBirthDay);
		int daysInterval = getDaysBetween(now, birth);

		strBabyAge = babyAge + "岁" + "零" + daysInterval + "天";

		return strBabyAge;
	}

	/**
	 * Counts calendar days between two dates in either order: the day-of-year difference, plus the
	 * full length of each year from the earlier year up to the later one. For day 232 of a 365-day
	 * year and day 70 of the next year it gives 70 - 232 + 365 = 203.
	 */
	private static int getDaysBetween(Calendar d1, Calendar d2) {
		if (d1.after(d2)) { // swap d1 , d2
			Calendar swap = d1;
			d1 = d2;
			d2 = swap;
		}
		int days = d2.get(Calendar.DAY_OF_YEAR)
				- d1.get(Calendar.DAY_OF_YEAR);
		int y2 = d2.get(Calendar.YEAR);
		if (d1.get(Calendar.YEAR) != y2) {
			d1 = (Calendar) d1.clone();
			do {
				days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);
				d1.add(Calendar.YEAR, 1);
			} while (d1.get(Calendar.YEAR) != y2);
		}
		return days;
	}

	/**
	 * A future time or up to 60 seconds ago gives "刚刚". Over 60 seconds gives whole minutes, and
	 * over 3600 seconds whole hours: 7300 s gives "2小时前", while exactly 3600 s gives "60分钟前". Over
	 * a day gives the long date-time form. Unparseable text makes getTime() throw
	 * NullPointerException, which is caught and returns "".
	 */
	public static String getIntervalHours(String calculateDate) {
		String result = "";
		if (!(calculateDate == null || calculateDate.equals(""))) {
			try {
				Date beforeDate = StringToDateTime(calculateDate);
				Calendar calendar = Calendar.getInstance();
				Date nowDate = calendar.getTime();

				long interval = nowDate.getTime() - beforeDate.getTime();
				interval = interval / 1000;
				// 小于1分钟显示刚刚
				if (interval < 0) {
					result = "刚刚";
				} else if (interval > TIME_SECOND_DAY) {
					result = getSimpleDataTimeLong(calculateDate);
					// 大于一个小时显示几小时前
				} else if (interval > TIME_SECOND_HOUR) {
					long hours = interval / TIME_SECOND_HOUR;
					result = hours + "小时前";
				} else if (interval > TIME_SECOND_MINUTE) {
					// 大于一分钟显示几分前
					long minutes = interval / TIME_SECOND_MINUTE;
					result = minutes + "分钟前";
				} else {
					result = "刚刚";
				}
			} catch (java.lang.NullPointerException e) {
				// 时间无法解析时返回空串
				result = "";
			}
		}
		return result;
	}

	/**
	 * Returns true when either text is blank, both are equal, or they lie more than 300 seconds
	 * apart in either direction; within 300 seconds, or when one does not parse, it returns false.
	 */
	public static boolean isMessageTimeOver(String fristDate, String secondDate) {
		boolean result = true;
		if (StringUtil.isNullOrEmpty(fristDate)
				|| StringUtil.isNullOrEmpty(secondDate) || fristDate.equals(secondDate)) {
			return result;
		}
		try {
			Date firstDateMsg = StringToDateTime(fristDate);
			Date secondDateMsg = StringToDateTime(secondDate);
			long interval = secondDateMsg.getTime() - firstDateMsg.getTime();
			interval = interval / 1000;
			// 两条消息相差超过5分钟就显示时间
			if(Math.abs(interval) > TIEM_SECOND_COUNT_MESSAGE * TIME_SECOND_MINUTE){
				return result;
			}
		} catch (java.lang.NullPointerException e) {
			// 时间无法解析时按不超时处理
		}
		return false;
	}

	/**
	 * Valid only when formatting the parsed value gives back the input exactly, so single-digit
	 * fields and values that roll over, such as a 32nd day, are rejected.
	 */
	public static boolean isDateTimevValid(String inputDateTime) {
		boolean dateIsValid = false;

		// 指定日期格式为四位年/两位月份/两位日期
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// 将字符串转为日期，并存在date中
			Date date = formatter.parse(inputDateTime);
			dateIsValid = inputDateTime.equals(formatter.format(date));
		} catch (Exception e) {
			// 如果throw java.text.ParseException或者NullPointerException，就说明格式不对
		}

		return dateIsValid;
	}

	public static String getSimpleDataTime(String dateTimeString) {
		String result = "";
		if (!(dateTimeString == null || dateTimeString.equals(""))) {
			// 无法解析时原样返回
			result = dateTimeString;
			try {
				Date beforeDate = StringToDateTime(dateTimeString);
				Calendar calendar = Calendar.getInstance();
				Date nowDate = calendar.getTime();

				long interval = nowDate.getTime() - beforeDate.getTime();
				interval = interval / 1000;
				// More than a day away in either direction uses the long form, otherwise the short
				// form.
				if (Math.abs(interval) > TIME_SECOND_DAY) {
					result = getSimpleDataTimeLong(dateTimeString);
				} else {
					result = getSimpleDataTimeShort(dateTimeString);
				}
			} catch (java.lang.NullPointerException e) {
			}
		}
		return result;
	}

	public static String getSimpleDataTimeLong(String dateTimeString) {
		String result = "";
		if (!(dateTimeString == null || dateTimeString.equals(""))) {
			// 格式不对时原样返回
			result = dateTimeString;
			try {
				// Drops the leading "yyyy-" and the trailing ":ss", leaving "MM-dd HH:mm"; invalid
				// text comes back unchanged.
				if (isDateTimevValid(dateTimeString)) {
					result = dateTimeString.substring(5);
					result = result.substring(0, result.length() - 3);
				}
			} catch (Exception e) {
			}

		}
		return result;
	}

	public static String getSimpleDataTimeShort(String dateTimeString) {
		String result = "";
		if (!(dateTimeString == null || dateTimeString.equals(""))) {
			// 格式不对时原样返回
			result = dateTimeString;
			try {
				// Drops the leading "yyyy-" and the trailing ":ss" of valid text; invalid text
				// comes back unchanged.
				if (isDateTimevValid(dateTimeString)) {
					result = dateTimeString.substring(5);
					result = result.substring(0, result.length() - 3);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static String getSimpleTime(String dateTimeString) {
		String result = "";
		if (!(dateTimeString == null || dateTimeString.equals(""))) {
			// 格式不对时原样返回
			result = dateTimeString;
			try {
				// Drops only the trailing ":ss", leaving "yyyy-MM-dd HH:mm".
				if (isDateTimevValid(dateTimeString)) {
					result = dateTimeString.substring(0,
							dateTimeString.length() - 3);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static void startRun() {
		startTime = System.currentTimeMillis();
	}

	public static void endRun(String msg) {
		long endTime = System.currentTimeMillis();
		// Elapsed milliseconds since the last startRun, or since the epoch if startRun was never
		// called.
		Log.e("DateTimeUtil", msg + (endTime - startTime) + "ms");
	}

	/**
	 * 距今的时间("刚刚", "x分钟前", "x小时前", 超过一天显示日期时间), 同getIntervalHours
	 */
	public static String getInterval(String dateTime) {
		return getIntervalHours(dateTime);
	}

	public static String formatTime(String dateTime) {
		return getIntervalHours(dateTime);
	}

	public static String formatPostTime(String dateTime) {
		return getIntervalHours(dateTime);
	}

	public static String formatCreateTime(String dateTime) {
		return getIntervalHours(dateTime);
	}

	public static String formatCreatedTime(String dateTime) {
		return getIntervalHours(dateTime);
	}

	public static String formatMessageTime(String dateTime) {
		return getIntervalHours(dateTime);
	}

	/**
	 * 只取年月日(yyyy-MM-dd)
	 */
	public static String formatDate(String dateTime) {
		if (dateTime == null) {
			return null;
		}
		// Text of 10 or more characters is cut to its first 10 without parsing; shorter text goes
		// through FormatDate and may come back null.
		if (dateTime.length() < 10) {
			return FormatDate(dateTime);
		}
		return dateTime.substring(0, 10);
	}

	/**
	 * 日期(yyyy-MM-dd)早于今天即过期; 无法解析的日期也算过期
	 */
	public static boolean isDateExpired(String date) {
		Date day = StringToDate(date);
		if (day == null) {
			return true;
		}
		// Compares zero-padded yyyy-MM-dd strings, whose text order matches date order for
		// four-digit years; today itself is not expired.
		return DateToString(day).compareTo(DateToString(new Date())) < 0;
	}

	public static boolean isExpired(String date) {
		return isDateExpired(date);
	}

	/**
	 * 时间(yyyy-MM-dd HH:mm:ss)早于现在即过期; 无法解析的时间也算过期
	 */
	public static boolean isTimeExpired(String dateTime) {
		Date time = StringToDateTime(dateTime);
		if (time == null) {
			return true;
		}
		// Compared to the millisecond, so a time equal to now is not yet expired.
		return time.getTime() < System.currentTimeMillis();
	}
}
