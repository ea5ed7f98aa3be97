/*
 * Static helpers for the schedule screen: a month title whose tag holds the full selected date,
 * moved a month at a time or chosen from a date picker; filtering a month's events to one day by
 * string comparison; a contact's mobile from the local MOA_User table; and phone and date-time
 * formatting.
 */
package com.quaralia.mobileoa.action;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.widget.DatePicker;
import android.widget.TextView;

import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.mobileoa.model.MOAScheduleModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日程：月份标题（tag 为 yyyy-MM-dd，文字为 yyyy年MM月）、日期筛选、时间与号码格式
 */
public class MOAScheduleAction
{
    /**
     * 左滑到下一月，右滑到上一月
     */
    public static void updateTitle(TextView tvTitle, String selectedDate, boolean next)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.convertString2Date(selectedDate, "yyyy-MM-dd"));
        // Calendar.add keeps the day unless the new month is shorter, then clamps to its last day,
        // so the 31st moving into a 30-day month becomes the 30th.
        cal.add(Calendar.MONTH, next ? 1 : -1);
        setTitle(tvTitle, cal.getTime());
    }

    private static void setTitle(TextView tvTitle, Date date)
    {
        tvTitle.setTag(DateUtil.convertDate(date, "yyyy-MM-dd"));
        tvTitle.setText(DateUtil.convertDate(date, "yyyy年MM月"));
    }

    public static void chooseDate(Context context, final TextView tvTitle, Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                Calendar c = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass straight through;
                // the time of day stays as now.
                c.set(year, month, dayOfMonth);
                setTitle(tvTitle, c.getTime());
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 日期（yyyy-MM-dd）是否在开始与结束时间的日期之间（含两端）
     */
    public static boolean isIn2Dates(String fromDateTime, String toDateTime, String dateStr)
    {
        // Works as string comparison because yyyy-MM-dd is zero-padded and ordered from year down
        // to day; both ends are inclusive, so an event running from day 1 to day 3 matches day 3.
        // Both date-times need at least 10 characters or substring throws.
        return dateStr.compareTo(fromDateTime.substring(0, 10)) >= 0
                && dateStr.compareTo(toDateTime.substring(0, 10)) <= 0;
    }

    public static List<MOAScheduleModel> refreshDaySchedule(List<MOAScheduleModel> monthSchedule, String selectedDate)
    {
        List<MOAScheduleModel> list = new ArrayList<MOAScheduleModel>();
        for (MOAScheduleModel model : monthSchedule) {
            if (isIn2Dates(model.FromDateTime, model.ToDateTime, selectedDate)) {
                list.add(model);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static List<MOAScheduleModel> getScheduleList(Object obj)
    {
        return MOACommonAction.getListDataFromJson(obj, MOAScheduleModel.class);
    }

    /**
     * 通讯录中该人员的手机号，没有时为空
     */
    public static String getMobileByUserGuid(String userGuid)
    {
        String mobile = "";
        Cursor c = FrmDBOpenHelper.getInstance().getReadableDatabase()
                .rawQuery("select Mobile from MOA_User where UserGuid = ?", new String[] { userGuid });
        // Only the first matching row is used; a null column keeps the empty default.
        if (c.moveToNext() && c.getString(0) != null) {
            mobile = c.getString(0);
        }
        c.close();
        return mobile;
    }

    /**
     * 去掉空白，只接受11位手机号（可带+86），不合格时返回空
     */
    public static String formatMobile(String mobile)
    {
        // Removes whitespace and hyphens; "+86 " followed by eleven digits starting with 1 passes,
        // while ten or twelve digits give an empty string.
        String m = mobile == null ? "" : mobile.replaceAll("\\s|-", "");
        if (m.startsWith("+86")) {
            m = m.substring(3);
        }
        return m.matches("1\\d{10}") ? m : "";
    }

    /**
     * “yyyy年MM月dd日 HH:mm” 转为 “yyyy-MM-dd HH:mm”
     */
    public static String formatDateTime(String dateTime)
    {
        return DateUtil.convertDate(DateUtil.convertString2Date(dateTime, "yyyy年MM月dd日 HH:mm"), "yyyy-MM-dd HH:mm");
    }

    /**
     * 比较两个 “yyyy-MM-dd HH:mm” 时间，前者晚于后者时为正
     */
    public static int formatDateTime(String dateTime1, String dateTime2)
    {
        // A plain string compare, valid for equal-format zero-padded values; the result is
        // compareTo's difference, not just -1, 0 or 1.
        return dateTime1.compareTo(dateTime2);
    }
}
