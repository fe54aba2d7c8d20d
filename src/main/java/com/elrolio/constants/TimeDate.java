/*
 * Converts epoch-millisecond timestamps to readable text and parses date strings back into dates
 * or timestamps. getShortTime and getTopJZTime measure the gap between a timestamp and the current
 * clock in whole seconds, one for past times and one for time remaining, and pick a Chinese label
 * by checking fixed thresholds in turn. The formatting and parsing methods build a new
 * SimpleDateFormat on each call, working in the default time zone. The two parsers print the stack
 * trace and return null when the text does not parse.
 */
package com.elrolio.constants;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeDate {

	// 原时间返回时间差
	public static String getShortTime(long dateline) {
		String shortstring = null;
		Date date = new Date(dateline);
		if (date != null) {
			long now = Calendar.getInstance().getTimeInMillis();
			// A dateline in the future makes this negative, which fails every test below and
			// yields 刚刚.
			long deltime = (now - date.getTime()) / 1000;

			// The largest unit is tested first with a strict >, so exactly 86400 seconds is not
			// over a day and reads as 86400/3600 = 24小时前; a year counts as 365 days.
			if (deltime > 365 * 24 * 60 * 60) {
				shortstring = (int) (deltime / (365 * 24 * 60 * 60)) + "年前";
			} else if (deltime > 24 * 60 * 60) {
				shortstring = (int) (deltime / (24 * 60 * 60)) + "天前";
			} else if (deltime > 60 * 60) {
				shortstring = (int) (deltime / (60 * 60)) + "小时前";
			} else if (deltime > 60) {
				shortstring = (int) (deltime / 60) + "分前";
			} else if (deltime > 1) {
				shortstring = deltime + "秒前";
			} else {
				shortstring = "刚刚";
			}
		}
		return shortstring;
	}

	// 时间差数转换
	public static String getTopJZTime(long dateline) {
		String timetext = "";
		long now = Calendar.getInstance().getTimeInMillis();
		// Seconds left until dateline; zero or less means the deadline has passed.
		long deltime = (dateline - now) / 1000;
		long count = 0L;
		long rest = 0L;
		
		if (deltime <= 0) {
			timetext = "已截止";
		} else if (deltime < 60) {
			timetext = "即将截止";
		} else if (deltime < 60L * 60) {
			count = (deltime / 60);
			rest = (deltime - count * 60);
			timetext = "剩余" + count + "分" + rest + "秒";
		} else if (deltime < 60L * 60 * 24) {
			// Example: 3725 s left gives count 3725/3600 = 1 and rest (3725 - 3600)/60 = 2, so the
			// label is 剩余1小时2分; leftover seconds under a minute are dropped.
			count = (deltime / 60 / 60);
			rest = (deltime - count * 60 * 60) / 60;
			timetext = "剩余" + count + "小时" + rest + "分";
		} else if (deltime < 60L * 60 * 24 * 30) {
			count = (deltime / 60 / 60 / 24);
			rest = (deltime - count * 60 * 60 * 24) / 60 / 60;
			timetext = "剩余" + count + "天零" + rest + "小时";
		} else if (deltime < 60L * 60 * 24 * 30 * 12) {
			// A month counts as 30 days and the bound is 12 of them, 360 days, so anything from
			// 360 days on reads as 还有很久.
			count = (deltime / 60 / 60 / 24 / 30);
			rest = (deltime - count * 60 * 60 * 24 * 30) / 60 / 60 / 24;
			timetext = "剩余" + count + "月" + rest + "天";
		} else {
			timetext = "还有很久";
		}
		return timetext;
	}

	public static String timestampToStr(long dateline) {
		Timestamp timestamp = new Timestamp(dateline);
		// Writes the raw input to standard output on every call.
		System.out.println("dateline-" + dateline);
		// E inserts the weekday name in the default locale.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd E HH:mm");
		return df.format(timestamp);
	}

	public static String timestampToStr_ne(long dateline) {
		Timestamp timestamp = new Timestamp(dateline);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return df.format(timestamp);
	}

	/**
	 * Returns null for null input or for text that does not match yyyy-MM-dd HH:mm:ss, so callers
	 * must check the result.
	 */
	public static Date getDateByString(String time) {
		Date date = null;
		if (time != null) {
			String date_format = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat format = new SimpleDateFormat(date_format);

			try {
				date = format.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/***
	 * 将 "yyyy-MM-dd HH:mm" 格式的时间转为秒级时间戳字符串
	 * 
	 * @param time
	 * @return
	 */
	
	public static String getTime(String time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d;
		try {
			// Unlike getDateByString, a null time is not checked first, and a ParseException
			// leaves re_time null.
			d = sdf.parse(time);
			// Keeps the first ten digits of the millisecond value, turning milliseconds into
			// seconds for present-day dates: 1700000000000 becomes 1700000000.
			re_time = String.valueOf(d.getTime()).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}
	
	/**
	 * Returns the ID of the JVM default time zone, the same zone the formatters above use.
	 */
	public static String getTimeZone(){
		TimeZone tz =TimeZone.getDefault();
		return tz.getID();
		
		}
}
