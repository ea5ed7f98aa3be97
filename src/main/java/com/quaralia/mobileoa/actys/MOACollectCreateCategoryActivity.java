/*
 * Form that creates a favorites folder or, given "name", edits one. onNBRight checks the name and
 * starts an add or edit task. refresh then handles the server result, sets RESULT_OK on success
 * and closes.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACollectionAction;
import com.google.gson.JsonObject;

/**
 * 创建或修改收藏夹
 */
public class MOACollectCreateCategoryActivity extends MOABaseActivity implements
		BaseTask.BaseTaskCallBack {
	EditText etFolderName;
	EditText etFolderDes;
	MOACollectionAction moaCollectionAction;
	/**
	 * Parent folder guid from the "guid" extra; it is sent with both the add and the edit request.
	 */
	String ParentCategoryGuid = "";
	String FolderName = "";
	String FolderDes = "";
	/**
	 * "1" means create; it becomes "2" (edit) when a "name" extra is passed.
	 */
	String flog = "1";
	Intent mintent;
	/**
	 * Only set from the "categoryguid" extra, otherwise it stays "". It is used only by the edit
	 * request.
	 */
	public String CategoryGuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_collect_createcategory_layout);
		getNbBar().setNBTitle("创建收藏夹");
		moaCollectionAction = new MOACollectionAction(this);
		mintent = this.getIntent();
		ParentCategoryGuid = mintent
				.getStringExtra("guid");
		// 修改文件夹时传递的参数
		if (mintent.hasExtra("name")) {
			etFolderName.setText(mintent.getStringExtra("name"));
			this.flog = "2";
		}
		if (mintent.hasExtra("des")) {
			etFolderDes.setText(mintent.getStringExtra("des"));
		}
		if (mintent.hasExtra("categoryguid")) {
			this.CategoryGuid = mintent.getStringExtra("categoryguid");
		}

		getNbBar().nbRightText.setText("保存");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// The name is not trimmed, so a name of spaces passes this check.
		if (etFolderName.getText().toString().equals("")) {
			EpointToast.showShort(getActivity(), "文件夹名称不能为空");
			return;
		}
		// Names over 50 characters are rejected; 51 characters shows the error and nothing is
		// sent.
		if (etFolderName.getText().toString().length() > 50) {
			EpointToast.showShort(getActivity(), "文件夹名称不能过长");
			return;
		}
		if (this.flog.equals("1")) {
			this.moaCollectionAction
					.addCategoryTask(etFolderName.getText().toString(),
							etFolderDes.getText().toString(),
							ParentCategoryGuid);
		} else {
			String CategoryName = etFolderName.getText().toString();
			String CategoryDesc = etFolderDes.getText().toString();
			this.moaCollectionAction.editCategoryTask(CategoryGuid,
					CategoryName, CategoryDesc, ParentCategoryGuid);
		}
	}

	@Override
	public void refresh(int taskId, Object obj) {
		// 2: 添加收藏夹
		if (taskId == MOACollectionAction.AddCategoryTaskId) {
			// On success RESULT_OK lets a caller that started this screen for a result know the
			// folder was created. On failure a toast shows and the screen stays open.
			new FrmTaskDealFlow(this, (JsonObject) obj,
					new FrmTaskDealFlow.BusinessOperation() {

						@Override
						public void deal() {
							setResult(android.app.Activity.RESULT_OK);
							finish();
						}

					}, new FrmTaskDealFlow.BusinessErrorOperation() {

						@Override
						public void deal(String errorcode) {
							EpointToast.showShort(getActivity(), "文件夹添加失败，请联系管理员");
						}
					}, null, null).dealFlow();
		// 3: 修改收藏夹
		} else if (taskId == MOACollectionAction.EditCategoryTaskId) {
			// The edit path has no error handler, so a failed edit leaves the screen open without
			// a message from here.
			new FrmTaskDealFlow(this, (JsonObject) obj,
					new FrmTaskDealFlow.BusinessOperation() {

						@Override
						public void deal() {
							EpointToast.showShort(getActivity(), "修改完成");
							setResult(android.app.Activity.RESULT_OK);
							finish();
						}
					}, null, null, null).dealFlow();
		}
	}
}
