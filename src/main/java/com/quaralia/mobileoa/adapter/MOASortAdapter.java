/*
 * Feeds a ListView with people sorted by pinyin initial, one MOASortModel per row showing name,
 * title and photo. The list is kept by reference, and updateListView swaps it and redraws. A
 * letter header appears only on the first row with each initial, so the caller must pass the list
 * already sorted by sortLetters.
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
import com.quaralia.mobileoa.model.MOASortModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 按拼音首字母排列的人员，每组第一行显示字母
 */
public class MOASortAdapter extends BaseAdapter {
	private Context context;
	private List<MOASortModel> list;

	public MOASortAdapter(Context context, List<MOASortModel> list) {
		this.context = context;
		this.list = list;
	}

	public void updateListView(List<MOASortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 首字母为 section 的第一行，没有时为 -1
	 */
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first row whose upper-cased first char equals
		// section. For example, letters A, A, B give 2 for 'B'. Each sortLetters must be
		// non-empty, or charAt(0) throws.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_sort_item, null);
		}
		MOASortModel model = list.get(position);
		TextView tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
		// With letters A, A, B, rows 0 and 2 show headers and row 1 does not. The GONE branch
		// matters because a recycled row may still show the header it had before.
		char section = model.getSortLetters().charAt(0);
		if (position == getPositionForSection(section)) {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(model.getSortLetters());
		} else {
			tvLetter.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(model.getName());
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(model.getTitle());
		ImageLoader.getInstance().displayImage(model.photoUrl, (ImageView) convertView.findViewById(R.id.ivPhoto),
				FrmAction.getImageLoaderOptions(R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, true, true));
		return convertView;
	}
}
