/*
 * Lists the entries of a network disk folder; each row shows a folder or file icon and the entry's
 * Name.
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
import com.quaralia.mobileoa.model.MOANetDiskFileInfoModel;

import java.util.List;

/**
 * 网络硬盘文件列表：文件夹与文件
 */
public class MOANetDiskFileAdapter extends BaseAdapter {
	private List<MOANetDiskFileInfoModel> list;
	private Context context;

	public MOANetDiskFileAdapter(List<MOANetDiskFileInfoModel> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_netdisk_item, null);
		}
		// IsFolder "1" selects the folder icon; any other value, including null, is drawn as a
		// file. The icon and name are set on every bind, so recycled rows keep neither from an
		// earlier entry.
		MOANetDiskFileInfoModel model = list.get(position);
		((ImageView) convertView.findViewById(R.id.ivIcon)).setImageResource(
				"1".equals(model.IsFolder) ? R.drawable.moa_netdisk_folder : R.drawable.moa_netdisk_file);
		((TextView) convertView.findViewById(R.id.tvName)).setText(model.Name);
		return convertView;
	}
}
