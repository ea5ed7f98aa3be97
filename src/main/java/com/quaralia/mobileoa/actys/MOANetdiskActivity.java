package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.adapter.MOANetDiskRootAdapter;
import com.quaralia.mobileoa.model.MOANetDiskFolderInfoModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络硬盘
 */
public class MOANetdiskActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack, AdapterView.OnItemClickListener
{
    ListView listView;
    MOANetDiskAction moaNetDiskAction;
    MOANetDiskRootAdapter rootAdapter;
    
    /**
     * Holds the rows the adapter shows; deal replaces it with a new list, and onItemClick relies
     * on its positions matching the adapter's.
     */
    List<MOANetDiskFolderInfoModel> folderLst = new ArrayList<MOANetDiskFolderInfoModel>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_netdisk_layout);
        
        moaNetDiskAction = new MOANetDiskAction(this);
        // The progress shown here is hidden only when refresh receives task id 1.
        showProgress();
        moaNetDiskAction.getRootFolderLst("");
        
        listView.setOnItemClickListener(this);
    }
    
    @Override
    public void refresh(int taskId, final Object obj)
    {
        switch (taskId) {
            case 1:
                // Progress is hidden before the result is processed, so it also goes away if
                // FrmTaskDealFlow does not call deal.
                hideProgress();
                new FrmTaskDealFlow(this, (JsonObject)obj, new FrmTaskDealFlow.BusinessOperation() {
                    
                    @Override
                    public void deal()
                    {
                        folderLst = moaNetDiskAction.getLstByJson((JsonObject)obj);
                        
                        // A new adapter is built over the freshly parsed list, so the old list and
                        // adapter are dropped rather than refilled.
                        rootAdapter = new MOANetDiskRootAdapter(getActivity(), folderLst);
                        listView.setAdapter(rootAdapter);
                    }
                }, null, null, null).dealFlow();
                
                break;
        
            default:
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position indexes folderLst directly because rootAdapter was built from this same list.
        MOANetDiskFolderInfoModel folderInfoModel = folderLst.get(position);
        Intent intent = new Intent(getActivity(), MOANetDiskChildFilesActivity.class);
        intent.putExtra("folderid", folderInfoModel.FolderID);
        startActivity(intent);
    }
}
