/*
 * Feeds a ListView with information items, each row showing Title, InfoDate and an unread marker
 * taken from a MOAWebInfoModel.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAWebInfoModel;

import java.util.List;

/**
 * 信息列表：标题、发布时间，未读有标记
 */
public class MOAWebInfoListAdapter extends BaseAdapter {
	private Context context;
	private List<MOAWebInfoModel> list;

	public MOAWebInfoListAdapter(Context context, List<MOAWebInfoModel> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_webinfo_list_item, null);
		}
		// The marker is hidden only when IsRead equals "1"; any other value, null included, shows
		// it. INVISIBLE rather than GONE keeps the marker's space in the layout either way.
		MOAWebInfoModel model = list.get(position);
		((ImageView) convertView.findViewById(R.id.ivUnread)).setVisibility("1".equals(model.IsRead) ? View.INVISIBLE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(model.Title);
		((TextView) convertView.findViewById(R.id.tvTime)).setText(model.InfoDate);
		return convertView;
	}
}
