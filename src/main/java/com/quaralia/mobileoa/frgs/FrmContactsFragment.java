/*
 * Shows a contacts screen with two segment tabs: a department browser that drills into
 * organisational units, and a flat list of every user sorted by pinyin initial with a side letter
 * bar. onActivityCreated sets the layout, then calls initView (department list, back and search
 * buttons, side bar) and then initData (segment bar, comparator). The department view keeps a
 * stack of visited OU guids in ouGuidCacheList; item clicks push onto it, the back button pops it,
 * and search or cancel reset it to the root entry "". Opening the user tab the first time loads
 * all users on a background thread and hands the sorted list back to the UI thread through
 * lv.post.
 */
package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.SegActionCallBack;
import com.quaralia.frame.core.utils.HanzhisToPinYin;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.quaralia.mobileoa.adapter.MOAContactOuAdapter;
import com.quaralia.mobileoa.adapter.MOASortAdapter;
import com.quaralia.mobileoa.model.MOASortModel;
import com.quaralia.mobileoa.utils.PinyinComparator;
import com.quaralia.mobileoa.utils.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FrmContactsFragment extends MOABaseFragment implements SegActionCallBack, AdapterView.OnItemClickListener,
        View.OnClickListener {
    private SideBar sideBar;

    private TextView dialog;

    private MOASortAdapter sortAdapter;
    ListView lv;
    /**
     * Rows shown by the department adapter: either the current OU level or a search result; a row
     * whose "type" is "ou" is a unit, any other row is a user.
     */
    ArrayList<HashMap<String, Object>> data;
    MOAContactOuAdapter adapter;
    MOAContactAction contactAction;
    /**
     * Stack of OU guids from the root "" at index 0 to the level now shown; its size decides what
     * the back button does.
     */
    ArrayList<String> ouGuidCacheList;
    private List<MOASortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    private String[] titles = {"部门", "人员"};
    /**
     * Becomes true only on the UI thread once the user list and sortAdapter are ready; segAction
     * uses it to decide whether the loading indicator is still needed.
     */
    private boolean hasGetUserData;
    /**
     * True while the department tab is shown; the background loader reads it to avoid replacing
     * the department adapter, and onItemClick uses it to pick which list a position indexes.
     */
    private boolean isDept;
    /**
     * Set as soon as the user load starts, so later visits to the user tab never start a second
     * load.
     */
    private boolean isAllUserData;
    SwipeRefreshLayout mSwipeLayout;
    private ActionBarSeg actionBarSeg;
    /**
     * Records that the back button was visible when the user tab hid it, so returning to the
     * department tab can show it again.
     */
    boolean isChangeSegHideBack = false;
    private int currentIndex = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.frm_contacts_layout);
        // initView must run first: it creates contactAction, and segAction returns early while
        // contactAction is still null.
        initView();
        initData();
    }

    private void initView() {
        getNbBar().setNBTitle("通讯录");
        getNbBar().nbBack.setVisibility(View.GONE);
        getNbBar().nbBack.setOnClickListener(this);
        getNbBar().nbRight.setImageResource(R.drawable.img_nav_search2);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
        ouGuidCacheList = new ArrayList<>();
        lv.setOnItemClickListener(this);
        contactAction = new MOAContactAction((MOABaseActivity) getActivity());
        // Seeding the stack with the root guid gives size 1 at the top level, which onClick treats
        // as "nothing left to pop".
        ouGuidCacheList.add("");
        data = contactAction.getAllUserByOuGuid("");
        adapter = new MOAContactOuAdapter(data, getActivity());
        lv.setAdapter(adapter);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(com.quaralia.push.R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no entry exists for the touched letter, so the list is
                // not moved.
                if (position != -1) {
                    lv.setSelection(position);
                }
            }
        });
    }

    private void initData() {
        actionBarSeg = new ActionBarSeg(getActivity(), this, titles, com.quaralia.push.R.drawable.frm_nav_tab_bg, 0)
                .create();
        getNbBar().addNBCustomView(actionBarSeg);
        isDept = true;
        pinyinComparator = new PinyinComparator();
    }

    private void getUserInfo() {
        // The flags are set before the thread starts, so a tab switch during the load sees a load
        // in progress rather than starting another.
        hasGetUserData = false;
        isAllUserData = true;
        new Thread(new Runnable() {
            public void run() {
                ArrayList<HashMap<String, Object>> users = contactAction.getAllUser();
                SourceDateList = filledData(users);
                //先将所有数据按照姓名排列
                Collections.sort(SourceDateList, new Comparator<MOASortModel>() {
                    @Override
                    public int compare(MOASortModel o1, MOASortModel o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                //然后再根据拼音首字母做排列
                Collections.sort(SourceDateList, pinyinComparator);
                // The adapter is built off the UI thread but is only attached inside the posted
                // runnable.
                sortAdapter = new MOASortAdapter(getActivity(), SourceDateList);
                lv.post(new Runnable() {
                    @Override
                    public void run() {
                        hasGetUserData = true;
                        hideLoading();
                        // If the user went back to the department tab during the load, the adapter
                        // is not attached now; segAction attaches it on the next visit to the user
                        // tab.
                        if (!isDept) {
                            lv.setAdapter(sortAdapter);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onNBRight() {
        EpointCommonSearchActivity.commonSearch(getActivity(), "姓名/拼音首字母", new EpointCommonSearchActivity.EpointCommonSearchListener() {
            public void searchResult(String keyWord) {
                doSearch(keyWord);
            }

            // Cancelling a search restores the root department level and resets the stack to just
            // the root entry.
            public void searchCancel() {
                data.clear();
                ouGuidCacheList.clear();
                ouGuidCacheList.add("");
                data = contactAction.getAllUserByOuGuid("");
                adapter.setData(data);
                getNbBar().nbBack.setVisibility(View.GONE);
            }
        });
    }

    void doSearch(String keyWord) {
        // A blank or whitespace-only keyword leaves the current list untouched.
        if ("".equals(keyWord.trim())) {
            return;
        }
        try {
            // 设置数据
            data = contactAction.getUserByKeyWord(keyWord);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the previous rows are cleared, so the empty-result toast below is shown.
            data.clear();
        }
        if (data.isEmpty()) {
            ToastUtil.toastShort(getActivity(), "没有相关的查询结果");
        }
        // This method never calls adapter.setData itself; the search rows reach the list by
        // selecting tab 0, whose department branch of segAction loads data into the adapter.
        actionBarSeg.clickAction(0);
        // Only the root is left on the stack, so back from a search result reloads the root level.
        // Trace: stack [""] has size 1, so onClick takes its first branch.
        ouGuidCacheList.clear();
        ouGuidCacheList.add("");
        getNbBar().nbBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void segAction(int index) {
        // The index is stored before the null check so onItemClick sees the selected tab even when
        // nothing else runs.
        currentIndex = index;
        if (contactAction == null) {
            return;
        }
        //点击tab时,禁用下拉刷新
        mSwipeLayout.setEnabled(false);

        if ("人员".equals(titles[index])) {
            getNbBar().nbRight.setVisibility(View.GONE);
            if (getNbBar().nbBack.getVisibility() == View.VISIBLE) {
                isChangeSegHideBack = true;
                getNbBar().nbBack.setVisibility(View.GONE);
            } else {
                isChangeSegHideBack = false;
            }
            sideBar.setVisibility(View.VISIBLE);
            isDept = false;
            lv.setAdapter(sortAdapter);
            // The load starts once: the first visit shows loading and calls getUserInfo, while
            // later visits show loading only if that load has not yet finished.
            if (isAllUserData) {
                if (!hasGetUserData) {
                    showLoading();
                }
            } else {
                showLoading();
                getUserInfo();
            }
        } else if (titles[index].equals("部门")) {
            getNbBar().nbRight.setVisibility(View.VISIBLE);
            if (isChangeSegHideBack) {
                getNbBar().nbBack.setVisibility(View.VISIBLE);
            }
            sideBar.setVisibility(View.GONE);
            isDept = true;
            lv.setAdapter(adapter);
            adapter.setData(data);
        } else if (titles[index].equals("群组")) {
            sideBar.setVisibility(View.GONE);
            getNbBar().nbRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentIndex == 2) {
            return;
        }
        // Department positions index data directly; user-tab positions index SourceDateList, the
        // same list the sort adapter shows.
        if (isDept) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> user = data.get(position);
            if ("ou".equals(user.get("type"))) {
                String ouGuid = user.get("OUGuid").toString();
                // Pushing the opened unit lets the back button return to its parent level.
                ouGuidCacheList.add(ouGuid);
                data = contactAction.getAllUserByOuGuid(ouGuid);
                adapter.setData(data);
                getNbBar().nbBack.setVisibility(View.VISIBLE);
            } else {
                Intent intent = new Intent(getActivity(), MOAContactsDetailActivity.class);// 新Activity
                intent.putExtra("userMap", user); //将用户信息作为参数传递
                getActivity().startActivity(intent);
            }
        } else {
            MOASortModel model = SourceDateList.get(position);
            Intent intent = new Intent(getActivity(), MOAContactsDetailActivity.class);// 新Activity
            intent.putExtra("userMap", model.userMap); //将用户信息作为参数传递
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getNbBar().nbBack) {
            // Trace: stack ["", A, B] reloads A and leaves ["", A]; from there it reloads "" and
            // hides back, leaving [""]; a stack of one or zero entries is emptied and the root
            // reloaded.
            if (ouGuidCacheList.size() <= 1) {
                ouGuidCacheList.clear();
                getNbBar().nbBack.setVisibility(View.GONE);
                data = contactAction.getAllUserByOuGuid("");
                adapter.setData(data);
            } else {
                String ouGuidTemp = ouGuidCacheList.get(ouGuidCacheList.size() - 2);
                ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
                data = contactAction.getAllUserByOuGuid(ouGuidTemp);
                adapter.setData(data);
                if ("".equals(ouGuidTemp)) {
                    getNbBar().nbBack.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 为ListView填充数据
     */
    private List<MOASortModel> filledData(ArrayList<HashMap<String, Object>> data) {
        List<MOASortModel> mSortList = new ArrayList<MOASortModel>();

        // Every row must carry DisplayName, UserGuid, OUName, Title and NamePYShou, because
        // toString is called on each value.
        for (int i = 0; i < data.size(); i++) {
            MOASortModel sortModel = new MOASortModel();
            sortModel.setName(data.get(i).get("DisplayName").toString());
            sortModel.photoUrl = MOACommonAction.getRealPhotoUrl(data.get(i).get("UserGuid").toString());
            sortModel.UserGuid = data.get(i).get("UserGuid").toString();
            sortModel.userMap = data.get(i);
            sortModel.setTitle(data.get(i).get("OUName").toString(), data.get(i).get("Title").toString());
            //取姓名拼音首字母
            String pinyin = data.get(i).get("NamePYShou").toString();
            if (pinyin == null || "".equals(pinyin)) {
                sortModel.setSortLetters("#");
            } else {
                // Only the first pinyin character decides the section: "zs" gives "Z", while "1ab"
                // fails the A–Z test and falls into "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Filters the current user list by substring of the name, by prefix of its full pinyin, or
        // by prefix of its pinyin initials; an empty filter keeps the whole list.
        List<MOASortModel> filterDateList = new ArrayList<MOASortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (MOASortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 ||
                        HanzhisToPinYin.hanzi2pinyin(name).startsWith(filterStr.toString())
                        || HanzhisToPinYin.cn2FirstSpell(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        SourceDateList = filterDateList;
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter update and hiding the loading indicator are posted to the UI thread, so this
        // method can run on a worker thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sortAdapter.updateListView(SourceDateList);
                hideLoading();
            }
        });
    }
}
