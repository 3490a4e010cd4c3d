/*
 * Converts between Date values and fixed-pattern date and time strings, and builds relative labels
 * such as "minutes ago" for display. Most methods create a new SimpleDateFormat on each call. The
 * per-thread formatters dateFormat and timeFormat are shared by dateToStr, timeToStr, strToDate,
 * strToTime, getBegin and friendlyFormat, because one SimpleDateFormat must not be used from
 * several threads at once. Parse failures usually turn into null, an empty string or -1 rather
 * than an exception; GetMillionSeconds is the exception and throws ParseException. Every pattern
 * uses the JVM default time zone and locale.
 */
package com.jalveno.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Each thread gets its own "yyyy-MM-dd" formatter, created lazily on its first get(), so the
	 * shared helpers need no locking.
	 */
	private final static ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {

		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}

	};

	private final static ThreadLocal<SimpleDateFormat> timeFormat = new ThreadLocal<SimpleDateFormat>() {

		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}

	};

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and reformats it with year, month and day characters,
	 * adding " HH:mm:ss" only when hasTime is true. Any exception prints a stack trace and yields
	 * "".
	 */
	public static String getChineseDateStringFromGsonDateString(
			String dateString, boolean hasTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date date = simpleDateFormat.parse(dateString);
			return new SimpleDateFormat("yyyy年MM月dd日"
					+ (hasTime ? " HH:mm:ss" : "")).format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Catches every exception, so any input that does not parse gives null after the stack trace
	 * is printed. Text after a matching prefix is ignored by the parse.
	 */
	public static Date getDateByString(String dateString) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
		"yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
		date = simpleDateFormat.parse(dateString);
		} catch (Exception e) {
		
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * The embedded newline puts the month and the day on separate lines. Only ParseException is
	 * caught here; other exceptions reach the caller.
	 */
	public static String getMonthAndDayFromGsonDateString(String dateString) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date date = simpleDateFormat.parse(dateString);
			return new SimpleDateFormat("MM月" + "\n" + "dd日").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Keeps only the hour and minute of a full timestamp; a parse failure gives "".
	 */
	public static String getTimeStringFromGsonDateString(String dateString) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date date = simpleDateFormat.parse(dateString);
			return new SimpleDateFormat("HH:mm").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 显示当前天的年月日
	 */
	public static String getYMD() {

		// Today's date as eight digits with no separators.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

		Date curDate = new Date();

		String str = formatter.format(curDate);

		return str;

	}

	/**
	 * 显示当前时间的年月日时分秒
	 */
	public static String getYMDHMS() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date curDate = new Date();

		String str = formatter.format(curDate);

		return str;

	}

	/**
	 * 将时间转换为yyyyMMddHHmmss的时间格式
	 */
	public static String getYMDHMSSimple(Date date) {

		// A null date falls back to the current time instead of failing.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		String str = formatter.format(date == null ? new Date() : date);

		return str;

	}

	/**
	 * 将时间字符串转换成数字串
	 */
	public static String getTimeConvert(String string) {

		// Slices fixed positions out of a "yyyy-MM-dd HH:mm:ss"-shaped string and drops whatever
		// sits at indices 4, 7, 10, 13 and 16. Nothing is validated, so a string shorter than 19
		// characters throws StringIndexOutOfBoundsException.
		String yyyy = string.substring(0, 4);
		String MM = string.substring(5, 7);
		String dd = string.substring(8, 10);

		String HH = string.substring(11, 13);
		String mm = string.substring(14, 16);
		String ss = string.substring(17, 19);

		String time = yyyy + MM + dd + HH + mm + ss;

		return time;

	}

	/**
	 * 显示当前时间的年月日时分
	 */
	public static String getYMDHM() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Date curDate = new Date();

		String str = formatter.format(curDate);

		return str;

	}

	/**
	 * 当前时间转换成字符串
	 */
	public static String getNow2Date() {

		// Gives the same "yyyyMMddHHmmss" text for the current moment as getNowDate.
		Date now = new Date(System.currentTimeMillis()); // 获取当前时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String retStrFormatNowDate = dateFormat.format(now); // 格式化当前系统时间

		return retStrFormatNowDate;

	}

	/**
	 * 字符串转换成时间输出
	 */
	public static Date FormatString2DateSimple(String dateString) {

		SimpleDateFormat sdf = null;

		Date date = null;

		try {

			// Minute precision only. A parse failure is swallowed without a trace and null is
			// returned.
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			date = sdf.parse(dateString);

		} catch (ParseException e) {

		}

		return date;

	}

	public static String getNowDate() {
		Date now = new Date(System.currentTimeMillis()); // 获取当前时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String retStrFormatNowDate = dateFormat.format(now); // 格式化当前系统时间
		return retStrFormatNowDate;
	}

	/** 
	* @param Time 格式为yyyyMMddHHmmss
	* @return 毫秒
	 * @throws ParseException 
	*/  
	public static long GetMillionSeconds(String Time) throws ParseException{  
	 
		   // Unlike getTimeMillis, a malformed string propagates ParseException to the caller.
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		   
		   Date d = sdf.parse(Time);
		   
		   //转化为时间戳
		   long l = d.getTime();
		   
		   return l;
		   
	}
	
	/**
	 * 将时间字符串转成long型毫秒数
	 * @param timeStr timeStr的格式为yyyyMMddHHmmss, example:20141211112233
	 * @return 如果timeStr为空, 返回当前时间对应的毫秒;
	 *         如果parase失败, 返回-1
	 */
	public static long getTimeMillis(String timeStr) {
		// Only null means "now"; an empty or malformed string reaches the parse below and yields
		// -1.
		if(timeStr == null) {
			return System.currentTimeMillis();
		}
		// The result is a Unix epoch millisecond value in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		long ret = -1;
		try{
			ret = formatter.parse(timeStr).getTime();
		} catch (ParseException e){
			
		}
		return ret;
	}
	
	public static Date getDate() {
		return new Date();
	}

	public static Calendar getCal() {
		return Calendar.getInstance();
	}

	public static String dateToStr(Date date) {
		// A null date yields a null string instead of an exception.
		return date != null ? dateFormat.get().format(date) : null;
	}

	public static String timeToStr(Date date) {
		return date != null ? timeFormat.get().format(date) : null;
	}

	public static Date strToDate(String str) {
		Date date = null;

		try {
			// A failed parse prints the stack trace and returns null.
			date = dateFormat.get().parse(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	public static Date strToTime(String str) {
		Date date = null;

		try {
			date = timeFormat.get().parse(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Labels a "yyyy-MM-dd HH:mm:ss" string relative to now. On the same calendar day and under an
	 * hour old: up to 2 minutes gives "刚刚", otherwise "N分钟前". Same-day times that are older keep
	 * "HH:mm". For other days the gap is counted in whole days: 1 or 2 add a day word before the
	 * time, 3 to 7 give "N天前", and 30 to 364 give months by integer division, e.g. 45/30 = "1个月前".
	 * 365 or more give years, and 8 to 29 fall back to the plain date.
	 */
	public static String friendlyFormat(final String str) {
		Date date = strToTime(str);

		if (date == null) {
			// Input that does not parse returns a fixed marker string instead of a time label.
			return "凸= =凸";
		}

		Calendar now = getCal();
		// Default label; the branches below may replace it.
		String time = (new SimpleDateFormat("HH:mm")).format(date);

		String curDate = dateFormat.get().format(now.getTime());
		String paramDate = dateFormat.get().format(date);

		// Same day is decided by comparing "yyyy-MM-dd" text, not elapsed time.
		if (curDate.equals(paramDate)) {
			int hour = (int) ((now.getTimeInMillis() - date.getTime()) / 3600000);

			if (hour <= 0) {
				int minute = (int) ((now.getTimeInMillis() - date.getTime()) / 60000);

				if (minute <= 2) {
					time = "刚刚";
				} else if (minute > 2 && minute < 60) {
					time = minute + "分钟前";
				} else if (minute > 60 && minute < 1440) {
					time = Math.round(minute / 60 / 24) + "天前";
				} else if (minute > 1440 && minute < 43200) {
					time = Math.round(minute / 60 / 24 / 30) + "月前";
				} else {
					time = curDate;
				}
			}
		} else {
			// Subtracting the two midnights and dividing by 86,400,000 ms counts calendar days, so
			// 23:59 yesterday against 00:01 today gives 1.
			int days = (int) ((getBegin(getDate()).getTime() - getBegin(date)
					.getTime()) / (24 * 3600 * 1000));

			if (1 == days) {
				time = "昨天" + " " + time;
			} else if (2 == days) {
				time = "前天" + " " + time;
			} else if (days <= 7) {
				time = days + "天前";
			} else if (30 <= days && days < 365) {
				time = Math.round(days) / 30 + "个月前";
			} else if (days >= 365) {
				time = Math.round(days) / 365 + "年前";
			} else {
				time = dateToStr(date);
			}
		}

		return time;
	}

	/**
	 * Gets the midnight that starts the date's day by formatting it to "yyyy-MM-dd", appending "
	 * 00:00:00" and parsing that back. A null date becomes "null 00:00:00", which fails to parse,
	 * so the result is null.
	 */
	public static Date getBegin(final Date date) {
		return strToTime((dateToStr(date) + " 00:00:00"));
	}

}
