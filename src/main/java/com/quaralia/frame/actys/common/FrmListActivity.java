/*
 * Abstract base for paged list screens with pull-to-refresh, a search bar and swipe menus.
 * onCreate runs initAdapter, initView, initEvent and initData in that order. A subclass must
 * assign adapter in initAdapter and call setModel before any response arrives. Its getData
 * requests page currentPageIndex of pageSize rows for keyWord, and the result comes back through
 * refresh. refresh passes the response to MOACommonAction.updateListView, with isRefresh deciding
 * whether dataList is replaced or extended.
 */
package com.quaralia.frame.actys.common;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import butterknife.BindView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表基类
 **/
public abstract class FrmListActivity extends MOABaseActivity implements FrmSearchBar.SearchActionListener,
        AbsListView.OnScrollListener,AdapterView.OnItemClickListener, BaseRequestor.RefreshHandler
{
    /**
     * Must be assigned in initAdapter; initView throws if it is still null.
     */
    public BaseAdapter adapter;
    /**
     * Item type used to parse responses; set through setModel, and refresh throws if it is
     * missing.
     */
    private Class modelClass = null;
    public List dataList = new ArrayList<>();
    public final int pageSize = 20;
    /**
     * 1-based index of the last page requested.
     */
    public int currentPageIndex = 1;
    public String keyWord = "";
    public ListFootLoadView footLoadView;
    /**
     * True when the next response starts over from page 1 (first load, pull, search); false when
     * it is the next page to append.
     */
    public boolean isRefresh = true;
    public FrmSearchBar searchBar;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.lv)
    public SwipeMenuListView listView;
    public SwipeMenuCreator creator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_list_layout);
        initAdapter();
        initView();
        initEvent();
        initData();
    }

    public abstract void initAdapter();

    public void initView() {
        searchBar = new FrmSearchBar(getRootView(), this);
        footLoadView = new ListFootLoadView(getActivity());
        // The footer is added before setAdapter so the list can hold footer views at all, then
        // removed at once so the list starts without it.
        listView.addFooterView(footLoadView);
        if(adapter==null){
            throw new NullPointerException("modelClass未初始化");
        }
        listView.setAdapter(adapter);
        listView.removeFooterView(footLoadView);
        setSwipeMenu();
    }

    public void initEvent() {

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from the first page.
                currentPageIndex = 1;
                isRefresh = true;
                getData();
            }
        });
        listView.setSwipeRefreshLayout(mSwipeLayout);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                menuClik(position, menu, index);
            }
        });
    }

    public void initData() {
        showLoading();
        getData();
    }

    private void setSwipeMenu() {
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }
        };
        listView.setMenuCreator(creator);
    }

    @Override
    public void search(String key) {
        // A new search trims the key and restarts at page 1 behind the loading indicator.
        this.keyWord = key.trim();
        currentPageIndex = 1;
        isRefresh = true;
        showLoading();
        getData();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Loads the next page only when the last row is visible and the count reaches pageSize
            // times the current page, which means the last page came back full. Example: page 1
            // with 20 rows gives 20 >= 20, so page 2 loads; with 15 rows, 15 < 20 and nothing more
            // loads. getCount includes any footer.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                if (view.getCount() >= pageSize * currentPageIndex) {
                    currentPageIndex++;
                    isRefresh = false;
                    getData();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on the footer or on rows past the data are ignored.
        if (position >= dataList.size()) {
            return;
        }
        itemClick(parent, view, position);
    }

    public void itemClick(AdapterView<?> parent, View view, int position) {
    }

    @Override
    public void refresh(Object object) {
        // The loading indicators are stopped before the model check, so they stop even if it
        // throws.
        hideLoading();
        mSwipeLayout.setRefreshing(false);
        if (modelClass == null) {
            throw new NullPointerException("modelClass未初始化，请调用setModel()初始化");
        }
        if (MOACommonAction.checkReturn(object, true, getActivity())) {
            MOACommonAction.updateListView(getActivity(), isRefresh, dataList, object,
                    modelClass, keyWord, pageSize, currentPageIndex, listView, footLoadView, adapter);
        } else if (!isRefresh) {
            currentPageIndex--;
        }
    }

    public void createMenu(SwipeMenu menu) {
        // Subclasses override this to add menu items; the base version only turns swiping on.
        listView.setSwipeEnable(true);
    }

    public void menuClik(int position, SwipeMenu menu, int index) {
    }

    public abstract void getData();

    public void hideSearch() {
        // The keyword becomes null, not empty, and that value goes to later getData calls.
        keyWord = null;
        searchBar.hideSearch();
    }

    public void setModel(Class object) {
        modelClass = object;
    }
}
