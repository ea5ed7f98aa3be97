/*
 * Paged to-do list with a pending tab and a done tab, keyword search, pull-to-refresh, a type
 * filter popup and load-more on scroll. Each of these paths either resets PageIndex to 1 or
 * advances it, then calls GetTodoListTask with the keyword, IsTodo, PageIndex and PageSize. The
 * result comes back through refresh, which merges that page into moaTodoAction.handleList, the
 * list the adapter shows. Whether the footer is attached tells the screen that another page may
 * exist: refresh adds it after a full page and removes it after a short one, and scrolling only
 * requests the next page while it is attached.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.EpointGridPopView;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.SegActionCallBack;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.adapter.MOATodoListAdapter;
import com.quaralia.mobileoa.model.MOATodoHandleModel;
import com.google.gson.JsonObject;

import java.util.List;

public class MOATodoListActivity extends MOABaseActivity implements
        AbsListView.OnScrollListener, BaseTask.BaseTaskCallBack, FrmSearchBar.SearchActionListener,
        AdapterView.OnItemClickListener, SegActionCallBack {

    /**
     * true for the pending tab (index 0), false for the done tab; it picks the list requested and
     * how row taps are gated.
     */
    public Boolean IsTodo = true;
    MOATodoAction moaTodoAction;

    SwipeRefreshLayout mSwipeLayout;

    private final String[] todoTitles = {"待办", "已办"};
    // 声明一个弹出框对象
    EpointGridPopView popupWindow;

    /**
     * Also the end-of-data test: a page with fewer than 20 rows is treated as the last one.
     */
    public final int PageSize = 20;
    public int PageIndex = 1;
    /**
     * Kept so that pull-to-refresh, load-more and the return from the detail screen reuse the
     * active search; switching tabs and choosing a type filter clear it.
     */
    public String currentKeyword = "";

    public MOATodoListAdapter handleAdapter;
    ListFootLoadView footLoadView;
    ListView mlistview;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // 将当前页面对应的模块url设置为待办列表
        MOATodoAction.setTodoCustomURL(this);

        setLayout(R.layout.moa_todolist);
        moaTodoAction = new MOATodoAction(this);

        ActionBarSeg seg = new ActionBarSeg(getActivity(), this, todoTitles,
                com.quaralia.push.R.drawable.frm_nav_tab_bg, 0);
        getNbBar().addNBCustomView(seg.create());

        showProgress();
        this.getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);

        getNbBar().nbRight.setVisibility(View.GONE);
        // 搜索框
        new FrmSearchBar(getRootView(), this);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(com.quaralia.push.R.id.swipeRefreshLayout);
        mSwipeLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Reloading from page 1 makes refresh replace the list instead of
                        // appending to it.
                        PageIndex = 1;
                        moaTodoAction.GetTodoListTask(currentKeyword, IsTodo,
                                PageIndex, PageSize);
                    }
                });
        // Adding the footer before setAdapter and removing it right after lets the list accept the
        // footer again later, on platforms where footers may only be added before an adapter is
        // set. The list therefore starts without a footer, and load-more stays off until refresh
        // sees a full page.
        footLoadView = new ListFootLoadView(getActivity());
        // mlistview is assigned by MOATodoListActivity_ViewBinding; it must be bound by this
        // point, or this call throws NullPointerException.
        mlistview.addFooterView(footLoadView);
        mlistview.setOnScrollListener(this);
        // 为listview每一行添加点击事件
        mlistview.setOnItemClickListener(this);

        handleAdapter = new MOATodoListAdapter(
                moaTodoAction.handleList, MOATodoListActivity.this);
        mlistview.setAdapter(handleAdapter);
        mlistview.removeFooterView(footLoadView);
        moaTodoAction.GetTodoListTask(currentKeyword, IsTodo, PageIndex, PageSize);
    }

    @Override
    public void onNBRight() {
        // The popup is built on the first press of the right nav button only; later presses just
        // show or hide it.
        if (popupWindow == null) {
            // 定义一个string数组来存放底部菜单的名字
            final String[] ItemName = new String[]{"发文", "收文", "审批", "全部"};
            // 为每个显示区域定义图标
            final int[] ItemIconImage = new int[]{R.drawable.moa_todo_fw,
                    R.drawable.moa_todo_sw, R.drawable.moa_todo_sp,
                    R.drawable.moa_todo_other};

            IconClickListener ic = new IconClickListener() {

                @Override
                public void iconClick(int position) {
                    // Maps the tapped grid position to a type filter: 0 gives "fw", 1 gives "sw",
                    // 2 gives "sp", and 3 or any other value gives "", meaning all types. The list
                    // then reloads from page 1 with the keyword cleared.
                    switch (position) {
                        case 0: // 发文

                            moaTodoAction.CurrentHandleType = "fw";
                            break;
                        case 1: // 收文

                            moaTodoAction.CurrentHandleType = "sw";
                            break;
                        case 2: // 审批

                            moaTodoAction.CurrentHandleType = "sp";
                            break;
                        case 3: // 全部

                            moaTodoAction.CurrentHandleType = "";
                            break;
                        default:
                            moaTodoAction.CurrentHandleType = "";
                            break;
                    }
                    PageIndex = 1;
                    currentKeyword = "";
                    moaTodoAction.GetTodoListTask("", IsTodo, PageIndex,
                            PageSize);
                }
            };

            popupWindow = new EpointGridPopView(getActivity(), getNbBar().nbRight, ItemName,
                    ItemIconImage, ic);
            popupWindow.setNumColumns(4);
        }
        popupWindow.showOrDismiss();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more needs three things: scrolling has stopped, the last adapter position is
        // visible, and the footer is attached. getCount includes the footer, so with 20 rows and a
        // footer the count is 21, and seeing position 20 raises PageIndex from 1 to 2.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && mlistview.getFooterViewsCount() == 1) {
            this.PageIndex++;
            moaTodoAction.GetTodoListTask(currentKeyword, IsTodo, PageIndex,
                    PageSize);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void refresh(int actionIndex, Object result) {
        // Only the list task's result is handled; the pull-to-refresh spinner, the progress view
        // and the loading view are all cleared first.
        if (actionIndex == MOATodoAction.GetLstDataTaskId) {
            mSwipeLayout.setRefreshing(false);
            hideProgress();
            hideLoading();

            FrmTaskDealFlow
                    .BusinessOperation dealViewWithResult = new FrmTaskDealFlow.BusinessOperation() {

                @Override
                public void deal() {
                    // A result for page 1 replaces handleList, and a result for any later page is
                    // appended to it.
                    List<MOATodoHandleModel> preList = MOATodoAction
                            .getListByJson((JsonObject) result);

                    if (PageIndex == 1) {
                        moaTodoAction.handleList.clear();
                    }

                    for (MOATodoHandleModel pageModel : preList) {
                        moaTodoAction.handleList.add(pageModel);
                    }

                    // Example: page 3 returns 7 rows, 7 is less than 20, so the footer is removed
                    // and no further page is requested. A full page of 20 re-attaches the footer
                    // if it is missing.
                    if (preList.size() < PageSize) {
                        if (mlistview.getFooterViewsCount() == 1) {
                            mlistview.removeFooterView(footLoadView);
                        }
                    } else {
                        if (mlistview.getFooterViewsCount() == 0) {
                            mlistview.addFooterView(footLoadView);
                        }
                    }
                    handleAdapter.notifyDataSetChanged();
                }
            };

            // result is cast to JsonObject here and in deal, so a result of any other type throws
            // ClassCastException.
            new FrmTaskDealFlow(this, (JsonObject) result, dealViewWithResult,
                    null, null, null).dealFlow();

        }
    }

    @Override
    public void search(String keyword) {
        PageIndex = 1;
        showLoading();
        currentKeyword = keyword;
        moaTodoAction.GetTodoListTask(keyword, IsTodo, PageIndex, PageSize);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A tap on the footer row, whose position equals handleList.size(), is ignored.
        if (position >= moaTodoAction.handleList.size())
            return;
        MOATodoHandleModel moaTodoHandModel = moaTodoAction.handleList
                .get(position);

        // A missing or empty CanHanle is treated as "0", and that value is written back into the
        // model.
        if (moaTodoHandModel.CanHanle == null
                || moaTodoHandModel.CanHanle.equals("")) {
            moaTodoHandModel.CanHanle = "0";
        }
        // On the pending tab, "-1" shows the toast but still opens the detail screen, while "0"
        // shows the toast and stops. On the done tab, every row opens. For example, CanHanle "1"
        // on the pending tab opens with no toast.
        if (moaTodoHandModel.CanHanle.equals("-1")) {
            if (IsTodo) {
                EpointToast.showShort(getActivity(), "该待办请在PC端处理!");
            }
        } else if (moaTodoHandModel.CanHanle.equals("0") && IsTodo) {
            EpointToast.showShort(getActivity(), "该待办请在PC端处理!");
            return;
        }

        Intent intent = new Intent(this, MOATodoDetailActivity.class);
        intent.putExtra("messageitemguid", moaTodoHandModel.MessageItemGuid);
        // The detail screen receives the tab as the string "1" or "0", not as a boolean.
        intent.putExtra("istodo", IsTodo ? "1" : "0");
        intent.putExtra("CanHanle", moaTodoHandModel.CanHanle);
        this.startActivityForResult(intent, MOATodoAction.DetailRequestCode);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED reloads page 1 with the current keyword;
        // requestCode is not checked.
        if (resultCode != RESULT_CANCELED) {
            PageIndex = 1;
            moaTodoAction.GetTodoListTask(currentKeyword, IsTodo, PageIndex,
                    PageSize);
        }
    }

    @Override
    public void segAction(int actionIndex) {

        // Segment 0 selects the pending list, and any other index selects the done list. The
        // keyword is then cleared and page 1 is requested.
        if (actionIndex == 0) {
            IsTodo = true;
        } else {
            IsTodo = false;
        }
        PageIndex = 1;
        currentKeyword = "";
        moaTodoAction.GetTodoListTask("", IsTodo, PageIndex, PageSize);
    }
}
