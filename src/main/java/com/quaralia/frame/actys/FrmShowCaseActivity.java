/*
 * Lists the SMP demo cases and opens the one tapped. onCreate fills itemList before attaching
 * ListAdapter, which draws each entry as a numbered TextView. onItemClick builds an Intent from
 * the tapped entry. An entry holding an activity class starts that class directly. An entry
 * holding only a fragment class name starts FrmCaseContentActivity with that name in the
 * "fragment" extra. Every launch carries the title in "viewtitle".
 */
package com.quaralia.frame.actys;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.frame.smp.SMPCommonListViewActivity;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.webloader.BaseWebLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc：这里是SMP功能展示列表
 */

public class FrmShowCaseActivity extends MOABaseActivity implements AdapterView.OnItemClickListener{

    ListView listCase;

    /**
     * Both the adapter and the click handler index this list by row position, so its order is the
     * displayed order.
     */
    List<CaseItem> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_showcase);
        listCase = (ListView) findViewById(R.id.listCase);
        listCase.setOnItemClickListener(this);
        // Must run before setAdapter, because getCount reads itemList.size().
        initItemList();
        listCase.setAdapter(new ListAdapter());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("viewtitle",itemList.get(position).title);
        if (BaseWebLoader.class.getName().equals(itemList.get(position).activity)){
            intent.putExtra("PAGE_URL",itemList.get(position).description);
        }
        // Entries built with the Class constructor have activity set and fragment null. The String
        // constructor leaves activity null, so those entries take the FrmCaseContentActivity path.
        if (itemList.get(position).activity!=null){
            intent.setClass(getActivity(),itemList.get(position).activity);
        }else {
            intent.setClass(getActivity(),FrmCaseContentActivity.class);
            intent.putExtra("fragment",itemList.get(position).fragment);
        }
        startActivity(intent);
    }

    public void initItemList(){
        itemList = new ArrayList<>();
        // There are twenty-one entries, all with a null description. Only the "通用列表Activity" entry
        // uses the Class constructor; the rest pass fully qualified fragment class names as
        // strings.
        CaseItem caseItem1 = new CaseItem("下拉刷新与加载更多",null,"com.quaralia.frame.smp.SMPListLoadRefreshFragment");itemList.add(caseItem1);
        CaseItem caseItem2 = new CaseItem("下拉菜单（一）",null,"com.quaralia.frame.smp.SMPPullMenuFragment");itemList.add(caseItem2);
        CaseItem caseItem3 = new CaseItem("下拉菜单（二）", null,"com.quaralia.frame.smp.SMPPullMenu2Fragment");itemList.add(caseItem3);
        CaseItem caseItem4 = new CaseItem("导航栏切换按钮",null,"com.quaralia.frame.smp.SMPNavBarTabButtonFragment");itemList.add(caseItem4);
        CaseItem caseItem5 = new CaseItem("iOS风格ToggleButton", null,"com.quaralia.frame.smp.SMPIOSToggleButton");itemList.add(caseItem5);
        CaseItem caseItem6 = new CaseItem("LockPattern", null,"com.quaralia.frame.smp.SMPLockPatternTestsFragment");itemList.add(caseItem6);
        CaseItem caseItem7 = new CaseItem("自定义Dialog", null,"com.quaralia.frame.smp.SMPCustomDialogFragment");itemList.add(caseItem7);
        CaseItem caseItem8 = new CaseItem("自定义Toast",null,"com.quaralia.frame.smp.SMPCustomToastFragment");itemList.add(caseItem8);
        CaseItem caseItem9 = new CaseItem("iOS风格ActionSheet", null,"com.quaralia.frame.smp.SMPActionSheetFragment");itemList.add(caseItem9);
        CaseItem caseItem10 = new CaseItem("侧滑菜单ListView", null,"com.quaralia.frame.smp.SMPSwipeMenuListViewFragment");itemList.add(caseItem10);
        CaseItem caseItem11 = new CaseItem("加载进度条", null,"com.quaralia.frame.smp.SMPCircleProgressbarFragment");itemList.add(caseItem11);
        CaseItem caseItem12 = new CaseItem("仿58同城loading控件", null,"com.quaralia.frame.smp.SMPShapeLoadingViewFragment");itemList.add(caseItem12);
        CaseItem caseItem13 = new CaseItem("圆角图片控件与异步加载", null,"com.quaralia.frame.smp.SMPRoundImageCaseFragment");itemList.add(caseItem13);
        CaseItem caseItem14 = new CaseItem("弹出加载对话框", null,"com.quaralia.frame.smp.SMPEpointProgressFragment");itemList.add(caseItem14);
        CaseItem caseItem15 = new CaseItem("显示状态提示页面", null,"com.quaralia.frame.smp.SMPShowStatusFragment");itemList.add(caseItem15);
        CaseItem caseItem16 = new CaseItem("通用搜索", null,"com.quaralia.frame.smp.SMPCommonSearchFragment");itemList.add(caseItem16);
        // This fragment sits in the mobileoa package, not frame.smp. Because names are plain
        // strings, a renamed or moved class is not caught at compile time.
        CaseItem caseItem17 = new CaseItem("多图片选择以及预览", null,"com.quaralia.mobileoa.utils.FrmSelectPhotosFragment");itemList.add(caseItem17);
        CaseItem caseItem18 = new CaseItem("二维码工具", null,"com.quaralia.frame.smp.SMPZxingScanFragment");itemList.add(caseItem18);
        CaseItem caseItem19 = new CaseItem("RecyclerView控件", null,"com.quaralia.frame.smp.SMPRecyclerViewFragment");itemList.add(caseItem19);
        CaseItem caseItem20 = new CaseItem("通用列表Activity",null, SMPCommonListViewActivity.class);itemList.add(caseItem20);
        CaseItem caseItem21 = new CaseItem("侧滑切换页面",null,"com.quaralia.frame.smp.SMPViewPageFragment");itemList.add(caseItem21);

    }

    /**
     * One list row. The constructor used decides whether activity or fragment is filled, and that
     * choice decides how onItemClick launches it.
     */
    class CaseItem {

        public String title;

        public String description;

        public Class activity;

        public String fragment;

        public CaseItem(String title, String description, String fragment){
            this.title=title;
            this.description=description;
            this.fragment=fragment;
        }

        public CaseItem(String title, String description, Class activity){
            this.title=title;
            this.description=description;
            this.activity = activity;
        }

    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so rows are told apart only by
     * position, which is what onItemClick uses.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh TextView is built on each call, and convertView is not reused.
            TextView textView = new TextView(getContext());

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Left, top and bottom padding are dp values converted by DensityUtil. The right
            // padding passes 10 as raw pixels.
            textView.setPadding(DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 15), 10, DensityUtil.dip2px(getContext(), 15));
            // Numbering starts at 1: position 0 shows "1、" followed by the first title.
            textView.setText((position+1)+"、"+itemList.get(position).title);
            return textView;
        }

    }
}
