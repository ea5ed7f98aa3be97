/*
 * Formats, parses and splits date strings. SimpleDateFormat uses the default locale, and a new
 * formatter is created for each call, so no formatter is shared between threads.
 */
package com.quaralia.frame.core.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 概述：日期工具
 */
public class DateUtil {

	/** 按格式把日期转成字符串 */
	public static String convertDate(Date date, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/** 按格式把字符串转成日期，无法解析时返回null */
	public static Date convertString2Date(String str, String format) {
		try {
			// Parsing reads only as much as the pattern needs, so trailing text is ignored. On
			// failure the trace is printed and null is returned, which callers must check.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 当前时间，yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return convertDate(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/** 当前时间，HH:mm */
	public static String getCurrentTimeHM() {
		return convertDate(new Date(), "HH:mm");
	}

	/** 某月的天数，month从1开始 */
	public static int getMonthLastDay(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear resets every field, so the current day and time do not affect the result. For year
		// 2020 and month 2, MONTH becomes 1 (February) and the maximum is 29.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 日期时间字符串的日期部分，"2020-01-02 10:20:30"得到"2020-01-02" */
	public static String getDateStr(String dateTime) {
		// Splits on single spaces. Input without a space is returned whole after trimming, and
		// null input throws.
		return dateTime.trim().split(" ")[0];
	}

	/** 日期时间字符串的时分，"2020-01-02 10:20:30"得到"10:20"；没有时间时返回"" */
	public static String getTimeByDateTimeStr(String dateTime) {
		String[] parts = dateTime.trim().split(" ");
		if (parts.length < 2) {
			return "";
		}
		// Takes the last part, so "2020-01-02 10:20" gives "10:20". A part without a colon is
		// returned unchanged.
		String time = parts[parts.length - 1];
		String[] hms = time.split(":");
		return hms.length >= 2 ? hms[0] + ":" + hms[1] : time;
	}
}
