/*
 * Shows each favorite's FavName and a type label, using the same row layout as the category list.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAFavMoedl;

import java.util.List;

/**
 * 收藏列表：名称与类型（1 邮件，2 信息）
 */
public class MOACollectFavLstAdapter extends BaseAdapter {
	private Context context;
	private List<MOAFavMoedl> list;

	public MOACollectFavLstAdapter(Context context, List<MOAFavMoedl> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_collect_item, null);
		}
		// The second line reads "邮件" only when FavType is "1"; every other value, including null,
		// reads "信息". Both text views are set on every bind, so recycled rows keep no old text.
		MOAFavMoedl model = list.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(model.FavName);
		((TextView) convertView.findViewById(R.id.tvDes)).setText("1".equals(model.FavType) ? "邮件" : "信息");
		return convertView;
	}
}
