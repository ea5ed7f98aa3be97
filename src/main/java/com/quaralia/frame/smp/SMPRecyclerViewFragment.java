/*
 * Shows the six fixed labels in items as a vertical RecyclerView list, built in code and handed to
 * setLayout once the activity exists; the adapter reads the static array directly, so the row
 * count never changes.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.frame.actys.SMPBaseFragment;

/**
 * RecyclerView列表
 */
public class SMPRecyclerViewFragment extends SMPBaseFragment {

	private static final String[] items = { "待办", "邮件", "日程", "通讯录", "网盘", "公告" };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RecyclerView recyclerView = new RecyclerView(getActivity());
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				// ViewHolder is abstract, hence the empty anonymous subclass; attachToRoot is
				// false because RecyclerView adds the row itself, and the row's root is the
				// TextView cast in onBindViewHolder.
				return new RecyclerView.ViewHolder(LayoutInflater.from(getActivity())
						.inflate(android.R.layout.simple_list_item_1, parent, false)) {
				};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				((TextView) holder.itemView).setText(items[position]);
			}

			@Override
			public int getItemCount() {
				return items.length;
			}
		});
		setLayout(recyclerView);
	}
}
