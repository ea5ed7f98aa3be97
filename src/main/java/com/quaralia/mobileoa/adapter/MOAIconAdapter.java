/*
 * Shows the home-page app grid, where each cell has the module name, an icon loaded from the
 * platform icon URL built from model.icon, and a badge. The badge text is read from FrmDBService
 * config under the module's trimmed class name. The badge is hidden when that value is empty or
 * "0". The list field is public, so callers can replace it before refreshing.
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
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页应用宫格：图标取平台 icon/ 下模块配置的图标，角标为以模块类名为键保存的未读数
 */
public class MOAIconAdapter extends BaseAdapter {
	public List<MOAAppConfigModel> list;
	private Context context;

	public MOAIconAdapter(List<MOAAppConfigModel> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_icon_item, null);
		}
		MOAAppConfigModel model = list.get(position);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvTips = (TextView) convertView.findViewById(R.id.tvTips);
		tvName.setText(model.moduleName);
		ImageLoader.getInstance().displayImage(MOACommonAction.getPlatformAppIconUrl(model.icon), ivIcon,
				FrmAction.getImageLoaderOptions(R.drawable.moa_app_default_icon));
		// A module without a className gets an empty badge value and no config lookup.
		String tips = model.className == null ? "" : FrmDBService.getConfigValue(model.className.trim());
		// For example, a stored value of "3" shows a badge reading 3, while "" or "0" hides it.
		if (TextUtils.isEmpty(tips) || "0".equals(tips)) {
			tvTips.setVisibility(View.GONE);
		} else {
			tvTips.setVisibility(View.VISIBLE);
			tvTips.setText(tips);
		}
		return convertView;
	}
}
