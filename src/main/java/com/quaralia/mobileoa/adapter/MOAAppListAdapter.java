/*
 * Lists app modules, each with a checkbox; a module counts as shown on the home page when its
 * configValue is "1". Toggling a checkbox writes the new value into the model and calls
 * MOAAppExtendAction.changeConfig immediately. The adapter's list and the stored config therefore
 * stay in step without a separate save step.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MOAAppExtendAction;
import com.quaralia.mobileoa.model.MOAAppConfigModel;

import java.util.List;

/**
 * 应用管理列表：模块名与开关，开关即时保存（configValue "1" 为显示在首页）
 */
public class MOAAppListAdapter extends BaseAdapter {
	private Context context;
	private List<MOAAppConfigModel> list;

	public MOAAppListAdapter(Context context, List<MOAAppConfigModel> list) {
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
		ViewHolder holder;
		// Rows are recycled, and the holder caches the two child views so they are looked up only
		// once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_applist_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.cbShow = (CheckBox) convertView.findViewById(R.id.cbShow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MOAAppConfigModel model = list.get(position);
		holder.tvName.setText(model.moduleName);
		// The old listener is detached before setChecked. Otherwise setting the state of a
		// recycled row would fire the previous row's listener and save a change for the wrong
		// module.
		holder.cbShow.setOnCheckedChangeListener(null);
		holder.cbShow.setChecked("1".equals(model.configValue));
		holder.cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Updating the model keeps the checkbox correct when the row scrolls away and is
				// bound again.
				model.configValue = isChecked ? "1" : "0";
				MOAAppExtendAction.changeConfig(model.moduleId, isChecked);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		CheckBox cbShow;
	}
}
