/*
 * Shows each favorite category as a row with its CateGoryName and CategoryDes. Recycled rows are
 * reused, and both text views are looked up again on every bind.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOACollectCategoryInfoModel;

import java.util.List;

/**
 * 收藏分类列表
 */
public class MOACollectAdapter extends BaseAdapter {
	private List<MOACollectCategoryInfoModel> list;
	private Context context;

	public MOACollectAdapter(List<MOACollectCategoryInfoModel> list, Context context) {
		this.list = list;
		this.context = context;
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
			// The row is inflated without a parent and reused for later positions via convertView.
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_collect_item, null);
		}
		// Both texts are overwritten on every bind, so a recycled row never keeps another
		// category's values.
		MOACollectCategoryInfoModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(model.CateGoryName);
		((TextView) convertView.findViewById(R.id.tvDes)).setText(model.CategoryDes);
		return convertView;
	}
}
