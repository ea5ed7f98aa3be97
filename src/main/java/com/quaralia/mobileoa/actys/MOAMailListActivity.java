/*
 * Shows a paged, searchable list of mails in one of four modes kept in whichSegAction: 0 inbox, 1
 * outbox, 2 task mails, 3 unread. Every load goes through getEmailListTask, which turns the mode
 * into a box type and sends the page index and keyword. Each result comes back to refresh, where
 * the task ID decides whether to replace the list, append a page, or apply a delete or sign.
 * Pull-to-refresh, search, mode changes and a confirmed compose screen reload from page 1, while
 * scrolling to the bottom asks for the next page. Swiping a row offers sign and delete.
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

import butterknife.BindView;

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
import com.quaralia.mobileoa.action.MOAEmailAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.adapter.MOAEmailListAdapter;
import com.quaralia.mobileoa.model.MOAEmaiListlModel;
import com.quaralia.mobileoa.task.MOAEmailDeleteTask;
import com.quaralia.mobileoa.task.MOAEmailGetListTask;
import com.quaralia.mobileoa.task.MOAEmailSignTask;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the callback for the search bar, list scrolling, task results, the tab bar and row
 * clicks, so all those events arrive at the methods below on this activity.
 */
public class MOAMailListActivity extends MOABaseActivity implements
        FrmSearchBar.SearchActionListener,
        AbsListView.OnScrollListener,
        BaseTask.BaseTaskCallBack,
        SegActionCallBack,
        AdapterView.OnItemClickListener {

    /**
     * Task IDs passed to each task and handed back to refresh, which switches on them; IDs 1 and 2
     * both run MOAEmailGetListTask and differ only in how the result is merged into the list.
     */
    private final int GetEmailListTask_ID = 1;
    private final int GetEmailMoreListTask_ID = 2;
    private final int DeleteEmailTask_ID = 3;
    private final int SignEmailTask_ID = 4;
    /**
     * Backing list shared with mAdapter; it is only cleared and refilled in place, never
     * reassigned after initData, so the adapter keeps seeing the same list object.
     */
    private List<MOAEmaiListlModel> mDatas;
    private MOAEmailListAdapter mAdapter;
    private FrmSearchBar searchBar;
    /**
     * Built lazily in onNBRight and set back to null after any item is picked, so the next open
     * rebuilds it for the mode current at that time.
     */
    private EpointGridPopView popupWindow;

    /**
     * 底部加载视图
     */
    private ListFootLoadView footLoadView;

    /**
     * 1-based number of the last page loaded; currentPageIndex * pageSize is the row count that
     * counts as a full list when deciding whether more pages exist.
     */
    private int currentPageIndex = 1;

    /**
     * 搜索关键字
     */
    private String keyWord = "";

    // 收件箱 发件箱
    private int whichSegAction = 0;
    /**
     * Box type values sent to the list task and given to the adapter; getEmailListTask and refresh
     * map whichSegAction 0, 1, 2 and 3 to receive, send, task and unread in that order.
     */
    public static final String boxType_receive = "100000";
    public static final String boxType_send = "100001";
    public static final String boxType_task = "1";
    public static final String boxType_draft = "100002";
    public static final String boxType_recycle = "100003";
    public static final String boxType_unread = "Mail_GetUnreadList_V6";

    /**
     * 每页Size
     */
    public static final int pageSize = 20;

    /**
     * Filled, together with listView, by MOAMailListActivity_ViewBinding from the ids
     * swipeRefreshLayout and lv.
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.lv)
    SwipeMenuListView listView;

    /**
     * 个性化菜单 左滑右滑
     */
    SwipeMenuCreator creator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView and initEvent work on listView and mSwipeLayout after setLayout; initData runs
        // last so the first load starts only after every listener is in place.
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_list_layout);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        // Shows the right nav button, whose taps go to onNBRight and its popup menu.
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
        searchBar = new FrmSearchBar(getRootView(), this);
        // Two-tab bar whose clicks come back through segAction with position 0 or 1, the same
        // values whichSegAction uses for inbox and outbox.
        getNbBar().addNBCustomView(
                new ActionBarSeg(getActivity(), this, new String[]{"收件箱", "发件箱"},
                        com.quaralia.push.R.drawable.frm_nav_tab_bg, 0).create());

        // The footer is added before initData sets the adapter; initData then removes it, and
        // refresh adds it back only when a full page arrives.
        footLoadView = new ListFootLoadView(getActivity());
        listView.addFooterView(footLoadView);

        setSwipeMenu();
    }

    private void initEvent() {

        // 刷新监听
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 but keeps the current keyword and mode; the
                // spinner is stopped in refresh.
                currentPageIndex = 1;
                getEmailListTask(GetEmailListTask_ID);
            }
        });

        listView.setSwipeRefreshLayout(mSwipeLayout);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        // 侧滑菜单
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index follows the order in which setSwipeMenu adds the buttons: 0 is sign, 1 is
                // delete.
                switch (index) {
                    case 0:// 签收
                        // In the outbox, sign opens the receivers' sign-state screen for this mail
                        // instead of sending a sign request.
                        if (whichSegAction == 1) {// 发件箱
                            Intent it = new Intent(getContext(), MOAMailSignActivity.class);
                            it.putExtra("MailGuid", mDatas.get(position).MAILGUID);
                            startActivity(it);
                        } else {
                            // Only rows whose haveread is not "1" send a request; the
                            // literal-first equals also treats a null haveread as unread.
                            if (!"1".equals(mDatas.get(position).haveread)) {
                                // 签收
                                selectedIndex = position;
                                // Kept so refresh can mark this same model as read when the sign
                                // result arrives.
                                signModel = mDatas.get(position);
                                MOAEmailSignTask signTask = new MOAEmailSignTask(SignEmailTask_ID, MOAMailListActivity.this);
                                signTask.mailGuids = mDatas.get(position).MAILGUID;
                                signTask.start();
                            } else {
                                // 已经签收
                                EpointToast.showShort(getContext(), "签收成功");
                            }
                        }
                        break;
                    case 1:// 删除
                        // Unlike sign, delete shows the loading view; refresh hides it when the
                        // result comes back.
                        showLoading();
                        // Same rule as for signing: the mail picked here is removed when the
                        // delete result arrives.
                        selectedIndex = position;
                        deleteModel = mDatas.get(position);
                        MOAEmailDeleteTask deleteTask = new MOAEmailDeleteTask(DeleteEmailTask_ID, MOAMailListActivity.this);
                        deleteTask.mailGuidList = mDatas.get(position).MAILGUID;
                        deleteTask.start();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initData() {
        mDatas = new ArrayList<>();
        mAdapter = new MOAEmailListAdapter(getContext(), mDatas);
        // The adapter starts in receive mode to match the initial whichSegAction of 0.
        mAdapter.setBoxType(boxType_receive);
        listView.setAdapter(mAdapter);
        //默认没有更多数据脚部视图
        listView.removeFooterView(footLoadView);
        // Only this first load, and later a search, show the loading view; refresh hides it.
        showLoading();
        getEmailListTask(GetEmailListTask_ID);
    }

    /**
     * 个性化菜单
     */
    private void setSwipeMenu() {
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Clearing first keeps the menu from gaining duplicate buttons if create runs
                // again for the same menu.
                menu.removeAllItem();
                // create "signin" item
                SwipeMenuItem signinItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                signinItem.setBackground(new ColorDrawable(Color.rgb(201, 201,
                        206)));
                // set item width
                signinItem.setWidth(MOANetDiskAction.dp2px(90,
                        getContext()));

                signinItem.setTitle("签收");
                signinItem.setTitleSize(18);
                signinItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(signinItem);


                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                deleteItem.setWidth(MOANetDiskAction.dp2px(90,
                        getContext()));

                // Added second, so it arrives as index 1 in the menu click handler set up in
                // initEvent.
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };


        // Registers the creator with the list so its rows get these two swipe buttons.
        listView.setMenuCreator(creator);
    }

    /**
     * 列表数据
     */
    private void getEmailListTask(int taskType) {
        // taskType only tags the result for refresh; both IDs send the same request, built from
        // the current mode, page and keyword.
        MOAEmailGetListTask task = new MOAEmailGetListTask(taskType, this);
        // A mode outside 0 to 3 sets no boxType on the task.
        if (whichSegAction == 0) {
            task.boxType = boxType_receive;
        } else if (whichSegAction == 1) {
            task.boxType = boxType_send;
        } else if (whichSegAction == 2) {
            task.boxType = boxType_task;
        } else if (whichSegAction == 3) {
            task.boxType = boxType_unread;
        }
        // The page is sent as text, e.g. page 3 becomes "3".
        task.currentPageIndex = String.valueOf(currentPageIndex);
        task.keyWord = keyWord;
        task.start();
    }

    @Override
    public void onNBRight() {
        // An existing popup is reused, so a second tap on the button calls showOrDismiss on it
        // rather than building a new one.
        if (popupWindow == null) {

            String[] titles = null;
            int[] icons = null;

            // The menu offers the modes not on screen: inbox or outbox (0, 1) offer unread and
            // task mails, unread (3) offers inbox, outbox and task, and task (2) offers inbox and
            // outbox.
            if (whichSegAction < 2) {// 0:收件箱 1:发件箱
                titles = new String[]{"写邮件", "未读邮件", "任务邮件", "收藏夹"};
                icons = new int[]{R.drawable.moa_email_add_btn,
                        R.drawable.moa_email_unread_btn,
                        R.drawable.moa_email_task_btn,
                        R.drawable.moa_email_collect_btn};
            } else if (whichSegAction > 2) {// 未读邮件
                titles = new String[]{"写邮件", "收件箱", "发件箱", "任务邮件", "收藏夹"};
                icons = new int[]{R.drawable.moa_email_add_btn,
                        R.drawable.moa_email_inbox_btn,
                        R.drawable.moa_email_outbox_btn,
                        R.drawable.moa_email_task_btn,
                        R.drawable.moa_email_collect_btn};
            } else {
                titles = new String[]{"写邮件", "收件箱", "发件箱", "收藏夹"};
                icons = new int[]{R.drawable.moa_email_add_btn,
                        R.drawable.moa_email_inbox_btn,
                        R.drawable.moa_email_outbox_btn,
                        R.drawable.moa_email_collect_btn};
            }

            // A final copy lets the listener read titles; items are matched by title text rather
            // than position because positions differ among the three menus.
            final String[] finalTitles = titles;
            popupWindow = new EpointGridPopView(getActivity(), getNbBar().nbRight, titles, icons, new IconClickListener() {
                @Override
                public void iconClick(int position) {
                    if ("任务邮件".equals(finalTitles[position])) {// 任务邮件

                        getNbBar().setNBTitle(finalTitles[position]);
                        // The mode is set before getNewData so the request uses the task box type.
                        whichSegAction = 2;
                        // 刷新页面
                        getNewData();

                    } else if ("收件箱".equals(finalTitles[position])) {// 收件箱
                        // whichSegAction is set before clickAction, so if the tab bar reports this
                        // click back through segAction, the equality check there skips a second
                        // load.
                        whichSegAction = 0;
                        // 隐藏Title 显示切换页卡
                        getNbBar().nbCustomLayout.setVisibility(View.VISIBLE);
                        getNbBar().nbTitle.setVisibility(View.GONE);
                        ((ActionBarSeg) getNbBar().getNBCustomView()).clickAction(whichSegAction);
                        // 刷新页面
                        getNewData();

                    } else if ("发件箱".equals(finalTitles[position])) {// 发件箱
                        whichSegAction = 1;
                        // 隐藏Title 显示切换页卡
                        getNbBar().nbCustomLayout.setVisibility(View.VISIBLE);
                        getNbBar().nbTitle.setVisibility(View.GONE);
                        ((ActionBarSeg) getNbBar().getNBCustomView()).clickAction(whichSegAction);
                        // 刷新页面
                        getNewData();

                    } else if ("写邮件".equals(finalTitles[position])) {// 写邮件
                        // Request code 1 is checked in onActivityResult, which reloads the list
                        // when the editor returns RESULT_OK.
                        Intent i = new Intent(getContext(), MOAMailEditActivity.class);
                        i.putExtra("viewtitle", "写邮件");
                        startActivityForResult(i, 1);

                    } else if ("未读邮件".equals(finalTitles[position])) {// 未读邮件
                        getNbBar().setNBTitle(finalTitles[position]);
                        whichSegAction = 3;
                        // 刷新页面
                        getNewData();

                    } else if ("收藏夹".equals(finalTitles[position])) {// 收藏夹
                        Intent i = new Intent(getContext(), MOACollectionActivity.class);
                        startActivity(i);

                    }
                    // Cleared after every pick, including write and collection, so the next tap
                    // rebuilds the menu for the mode then in force.
                    popupWindow = null;
                }
            });
            //列数
            popupWindow.setNumColumns(titles.length);
        }
        popupWindow.showOrDismiss();
    }

    private void getNewData() {
        // Used on every mode change: the old keyword is dropped from both the bar and the request,
        // and loading restarts at page 1 without the loading view.
        searchBar.clearKeyWord();
        keyWord = "";
        currentPageIndex = 1;
        getEmailListTask(GetEmailListTask_ID);
    }

    @Override
    public void segAction(int position) {
        // Tapping the tab that is already active does nothing.
        if (position != whichSegAction) {
            whichSegAction = position;
            getNewData();
        }
    }

    /**
     * 搜索
     *
     * @param keyword
     */
    @Override
    public void search(String keyword) {
        // keyword must not be null since trim is called on it; surrounding spaces are dropped
        // before the request.
        keyWord = keyword.trim();
        currentPageIndex = 1;
        showLoading();
        getEmailListTask(GetEmailListTask_ID);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More is loaded only when scrolling stops with the last list position, which is the
        // footer while it is shown, in view.
        if (scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {// 拉到底，加载更多数据
            // getCount includes the footer, so 20 rows on page 1 give 21 >= 20 and page 2 is
            // requested; if page 2 brings 13 rows the footer goes and 33 < 40 stops further
            // requests.
            if (view.getCount() >= currentPageIndex * pageSize) {// 下拉有更多数据
                currentPageIndex += 1;
                getEmailListTask(GetEmailMoreListTask_ID);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * -1 while no row is being acted on; row clicks and swipe actions set it, and sign and delete
     * results reset it.
     */
    private int selectedIndex = -1; // 操作标示
    /**
     * Rows picked by the swipe sign and delete actions, held until refresh applies the result to
     * that same object.
     */
    private MOAEmaiListlModel signModel;
    private MOAEmaiListlModel deleteModel;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past mDatas.size() belong to the footer and are ignored.
        if (position < mDatas.size()) {
            selectedIndex = position;
            //跳转邮件详情
            Intent itDetail = new Intent(getContext(), MOAMailDetailActivity.class);
            itDetail.putExtra("MAILGUID", mDatas.get(position).MAILGUID);
            // Only outbox mode passes the send box type; inbox, task and unread all open the
            // detail as received mail.
            itDetail.putExtra("boxType", whichSegAction == 1 ? MOAMailListActivity.boxType_send : MOAMailListActivity.boxType_receive);
            startActivity(itDetail);
            //更改邮件已读
            mDatas.get(position).haveread = "1";
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh(final int taskId, Object object) {
        // Loading and the refresh spinner stop for every result, before the task ID or reply is
        // looked at.
        hideLoading();
        mSwipeLayout.setRefreshing(false);
        if (taskId == GetEmailMoreListTask_ID) {
            // Lowered until the page is handled, so a failed page can be requested again.
            currentPageIndex -= 1;
        }
        // The reply is cast to JsonObject and handed to FrmTaskDealFlow along with deal, which
        // holds the per-task handling below.
        new FrmTaskDealFlow(this, (JsonObject) object, new FrmTaskDealFlow.BusinessOperation() {
            @Override
            public void deal() {
                switch (taskId) {
                    case GetEmailListTask_ID:// 刷新

                        mDatas.clear();
                        mDatas.addAll(MOAEmailAction.getEmailListInfo(object));
                        // Every full load is started with currentPageIndex at 1, so 20 or more
                        // rows keep the footer for loading more, while 7 rows remove it.
                        if (mDatas.size() < currentPageIndex * pageSize) {
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(footLoadView);
                            }
                        } else {
                            if (listView.getFooterViewsCount() < 1) {
                                listView.addFooterView(footLoadView);
                            }
                        }

                        // The adapter's box type changes only once new rows arrive, so rows are
                        // drawn for the mode they were loaded in.
                        if (whichSegAction == 0) {
                            mAdapter.setBoxType(boxType_receive);
                        } else if (whichSegAction == 1) {
                            mAdapter.setBoxType(boxType_send);
                        } else if (whichSegAction == 2) {
                            mAdapter.setBoxType(boxType_task);
                        } else if (whichSegAction == 3) {
                            mAdapter.setBoxType(boxType_unread);
                        }
                        mAdapter.notifyDataSetChanged();
                        // A reload always scrolls back to the first row.
                        listView.setSelection(0);

                        // The empty-result toast appears only when a keyword is set, not for an
                        // empty box.
                        if (mDatas.size() == 0 && !"".equals(keyWord)) {
                            EpointToast.showShort(getContext(), "搜索为空");
                        }
                        break;
                    case GetEmailMoreListTask_ID:// 加载更多
                        // Restores the page index lowered at the top of refresh now that this page
                        // is in the list.
                        currentPageIndex += 1;
                        mDatas.addAll(MOAEmailAction.getEmailListInfo(object));

                        // A page shorter than pageSize leaves the total below currentPageIndex *
                        // pageSize, which drops the footer and, through the check in
                        // onScrollStateChanged, stops further page requests.
                        if (mDatas.size() < currentPageIndex * pageSize
                                && listView.getFooterViewsCount() > 0) {
                            // 移除底部加载更多视图
                            listView.removeFooterView(footLoadView);
                        }

                        mAdapter.notifyDataSetChanged();
                        break;
                    case DeleteEmailTask_ID:
                        hideLoading();
                        // Uses the mail saved when the swipe action started.
                        mDatas.remove(deleteModel);
                        // List.remove(Object) drops the first row equal to the saved model; if no
                        // row matches, the list is left as it is.
                        deleteModel = null;
                        mAdapter.notifyDataSetChanged();
                        selectedIndex = -1;
                        EpointToast.showShort(getContext(), "删除成功");
                        break;
                    case SignEmailTask_ID:
                        // haveread is set on the saved row object itself, so the redraw shows the
                        // change wherever that object sits in the list.
                        if (signModel != null) {
                            signModel.haveread = "1";
                            signModel = null;
                        }
                        mAdapter.notifyDataSetChanged();
                        selectedIndex = -1;
                        EpointToast.showShort(getContext(), "签收成功");
                        break;

                    default:
                        break;
                }
            }
        }, null, null, null).dealFlow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the compose screen opened from onNBRight; only a RESULT_OK return
        // reloads page 1, keeping the current keyword and mode.
        if(requestCode == 1 && resultCode == RESULT_OK){
            currentPageIndex = 1;
            getEmailListTask(GetEmailListTask_ID);
        }
    }
}
