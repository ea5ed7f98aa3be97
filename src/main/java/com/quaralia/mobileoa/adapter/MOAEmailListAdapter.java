/*
 * Shows one mail per row with an unread marker, a name, the subject and the send time. The name
 * column depends on boxType: the send box shows the recipients' display names, and any other box
 * shows the sender's display name. After setBoxType the caller must refresh the list, because the
 * adapter does not notify itself.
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
import com.quaralia.mobileoa.actys.MOAMailListActivity;
import com.quaralia.mobileoa.model.MOAEmaiListlModel;

import java.util.List;

/**
 * 邮件列表：发件箱显示收件人，其他邮箱显示发件人；未读邮件有标记
 */
public class MOAEmailListAdapter extends BaseAdapter {
	private Context context;
	private List<MOAEmaiListlModel> list;
	/**
	 * Defaults to the receive box, so rows show senders until setBoxType changes it.
	 */
	private String boxType = MOAMailListActivity.boxType_receive;

	public MOAEmailListAdapter(Context context, List<MOAEmaiListlModel> list) {
		this.context = context;
		this.list = list;
	}

	public void setBoxType(String boxType) {
		this.boxType = boxType;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_email_list_item, null);
			holder = new ViewHolder();
			holder.ivUnread = (ImageView) convertView.findViewById(R.id.ivUnread);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MOAEmaiListlModel model = list.get(position);
		// Only haveread "1" counts as read; any other value, including null, shows the marker.
		// INVISIBLE keeps the marker's space in the layout, so the row does not shift.
		holder.ivUnread.setVisibility("1".equals(model.haveread) ? View.INVISIBLE : View.VISIBLE);
		holder.tvName.setText(MOAMailListActivity.boxType_send.equals(boxType) ? model.ToUserDispNameList
				: model.FROMDISPNAME);
		holder.tvSubject.setText(model.Subject);
		holder.tvTime.setText(model.SENDTIME);
		return convertView;
	}

	class ViewHolder {
		ImageView ivUnread;
		TextView tvName;
		TextView tvSubject;
		TextView tvTime;
	}
}
