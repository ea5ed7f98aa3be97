/*
 * Lists four folder labels in a SwipeMenuListView whose rows reveal one delete button when swiped;
 * this fragment is both the menu creator and the click listener, and a click removes the row
 * through the shared adapter.
 */
package com.quaralia.frame.smp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.utils.DensityUtil;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 侧滑菜单列表：左滑一行露出删除按钮，点击删除该行
 */
public class SMPSwipeMenuListViewFragment extends SMPBaseFragment implements SwipeMenuCreator,
		SwipeMenuListView.OnMenuItemClickListener {

	/**
	 * Kept as a field so onMenuItemClick removes from the same adapter the list view displays.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An ArrayList, since the adapter removes rows from it.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("收件箱", "发件箱", "草稿箱", "已删除")));
		SwipeMenuListView listView = new SwipeMenuListView(getActivity());
		listView.setMenuCreator(this);
		listView.setOnMenuItemClickListener(this);
		listView.setAdapter(adapter);
		setLayout(listView);
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
		// Width is 90 dp turned into pixels for the current screen density.
		deleteItem.setWidth(DensityUtil.dip2px(getActivity(), 90));
		deleteItem.setIcon(R.drawable.ic_delete);
		menu.addMenuItem(deleteItem);
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		// index is ignored because create adds a single item; ArrayAdapter.remove drops the first
		// equal string and refreshes the list, so the row at position disappears.
		adapter.remove(adapter.getItem(position));
	}
}
