/*
 * Shows, for the mail whose id arrives in the "MailGuid" extra, the receivers and their sign
 * state, loaded once when the screen opens. The right nav button opens a side menu whose first
 * item toggles selecting every receiver and whose second sends a take-back request for the
 * selected receivers, closing the screen once the reply is handled. adapter is set only after the
 * load reply is handled, and the menu ignores clicks until then.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointSideMenu;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOAEmailAction;
import com.quaralia.mobileoa.adapter.MOAEmailSignAdapter;
import com.quaralia.mobileoa.model.MOAEmailSignModel;
import com.quaralia.mobileoa.task.MOAEmailGetSignListTask;
import com.quaralia.mobileoa.task.MOAEmailTakeBackTask;
import com.google.gson.JsonObject;

import java.util.List;

public class MOAMailSignActivity extends MOABaseActivity {

    @BindView(R.id.lv)
    ListView lv;
    private EpointSideMenu popupWindow;
    /**
     * Index 0 is rewritten in place to switch between the two labels, and a menu rebuilt from this
     * same array shows the new label.
     */
    private final String[] titles = new String[]{"全选","收回"};
    private List<MOAEmailSignModel> list;
    private MOAEmailSignAdapter adapter;
    private String mailGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_email_sign_layout);
        initViews();
        initData();
    }

    private void initViews() {
        getNbBar().setNBTitle("签收信息");
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // The extra key matches the one MOAMailListActivity sets when sign is chosen in the
        // outbox.
        mailGuid = getIntent().getStringExtra("MailGuid");
        showProgress();
        MOAEmailGetSignListTask task = new MOAEmailGetSignListTask();
        task.MailGuid = mailGuid;
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object object) {
                // Progress closes for every reply before it is checked; the list and adapter are
                // created only inside deal.
                hideProgress();
                new FrmTaskDealFlow(MOAMailSignActivity.this, (JsonObject) object, new FrmTaskDealFlow.BusinessOperation() {
                    @Override
                    public void deal() {
                        list = MOAEmailAction.getEmailSignList(object);
                        adapter = new MOAEmailSignAdapter(getContext(), list);
                        lv.setAdapter(adapter);
                    }
                }, null, null, null).dealFlow();
            }
        };
        task.start();
    }

    @Override
    public void onNBRight() {
        if (popupWindow == null) {
            int[] icons = new int[]{R.drawable.moa_email_signselect, R.drawable.moa_email_signback};
            popupWindow = new EpointSideMenu(getActivity(), getNbBar().nbRight, titles, icons, new IconClickListener() {
                @Override
                public void iconClick(int position) {
                    // Before the receiver list loads there is no adapter, so both items do nothing
                    // and the popup is kept.
                    if(adapter == null){
                        return;
                    }
                    if(position == 0){
                        // selectAll gets "1" to select every row and "0" to clear them;
                        // popupWindow is cleared below so the next open rebuilds the menu with the
                        // new label.
                        if(titles[0].equals("全选")){
                            titles[0] = "全不选";
                            adapter.selectAll("1");
                        }else{
                            titles[0] = "全选";
                            adapter.selectAll("0");
                        }
                        popupWindow = null;
                    }else if(position == 1){
                        // Loading is shown before the selection is checked; with a selection, the
                        // reply handler hides it.
                        showLoading();
                        String receiverGuids = adapter.getSelectedGuid();
                        // With nothing selected the screen closes without sending a request.
                        if(receiverGuids.isEmpty()){
                            finish();
                        }else{
                            // The adapter's selection string is sent as is, with the mail id; a
                            // handled reply shows a toast and closes the screen.
                            MOAEmailTakeBackTask task = new MOAEmailTakeBackTask();
                            task.MailGuid = mailGuid;
                            task.ReceiveUserGuidList = receiverGuids;
                            task.refreshHandler = new BaseRequestor.RefreshHandler() {
                                @Override
                                public void refresh(Object object) {
                                    hideLoading();
                                    new FrmTaskDealFlow(MOAMailSignActivity.this, (JsonObject) object, new FrmTaskDealFlow.BusinessOperation() {
                                        @Override
                                        public void deal() {
                                            EpointToast.showShort(getContext(),"收回成功!");
                                            finish();
                                        }
                                    }, null, null, null).dealFlow();
                                }
                            };
                            task.start();
                        }
                    }
                }
            });
        }
        // The same popup is reused across taps until the select toggle clears it.
        popupWindow.showOrDismiss();
    }
}
