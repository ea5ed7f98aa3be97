/*
 * Works out the lunar month and day and the solar term for one Gregorian date. The constructor
 * does all the work once and stores lunarMonth, lunarDay, leapMonth and solarTerm; the getters
 * only format them. The ICU calendar and the midnight bounds used for the solar term are both
 * pinned to UTC+8, so the device time zone does not change the result.
 */
package com.quaralia.mobileoa.utils;

import android.icu.util.TimeZone;

import java.util.GregorianCalendar;

/**
 * 一个公历日期(yyyy-MM-dd)的农历月日与节气，按北京时间计算。
 * 农历由 android.icu 的 ChineseCalendar 计算；节气由太阳视黄经计算：
 * 太阳在这一天内跨过 15° 的整数倍时，这一天就是该节气。
 */
public class ChineseCalendar
{
    /**
     * 黄经 0°、15°、30° ... 345° 对应的节气
     */
    private static final String[] solarTerms = { "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑",
            "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰" };

    private static final String[] monthNames = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };

    private static final String[] dayTens = { "初", "十", "廿", "三" };

    private static final String[] digits = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

    private static final java.util.TimeZone china = java.util.TimeZone.getTimeZone("GMT+08:00");

    private int lunarMonth;
    private int lunarDay;
    private boolean leapMonth;
    private String solarTerm = "";

    public ChineseCalendar(String dateStr)
    {
        // dateStr must hold three '-'-separated numbers. The month is lowered by one because
        // GregorianCalendar months start at 0, and clear() zeroes the time fields so dayStart is
        // midnight UTC+8.
        String[] arr = dateStr.split("-");
        GregorianCalendar day = new GregorianCalendar(china);
        day.clear();
        day.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2].trim()));
        long dayStart = day.getTimeInMillis();

        android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar(TimeZone.getTimeZone("GMT+08:00"));
        // 取当天正午，避开日界
        cc.setTimeInMillis(dayStart + 12 * 3600 * 1000L);
        lunarMonth = cc.get(android.icu.util.ChineseCalendar.MONTH) + 1;
        lunarDay = cc.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        leapMonth = cc.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;

        // A solar term falls on this day when the sun's 15° sector differs between this midnight
        // and the next. For example, 14.9° then 15.3° give sectors 0 and 1, so the day gets
        // solarTerms[1].
        int termStart = termIndex(dayStart);
        int termEnd = termIndex(dayStart + 24 * 3600 * 1000L);
        if (termStart != termEnd) {
            solarTerm = solarTerms[termEnd];
        }
    }

    /**
     * @return 节气名称，不是节气时为空字符串
     */
    public String getSolartem()
    {
        return solarTerm;
    }

    /**
     * @return 农历日，如 初一、十五、廿三、三十
     */
    public String getChineseDay()
    {
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        // The tens pick the prefix and the units pick the digit: 1 gives 初一, 15 gives 十五, 23 gives
        // 廿三. Days 10, 20 and 30 are handled above because a unit of 0 would index digits at -1.
        return dayTens[lunarDay / 10] + digits[lunarDay % 10 - 1];
    }

    /**
     * @return 农历月日，如 正月初一、闰四月十五、腊月三十
     */
    public String getChineseMouthDay()
    {
        // lunarMonth runs 1 to 12 after the +1 in the constructor, so subtracting one indexes
        // monthNames.
        return (leapMonth ? "闰" : "") + monthNames[lunarMonth - 1] + "月" + getChineseDay();
    }

    /**
     * 某一时刻太阳视黄经所在的 15° 区间序号(0 为春分起)
     */
    private static int termIndex(long millis)
    {
        // Flooring the longitude divided by 15 gives sector 0 to 23. The % 24 keeps a value that
        // rounds to 360 inside the table.
        return (int) Math.floor(sunLongitude(millis) / 15) % 24;
    }

    /**
     * 太阳视黄经(度，0-360)，低精度公式，误差约 0.01°
     */
    private static double sunLongitude(long millis)
    {
        // 儒略日，J2000.0 起的儒略世纪数
        double jd = millis / 86400000.0 + 2440587.5;
        double t = (jd - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        // Java's % keeps the sign, so a negative result is moved into [0, 360).
        lambda = lambda % 360;
        return lambda < 0 ? lambda + 360 : lambda;
    }
}
