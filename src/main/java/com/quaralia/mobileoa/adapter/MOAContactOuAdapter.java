/*
 * Renders a mixed list of department and person rows held as maps. A row whose "type" is "ou"
 * shows only its OUName and a forward arrow. Every other row is treated as a person, with a photo
 * loaded by UserGuid, the DisplayName, and a subtitle built from OUName and Title. The check mark
 * appears only when multi-select is on and the row's "check" value is a Boolean. setData swaps the
 * backing list and redraws, while setSingleChoose hides check marks for the rest of the adapter's
 * life.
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
import com.quaralia.frame.action.FrmAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通讯录与选人列表：type 为 ou 的部门行显示部门名，user 的人员行显示头像、姓名与职务；
 * 人员行有 check 时显示选中状态（单选时不显示）
 */
public class MOAContactOuAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	/**
	 * Once setSingleChoose sets this, nothing in the adapter clears it again.
	 */
	private boolean singleChoose = false;
	/**
	 * 由选人页设置：true 表示本次刷新来自行的点击（选中状态变化），false 表示换了一组数据
	 */
	public boolean itemClickFlag = false;

	public MOAContactOuAdapter(ArrayList<HashMap<String, Object>> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public void setData(ArrayList<HashMap<String, Object>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setSingleChoose() {
		singleChoose = true;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_contact_item, null);
			holder = new ViewHolder();
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> item = data.get(position);
		// Rows are recycled between the two kinds, so each branch sets the visibility of every
		// child it uses to keep state from the other kind from showing through.
		if ("ou".equals(item.get("type"))) {
			holder.ivPhoto.setVisibility(View.GONE);
			holder.tvTitle.setVisibility(View.GONE);
			holder.ivCheck.setVisibility(View.GONE);
			holder.ivArrow.setVisibility(View.VISIBLE);
			// String.valueOf turns a missing OUName into the text "null".
			holder.tvName.setText(String.valueOf(item.get("OUName")));
		} else {
			holder.ivPhoto.setVisibility(View.VISIBLE);
			holder.tvTitle.setVisibility(View.VISIBLE);
			holder.ivArrow.setVisibility(View.GONE);
			holder.tvName.setText(String.valueOf(item.get("DisplayName")));
			// Missing parts become empty strings, and trim drops the spare space. For example,
			// OUName "Finance" with no Title gives "Finance", and with Title "Manager" it gives
			// "Finance Manager".
			String title = item.get("Title") == null ? "" : item.get("Title").toString();
			String ouName = item.get("OUName") == null ? "" : item.get("OUName").toString();
			holder.tvTitle.setText((ouName + " " + title).trim());
			// The photo URL is derived from UserGuid, and a missing guid becomes the string "null"
			// here.
			ImageLoader.getInstance().displayImage(
					MOACommonAction.getRealPhotoUrl(String.valueOf(item.get("UserGuid"))), holder.ivPhoto,
					FrmAction.getImageLoaderOptions(R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, true, true));
			// A missing or non-Boolean check value hides the mark, and so does single-choose mode,
			// whatever the value.
			if (!singleChoose && item.get("check") instanceof Boolean) {
				holder.ivCheck.setVisibility(View.VISIBLE);
				holder.ivCheck.setImageResource((Boolean) item.get("check") ? R.drawable.moa_checked_btn
						: R.drawable.moa_unchecked_btn);
			} else {
				holder.ivCheck.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivPhoto;
		TextView tvName;
		TextView tvTitle;
		ImageView ivArrow;
		ImageView ivCheck;
	}
}
