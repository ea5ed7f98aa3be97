/*
 * Runs the screen for creating or editing one schedule entry. An existing model passed in the
 * intent fills the form; without one, a new model is built with default values and a start time
 * taken from an optional "date" extra. Clicks write importance and notice choices straight into
 * the shared scheduleModel, while the three times are kept only as display text in their TextViews
 * until save. The right nav-bar button validates the form, copies the values into the model and
 * starts an add-or-update task. Its result comes back through refresh, whose success step returns
 * RESULT_OK and closes the screen.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.mobileoa.action.MOAScheduleAction;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.mobileoa.task.MOAScheduleAddOrUpdateTask;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.util.Calendar;
import java.util.Date;

public class MOAScheduleEditActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack, View.OnClickListener {
	/*---------------task_id----------------*/
	private final int ScheduleAddTask_ID = 0;

	@BindView(R.id.etSubject)
	EditText etSubject;
	@BindView(R.id.etLocation)
	EditText etLocation;
	@BindView(R.id.tvStartTime)
	TextView tvStartTime;
	@BindView(R.id.tvEndTime)
	TextView tvEndTime;
	@BindView(R.id.tvNoticeTime)
	TextView tvNoticeTime;
	@BindView(R.id.etContent)
	EditText etContent;
	@BindView(R.id.tvImportance_low)
	TextView tvImportance_low;
	@BindView(R.id.tvImportance_middle)
	TextView tvImportance_middle;
	@BindView(R.id.tvImportance_high)
	TextView tvImportance_high;
	@BindView(R.id.tbNotice)
	ToggleButton tbNotice;
	@BindView(R.id.ivLine1)
	ImageView ivLine1;
	@BindView(R.id.tvNoticeText)
	TextView tvNoticeText;
	@BindView(R.id.tvNoticeMobileText)
	TextView tvNoticeMobileText;
	@BindView(R.id.ivLine2)
	ImageView ivLine2;
	@BindView(R.id.etNoticeMobile)
	EditText etNoticeMobile;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.moa_schedule_edit_layout);

		initViews();
		initData();
	}

	private void initViews() {
		getNbBar().nbRightText.setText("保存");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		// Toggling writes IFNotice as "1" or "0" and shows or hides the notice time, both divider
		// lines, both labels and the mobile input together.
		tbNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					// 打开
					scheduleModel.IFNotice = "1";
					tvNoticeTime.setVisibility(View.VISIBLE);
					ivLine1.setVisibility(View.VISIBLE);
					tvNoticeText.setVisibility(View.VISIBLE);
					tvNoticeMobileText.setVisibility(View.VISIBLE);
					ivLine2.setVisibility(View.VISIBLE);
					etNoticeMobile.setVisibility(View.VISIBLE);
				}
				else {
					// 关闭
					scheduleModel.IFNotice = "0";
					tvNoticeTime.setVisibility(View.GONE);
					ivLine1.setVisibility(View.GONE);
					tvNoticeText.setVisibility(View.GONE);
					tvNoticeMobileText.setVisibility(View.GONE);
					ivLine2.setVisibility(View.GONE);
					etNoticeMobile.setVisibility(View.GONE);
				}

			}
		});
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		tvImportance_low.setOnClickListener(this);
		tvImportance_middle.setOnClickListener(this);
		tvImportance_high.setOnClickListener(this);
		tvNoticeTime.setOnClickListener(this);
	}

	private void initData() {
		// A non-null model means an existing entry is being edited; null leads to the create
		// branch below.
		MOAScheduleModel scheduleModel = (MOAScheduleModel)getIntent().getSerializableExtra("scheduleModel");
		this.scheduleModel = scheduleModel;
		if (scheduleModel != null) {
			etSubject.setText(scheduleModel.Subject);
			etLocation.setText(scheduleModel.Location);
			// Turns the stored "yyyy-MM-dd HH:mm" text into display text: the first two dashes
			// become 年 and 月, and the first space becomes 日 plus a space. onClick parses this text
			// back with the pattern "yyyy年MM月dd日 HH:mm".
			tvStartTime.setText(scheduleModel.FromDateTime.replaceFirst("-", "年")
					.replaceFirst("-", "月")
					.replaceFirst(" ", "日 "));
			tvEndTime.setText(scheduleModel.ToDateTime.replaceFirst("-", "年")
					.replaceFirst("-", "月")
					.replaceFirst(" ", "日 "));
			etContent.setText(scheduleModel.ActivityDescription);
			if ("1".equals(scheduleModel.IFNotice)) {
				// 打开
				tbNotice.setToggleOn();
				tvNoticeTime.setVisibility(View.VISIBLE);
				ivLine1.setVisibility(View.VISIBLE);
				tvNoticeText.setVisibility(View.VISIBLE);
				tvNoticeMobileText.setVisibility(View.VISIBLE);
				ivLine2.setVisibility(View.VISIBLE);
				etNoticeMobile.setVisibility(View.VISIBLE);
			}
			else {
				// 关闭
				if (TextUtils.isEmpty(scheduleModel.SendTime)) {
					scheduleModel.SendTime = scheduleModel.FromDateTime;
				}
				if (TextUtils.isEmpty(scheduleModel.TXMobile)) {
					scheduleModel.TXMobile = MOAScheduleAction.getMobileByUserGuid(FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
				}
			}
			// The mobile is normalised through formatMobile on both branches before it is shown.
			scheduleModel.TXMobile = MOAScheduleAction.formatMobile(scheduleModel.TXMobile);
			tvNoticeTime.setText(scheduleModel.SendTime.replaceFirst("-", "年")
					.replaceFirst("-", "月")
					.replaceFirst(" ", "日 "));
			etNoticeMobile.setText(scheduleModel.TXMobile);

			updateImportanceBg();
		}
		else {
			// Defaults for a new entry: importance "1" (the low button) and notice off.
			this.scheduleModel = scheduleModel = new MOAScheduleModel();
			scheduleModel.Importance = "1";
			scheduleModel.IFNotice = "0";
			scheduleModel.TXMobile = MOAScheduleAction.getMobileByUserGuid(FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
			scheduleModel.TXMobile = MOAScheduleAction.formatMobile(scheduleModel.TXMobile);
			// The optional "date" extra must match "yyyy-MM-dd HH:mm"; without it the start is the
			// current time.
			String data = getIntent().getStringExtra("date");
			Calendar calendar = Calendar.getInstance();
			if (TextUtils.isEmpty(data)) {
				calendar.setTime(new Date());
			}
			else {
				calendar.setTime(DateUtil.convertString2Date(data, "yyyy-MM-dd HH:mm"));
			}
			scheduleModel.FromDateTime = DateUtil.convertDate(calendar.getTime(), "yyyy-MM-dd HH:mm");
			scheduleModel.SendTime = scheduleModel.FromDateTime;
			// The end time is one hour after the start. Calendar carries across the day boundary,
			// so a 23:30 start gives an end of 00:30 on the following day.
			calendar.add(Calendar.HOUR_OF_DAY, 1);
			scheduleModel.ToDateTime = DateUtil.convertDate(calendar.getTime(), "yyyy-MM-dd HH:mm");

			tvStartTime.setText(scheduleModel.FromDateTime.replaceFirst("-", "年")
					.replaceFirst("-", "月")
					.replaceFirst(" ", "日 "));
			tvEndTime.setText(scheduleModel.ToDateTime.replaceFirst("-", "年")
					.replaceFirst("-", "月")
					.replaceFirst(" ", "日 "));
			tvNoticeTime.setText(scheduleModel.SendTime.replaceFirst("-", "年")
					.replaceFirst("-", "月")
					.replaceFirst(" ", "日 "));
			etNoticeMobile.setText(scheduleModel.TXMobile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvStartTime: {
				// The start picker is given both the start and the notice views, while the end and
				// notice pickers are given only their own view.
				Date date = DateUtil.convertString2Date(tvStartTime.getText().toString(), "yyyy年MM月dd日 HH:mm");
				DialogUtil.chooseDateAndTime(getContext(), new View[]{tvStartTime, tvNoticeTime}, date);
				break;
			}
			case R.id.tvEndTime: {
				Date date = DateUtil.convertString2Date(tvEndTime.getText().toString(), "yyyy年MM月dd日 HH:mm");
				DialogUtil.chooseDateAndTime(getContext(), new View[]{tvEndTime}, date);
				break;
			}
			case R.id.tvImportance_low: {
				// Importance codes do not follow display order: "1" is low, "0" is middle and "2"
				// is high. updateImportanceBg uses the same mapping.
				scheduleModel.Importance = "1";
				updateImportanceBg();
				break;
			}
			case R.id.tvImportance_middle: {
				scheduleModel.Importance = "0";
				updateImportanceBg();
				break;
			}
			case R.id.tvImportance_high: {
				scheduleModel.Importance = "2";
				updateImportanceBg();
				break;
			}
			case R.id.tvNoticeTime: {
				Date date = DateUtil.convertString2Date(tvNoticeTime.getText().toString(), "yyyy年MM月dd日 HH:mm");
				DialogUtil.chooseDateAndTime(getContext(), new View[]{tvNoticeTime}, date);
				break;
			}
		}
	}

	@Override
	public void onNBRight() {
		super.onNBRight();

		// Validation runs in a fixed order (subject, location, start not after end, notice mobile,
		// reminder not after start). The first failure shows a toast and nothing is saved.
		String Subject = etSubject.getText().toString().trim();
		String Location = etLocation.getText().toString().trim();
		String ActivityDescription = etContent.getText().toString().trim();
		// formatMobile returns empty for both blank and badly formed input, and the raw text is
		// checked again below to tell these two cases apart.
		String mobile = MOAScheduleAction.formatMobile(etNoticeMobile.getText().toString());

		// Display times are turned back into storage form, and the two-argument formatDateTime
		// then compares them. A positive result means the first time is later, so equal times
		// pass.
		String FromDateTime = MOAScheduleAction.formatDateTime(tvStartTime.getText().toString());
		String ToDateTime = MOAScheduleAction.formatDateTime(tvEndTime.getText().toString());
		String SendTime = MOAScheduleAction.formatDateTime(tvNoticeTime.getText().toString());
		int compare = MOAScheduleAction.formatDateTime(FromDateTime, ToDateTime);
		int compare1 = MOAScheduleAction.formatDateTime(SendTime, FromDateTime);
		if ("".equals(Subject)) {
			EpointToast.showShort(getContext(), "请输入主题!");
		}
		else if ("".equals(Location)) {
			EpointToast.showShort(getContext(), "请输入地点!");
		}
		else if (compare > 0) {
			EpointToast.showShort(getContext(), "开始时间不能晚于结束时间!");
		}
		else if ("1".equals(scheduleModel.IFNotice) && "".equals(mobile)) {
			if (TextUtils.isEmpty(etNoticeMobile.getText().toString().trim())){
				EpointToast.showShort(getContext(), "请输入号码!");
			}else {
				EpointToast.showShort(getContext(), "号码格式不正确!");
			}
		}
		else if ("1".equals(scheduleModel.IFNotice) && !"".equals(mobile) && compare1 > 0) {
			EpointToast.showShort(getContext(), "提醒时间不能晚于开始时间!");
		}
		else {
			// The model's text and time fields change only after every check passes. Importance
			// and IFNotice were already written when the user clicked them.
			scheduleModel.FromDateTime = FromDateTime;
			scheduleModel.ToDateTime = ToDateTime;
			scheduleModel.SendTime = SendTime;

			scheduleModel.Subject = Subject;
			scheduleModel.Location = Location;
			scheduleModel.ActivityDescription = ActivityDescription;
			scheduleModel.TXMobile = mobile;
			addOrUpdateScheduleTask();
		}
	}

	@Override
	public void refresh(final int taskId, Object result) {
		// Hides the loading view opened in addOrUpdateScheduleTask before handling the result. The
		// result is expected to be a JsonObject.
		hideLoading();

		new FrmTaskDealFlow(this, (JsonObject)result, new FrmTaskDealFlow.BusinessOperation() {
			@Override
			public void deal() {
				if (taskId == ScheduleAddTask_ID) {
					setResult(RESULT_OK);
					finish();
				}
			}
		}, null ,null,null).dealFlow();
	}

	/**
	 * Shared by the toggle listener, the click handlers, the save path and the task. It is
	 * assigned in initData, which onCreate calls after initViews.
	 */
	private MOAScheduleModel scheduleModel;

	private void addOrUpdateScheduleTask() {
		showLoading();
		MOAScheduleAddOrUpdateTask task = new MOAScheduleAddOrUpdateTask(ScheduleAddTask_ID, this);
		// The task receives this same model object rather than a copy.
		task.scheduleModel = scheduleModel;
		task.start();
	}

	private void updateImportanceBg() {
		// Highlights the selected importance in green, blue or red and turns the other two buttons
		// grey. Any other code leaves the backgrounds unchanged.
		if ("1".equals(scheduleModel.Importance)) {
			tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_green);
			tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_grey);
			tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_grey);
		}
		else if ("0".equals(scheduleModel.Importance)) {
			tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_grey);
			tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_blue);
			tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_grey);
		}
		else if ("2".equals(scheduleModel.Importance)) {
			tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_grey);
			tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_grey);
			tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_red);
		}
	}
}
