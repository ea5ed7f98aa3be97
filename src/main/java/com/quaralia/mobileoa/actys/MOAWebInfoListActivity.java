/*
 * Shows a paged list of information items for the category from the "CategoryGuid" extra.
 * Swipe-refresh and search reload page one, and scrolling to a full bottom requests the next page.
 * Both requests use the same task with different ids, and refresh appends or replaces the list to
 * match. The footer view doubles as the "more pages" marker: it stays only while every loaded page
 * was full. Tapping an item opens MOAWebInfoDetailActivity and marks that item read locally.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAWebInfoAction;
import com.quaralia.mobileoa.adapter.MOAWebInfoListAdapter;
import com.quaralia.mobileoa.model.MOAWebInfoModel;
import com.quaralia.mobileoa.task.MOAWebInfoGetViewTask;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MOAWebInfoListActivity extends MOABaseActivity implements AdapterView.OnItemClickListener,
        BaseTask.BaseTaskCallBack, FrmSearchBar.SearchActionListener, AbsListView.OnScrollListener {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.lv)
    ListView listView;

    private MOAWebInfoListAdapter mAdapter;
    private List<MOAWebInfoModel> mDatas;

    private String keyWord = "";
    private ListFootLoadView footLoadView;
    /**
     * A 1-based count of pages loaded. Full pages mean the list holds currentPageIndex * pageSize
     * items, which both the footer rule and the scroll trigger compare against.
     */
    private int currentPageIndex = 1;
    public static final int pageSize = 20;

    private final int WebInfoGetViewTask_ID = 1;
    private final int WebInfoGetMoreViewTask_ID = 2;

    private String categoryGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_list_layout);
        new FrmSearchBar(getRootView(), this);
        footLoadView = new ListFootLoadView(getActivity());
        // The footer is added before setAdapter, so ListView wraps the adapter for footers;
        // initData then removes it until a full first page arrives.
        listView.addFooterView(footLoadView);
        initEvent();
        initData();
    }

    private void initEvent() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets to page one, and the result then replaces the whole list.
                currentPageIndex = 1;
                getWebInfoListTask(WebInfoGetViewTask_ID);
            }
        });
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        mDatas = new ArrayList<>();
        mAdapter = new MOAWebInfoListAdapter(getContext(), mDatas);
        listView.setAdapter(mAdapter);
        listView.removeFooterView(footLoadView);
        categoryGuid = getIntent().getStringExtra("CategoryGuid");

        showProgress();
        getWebInfoListTask(WebInfoGetViewTask_ID);
    }

    private void getWebInfoListTask(int taskId) {
        MOAWebInfoGetViewTask task = new MOAWebInfoGetViewTask(taskId, this);
        task.currentPageIndex = "" + currentPageIndex;
        task.categoryGuid = categoryGuid;
        task.keyWord = keyWord;
        task.start();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A position at or past the data size is the footer, which opens nothing.
        if (position >= mDatas.size()) {
            return;
        }
        Intent intent = new Intent(getContext(), MOAWebInfoDetailActivity.class);
        intent.putExtra("viewtitle", "信息详情");
        intent.putExtra("InfoGuid", mDatas.get(position).InfoGuid);
        startActivity(intent);
        // The item is marked read only in the local list; nothing is sent to the server here.
        mDatas.get(position).IsRead = "1";// 设置为已读
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh(int taskId, Object obj) {
        // Every spinner is cleared before the outcome is known, so a failed request also stops the
        // indicators.
        hideProgress();
        hideLoading();
        mSwipeLayout.setRefreshing(false);
        if (taskId == WebInfoGetMoreViewTask_ID) {
            // Lowered until the page is handled, so a failed page can be requested again.
            currentPageIndex -= 1;
        }
        FrmTaskDealFlow flow = new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
            @Override
            public void deal() {
                switch (taskId) {
                    case WebInfoGetViewTask_ID:
                        mDatas.clear();
                        mDatas.addAll(MOAWebInfoAction.getWebInfoList(obj));
                        // On page one the index is 1, so 15 items (under 20) drop the footer,
                        // while exactly 20 keep it and allow the next page.
                        if (mDatas.size() < (currentPageIndex * pageSize)) { // 数据不足一页
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(footLoadView);
                            }
                        } else { // 恢复加载更多或轮子
                            if (listView.getFooterViewsCount() < 1) {
                                listView.addFooterView(footLoadView);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        listView.setSelection(0); // 跳转到第一条记录

                        if (mDatas.size() == 0 && !"".equals(keyWord)) {
                            EpointToast.showShort(getContext(), "搜索为空!");
                        }

                        break;
                    case WebInfoGetMoreViewTask_ID:
                        // This undoes the earlier decrement, so the index moves on only when a
                        // page arrives. For example, the scroll raises it from 1 to 2, refresh
                        // lowers it to 1, and success sets it back to 2.
                        currentPageIndex += 1;
                        mDatas.addAll(MOAWebInfoAction.getWebInfoList(obj));
                        // Continuing the example at index 2: 20 + 20 = 40 is not below 40, so the
                        // footer stays; 20 + 7 = 27 is below it, so the footer goes.
                        if (mDatas.size() < (currentPageIndex * pageSize) && listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footLoadView);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }, null, null, null);
        flow.dealFlow();
    }

    @Override
    public void search(String keyWord) {
        // Searching with an empty keyword after trimming lists everything, and the empty-result
        // toast appears only for a non-empty keyword.
        this.keyWord = keyWord.trim();
        // 重置为第一页,并且显示等待轮子动画
        currentPageIndex = 1;
        showLoading();
        getWebInfoListTask(WebInfoGetViewTask_ID);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 滑动到底部且当前页已满时加载下一页
            if (view.getLastVisiblePosition() == view.getCount() - 1 && view.getCount() >= (currentPageIndex * pageSize)) {
                currentPageIndex++;
                getWebInfoListTask(WebInfoGetMoreViewTask_ID);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
