package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOATodoHandleModel;

import java.util.List;

/**
 * 待办、已办列表：标题与时间
 */
public class MOATodoListAdapter extends BaseAdapter {
	private List<MOATodoHandleModel> list;
	private Context context;

	public MOATodoListAdapter(List<MOATodoHandleModel> list, Context context) {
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
		// A row is inflated only when there is none to recycle. A recycled row gets both texts
		// overwritten, so values from its old item do not remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_todo_list_item, null);
		}
		MOATodoHandleModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(model.Title);
		((TextView) convertView.findViewById(R.id.tvTime)).setText(model.GenerateDate);
		return convertView;
	}
}
