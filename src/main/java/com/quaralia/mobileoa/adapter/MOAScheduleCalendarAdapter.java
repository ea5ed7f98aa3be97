/*
 * Draws one calendar grid cell per model, showing the day of month and the lunar day. Text color
 * follows a priority order: days outside the shown month come first, then today, then all other
 * days. A selected cell gets a tinted background, and a dot marks days that have schedules. Every
 * flag is compared against the strings "1" or "0".
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAScheduleCalendarModel;

import java.util.List;

/**
 * 日程月历：日期与农历，非本月灰色，今天蓝色，选中有底色，有日程时显示圆点
 */
public class MOAScheduleCalendarAdapter extends BaseAdapter {
	private Context context;
	private List<MOAScheduleCalendarModel> list;

	public MOAScheduleCalendarAdapter(Context context, List<MOAScheduleCalendarModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_schedule_calendar_item, null);
		}
		MOAScheduleCalendarModel model = list.get(position);
		TextView tvDay = (TextView) convertView.findViewById(R.id.tvDay);
		TextView tvChineseDay = (TextView) convertView.findViewById(R.id.tvChineseDay);
		tvDay.setText(model.dayofmonth);
		tvChineseDay.setText(model.chineseDay);
		// isShowMonth "0" is checked before isToday, so a today cell among another month's padding
		// days is still drawn in light gray.
		int color = "0".equals(model.isShowMonth) ? Color.LTGRAY : ("1".equals(model.isToday) ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
		tvDay.setTextColor(color);
		tvChineseDay.setTextColor(color);
		// Background and dot are written for every state because cells are recycled.
		convertView.setBackgroundColor("1".equals(model.isSelected) ? Color.rgb(0xD6, 0xEA, 0xFB) : Color.TRANSPARENT);
		// INVISIBLE rather than GONE keeps the dot's space, so cells do not change size.
		convertView.findViewById(R.id.ivHasSchedule).setVisibility("1".equals(model.hasSchedule) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
