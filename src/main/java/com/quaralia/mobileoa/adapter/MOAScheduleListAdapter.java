/*
 * Lists the schedules of the selected date, showing each one's time range, subject and location,
 * with a colored strip for its importance.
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
import com.quaralia.mobileoa.model.MOAScheduleModel;

import java.util.List;

/**
 * 选中日期的日程：时间、主题、地点，重要程度（1 低、0 中、2 高）以颜色条区分
 */
public class MOAScheduleListAdapter extends BaseAdapter {
	private Context context;
	private List<MOAScheduleModel> list;

	public MOAScheduleListAdapter(Context context, List<MOAScheduleModel> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_schedule_list_item, null);
		}
		// The time reads as "FromDateTime - ToDateTime", with the stored strings shown as they
		// are.
		MOAScheduleModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.tvTime)).setText(model.FromDateTime + " - " + model.ToDateTime);
		((TextView) convertView.findViewById(R.id.tvSubject)).setText(model.Subject);
		((TextView) convertView.findViewById(R.id.tvLocation)).setText(model.Location);
		// Importance "2" and "0" each get their own color. "1" and any other value, including
		// null, share the third color.
		int color = "2".equals(model.Importance) ? Color.rgb(0xF9, 0x3F, 0x25)
				: ("0".equals(model.Importance) ? Color.rgb(0xFF, 0xA0, 0x00) : Color.rgb(0x4C, 0xAF, 0x50));
		convertView.findViewById(R.id.vImportance).setBackgroundColor(color);
		return convertView;
	}
}
