/*
 * Shares date patterns as ThreadLocal SimpleDateFormat fields, giving each thread its own instance
 * because SimpleDateFormat is not thread-safe. Interface fields are implicitly static and final,
 * so implementing classes such as IMTimeUtils use them by bare name. Each format uses the default
 * locale and time zone.
 */
package im.im.utils;

import java.text.SimpleDateFormat;

public interface TimeFormatUtils {

	/**
	 * HH gives a 24-hour clock, for example 09:05 or 21:30.
	 */
	public static ThreadLocal<SimpleDateFormat> timeFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected java.text.SimpleDateFormat initialValue() {
			return createFormat();
		};

		private SimpleDateFormat createFormat() {

			return new SimpleDateFormat("HH:mm");
		}

	};
	
	public static ThreadLocal<SimpleDateFormat> dayFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected java.text.SimpleDateFormat initialValue() {
			return createFormat();
		};

		private SimpleDateFormat createFormat() {
			
			return new SimpleDateFormat("MM月dd日");
		}

	};
	
	/**
	 * yy prints a two-digit year.
	 */
	public static ThreadLocal<SimpleDateFormat> yearDayFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected java.text.SimpleDateFormat initialValue() {
			return createFormat();
		};

		private SimpleDateFormat createFormat() {
			return new SimpleDateFormat("yy年MM月dd日");
		}

	};
	public static ThreadLocal<SimpleDateFormat> fullFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected java.text.SimpleDateFormat initialValue() {
			return createFormat();
		};

		private SimpleDateFormat createFormat() {
			return new SimpleDateFormat("yy年MM月dd日 HH:mm");
		}

	};
	public static ThreadLocal<SimpleDateFormat> dayTimeFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected java.text.SimpleDateFormat initialValue() {
			return createFormat();
		};

		private SimpleDateFormat createFormat() {
			return new SimpleDateFormat("MM月dd日 HH:mm");
		}

	};
	
}
