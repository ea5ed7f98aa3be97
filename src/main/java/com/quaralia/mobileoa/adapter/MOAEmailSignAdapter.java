/*
 * Lists the recipients of a sent mail with their sign time, or "未签收" when that time is empty, and
 * lets the user select recipients by tapping rows. The selection is a set of UserGuid values
 * rather than positions, so duplicate guids collapse into one entry. selectAll fills or empties
 * the set from the current list. getSelectedGuid joins the set with ";" for the caller.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAEmailSignModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 签收信息：收件人、签收时间（空为未签收），点击行选中或取消，用于收回
 */
public class MOAEmailSignAdapter extends BaseAdapter {
	private Context context;
	private List<MOAEmailSignModel> list;
	/**
	 * HashSet keeps no order, so the order of guids in the joined string is unspecified.
	 */
	private Set<String> selected = new HashSet<String>();

	public MOAEmailSignAdapter(Context context, List<MOAEmailSignModel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * "1" 全选，"0" 全不选
	 */
	public void selectAll(String flag) {
		// Because the set is cleared first, any flag other than "1", including null, leaves
		// nothing selected.
		selected.clear();
		if ("1".equals(flag)) {
			for (MOAEmailSignModel model : list) {
				selected.add(model.UserGuid);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 选中收件人的Guid，以;分隔，没有选中时为空
	 */
	public String getSelectedGuid() {
		return TextUtils.join(";", selected);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_email_sign_item, null);
		}
		final MOAEmailSignModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(model.DISPNAME);
		((TextView) convertView.findViewById(R.id.tvSignTime))
				.setText(TextUtils.isEmpty(model.SIGNTIME) ? "未签收" : model.SIGNTIME);
		((ImageView) convertView.findViewById(R.id.ivCheck)).setImageResource(
				selected.contains(model.UserGuid) ? R.drawable.moa_checked_btn : R.drawable.moa_unchecked_btn);
		// A new listener is attached on every bind, so a recycled row toggles the model it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns false when the guid was not selected, and the guid is then added.
				// One tap therefore toggles the selection.
				if (!selected.remove(model.UserGuid)) {
					selected.add(model.UserGuid);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
