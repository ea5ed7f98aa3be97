/*
 * Holds one day cell of the schedule month grid.
 */
package com.quaralia.mobileoa.model;

/**
 * 日程月历的一格。标志位取 "1" / "0"：是否本月、是否今天、是否选中、是否有日程
 */
public class MOAScheduleCalendarModel
{
    /**
     * yyyy-MM-dd
     */
    public String dateStr;
    public String dayofmonth;
    /**
     * The defaults describe a plain day of the shown month: not today, not selected, no schedule,
     * and no lunar text until it is set.
     */
    public String chineseDay = "";
    public String isShowMonth = "1";
    public String isToday = "0";
    public String isSelected = "0";
    public String hasSchedule = "0";
}
