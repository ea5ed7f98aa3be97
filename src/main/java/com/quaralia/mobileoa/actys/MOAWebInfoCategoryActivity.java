/*
 * Browses a tree of web-info categories one level at a time in a single list. initData reads an
 * optional categoryguid extra and starts MOAWebInfoGetCateGoryTreeTask on local data. refresh
 * fills the list and, when the local level is empty, repeats the task from the network. Tapping an
 * item that has children in the local database replaces the list with those children, while a leaf
 * opens MOAWebInfoListActivity. parentCategoryGuid holds the back target, and onNBBack uses it to
 * show the level above or close.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAWebInfoAction;
import com.quaralia.mobileoa.adapter.MOAWebInfoCategoryAdapter;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;
import com.quaralia.mobileoa.task.MOAWebInfoGetCateGoryTreeTask;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MOAWebInfoCategoryActivity extends MOABaseActivity implements AdapterView.OnItemClickListener, BaseTask.BaseTaskCallBack {
    /**
     * These ids let refresh tell a local load from a network load, since both use the same task
     * class.
     */
    private int WebInfoGetCateGoryTree_Local_Task_ID = 2;
    private int WebInfoGetCateGoryTreeTask_Net_ID = 1;
    @BindView(R.id.lv) ListView listView;
    private MOAWebInfoCategoryAdapter adapter;
    //回退时
    private String parentCategoryGuid = null;
    /**
     * The adapter shares this list. It is refilled in place so the adapter keeps seeing the same
     * object.
     */
    private List<MOAWebInfoCateGoryModel> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_webinfocategory_layout);
        getNbBar().nbRight.setImageResource(R.drawable.img_refresh_icon);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
        initData();

    }

    private void initData() {
        if (getIntent().hasExtra("categoryguid")) {
            parentCategoryGuid = getIntent().getStringExtra("categoryguid");
            // An empty extra counts as absent, which leaves back free to close the activity.
            if (TextUtils.isEmpty(parentCategoryGuid)) {
                parentCategoryGuid = null;
            }
        }
        showProgress();
        mDatas = new ArrayList<>();
        adapter = new MOAWebInfoCategoryAdapter(this, mDatas);
        listView.setAdapter(adapter);
        // Local data first; refresh falls back to the network when it comes back empty.
        getWebInfoListTask(true);
    }

    private void getWebInfoListTask(boolean isGetLocalData) {
        getWebInfoListTask(isGetLocalData, parentCategoryGuid);
    }

    private void getWebInfoListTask(boolean isGetLocalData, String parentGuid) {
        MOAWebInfoGetCateGoryTreeTask getCatTask = new MOAWebInfoGetCateGoryTreeTask(isGetLocalData ? WebInfoGetCateGoryTree_Local_Task_ID : WebInfoGetCateGoryTreeTask_Net_ID, this);
        getCatTask.isGetLocalData = isGetLocalData;
        getCatTask.ParentGuid = parentGuid;
        getCatTask.start();
    }


    @Override
    public void onNBRight() {
        showLoading();
        // Reloads the level on screen from the network. That level is named by the first item's
        // ParentCategoryGuid, or by parentCategoryGuid when the list is empty.
        if (mDatas == null || mDatas.size() <= 0) {
            getWebInfoListTask(false);
        } else {
            getWebInfoListTask(false, mDatas.get(0).ParentCategoryGuid);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Children are looked up only in the local database. An empty result marks a leaf, which
        // opens its info list.
        List<MOAWebInfoCateGoryModel> results = MOAWebInfoAction.getWebInfoFromSql(mDatas.get(position).CategoryGuid);
        if (results.isEmpty()) {
            Intent it = new Intent(getContext(), MOAWebInfoListActivity.class);
            it.putExtra("viewtitle", mDatas.get(position).CategoryName);
            it.putExtra("CategoryGuid", mDatas.get(position).CategoryGuid);
            startActivity(it);
        } else {
            // The tapped item's parent, the level being left, becomes the back target. For
            // example, at the top level items have a null parent, so the target becomes "" and
            // back still has a level to reload.
            parentCategoryGuid = mDatas.get(position).ParentCategoryGuid;
            mDatas.clear();
            mDatas.addAll(results);
            adapter.notifyDataSetChanged();
            parentCategoryGuid = parentCategoryGuid == null ? "" : parentCategoryGuid;
        }
    }

    @Override
    public void refresh(final int taskId, final Object obj) {
        // An empty local result keeps the progress indicator up and retries from the network.
        // Otherwise the indicator is hidden here.
        if (taskId == WebInfoGetCateGoryTree_Local_Task_ID) {
            mDatas.clear();
            mDatas.addAll((List<MOAWebInfoCateGoryModel>) obj);
            adapter.notifyDataSetInvalidated();
            if (mDatas.isEmpty()) {
                getWebInfoListTask(false);
            } else {
                hideProgress();
            }
        } else {
            if (WebInfoGetCateGoryTreeTask_Net_ID == taskId) {
                hideProgress();
                hideLoading();
                // A list means success. Any other reply is handed to FrmTaskDealFlow as a
                // JsonObject with no business callback.
                if (obj != null && obj instanceof ArrayList) {
                    mDatas.clear();
                    mDatas.addAll((List<MOAWebInfoCateGoryModel>) obj);
                    adapter.notifyDataSetInvalidated();
                } else {
                    new FrmTaskDealFlow(this, (JsonObject) obj, null, null, null, null).dealFlow();
                }
            }
        }
    }

    @Override
    public void onNBBack() {
        // Goes up a level only if the back target differs from the parent of the items shown. For
        // example, tapping item X at a level whose items have parent P sets the target to P and
        // shows X's children. Back then sees P differs from X, reloads P's children and moves the
        // target to P's parent from the database. If the target already matches the level shown,
        // the activity closes.
        if (parentCategoryGuid != null// 还有目录可以回退
                && (mDatas == null || mDatas.size() <= 0// 当前未显示该目录下的内容
                || !parentCategoryGuid.equals(mDatas.get(0).ParentCategoryGuid))) {
            mDatas.clear();
            mDatas.addAll(MOAWebInfoAction.getWebInfoFromSql(parentCategoryGuid));
            adapter.notifyDataSetChanged();
            parentCategoryGuid = MOAWebInfoAction.getParentCategoryGuidFromSql(parentCategoryGuid);
        } else {
            super.onNBBack();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the bar's back button, so it also steps up
        // levels first.
        onNBBack();
    }

}
