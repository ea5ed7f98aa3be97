/*
 * Asks for a folder name and creates the folder under the guid passed in the "parentguid" extra.
 * The Save text in the nav bar checks the name and calls createFolder. A tag 3 result, handled
 * through FrmTaskDealFlow, sets RESULT_OK and closes the screen.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.google.gson.JsonObject;

public class MOANetDiskCreateFolderActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack {
    MOANetDiskAction moaNetDiskAction;

    /**
     * Filled in by MOANetDiskCreateFolderActivity_ViewBinding.
     */
    @BindView(R.id.etFolderName)
    EditText etFolderName;

    String parentGuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_netdisk_creatfolder_activity);
        parentGuid = getIntent().getStringExtra("parentguid");
        moaNetDiskAction = new MOANetDiskAction(this);
        getNbBar().nbRightText.setText("保存");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        // Trims the name and turns newlines into spaces, so "  a\nb " becomes "a b". An empty
        // result clears the field and shows a toast. A result over 50 characters is rejected.
        String folderName = etFolderName.getText().toString().trim().replace("\n", " ");
        if (folderName.equals("")) {
            etFolderName.setText("");
            EpointToast.showLong(getActivity(), "请输入文件夹名称");
        } else if (folderName.length() > 50) {
            EpointToast.showShort(getActivity(), "文件夹名称过长");
        } else {
            moaNetDiskAction.createFolder(parentGuid, folderName.trim());
        }
    }

    @Override
    public void refresh(int tag, Object obj) {
        if (tag == 3) {
            new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    // RESULT_OK tells the launching activity that the folder was created.
                    setResult(RESULT_OK);
                    MOANetDiskCreateFolderActivity.this.finish();
                }
            }, null, null, null).dealFlow();
        }

    }
}
