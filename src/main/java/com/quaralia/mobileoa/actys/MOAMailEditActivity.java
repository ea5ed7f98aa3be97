/*
 * Compose screen for a new, reply or forward mail: it collects recipients, CC, subject, body and
 * attachments, then sends them through background tasks. Send first validates recipients and
 * subject, then either sends directly or uploads attachments first and sends only when refresh
 * reports the upload succeeded. Both tasks receive the same OutboxGuid, made once per screen in
 * initData. Picker results arrive through checkedCallBack and onActivityResult, and each replaces
 * the matching selection state kept in fields.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOAEmailAction;
import com.quaralia.mobileoa.model.MOAEmailAttachModel;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.MOAAttachUploadTask;
import com.quaralia.mobileoa.task.MOAEmailSendTask;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the callback for task results, the person chooser and chip removal in the recipient
 * fields.
 */
public class MOAMailEditActivity extends MOABaseActivity implements
		BaseTask.BaseTaskCallBack, MOAChoosePersonActivity.CheckCallBack,
		EpointEditTextView.EpointEditTextCallBack {

	/**
	 * Task ids let refresh tell an upload result from a send result, since both tasks report to
	 * this activity.
	 */
	private static final int SendEmailTask_ID = 1;
	private static final int UploadAttchTask_ID = 2;
	/**
	 * Chooser tags passed out and echoed back to checkedCallBack to decide which field the picked
	 * users fill.
	 */
	private static final String ReceiverTag = "ReceiverTag";
	private static final String CCTag = "CCTag";

	@BindView(R.id.etReceiver)
	EpointEditTextView etReceiver;
	@BindView(R.id.etCC)
	EpointEditTextView etCC;
	@BindView(R.id.etSubject)
	EditText etSubject;

	@BindView(R.id.tvAddAttachTips)
	TextView tvAddAttachTips;
	/**
	 * Null unless the screen was opened to forward a mail that has attachments.
	 */
	private List<MOAEmailAttachModel> attachList;// 邮件已存在的附件(点转发时)
	@BindView(R.id.etContent)
	EditText etContent;
	@BindView(R.id.tbNotice)
	ToggleButton tbNotice;

	/**
	 * Mirrors the toggle and is sent as "1" or "0".
	 */
	private boolean isNotice = false;// 短信提醒
	/**
	 * 选择的附件
	 */
	private List<HashMap<String, Object>> addNewAttchList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Replaced by a random UUID in initData before any task can run.
	 */
	private String OutboxGuid = "";// 客户端Guid 附件上传时用到

	/**
	 * Selection state per field, passed to the chooser and replaced from its callback or from the
	 * field after a chip is removed.
	 */
	private HashMap<String, Object> receiverObject = new HashMap<String, Object>();
	private HashMap<String, Object> ccObject = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_emailedit_layout);
		initViews();
		initData();
	}

	private void initViews() {
		getNbBar().nbRightText.setText("发送");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		tbNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				isNotice = on;
			}
		});
		etReceiver.setVisible(false);
		etCC.setVisible(false);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		OutboxGuid = UUID.randomUUID().toString();// 生成随机客户端Guid

		String viewTitle = getIntent().getStringExtra("viewtitle");
		MOAEmailDetailModel detailModel = (MOAEmailDetailModel) getIntent()
				.getSerializableExtra("detailInfo");
		if (detailModel != null) {
			String sb = detailModel.Subject;
			// A null or empty original subject leaves the field blank; otherwise the title is
			// prefixed, e.g. "回复" and "Budget" give "回复:Budget".
			etSubject.setText(sb == null || TextUtils.isEmpty(sb) ? "" : viewTitle
					+ ":" + detailModel.Subject);
			// Forwarding keeps the original attachments so they are uploaded again with this mail;
			// any other title is handled as a reply.
			if ("转发".equals(viewTitle)) {
				if (detailModel.attachList != null
						&& detailModel.attachList.size() > 0) {
					attachList = detailModel.attachList;
					tvAddAttachTips.setText("" + attachList.size());
					tvAddAttachTips.setVisibility(View.VISIBLE);
				}
			} else { // 回复
				// A reply fills the receiver with the original sender; the three lists are
				// index-aligned, with an empty department entry for the single sender.
				ArrayList<String> nameList = new ArrayList<>();
				nameList.add(detailModel.FROMDISPNAME);
				ArrayList<String> guidList = new ArrayList<>();
				guidList.add(detailModel.FromUserGuid);
				ArrayList<String> dpList = new ArrayList<>();
				dpList.add("");
				etReceiver.setUsers(nameList, guidList, dpList);
				MOAContactAction contactAction = new MOAContactAction(this);
				HashMap<String, Object> userInfo = contactAction
						.getUserDetailByGuid(detailModel.FromUserGuid);
				// Keyed by the sender's guid so the chooser opens with that sender already in
				// receiverObject.
				receiverObject.put(detailModel.FromUserGuid, userInfo);
			}
		}
	}

	public void onClickChooseReceiver() {// 选择收件人
		// The selection is first rebuilt from the field, so chips removed by hand are not sent
		// back to the chooser.
		receiverObject = MOAEmailAction.refreshChooseObject(etReceiver,
				receiverObject);
		MOAEmailAction.goChoosePersonActivity(getActivity(), ReceiverTag,
				receiverObject, this);
		MOAEmailAction.hideKeyBoard(getActivity(), etReceiver);
	}

	public void onClickChooseCC() {// 选择抄送人
		ccObject = MOAEmailAction.refreshChooseObject(etCC, ccObject);
		MOAEmailAction.goChoosePersonActivity(getActivity(), CCTag, ccObject,
				this);
		MOAEmailAction.hideKeyBoard(getActivity(), etCC);
	}

	public void onClickAddAttach() {// 添加附件
		Intent intent = new Intent(getContext(), MOAAttachUploadActivity.class);
		intent.putExtra("viewtitle", "附件");
		intent.putExtra("selectedAttach", (Serializable) addNewAttchList);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onNBRight() {
		// Checks run in order and stop at the first failure: no receiver, then a blank subject
		// after trimming.
		if (etReceiver.getGuidList() == null
				|| etReceiver.getGuidList().size() == 0) {
			EpointToast.showShort(getContext(), "请选择收件人!");
		} else if (etSubject.getText().toString().trim().isEmpty()) {
			EpointToast.showShort(getContext(), "主题不能为空!");
		} else {
			showLoading();
			// Uploading is needed when there are new files or forwarded attachments; the loading
			// indicator stays up until refresh ends the flow.
			if (addNewAttchList.size() == 0
					&& (attachList == null || attachList.size() == 0)) {
				sendMailTask();
			} else {
				uploadAttchTask();
			}
		}
	}

	/**
	 * 发送邮件
	 */
	private void sendMailTask() {
		MOAEmailSendTask sendTask = new MOAEmailSendTask(SendEmailTask_ID, this);
		// Guid lists are joined with a trailing ";", e.g. ["a","b"] gives "a;b;" and an empty or
		// null list gives "".
		sendTask.ifNotice = isNotice == true ? "1" : "0";// 是否发短信提醒
		String ccSenders = "";
		if (etCC.getGuidList() != null) {
			for (String str : etCC.getGuidList()) {
				ccSenders += str + ";";
			}
		}
		String receivers = "";
		if (etReceiver.getGuidList() != null) {
			for (String str : etReceiver.getGuidList()) {
				receivers += str + ";";
			}
		}
		String content = etContent.getText().toString();
		MOAEmailDetailModel detailModel = (MOAEmailDetailModel) getIntent()
				.getSerializableExtra("detailInfo");
		// Only a forward or reply with detail data gets the original mail, as an HTML header block
		// plus its body, appended after the typed text.
		if (detailModel != null
				&& ("转发".equals(getIntent().getStringExtra("viewtitle")) || "回复"
				.equals(getIntent().getStringExtra("viewtitle")))) {// 转发或回复时添加原邮件信息
			StringBuilder sb = new StringBuilder();
			sb.append("<b>原始邮件:</b><br><br>");
			sb.append("<b>发件人：</b>").append(detailModel.FROMDISPNAME)
					.append("<br><br>");
			sb.append("<b>发件时间：</b>").append(detailModel.SENDTIME)
					.append("<br><br>");
			sb.append("<b>主题：</b>").append(detailModel.Subject)
					.append("<br><br>");
			content += "<br><br><hr><br>" + sb.toString()
					+ detailModel.MailContent;
		}
		sendTask.mailContent = content;
		sendTask.chaoSongUserGuidList = ccSenders;
		sendTask.toUserGuidList = receivers;
		sendTask.subject = etSubject.getText().toString();
		sendTask.outboxGuid = OutboxGuid;
		sendTask.start();
	}

	public void uploadAttchTask() {// 上传附件
		List<HashMap<String, Object>> fileList = new ArrayList<HashMap<String, Object>>();
		// Newly picked files go first, then forwarded attachments as maps with their attachGuid
		// and an empty path.
		fileList.addAll(addNewAttchList);
		if (attachList != null) {
			for (MOAEmailAttachModel attachModle : attachList) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", attachModle.ATTACHFILENAME);
				map.put("attachGuid", attachModle.AttachGuid);
				map.put("path", "");
				fileList.add(map);
			}
		}
		MOAAttachUploadTask uploadTask = new MOAAttachUploadTask(
				UploadAttchTask_ID, this);
		uploadTask.attches = fileList;
		uploadTask.clientGuid = OutboxGuid;
		uploadTask.type = "DBMail";
		uploadTask.start();
	}

	@Override
	public void refresh(final int taskId, Object o) {
		if (taskId == UploadAttchTask_ID) {// 附件上传
			// The upload reports a Boolean; on success sending starts at once, so loading is
			// hidden only when a failure is reported here.
			if ((Boolean) o) {
				sendMailTask();
			} else {
				hideLoading();
				EpointToast.showShort(getContext(), "附件上传失败!");
			}
		} else {
			hideLoading();
			// Any result other than an upload is read as a JsonObject; deal() runs through
			// FrmTaskDealFlow and closes the screen with RESULT_OK only for the send task.
			new FrmTaskDealFlow(this, (JsonObject) o,
					new FrmTaskDealFlow.BusinessOperation() {

				@Override
				public void deal() {
					if (taskId == SendEmailTask_ID) {// 发送邮件成功
						setResult(RESULT_OK);
						EpointToast.showShort(getContext(), "邮件发送成功!");
						finish();
					}
				}
			}, null, null, null).dealFlow();
		}
	}

	@Override
	public void checkedCallBack(String tag, ArrayList<MOAUserModel> users,
			HashMap<String, Object> object) {
		ArrayList<String> nameList = new ArrayList<>();
		ArrayList<String> guidList = new ArrayList<>();
		ArrayList<String> dpList = new ArrayList<>();
		// The three lists stay index-aligned, one entry per picked user; an unknown tag is
		// ignored.
		for (MOAUserModel user : users) {
			guidList.add(user.UserGuid);
			nameList.add(user.DisplayName);
			dpList.add(user.OUGuid);
		}
		if (ReceiverTag.equals(tag)) {
			receiverObject.clear();
			receiverObject.putAll(object);
			etReceiver.setUsers(nameList, guidList, dpList);
		} else if (CCTag.equals(tag)) {
			ccObject.clear();
			ccObject.putAll(object);
			etCC.setUsers(nameList, guidList, dpList);
		}
	}

	@Override
	public void removeUser(EpointEditTextView view) {
		// Any view other than etReceiver is handled as the CC field.
		if (view == etReceiver) {
			receiverObject.clear();
			receiverObject.putAll(MOAEmailAction.refreshChooseObject(view,
					receiverObject));
		} else {
			ccObject.clear();
			ccObject.putAll(MOAEmailAction.refreshChooseObject(view, ccObject));
		}
		// Re-sets the field from its own lists so its displayed chips are redrawn.
		view.setUsers(view.getNameList(), view.getGuidList(), view.getDpList());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used by onClickAddAttach; a cancelled pick keeps the earlier
		// selection.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			addNewAttchList.clear();
			addNewAttchList.addAll((List<HashMap<String, Object>>) data
					.getSerializableExtra("selectedAttach"));
			// The badge counts forwarded plus new files, e.g. 2 forwarded and 1 new shows "3"; a
			// total of zero hides it.
			int size = (attachList == null ? 0 : attachList.size())
					+ addNewAttchList.size();
			if (size > 0) {
				tvAddAttachTips.setText("" + size);
				tvAddAttachTips.setVisibility(View.VISIBLE);
			} else
				tvAddAttachTips.setVisibility(View.GONE);
		}
	}
}
