/*
 * Lists the attachments passed in the intent and downloads the one tapped; for to-do items of
 * attachment type 30 or 40 it also offers swipe-to-delete. mData holds the rows and AttachAdapter
 * draws them. A delete swipe stores the row in delindex and asks MOATodoAction to delete the
 * attachment. The answer comes back through refresh, where FrmTaskDealFlow's deal step removes
 * that row and redraws the list. delindex is the state shared between the swipe handler and that
 * callback.
 */
package com.quaralia.mobileoa.actys;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MOAAttachListActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack
{
    @BindView(R.id.lv)
    SwipeMenuListView lv;
    /**
     * 附件文件名
     */
    public final static String AttachFileName = "AttachFileName";
    /** 附件文件Guid */
    public final static String AttachGuid = "attachguid";
    /**
     * 附件文件大小
     */
    public final static String AttachFileSize = "AttachFileSize";
    /** 附件下载地址 */
    public final static String AttachDownLoadUrl = "AttachDownLoadUrl";
    /**
     * 是否是本地大文件
     */
    public final static String IsBigFile = "IsBigFile";
    /**
     * Attachment rows keyed by the Attach* constants; initView makes this an empty list when the
     * intent has none.
     */
    private List<HashMap<String, String>> mData;
    private AttachAdapter mAdapter;
    /**
     * Download type passed to MOADownLoadAction; this is null when the intent has no "type" extra.
     */
    private String Type = "";
    private MOANetDiskAction netDiskAction;

    /**
     * Guid of the to-do message item, sent with each delete request; it stays empty unless the
     * intent has "messageitemguid".
     */
    private String TodoMessageItemGuid = "";
    private String attachtype = "";

    MOATodoAction moaTodoAction;

    /**
     * Row awaiting deletion; -1 means no delete has been requested.
     */
    private int delindex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_email_addattach_layout);

        moaTodoAction = new MOATodoAction(this);

        Type = getIntent().getStringExtra("type");
        if (getIntent().hasExtra("messageitemguid")) {
            TodoMessageItemGuid = getIntent().getStringExtra("messageitemguid");
            attachtype = getIntent().getStringExtra("attachtype");
            // equals is called on attachtype, so an intent carrying messageitemguid must also
            // carry attachtype. Only "40" and "30" get the delete menu.
            if (attachtype.equals("40") || attachtype.equals("30")) {
                SwipeMenuCreator creator = new SwipeMenuCreator()
                {
                    @Override
                    public void create(SwipeMenu menu) {
                        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                        // 90 dp is converted to pixels for the current screen density.
                        deleteItem.setWidth(MOANetDiskAction.dp2px(90, getActivity()));
                        deleteItem.setTitle("删除");
                        deleteItem.setTitleSize(18);
                        deleteItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(deleteItem);
                    }
                };
                lv.setMenuCreator(creator);
                lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
                {

                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // The menu has a single item, so index 0 is the delete button.
                        if (index == 0) {
                            // The position is saved before the request so refresh knows which row
                            // to drop.
                            delindex = position;
                            HashMap<String, String> attachinfo = mData.get(position);
                            // "attachguid" is the value of the AttachGuid key.
                            moaTodoAction.delTodoAttach(attachinfo.get("attachguid"), TodoMessageItemGuid);
                        }
                    }
                });
            }
        }

        getNbBar().setNBTitle("附件");

        // netDiskAction must exist before the adapter draws rows, because getView uses it for
        // icons.
        netDiskAction = new MOANetDiskAction(this);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {

        // The extra must be a serializable list of string maps; otherwise the cast fails.
        mData = (List<HashMap<String, String>>) getIntent().getSerializableExtra("attachList");
        if (mData == null) {
            mData = new ArrayList<HashMap<String, String>>();
        }

        mAdapter = new AttachAdapter();
        lv.setAdapter(mAdapter);
    }

    @OnItemClick(R.id.lv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MOADownLoadAction oa = new MOADownLoadAction(this);
        // Absolute http or https URLs are downloaded as they are. Any other non-null value is
        // joined to the OA request base with File.separator, so "files/a.doc" becomes base +
        // "/files/a.doc". A null URL does nothing.
        String attachdownloadurl = mData.get(position).get(AttachDownLoadUrl);
        if (attachdownloadurl != null && (attachdownloadurl.startsWith("http://") || attachdownloadurl.startsWith("https://"))) {
            oa.download(attachdownloadurl,
                    mData.get(position).get(AttachFileName),
                    Type, true);
        }
        else if (attachdownloadurl != null) {
            oa.download(MOACommonAction.getMobileOARequestUrl("") + File.separator + attachdownloadurl,
                    mData.get(position).get(AttachFileName),
                    Type, true);
        }
    }

    /**
     * @see com.quaralia.frame.core.task.BaseTask.BaseTaskCallBack#refresh(int,
     *      java.lang.Object)
     */
    @Override
    public void refresh(int taskId, Object result) {
        // result must be a JsonObject; the last three arguments are passed as null.
        FrmTaskDealFlow dealFlow = new FrmTaskDealFlow(this,
                (JsonObject) result,
                new FrmTaskDealFlow.BusinessOperation()
                {
                    @Override
                    public void deal() {
                        // Only the delete task's result changes the list; other task ids do
                        // nothing here.
                        if (taskId == MOATodoAction.DeleteTaskId) {
                            EpointToast.showShort(MOAAttachListActivity.this,
                                    "删除成功");
                            // The range check skips a stale index: with 3 rows left, a delindex of
                            // 3 removes nothing.
                            if (delindex > -1 && delindex < mData.size()) {
                                mData.remove(delindex);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                },
                null, null, null);
        dealFlow.dealFlow();
    }

    /**
     * 适配器
     */
    class AttachAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The ViewHolder constructor stores itself as the tag, so both new and recycled views
            // get their holder through getTag below.
            if (convertView == null) {
                convertView = View.inflate(
                        getActivity().getApplicationContext(),
                        R.layout.moa_email_addattach_adapter, null);
                viewHolder = new ViewHolder(convertView);
            }
            viewHolder = (ViewHolder) convertView.getTag();

            HashMap<String, String> item = getItem(position);
            // The icon is chosen from the file name, using MOANetDiskAction.
            viewHolder.iv_icon.setImageBitmap(netDiskAction.getImgByFileName(item
                    .get(AttachFileName)));
            viewHolder.tv_name.setText(item.get(AttachFileName));
            String fileSize = item.get(AttachFileSize);
            // The raw size string is formatted for display by IOHelp.
            viewHolder.tv_length.setText(IOHelp.getFileSize(fileSize));
            return convertView;
        }

        /**
         * 缓冲Holder
         */
        class ViewHolder
        {
            ImageView iv_icon;
            TextView tv_name;
            TextView tv_length;

            public ViewHolder(View convertView) {
                iv_icon = (ImageView) convertView
                        .findViewById(R.id.ivAttachIcon);
                tv_name = (TextView) convertView.findViewById(R.id.tvFileName);
                tv_length = (TextView) convertView
                        .findViewById(R.id.tvFileLength);
                // Tagging the view lets recycled rows skip the findViewById lookups.
                convertView.setTag(this);
            }
        }
    }
}
