/*
 * Date helpers that create a new SimpleDateFormat on each call instead of sharing one. They
 * normalize and produce yyyy-MM-dd HH:mm:ss strings, compare two such strings, label a message
 * date relative to now by calendar fields, and test whether a date lies more than a given number
 * of seconds in the past.
 */
package com.renrino.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	/**
	 *
	 * 描述：时间格式自定义
	 */
	public static String getDate(String date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = null;
		try {
			// On a parse failure the input is returned unchanged. Otherwise the default lenient
			// parsing normalizes the value, so "2015-04-31 10:00:00" comes back as "2015-05-01
			// 10:00:00".
			date1 = sdf.parse(date);
		} catch (ParseException e) {

			e.printStackTrace();
			return date;
		}
		return sdf.format(date1);
	}

	public static String getDate(long date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(date));
	}

	// 判断第一个时间是否不晚于第二个时间
	public static boolean isDateEarlier(String dateStr1, String dateStr2) {
		LogUtil.i("dateStr1 : " + dateStr1 + "  dateStr2  " + dateStr2);
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date1 = sdf.parse(dateStr1);
			Date date2 = sdf.parse(dateStr2);
			// Equal times also count as not later and return true; a parse failure on either
			// string returns false.
			if (date1.getTime() - date2.getTime() <= 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			LogUtil.i("异常了");
		}
		return false;
	}

	// 获取当前时间
	public static String getData() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		return formatter.format(curDate);
	}

	public static String getMsgDate(Date msgDate) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		SimpleDateFormat formatter1 = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat formatter2 = new SimpleDateFormat("MM-dd");
		SimpleDateFormat formatter3 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat formatter4 = new SimpleDateFormat("mm:ss");

		SimpleDateFormat formatter5 = new SimpleDateFormat("MM-dd");

		// 消息时间
		Calendar msgCal = Calendar.getInstance();
		msgCal.setTime(msgDate);

		// 当前时间
		Calendar curCal = Calendar.getInstance();
		curCal.setTime(new Date(System.currentTimeMillis()));

		int msgYear = msgCal.get(Calendar.YEAR);
		int msgMonth = msgCal.get(Calendar.MONTH);
		int msgWeekDay = msgCal.get(Calendar.DAY_OF_WEEK);
		int msgDayOfYear = msgCal.get(Calendar.DAY_OF_YEAR);
		int msgHour = msgCal.get(Calendar.HOUR_OF_DAY);

		int curYear = curCal.get(Calendar.YEAR);
		int curMonth = curCal.get(Calendar.MONTH);
		int curDayOfYear = curCal.get(Calendar.DAY_OF_YEAR);
		int curHour = curCal.get(Calendar.HOUR_OF_DAY);

		// Checks run in order: a different year gives yy-MM-dd, a different month gives MM-dd, and
		// 7 or more days earlier in the same month gives MM-dd. One to six days earlier gives a
		// weekday name, since DAY_OF_WEEK 1 (Sunday) maps to index 0. The same day, or a later
		// day, gives mm:ss within the current hour and HH:mm otherwise.
		if (msgYear != curYear) {
			return formatter1.format(msgDate);
		} else if (msgMonth != curMonth) {
			return formatter2.format(msgDate);
		} else if (curDayOfYear - msgDayOfYear >= 7) {
			return formatter5.format(msgDate);
		} else if (curDayOfYear - msgDayOfYear < 7
				&& curDayOfYear - msgDayOfYear > 0) {
			int week = msgWeekDay - 1;
			week = (week < 0) ? 0 : week;

			return weekDays[week];
		} else {
			if (msgHour == curHour) {
				return formatter4.format(msgDate);
			} else {
				return formatter3.format(msgDate);
			}
		}
	}
	
	public static boolean daysBetweenSecond(Date msgDate,int second) {
		
		// 消息时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(msgDate);

		// 当前时间
		Calendar curCal = Calendar.getInstance();
		curCal.setTime(new Date(System.currentTimeMillis()));
		long time1 = calendar.getTimeInMillis();
		long time2 = curCal.getTimeInMillis();
		// Seconds elapsed since msgDate, which is negative for a future date, so the result is
		// true only when strictly more than `second` seconds have passed.
		long betweenSeconds = (time2 - time1) / (1000);
		LogUtil.i("between_hours  "+betweenSeconds +" second: " +second);
		if(betweenSeconds > second){
			LogUtil.i(11111111);
			return true;
		}else{
			LogUtil.i(222222);
			return false;
		}
		
	}

}
