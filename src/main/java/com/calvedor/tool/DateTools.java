/*
 * Formats epoch-millisecond strings with fixed patterns in the Chinese locale, and turns a
 * timestamp text into a relative age.
 */
package com.calvedor.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts. Arguments named millis are milliseconds since the epoch written as a decimal string.
 */
public class DateTools {

	/**
	 * The server's paper date key, also the PDF file name: yyyy-MM-dd.
	 */
	private static final String SECTION_DATE = "yyyy-MM-dd";

	/**
	 * Long.parseLong throws NumberFormatException for text that is not a decimal integer. A new
	 * SimpleDateFormat per call avoids sharing one formatter between threads.
	 */
	private static String format(String pattern, String millis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long
				.parseLong(millis)));
	}

	/**
	 * Today's paper date key, the same as getSectionDate(now).
	 */
	public static String getTime() {
		return getSectionDate(System.currentTimeMillis() + "");
	}

	public static String getSectionDate(String millis) {
		return format(SECTION_DATE, millis);
	}

	/**
	 * Display date with weekday, e.g. "2014.09.09  星期二".
	 */
	public static String getSection(String millis) {
		return format("yyyy.MM.dd  EEEE", millis);
	}

	public static String getStrTime_ymd(String millis) {
		return format("yyyy年MM月dd日", millis);
	}

	public static String getStrTime_ymd_hms(String millis) {
		return format("yyyy-MM-dd HH:mm:ss", millis);
	}

	/**
	 * Relative text for a "yyyy-MM-dd HH:mm:ss" time: 刚刚, N分钟前, N小时前, N天前, else the date.
	 */
	public static String friendly_time(String sdate) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.parse(sdate);
		} catch (ParseException e) {
			return sdate;
		}
		// Whole minutes, truncated. 90 minutes gives "1小时前" and 3 days gives "3天前"; from 10 days
		// on, the result is the first ten characters, the yyyy-MM-dd part. A future time yields a
		// negative count and so "刚刚", and unparseable text is returned unchanged.
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1)
			return "刚刚";
		if (minutes < 60)
			return minutes + "分钟前";
		if (minutes < 24 * 60)
			return minutes / 60 + "小时前";
		if (minutes < 10 * 24 * 60)
			return minutes / (24 * 60) + "天前";
		return sdate.substring(0, 10);
	}
}
