/*
 * Demonstrates pull-to-refresh and loading at the end of a scroll for a plain string list.
 * onActivityCreated wires a SwipeRefreshLayout, a footer view and an ArrayAdapter backed by
 * mDatas. Both a pull gesture and scrolling to rest at the last row post REFRESH_COMPLETE with a
 * one-second delay. The handler then appends three fixed strings to mDatas, notifies the adapter
 * and hides the refresh spinner, so both paths share one completion step.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.ListFootLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 智慧标准版列表支持下拉
 *
 */
public class SMPListLoadRefreshFragment extends SMPBaseFragment implements OnScrollListener {

	/**
	 * This is a mutable ArrayList copy, because a list from Arrays.asList alone is fixed-size and
	 * addAll on it would throw.
	 */
	private List<String> mDatas = new ArrayList<String>(Arrays.asList("Java",
			"Objective-C", "Swift", "Javascript", "C++", "Ruby", "Json", "HTML",
			"Java", "Objective-C", "Swift", "Javascript", "C++", "Ruby", "Json",
			"HTML"));

	SwipeRefreshLayout mSwipeLayout;
	ListView listView;
	private ArrayAdapter<String> mAdapter;

	/**
	 * The message code only needs to differ from any other code this handler receives.
	 */
	private static final int REFRESH_COMPLETE = 0X110;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_COMPLETE:
				mDatas.addAll(Arrays.asList("Lucene", "Canvas", "Bitmap"));
				mAdapter.notifyDataSetChanged();
				// This also runs after a scroll-end load, when the refresh spinner may not be
				// showing.
				mSwipeLayout.setRefreshing(false);
				break;
			}
		}
	};

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.smp_listrefresh);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		
		mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
		listView = (ListView) findViewById(R.id.lv);
		mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
			}
		});
		
		ListFootLoadView listFootLoadView=new ListFootLoadView(getActivity());
		// The footer is added before setAdapter, as older Android versions of ListView require.
		// The footer then counts as a row in getCount.
		listView.addFooterView(listFootLoadView);
		
		mAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, mDatas);
		listView.setAdapter(mAdapter);
		listView.setOnScrollListener(this);

	}


	// 上拉加载
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部后自动加载，判断listview已经停止滚动
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// Every idle stop at the end posts another delayed message, so repeated stops append
			// the three strings again each time.
			mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
			// 加载更多功能的代码
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
