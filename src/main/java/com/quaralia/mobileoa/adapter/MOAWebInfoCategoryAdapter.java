/*
 * Feeds a ListView with information categories, one row per MOAWebInfoCateGoryModel showing its
 * CategoryName. The list is held by reference, so edits to it show once the adapter is notified.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;

import java.util.List;

/**
 * 信息分类
 */
public class MOAWebInfoCategoryAdapter extends BaseAdapter {
	private Context context;
	private List<MOAWebInfoCateGoryModel> list;

	public MOAWebInfoCategoryAdapter(Context context, List<MOAWebInfoCateGoryModel> list) {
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
		// A recycled row is reused as is, and only its name text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_webinfo_category_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(list.get(position).CategoryName);
		return convertView;
	}
}
