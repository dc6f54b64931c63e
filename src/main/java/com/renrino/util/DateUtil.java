/*
 * Formats and parses dates for display. It turns a Date into relative labels such as a clock time
 * for today, a yesterday label, a weekday name or month-old markers, and it converts text between
 * pattern strings. All formatting and parsing share one SimpleDateFormat whose pattern is set
 * again on every call inside a lock on that object, so pattern changes from different threads
 * cannot interleave. The localized labels are loaded from app resources in a static initializer,
 * so RenrinoApp.getApplication() must already return the application before this class is first
 * used.
 */
package com.renrino.util;

import android.content.res.Resources;
import android.text.format.Time;

import com.renrino.R;
import com.renrino.RenrinoApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式转化
 */
public class DateUtil {
    // 2015-04-29
    public static final String yyyy_MM_dd = "yyyy-MM-dd";
    // 2015-04-29 16:20
    public static final String yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";
    // 2015-04-29 16:20:20
    public static final String yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    // 2015-04-29 16:20:20.028
    public static final String YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS";
    // 20150429174634326
    public static final String yyyyMMddHHmmssSSS = "yyyyMMddHHmmssSSS";
    // 20150429174634
    public static final String yyyyMMddHHmmss = "yyyyMMddHHmmss";
    // 201504291746
    public static final String yyyyMMddHHmm = "yyyyMMddHHmm";
    // 04-29 17:46
    public static final String MM_dd_HH_mm = "MM-dd HH:mm";
    // 20
    public static final String dd = "dd";
    // 04-29
    public static final String MM_dd = "MM-dd";
    // 20:20
    public static final String HH_mm = "HH:mm";
    // 174634
    public static final String HHmmss = "HHmmss";
    // 04月29日 17:46
    public static final String MM_dd_HH_mm_ch = "MM月dd日 HH:mm";
    // 2015年04月29日 17:46:34
    public static final String yyyy_MM_dd_HH_mm_ss_ch = "yyyy年MM月dd日 HH:mm:ss";
    // 04月29日
    public static final String MM_dd_ = "MM月dd日";
    // 一天所含秒数
    public static final int dailySeconds = 24 * 60 * 60;

    /**
     * Lowercase hh is a 12-hour clock, so 16:20 formats as 04:20.
     */
    public static final String hh_mm = "hh:mm";

    /**
     * Puts the locale's am/pm marker before a 12-hour clock time.
     */
    public static final String a_HH_mm = "a hh:mm";

    /**
     * Picks a coarse relative label. A future date gives yyyy-MM-dd. Under 7 days, it gives HH:mm
     * for the same calendar day, then the yesterday label, the two-days-ago label, or a weekday
     * name. From 7 to 29 days it gives MM-dd, under 60 days the month-ago label, under 90 days the
     * two-months-ago label, and otherwise the long-ago label. Example: at 2015-04-29 01:00, a date
     * of 2015-04-28 23:00 is not the same day, but adding 24 hours gives 04-29, so it returns the
     * yesterday label.
     */
    public static String timeInfo(Date date) throws Exception {
        if (date == null) {
            return "";
        }
        String timeText;

        long nowTimestamp = System.currentTimeMillis();
        // Whole seconds between now and the date, which is negative when the date lies in the
        // future.
        long invervalSeconds = (nowTimestamp - date.getTime()) / 1000;
        // One Time object is reused: it first holds now so that today's year, month and day can be
        // captured, and then it is reset to each shifted date for comparison.
        Time t = new Time();
        t.set(nowTimestamp);
        int nowYear = t.year;
        int nowMonth = t.month;
        int nowDay = t.monthDay;
        if (invervalSeconds < 0) {
            timeText = format(date, yyyy_MM_dd);
        } else if (invervalSeconds < dailySeconds * 7) {
            t.set(date.getTime());
            if (nowDay == t.monthDay && nowMonth == t.month
                    && nowYear == t.year) {
                timeText = format(date, HH_mm);
            } else {
                // Yesterday is found by calendar date, not by a 24-hour window: the date is
                // shifted one day forward and the result must match today's year, month and day.
                t.set(date.getTime() + 1000l * 60 * 60 * 24);
                if (nowDay == t.monthDay && nowMonth == t.month
                        && nowYear == t.year) {
                    timeText = timeYesterday;
                } else {
                    t.set(date.getTime() + 1000l * 60 * 60 * 24 * 2);
                    if (nowDay == t.monthDay && nowMonth == t.month
                            && nowYear == t.year) {
                        timeText = timeTwoDaysAgo;
                    } else {
                        t.set(date.getTime());
                        // Time.weekDay runs from 0 for Sunday to 6 for Saturday, so the resource
                        // array must hold seven labels in that order.
                        timeText = timeDayInfo[t.weekDay];
                    }
                }
            }
        } else if (invervalSeconds < dailySeconds * 30) {
            timeText = format(date, MM_dd);
        } else if (invervalSeconds < dailySeconds * 30 * 2) {
            timeText = timeMonthAgo;
        } else if (invervalSeconds < dailySeconds * 30 * 3) {
            timeText = timeTwoMonthsAgo;
        } else {
            timeText = timeLongTimeAgo;
        }
        return timeText;
    }

    /***
     * 聊天、评论详细时间
     *
     * @param date
     * @return
     */
    public static String timeInfoDetail(Date date) throws Exception {
        // Uses the same day buckets as timeInfo but adds the HH:mm time after the yesterday,
        // two-days-ago and weekday labels. Future dates show yyyy-MM-dd HH:mm, and anything a week
        // old or older shows MM-dd HH:mm.
        if (date == null) {
            return "";
        }
        String timeText = "";
        long nowTimestamp = System.currentTimeMillis();
        long invervalSeconds = (nowTimestamp - date.getTime()) / 1000;
        Time t = new Time();
        t.set(nowTimestamp);
        int nowYear = t.year;
        int nowMonth = t.month;
        int nowDay = t.monthDay;
        if (invervalSeconds < 0) {
            timeText = format(date, yyyy_MM_dd_HH_mm);
        } else if (invervalSeconds < dailySeconds * 7) {
            t.set(date.getTime());
            if (nowDay == t.monthDay && nowMonth == t.month
                    && nowYear == t.year) {
                timeText = format(date, HH_mm);
            } else {
                t.set(date.getTime() + 1000l * 60 * 60 * 24);
                if (nowDay == t.monthDay && nowMonth == t.month
                        && nowYear == t.year) {
                    timeText = timeYesterday + " " + format(date, HH_mm);
                } else {
                    t.set(date.getTime() + 1000l * 60 * 60 * 24 * 2);
                    if (nowDay == t.monthDay && nowMonth == t.month
                            && nowYear == t.year) {
                        timeText = timeTwoDaysAgo + " " + format(date, HH_mm);
                    } else {
                        t.set(date.getTime());
                        timeText = timeDayInfo[t.weekDay] + " "
                                + format(date, HH_mm);
                    }
                }
            }
        } else {
            timeText = format(date, MM_dd_HH_mm);
        }
        return timeText;
    }

    /**
     * 我的消息时间具体到 昨天
     *
     * @param date
     * @return
     * @throws Exception
     */
    public static String timeInfo2(Date date) throws Exception {
        // Gives special output only for today (HH:mm) and for yesterday (the label). Future dates,
        // dates two to six days old and anything older all fall through to yyyy-MM-dd.
        if (date == null) {
            return "";
        }
        long nowTimestamp = System.currentTimeMillis();
        long invervalSeconds = (nowTimestamp - date.getTime()) / 1000;
        Time t = new Time();
        t.set(nowTimestamp);
        int nowYear = t.year;
        int nowMonth = t.month;
        int nowDay = t.monthDay;
        if (invervalSeconds < 0) {
            return format(date, yyyy_MM_dd);
        } else if (invervalSeconds < dailySeconds * 7) {
            t.set(date.getTime());
            if (nowDay == t.monthDay && nowMonth == t.month
                    && nowYear == t.year) {
                return format(date, HH_mm);
            } else {
                t.set(date.getTime() + 1000l * 60 * 60 * 24);
                if (nowDay == t.monthDay && nowMonth == t.month
                        && nowYear == t.year) {
                    return timeYesterday;
                }
            }
        }
        return format(date, yyyy_MM_dd);
    }

    /**
     * Shared by every method below. Its pattern is overwritten on each use, so applyPattern and
     * the matching format or parse must run inside the same synchronized block.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat();

    /**
     * Holds the lock across applyPattern and format so that another thread cannot switch the
     * pattern between the two calls.
     */
    public static String format(Date date, String formatstr) {
        synchronized (sdf) {
            sdf.applyPattern(formatstr);
            return sdf.format(date);
        }
    }

    public static String convert(String string, String oldFormat,
                                 String newFormat) throws ParseException {
        // Parses with oldFormat, then formats with newFormat. For example, "2015-04-29 16:20:20"
        // converted from yyyy_MM_dd_HH_mm_ss to MM_dd gives "04-29". A ParseException from parse
        // propagates to the caller.
        return format(parse(string, oldFormat), newFormat);
    }

    public static Date parse(String string, String formatstr)
            throws ParseException {
        synchronized (sdf) {
            // When the pattern argument is the yyyy_MM_dd_HH_mm_ss constant and the text contains
            // a dot, the millisecond pattern is used instead, so "2015-04-29 16:20:20.028" still
            // parses.
            if (string.contains(".")
                    && formatstr == DateUtil.yyyy_MM_dd_HH_mm_ss) {
                formatstr = DateUtil.YYYY_MM_DD_HH_MM_SS_SSS;
            }
            sdf.applyPattern(formatstr);
            return sdf.parse(string);
        }
    }

    public static Date parse2(long mill) {
        synchronized (sdf) {
            // Only wraps the epoch milliseconds in a Date; the formatter is not used.
            return new Date(mill);
        }
    }

    public static long intervalSeconds(Date first, Date second) {
        // Positive when first is later. Integer division truncates, so a 1999 ms gap gives 1.
        return (first.getTime() - second.getTime()) / 1000;
    }

    public static long intervalSeconds(String first, String second,
                                       String formatstr) throws ParseException {
        // Both strings must match the same pattern; the first one that fails throws
        // ParseException.
        Date firstDate = parse(first, formatstr);
        Date secondDate = parse(second, formatstr);

        return (firstDate.getTime() - secondDate.getTime()) / 1000;
    }

    /**
     * 根据时间戳生成时间字符串
     *
     * @param time
     * @return
     */
    public static String dateToString(long time) {
        // Epoch milliseconds rendered with milliseconds included, for example 2015-04-29
        // 16:20:20.028.
        return format(new Date(time), YYYY_MM_DD_HH_MM_SS_SSS);
    }

    /***
     * 时间描述
     *
     * @param date
     * @return
     */
    public static String getTimeFormatText(Object date) {
        // Accepts a String in yyyy-MM-dd HH:mm:ss form (with optional milliseconds) or a Date. Any
        // other type, or an unparseable string, returns null. A month is fixed at 31 days and a
        // year at 12 such months, which is 372 days.
        long minute = 60 * 1000;// 1分钟
        long hour = 60 * minute;// 1小时
        long day = 24 * hour;// 1天
        long month = 31 * day;// 月
        long year = 12 * month;// 年

        Date pDate = null;
        if (date instanceof String) {
            try {
                pDate = parse((String) date, yyyy_MM_dd_HH_mm_ss);
            } catch (ParseException e) {
            }
        }
        if (date instanceof Date) {
            pDate = (Date) date;
        }

        if (pDate == null) {
            return null;
        }

        long diff = new Date().getTime() - pDate.getTime();
        long r = 0;
        // Every threshold is strictly greater-than. A gap of exactly one hour fails the hour test
        // and reports 60 minutes, and a future date falls through every test to the just-now
        // label.
        if (diff > year) {
            r = (diff / year);
            return r + "年" + "前";
        }
        if (diff > month) {
            r = (diff / month);
            return r + "个月" + "前";
        }
        if (diff > day) {
            r = (diff / day);
            // Counts whole 24-hour blocks, not calendar days as timeInfo does. A gap of 25 hours
            // gives r = 1 and the yesterday text, and 49 hours gives the day-before text.
            if (r == 1) {
                return "昨天";
            }
            if (r == 2) {
                return "前天";
            }
            return r + "天" + "前";
        }
        if (diff > hour) {
            r = (diff / hour);
            return r + "小时" + "前";
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + "分钟" + "前";
        }
        return "刚刚";

    }

    /**
     * These labels and timeDayInfo are filled once by the static block below and are read by the
     * timeInfo methods.
     */
    private static String timeYesterday;

    private static String timeTwoDaysAgo;

    private static String timeMonthAgo;

    private static String timeTwoMonthsAgo;

    private static String timeLongTimeAgo;

    private static String[] timeDayInfo;

    static {
        // Runs when the class loads and depends on the application object already existing.
        Resources res = RenrinoApp.getApplication().getResources();
        timeDayInfo = res.getStringArray(R.array.frame_time_dayinfo);
        timeYesterday = res.getString(R.string.frame_time_yesterday);
        timeTwoDaysAgo = res.getString(R.string.frame_time_two_days_ago);
        timeMonthAgo = res.getString(R.string.frame_time_month_ago);
        timeTwoMonthsAgo = res.getString(R.string.frame_time_two_months_ago);
        timeLongTimeAgo = res.getString(R.string.frame_time_long_time_ago);
    }

    /**
     * 返回当前时间
     *
     * @return
     */
    public static String getCurrentTime() {
        // The current time as yyyy-MM-dd HH:mm:ss, produced through the shared locked formatter.
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }
}
