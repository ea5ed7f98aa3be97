/*
 * Shows the favourites of one collection category as a paged, searchable, pull-to-refresh list
 * with swipe-to-delete. Every load goes through getFavLst, which sends the category guid from the
 * intent, PageIndex, PageSize and the keyword; results come back in refresh. A footer view on the
 * list marks that more pages exist: refresh adds or removes it by page size, and the scroll
 * listener asks for the next page only while it is attached. Search, pull-to-refresh and a
 * successful delete all reset PageIndex to 1, so the next result replaces the list instead of
 * extending it.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACollectionAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.adapter.MOACollectFavLstAdapter;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class MOACollectFavActivity extends MOABaseActivity implements
		BaseTask.BaseTaskCallBack, FrmSearchBar.SearchActionListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	SwipeRefreshLayout mswiprefresh;
	SwipeMenuListView mlistview;
	/**
	 * Empty means no filter; refresh also checks it to decide whether an empty page gets the
	 * empty-search toast.
	 */
	String SerachKeyWord = "";

	/**
	 * 1-based number of the page to request; the scroll listener increments it, while search,
	 * pull-to-refresh and delete reset it to 1.
	 */
	public int PageIndex = 1;
	public final int PageSize = 20;
	MOACollectFavLstAdapter madapter;
	ListFootLoadView footLoadView;
	String currentCategoryGuid = "";

	MOACollectionAction moaCollectionAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_collect_favlist_layout);
		new FrmSearchBar(getRootView(),
				MOACollectFavActivity.this);

		currentCategoryGuid = getIntent().getStringExtra("guid");

		moaCollectionAction = new MOACollectionAction(this);

		// The adapter is given the same list instance that refresh clears and refills, so
		// notifyDataSetChanged is enough to redraw.
		madapter = new MOACollectFavLstAdapter(getActivity(), favLst);

		mswiprefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				PageIndex = 1;
				getFavLst();
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem item = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				// set item background
				item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				item.setWidth(MOANetDiskAction.dp2px(90, getActivity()));
				// set a icon
				item.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(item);
			}
		};
		mlistview.setMenuCreator(creator);

		// listener item click event
		mlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item the creator adds; the delete is keyed by the row's
				// RelationGuid, and the list reloads from page 1 when DelFavTaskId comes back.
				switch (index) {
				case 0:
					moaCollectionAction
							.deleteFaverityTask(favLst.get(position).RelationGuid);
					break;
				}
			}
		});

		footLoadView = new ListFootLoadView(getActivity());
		// Adding the footer before setAdapter lets the list wrap the adapter so the footer can be
		// added and removed later; it is removed at once and re-added only when a full page
		// arrives.
		mlistview.addFooterView(footLoadView);
		mlistview.setOnScrollListener(this);
		mlistview.setOnItemClickListener(this);
		mlistview.setAdapter(madapter);
		mlistview.removeFooterView(footLoadView);
		showLoading();
		getFavLst();
	}

	@Override
	public void search(String key) {
		this.SerachKeyWord = key;
		PageIndex = 1;
		showLoading();
		getFavLst();
	}

	List<MOAFavMoedl> favLst = new ArrayList<MOAFavMoedl>();

	public void getFavLst() {
		moaCollectionAction.getCollectLstTask(currentCategoryGuid,PageIndex,
				PageSize, SerachKeyWord);
	}

	@Override
	public void refresh(int what, Object obj) {
		hideLoading();
		
		// The JSON goes to FrmTaskDealFlow together with a deal callback that holds the list
		// update.
		if (what == MOACollectionAction.GetCollectLstTaskId) {
			mswiprefresh.setRefreshing(false);
			new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {

				@Override
				public void deal() {
					// This local list holds only the newly parsed page and shadows the field,
					// which is why the accumulated list is reached through
					// MOACollectFavActivity.this.
					List<MOAFavMoedl> favLst = moaCollectionAction.getFavLstByJosn((JsonObject) obj);
					if (PageIndex == 1) {
						MOACollectFavActivity.this.favLst.clear();
					}

					if (favLst.size() == 0 && !SerachKeyWord.equals("")) {
						EpointToast.showShort(getActivity(), "搜索为空");
					}

					for (MOAFavMoedl model : favLst) {
						MOACollectFavActivity.this.favLst.add(model);
					}

					// A short page means no more data: with PageSize 20, a page of 7 removes the
					// footer and stops further loads, while exactly 20 keeps or re-adds it, so one
					// more request may return an empty page.
					if (favLst.size() < PageSize) {
						if (mlistview.getFooterViewsCount() == 1) {
							mlistview.removeFooterView(footLoadView);
						}
					} else {
						if (mlistview.getFooterViewsCount() < 1) {
							mlistview.addFooterView(footLoadView);
						}
					}

					madapter.notifyDataSetChanged();

				}
			}, null, null, null).dealFlow();
		}else if(what == MOACollectionAction.DelFavTaskId){
			new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
				
				@Override
				public void deal() {
					PageIndex = 1;
					getFavLst();
					
				}
			}, null, null, null).dealFlow();
		}

	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The next page is requested only once scrolling stops with the last row, which is the
		// footer when attached, on screen.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1)) {

			// the footer is only attached while more pages can be loaded
			if (mlistview.getFooterViewsCount() > 0) {
				PageIndex += 1;
				getFavLst();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// Positions past the data belong to the footer row, which has no model behind it.
		if (position >= favLst.size()) {
			return;
		}
		Intent intent = new Intent();
		MOAFavMoedl favModel = favLst.get(position);
		// FavType "1" opens a mail detail and "2" a web info detail, each keyed by RelationGuid
		// under its own extra name.
		if (favModel.FavType.equals("1")) {
			intent.setClass(this.getActivity(), MOAMailDetailActivity.class);
			intent.putExtra("MAILGUID", favModel.RelationGuid);
		}else if(favModel.FavType.equals("2")){
			intent.setClass(this.getActivity(), MOAWebInfoDetailActivity.class);
			intent.putExtra("InfoGuid", favModel.RelationGuid);
		}

		startActivity(intent);
	}
}
