package com.quaralia.mobileoa.model;

/**
 * 日程月历的一格
 */
public class MOAScheduleCalendarModel
{
    public String dateStr;
    public String dayofmonth;
    public String chineseDay = "";
    public String isShowMonth = "1";
    public String isToday = "0";
    public String isSelected = "0";
    public String hasSchedule = "0";
}
