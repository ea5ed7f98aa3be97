/*
 * Lets the user pick the next workflow step and its handlers, enter an opinion and SMS options,
 * and then submit the pending item. onCreate reads the operation model and extras, and initLayout
 * builds the screen according to the split type in MOATodoAction.Detail_activityInfo. It creates
 * one ChoosePesronViewHolder per target activity, and each holder adds its own row to
 * alloperateLin and is kept in choosePersonLst. Handlers are picked in MOAChoosePersonActivity,
 * which reports back through checkedCallBack, while removeUser keeps a holder in step when a user
 * is removed. Submitting may first upload a signed PDF (UploadFileTaskId), whose result leads to
 * Commit. Commit starts MOADealWaitHandleTask (DelTaskId), and refresh closes the screen once that
 * task succeeds.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.model.MOADealTargetActivityModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.model.MOATodoOpinionModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.MOAAttachUploadTask;
import com.quaralia.mobileoa.task.MOADealWaitHandleTask;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MOATodoNextStepActivity extends MOABaseActivity implements ActionSheet.MenuItemClickListener,
		View.OnClickListener, BaseTask.BaseTaskCallBack, MOAChoosePersonActivity.CheckCallBack,
		EpointEditTextView.EpointEditTextCallBack {

	LinearLayout linActivityInfo,
			linImportDegree;
	TextView tvCurrentOperationName;
	/**
	 * Texts of the template list most recently shown; onItemClick indexes into this array, so it
	 * must match the order that was displayed.
	 */
	String[] opinionLst;
	Button btnPersonOpinion;
	Button btnCommOpinion;

	EditText etOpinion;
	MOATodoAction moaTodoAction;
	MOAContactAction moaContactAction;
	MOAOperationModel currentOperateMode;
	TextView tvImportDegree;
	ToggleButton togSendMessage;
	/**
	 * Mirrors the SMS toggle; Commit sends it as SendSms "1" or "0".
	 */
	boolean messageIssend = false;
	HashMap<String, String> activityHandlerPerson = new HashMap<String, String>();
	// 单选类型
	TextView tvCurrentStepName;
	LinearLayout linAllView;
	LinearLayout linCurrentTarget;
	/**
	 * Set only for split type "30", to the first target at start and later to the user's choice;
	 * the single-choice branch of Commit reads its ActivityGuid.
	 */
	MOATargetActivityInfoModel currentTargetModel;
	LinearLayout alloperateLin;
	// 多选类型
	String chooseTargetGuids;
	/**
	 * One holder per displayed target row; the picker callbacks find a holder by comparing its
	 * ActivityGuid with the tag they receive.
	 */
	List<ChoosePesronViewHolder> choosePersonLst = new ArrayList<ChoosePesronViewHolder>();
	public String MessageItemGuid, Nodes, PdfOrNodes;
	TextView tvCurrentTargetName;

	LinearLayout linBottom;
	List<MOATodoOpinionModel> commOpinionLst = null;
	List<MOATodoOpinionModel> userOpinionLst = null;
	/**
	 * Ids given to the upload and submit tasks so that refresh can tell their results apart.
	 */
	int UploadFileTaskId = 91;
	int DelTaskId = 92;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before the layout, so views inflated afterwards use
		// ActionSheetStyleIOS7.
		this.getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		this.setLayout(R.layout.moa_todo_nextstep_layout);
		this.getNbBar().setNBTitle("事项处理");
		moaTodoAction = new MOATodoAction(this);
		moaContactAction = new MOAContactAction(this);
		Intent intent = getIntent();
		currentOperateMode = (MOAOperationModel) intent.getSerializableExtra("operationmodel");
		MessageItemGuid = intent.getStringExtra("messageitemguid");
		PdfOrNodes = intent.getStringExtra("pdfornodes");
		Nodes = intent.getStringExtra("pdfcontent");
		// Present only when the caller passed a selection of targets; otherwise chooseTargetGuids
		// stays null until addSpliteType10 appends to it.
		if (intent.hasExtra("choosetargetguids")) {
			chooseTargetGuids = intent.getStringExtra("choosetargetguids");
			Log.i("choosetarget", chooseTargetGuids);
		}

		getNbBar().nbRightText.setText("提交");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		initLayout();
	}

	public void initLayout() {
		// 事项信息
		linActivityInfo = (LinearLayout) LayoutInflater.from(this.getActivity()).inflate(
				R.layout.moa_todonextstep_top_layout, null);
		tvCurrentStepName = (TextView) linActivityInfo.findViewById(R.id.moa_todonext_currentstep);
		tvCurrentOperationName = (TextView) linActivityInfo.findViewById(R.id.moa_todonext_currentOperate);
		tvCurrentTargetName = (TextView) linActivityInfo.findViewById(R.id.moa_todonext_currenttarget);

		tvCurrentStepName.setText(MOATodoAction.Detail_activityInfo.ActivityName);
		tvCurrentOperationName.setText(currentOperateMode.OperationName);
		linCurrentTarget = (LinearLayout) linActivityInfo.findViewById(R.id.linCurrentTarget);
		linCurrentTarget.setOnClickListener(this);
		linAllView.addView(linActivityInfo);
		// 操作信息
		String SplitType = MOATodoAction.Detail_activityInfo.SplitType;
		alloperateLin = new LinearLayout(this);
		alloperateLin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		alloperateLin.setOrientation(LinearLayout.VERTICAL);
		linAllView.addView(alloperateLin);
		// Returns before the opinion area is built, so the opinion, SMS and urgency views stay
		// unset.
		if (currentOperateMode.TargetActivityList == null || currentOperateMode.TargetActivityList.size() == 0) {
			EpointToast.showLong(this, "未配置下一步活动分支");
			return;
		}
		if (SplitType.equals("10")) {
			linCurrentTarget.setVisibility(View.GONE);
			addSpliteType10();
		} else if (SplitType.equals("20")) {
			linCurrentTarget.setVisibility(View.GONE);
			addSpliteType20();
		} else if (SplitType.equals("30")) {
			linCurrentTarget.setVisibility(View.VISIBLE);
			if (currentOperateMode.TargetActivityList.size() > 0) {
				currentTargetModel = currentOperateMode.TargetActivityList.get(0);
				addSpliteType30();
				setCurrentTarget();
			}
		}
		linBottom = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.moa_todo_opinion, null);
		linAllView.addView(linBottom);
		etOpinion = (EditText) linBottom.findViewById(R.id.etTodoOpinion);
		if (!currentOperateMode.DefaultOpinion.equals("")) {
			etOpinion.setText(currentOperateMode.DefaultOpinion);
		}
		btnPersonOpinion = (Button) linBottom.findViewById(R.id.btnPersonOpinion);
		btnPersonOpinion.setOnClickListener(this);

		btnCommOpinion = (Button) linBottom.findViewById(R.id.btncommOpinion);
		btnCommOpinion.setOnClickListener(this);
		togSendMessage = (ToggleButton) linBottom.findViewById(R.id.tbsendMessage);
		togSendMessage.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				messageIssend = on;
			}
		});
		linImportDegree = (LinearLayout) linBottom.findViewById(R.id.linImport);
		linImportDegree.setOnClickListener(this);
		tvImportDegree = (TextView) linBottom.findViewById(R.id.tvImport);
		// The tag holds the urgency code sent as SendSms_JJCD. It starts at 1 for the first level,
		// and the picker later stores position + 1 as a string, so the third entry gives "3".
		tvImportDegree.setText("一般");
		tvImportDegree.setTag(1);
		// When Is_ShowOperationPage is "20", the item is submitted right away without waiting for
		// the submit button.
		if (currentOperateMode.Is_ShowOperationPage.equals("20")) {
			Commit();
		}
	}

	private void setCurrentTarget() {
		tvCurrentTargetName.setText(currentTargetModel.ActivityName);
	}

	/**
	 * Appends each target's guid followed by ";", giving for example "g1;g2;", so that Commit
	 * takes its multi-target branch.
	 */
	public void addSpliteType10() {
		for (MOATargetActivityInfoModel targetModel : currentOperateMode.TargetActivityList) {// 所有的下一活动
			chooseTargetGuids = chooseTargetGuids + targetModel.ActivityGuid + ";";
			addOperationLayout(targetModel);
		}
	}

	public void addSpliteType20() {
		for (MOATargetActivityInfoModel targetModel : currentOperateMode.TargetActivityList) {// 所有的下一活动
			// Uses a substring test on the semicolon-joined guid string rather than splitting it.
			if (chooseTargetGuids.contains(targetModel.ActivityGuid)) {
				addOperationLayout(targetModel);
			}
		}
	}

	/**
	 * Builds the single row for currentTargetModel; when the target is switched, the caller first
	 * clears alloperateLin so only one row remains.
	 */
	public void addSpliteType30() {
		addOperationLayout(currentTargetModel);
	}

	public void addPYType(MOATargetActivityInfoModel targetModel) {// 需要选择传阅人
		LinearLayout singleLin = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.moa_todonext_operation_layout, null);
		ImageButton add = (ImageButton) singleLin.findViewById(R.id.ibAddUser);
		add.setOnClickListener(new AddPersonOnclick());
		add.setTag(targetModel);
		singleLin.setTag(targetModel);
		TextView tvActivityName = (TextView) singleLin.findViewById(R.id.tvActvityName);
		tvActivityName.setText(targetModel.ActivityName);
	}

	/**
	 * The holder's constructor inflates its row and adds it to alloperateLin itself, so this
	 * method only has to record the holder.
	 */
	public void addOperationLayout(MOATargetActivityInfoModel targetModel) {
		ChoosePesronViewHolder choosePerson = new ChoosePesronViewHolder(targetModel);
		choosePersonLst.add(choosePerson);
	}

	@Override
	public void refresh(final int taskId, final Object obj) {
		this.hideLoading();
		if (taskId == UploadFileTaskId) {
			boolean b = (Boolean) obj;
			// The toast shows only when the upload succeeds, but Commit runs either way.
			if (b) {
				EpointToast.showShort(this.getActivity(), "处理完成!");
			}
			Commit();
		} else if (taskId == DelTaskId) {
			new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
				@Override
				public void deal() {
					EpointToast.showShort(getActivity(), "处理完成!");
					// Reports RESULT_OK to the calling screen before closing this one.
					setResult(RESULT_OK);
					finish();
				}
			}, null, null, null).dealFlow();
		} else if (taskId == MOATodoAction.GetCommOpinionTaskId || taskId == MOATodoAction.GetUserOpinionTaskId) {
			new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
				@Override
				public void deal() {
					// The parsed lists are stored in fields, so later taps on the template buttons
					// show them without another request.
					if (taskId == MOATodoAction.GetCommOpinionTaskId) {
						commOpinionLst = moaTodoAction.getOpinionByJson((JsonObject) obj);
						showAlter(commOpinionLst);
					} else {
						userOpinionLst = moaTodoAction.getOpinionByJson((JsonObject) obj);
						showAlter(userOpinionLst);
					}
				}
			}, null, null, null).dealFlow();
		}
	}

	@Override
	public void checkedCallBack(String target, ArrayList<MOAUserModel> users, HashMap<String, Object> map) {
		ArrayList<String> nameLst = new ArrayList<String>();
		ArrayList<String> guidLst = new ArrayList<String>();
		ArrayList<String> OUGuidLst = new ArrayList<String>();
		for (MOAUserModel user : users) {
			guidLst.add(user.UserGuid);
			nameLst.add(user.DisplayName);
			OUGuidLst.add(user.OUGuid);
		}
		for (ChoosePesronViewHolder chooseModel : choosePersonLst) {
			if (chooseModel.targetModel.ActivityGuid.equals(target)) {
				chooseModel.choosedPerson = map;
				chooseModel.eetv.setUsers(nameLst, guidLst, OUGuidLst);
				chooseModel.tvChoosedPerson.setText(nameLst.size() + "");
			}
		}
	}

	@Override
	public void removeUser(EpointEditTextView eetv) {
		for (ChoosePesronViewHolder chooseModel : choosePersonLst) {
			if (chooseModel.eetv.EETTAG.equals(eetv.EETTAG)) {
				chooseModel.eetv = eetv;
				chooseModel.tvChoosedPerson.setText(eetv.getGuidList().size() + "");

				List<String> guidLst = eetv.getGuidList();
				HashMap<String, Object> map = new HashMap<String, Object>();
				for (String guid : guidLst) {
					if (chooseModel.choosedPerson.containsKey(guid)) {
						map.put(guid, chooseModel.choosedPerson.get(guid));
					}
				}
				chooseModel.choosedPerson.clear();
				chooseModel.choosedPerson.putAll(map);
			}
		}
	}

	@Override
	public void onItemClick(int position) {
		// Replaces the whole opinion with the chosen template followed by a newline.
		etOpinion.setText(opinionLst[position] + "\n");
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		int SignWriteType = MOABaseInfo.getSignWriteType();// PDF签章类型
		// The PDF is uploaded first only when the sign type is 0, the local PDF file exists and
		// the mode is "pdf"; otherwise the item is submitted at once.
		if (SignWriteType == 0 && new File(MOATodoAction.getPDFFilePath()).exists() && "pdf".equals(PdfOrNodes)) {// 上传附件
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Each upload gets a fresh random attachGuid and is sent under the name GW.pdf, linked
			// to the item through clientGuid.
			map.put("attachGuid", UUID.randomUUID().toString());
			map.put("path", MOATodoAction.getPDFFilePath());
			map.put("name", "GW.pdf");
			list.add(map);
			MOAAttachUploadTask moaAttachUploadTask = new MOAAttachUploadTask(UploadFileTaskId, this);
			moaAttachUploadTask.attches = list;
			moaAttachUploadTask.clientGuid = MessageItemGuid;
			moaAttachUploadTask.type = "PDF";
			moaAttachUploadTask.start();
		} else {
			Commit();
		}
	}

	public void Commit() {
		// showLoading is called before validation, so each early return after it must call
		// hideLoading.
		if (currentOperateMode.TargetActivityList == null || currentOperateMode.TargetActivityList.size() == 0) {
			EpointToast.showLong(this, "未配置下一步活动分支");
			return;
		}
		showLoading();
		MOADealWaitHandleTask moaDealWaitHandleTask = new MOADealWaitHandleTask(DelTaskId, this);
		// Is_RequireOpinion "10" makes an empty opinion block submission.
		if (currentOperateMode.Is_RequireOpinion.equals("10")) {// 必填
			if (etOpinion.getText().toString().equals("")) {
				EpointToast.showShort(this.getActivity(), "请填写意见");
				this.hideLoading();
				return;
			}
		}
		moaDealWaitHandleTask.MessageItemGuid = MessageItemGuid;
		moaDealWaitHandleTask.Opinion = etOpinion.getText().toString();
		moaDealWaitHandleTask.OperationGuid = currentOperateMode.OperationGuid;
		if (messageIssend) {
			moaDealWaitHandleTask.SendSms = "1";
		} else {
			moaDealWaitHandleTask.SendSms = "0";
		}
		moaDealWaitHandleTask.SendSms_JJCD = tvImportDegree.getTag().toString();// 发送短信的紧急程度

		moaDealWaitHandleTask.PdfOrNodes = PdfOrNodes;
		// "nodes" mode also sends the Nodes text, taken from the "pdfcontent" extra, as
		// PDFContent; any value other than "pdf" or "nodes" sends both fields empty.
		if (PdfOrNodes.equals("pdf")) {
			// 附件
			moaDealWaitHandleTask.PdfOrNodes = "pdf";
		} else if (PdfOrNodes.equals("nodes")) {
			moaDealWaitHandleTask.PdfOrNodes = "nodes";
			moaDealWaitHandleTask.PDFContent = Nodes;
		} else {
			moaDealWaitHandleTask.PdfOrNodes = "";
			moaDealWaitHandleTask.PDFContent = "";
		}

		// 下一活动人员
		List<MOADealTargetActivityModel> dealPersons = new ArrayList<MOADealTargetActivityModel>();
		// In the circulation case, a holder whose ActivityGuid is "yuedu" supplies
		// YueDuUserGuidLst and every other holder supplies PiBanUserGuidLst, while dealPersons is
		// left empty.
		if (currentOperateMode.IsSongPY.equals("1") && currentOperateMode.PYNeedUsers.equals("1")) {// 需要填传阅人
			String[] allActivityGuids = chooseTargetGuids.split(";");

			for (ChoosePesronViewHolder chooseModel : choosePersonLst) {
				MOADealTargetActivityModel model = new MOADealTargetActivityModel();
				model.ActivityGuid = chooseModel.targetModel.ActivityGuid;
				model.HandlePerson = getChoosePersonGuids(chooseModel.choosedPerson);
				if (model.ActivityGuid.equals("yuedu")) {
					moaDealWaitHandleTask.YueDuUserGuidLst = model.HandlePerson;
				} else {
					moaDealWaitHandleTask.PiBanUserGuidLst = model.HandlePerson;
				}
			}
		} else {
			moaDealWaitHandleTask.PiBanUserGuidLst = "";
			moaDealWaitHandleTask.YueDuUserGuidLst = "";
			// With no target guid string, the single current target is sent. If its row requires a
			// selection (Is_ShowSelectUser "1") and no one is chosen, submission stops.
			if (chooseTargetGuids == null || chooseTargetGuids.equals("")) {// 单选
				String ActivityGuid = currentTargetModel.ActivityGuid;
				String choosePerson = "";
				for (ChoosePesronViewHolder chooseModel : choosePersonLst) {
					if (chooseModel.targetModel.ActivityGuid.equals(ActivityGuid)) {
						choosePerson = getChoosePersonGuids(chooseModel.choosedPerson);
						if (chooseModel.Is_ShowSelectUser.equals("1")) {
							if (choosePerson.equals("")) {
								ToastUtil.toastShort(getActivity(), "请选择处理人!");
								this.hideLoading();
								return;
							}
						}
					}
				}
				MOADealTargetActivityModel model = new MOADealTargetActivityModel();
				model.ActivityGuid = ActivityGuid;
				model.HandlePerson = choosePerson;
				dealPersons.add(model);
			} else {// 多选
				// One entry per holder, each validated the same way as the single-choice case.
				for (ChoosePesronViewHolder chooseModel : choosePersonLst) {
					MOADealTargetActivityModel model = new MOADealTargetActivityModel();
					model.ActivityGuid = chooseModel.targetModel.ActivityGuid;
					String choosePersons = getChoosePersonGuids(chooseModel.choosedPerson);
					if (chooseModel.Is_ShowSelectUser.equals("1")) {
						if (choosePersons.equals("")) {
							ToastUtil.toastShort(getActivity(), "请选择处理人!");
							this.hideLoading();
							return;
						}
					}
					model.HandlePerson = choosePersons;
					dealPersons.add(model);
				}
			}
		}
		moaDealWaitHandleTask.dealPersons = dealPersons;
		moaDealWaitHandleTask.start();
	}

	/**
	 * Joins the map keys with a trailing ";", for example {u1,u2} gives "u1;u2;" in HashMap
	 * iteration order, and an empty map gives "".
	 */
	private String getChoosePersonGuids(HashMap<String, Object> map) {
		Iterator iter = map.entrySet().iterator();
		String choosePerson = "";
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			choosePerson += key + ";";
		}
		return choosePerson;
	}

	@Override
	public void onClick(View v) {
		// Lists every target by name; a new pick rebuilds the row only when it is a different
		// model object, but the displayed name is always refreshed.
		if (v == linCurrentTarget) {
			String[] activityItems = new String[currentOperateMode.TargetActivityList.size()];
			for (int i = 0; i < currentOperateMode.TargetActivityList.size(); i++) {
				activityItems[i] = currentOperateMode.TargetActivityList.get(i).ActivityName;
			}
			ActionSheet activitySheet = new ActionSheet(getActivity());
			activitySheet.setCancelButtonTitle("取消");
			activitySheet.addItems(activityItems);
			activitySheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
				@Override
				public void onItemClick(int position) {
					MOATargetActivityInfoModel targetModel = currentOperateMode.TargetActivityList.get(position);
					if (position < currentOperateMode.TargetActivityList.size()) {
						if (currentTargetModel != null) {
							if (currentTargetModel != targetModel) {
								currentTargetModel = targetModel;
								alloperateLin.removeAllViews();
								addSpliteType30();
							}
						} else {
							currentTargetModel = targetModel;
							alloperateLin.removeAllViews();
							addSpliteType30();
						}
						setCurrentTarget();
					}
				}
			});
			activitySheet.setCancelableOnTouchMenuOutside(true);
			activitySheet.showMenu();
		} else if (v == linImportDegree) {
			// The order of these labels fixes the urgency codes 1 to 3 stored in the tag.
			final String[] degrees = new String[] { "一般", "重要", "紧急" };
			ActionSheet activitySheet = new ActionSheet(getActivity());
			activitySheet.setCancelButtonTitle("取消");
			activitySheet.addItems(degrees);
			activitySheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {

				@Override
				public void onItemClick(int position) {
					String chooseString = degrees[position];
					tvImportDegree.setText(chooseString);
					tvImportDegree.setTag((position + 1) + "");

				}
			});
			activitySheet.setCancelableOnTouchMenuOutside(true);
			activitySheet.showMenu();
		} else if (v == btnCommOpinion) {
			// Templates are fetched on the first tap only; the response arrives in refresh, which
			// caches and shows them.
			if (commOpinionLst == null) {
				moaTodoAction.getCommOpinion();
			} else {
				showAlter(commOpinionLst);
			}
		} else if (v == btnPersonOpinion) {
			if (userOpinionLst == null) {
				moaTodoAction.getUserOpinion();
			} else {
				showAlter(userOpinionLst);
			}
		}
	}

	/**
	 * An empty list only shows a toast. Otherwise opinionLst is refilled so its indices match the
	 * order passed to showIOSAlter.
	 */
	private void showAlter(List<MOATodoOpinionModel> lst) {
		if (lst.size() == 0) {
			EpointToast.showShort(this.getActivity(), "无模板!");
			return;
		}
		opinionLst = new String[lst.size()];
		for (int i = 0; i < lst.size(); i++) {
			opinionLst[i] = lst.get(i).OpinionText;
		}
		moaTodoAction.showIOSAlter(opinionLst, etOpinion);
	}

	/**
	 * One row per target activity. choosedPerson maps each selected UserGuid to the details object
	 * used by the picker, and its keys become the handler guids sent by Commit.
	 */
	class ChoosePesronViewHolder {
		MOATargetActivityInfoModel targetModel;
		ImageButton ibadduser;
		TextView tvChoosedPerson;
		EpointEditTextView eetv;
		HashMap<String, Object> choosedPerson = new HashMap<String, Object>();
		ChoosePesronViewHolder currentChooseModle;
		TextView tvActivityName;
		String Is_ShowSelectUser = "";

		public ChoosePesronViewHolder(MOATargetActivityInfoModel targetModel) {
			LinearLayout singleLin = (LinearLayout) LayoutInflater.from(MOATodoNextStepActivity.this).inflate(
					R.layout.moa_todonext_operation_layout, null);
			ibadduser = (ImageButton) singleLin.findViewById(R.id.ibAddUser);
			tvChoosedPerson = (TextView) singleLin.findViewById(R.id.tvChoosedPerosn);
			eetv = (EpointEditTextView) singleLin.findViewById(R.id.eetChoosePerson);
			eetv.setVisible(false);
			eetv.EETTAG = targetModel.ActivityGuid;
			this.targetModel = targetModel;
			tvActivityName = (TextView) singleLin.findViewById(R.id.tvActvityName);

			tvActivityName.setText(targetModel.ActivityName);
			// With Is_TargetTransactor_Editable "10" the add button opens the picker; otherwise
			// the button and the count are hidden, leaving only the defaults.
			if (targetModel.Is_TargetTransactor_Editable.equals("10")) {
				ibadduser.setOnClickListener(new AddPersonOnclick());
				alloperateLin.addView(singleLin);
				// The holder stores itself as the add button's tag so that AddPersonOnclick can
				// recover it.
				currentChooseModle = this;
				ibadduser.setTag(currentChooseModle);
			} else {
				ibadduser.setVisibility(View.GONE);
				tvChoosedPerson.setVisibility(View.GONE);
				alloperateLin.addView(singleLin);
				currentChooseModle = this;
			}
			Is_ShowSelectUser = targetModel.Is_ShowSelectUser;
			// Is_ShowSelectUser "1" also makes Commit require at least one selected handler for
			// this row.
			if (targetModel.Is_ShowSelectUser.equals("1")) {
				singleLin.setVisibility(View.VISIBLE);
			} else {
				singleLin.setVisibility(View.GONE);
			}
			// Defaults arrive as parallel semicolon lists. For example, UserGuid "g1;g2" and
			// UserName "A; B" give guids [g1,g2] and names [A,B], entries with an empty guid are
			// skipped, and no OU guid is known.
			if (targetModel.DefaultTransactorList == null || targetModel.DefaultTransactorList.UserGuid.equals("")) {
			} else {
				String[] guidLst = targetModel.DefaultTransactorList.UserGuid.split(";");
				String[] nameLst = targetModel.DefaultTransactorList.UserName.split(";");
				ArrayList<String> guids = new ArrayList<String>();
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> OUGuids = new ArrayList<String>();
				for (int i = 0; i < guidLst.length; i++) {
					String ActivityGuid = guidLst[i];
					String TransactorName = nameLst[i].trim();
					if (!ActivityGuid.equals("")) {
						guids.add(ActivityGuid);
						names.add(TransactorName);
						OUGuids.add("");
						// 默认值无OUGUID，调用获取人员详情的接口。
						choosedPerson.put(ActivityGuid, moaContactAction.getUserDetailByGuid(ActivityGuid));
					}
				}
				eetv.setUsers(names, guids, OUGuids);
				tvChoosedPerson.setText(guids.size() + "");
			}
		}

	}

	/**
	 * Sets the static checkCallBack before launching the picker so that the selection comes back
	 * to this activity. It passes the target's filter lists and the current selection as extras.
	 */
	class AddPersonOnclick implements View.OnClickListener {// 选择处理人

		@Override
		public void onClick(View v) {
			ChoosePesronViewHolder tag = (ChoosePesronViewHolder) v.getTag();
			Intent intent = new Intent(getActivity(), MOAChoosePersonActivity.class);
			intent.putExtra("CheckTag", tag.targetModel.ActivityGuid);
			MOAChoosePersonActivity.checkCallBack = MOATodoNextStepActivity.this;
			intent.putExtra("TransactorFilterUserNames", tag.targetModel.TransactorFilterList.UserName);
			intent.putExtra("TransactorFilterUserGuids", tag.targetModel.TransactorFilterList.UserGuid);
			if (tag.choosedPerson != null) {
				intent.putExtra("CheckObjct", tag.choosedPerson);
			}
			startActivity(intent);
		}

	}
}
