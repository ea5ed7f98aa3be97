/*
 * Lists the root folders of the network disk. Every row shows the folder icon and its FolderName,
 * using the same row layout as the folder contents adapter.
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
import com.quaralia.mobileoa.model.MOANetDiskFolderInfoModel;

import java.util.List;

/**
 * 网络硬盘根目录（我的文件、我的共享……）
 */
public class MOANetDiskRootAdapter extends BaseAdapter {
	private Context context;
	private List<MOANetDiskFolderInfoModel> list;

	public MOANetDiskRootAdapter(Context context, List<MOANetDiskFolderInfoModel> list) {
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
		// Recycled rows need no reset: every row gets the same icon, and its name is overwritten
		// on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_netdisk_item, null);
		}
		((ImageView) convertView.findViewById(R.id.ivIcon)).setImageResource(R.drawable.moa_netdisk_folder);
		((TextView) convertView.findViewById(R.id.tvName)).setText(list.get(position).FolderName);
		return convertView;
	}
}
