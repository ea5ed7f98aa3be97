/*
 * Starts the background requests behind the pending and done document screens and parses their
 * JSON replies into models. Each task gets one of the task id constants and the owning activity as
 * its callback, so that activity must implement BaseTask.BaseTaskCallBack or the cast throws. The
 * detail parsers write into static Detail_* fields and AttachCompetence, so a parsed detail is
 * shared by every instance and each parse replaces the previous one. The usual order is
 * GetTodoListTask then getListByJson on its reply, and getTodoDetailTask then getTodoDetailByJson
 * or getDoneDetailByJson, depending on which detail task id came back.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.log.LogUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOAFlowInfoModel;
import com.quaralia.mobileoa.model.MOAMaterialInfoModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.model.MOATodoActivityInfoModel;
import com.quaralia.mobileoa.model.MOATodoHandleModel;
import com.quaralia.mobileoa.model.MOATodoOpinionModel;
import com.quaralia.mobileoa.model.MOATransactorModel;
import com.quaralia.mobileoa.task.MOAGetDoneHandleDetailTask;
import com.quaralia.mobileoa.task.MOAGetHandleListTask;
import com.quaralia.mobileoa.task.MOAGetUnHandleListTask;
import com.quaralia.mobileoa.task.MOAGetWaitHandleDtailTask;
import com.quaralia.mobileoa.task.MOAStartProcessTask;
import com.quaralia.mobileoa.task.MOATodoGetCommOpinionTask;
import com.quaralia.mobileoa.task.MOATodoGetUserOpinion;
import com.quaralia.mobileoa.task.MOAWorkflow_DeleteAttachTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 数字办公待办查阅主函数
 * */
public class MOATodoAction extends MOABaseAction
{
	/**
	 * Task ids given to each task's constructor. Both list requests share GetLstDataTaskId, while
	 * pending and done details have separate ids.
	 */
	public static final int DeleteTaskId = 7;
	public static final int GetLstDataTaskId = 1;//todoLstTask
	public static final int GetTodoDetailTaskId = 2;//待办明细taskID
	public static final int GetCommOpinionTaskId = 3;
	public static final int GetUserOpinionTaskId = 4;
	public static final int UploadDocTaskId = 5;
	public static final int GetDoneDetailTaskId = 6;

	public static final int SetPenWidthAndColorReqCode = 21;
	/**
	 * 待办
	 */
	public static final int DealReqCode = 22;
	/**
	 * 明细
	 */
	public static final int DetailRequestCode = 23;

	public static final int Handler_OpenSignFile = 1;
	public static final int Handler_OpenDocFile = 2;
	public static final int Handler_DownlaodFaile = -1;

	/**
	 * HandleType_all and HandleType_other are both the empty string, so once either is assigned to
	 * CurrentHandleType the two can't be told apart.
	 */
	public static final String HandleType_all = "";
	/**
	 * Static, so it is overwritten by every call to getTodoDetailByJson with the ActivityInfo
	 * "AttachCompetence" value.
	 */
	public static String AttachCompetence = "";
	public static final String HandleType_other = "";
	public static final String HandleType_sp = "sp";
	public static final String HandleType_sw = "sw";
	public static final String HandleType_fw = "fw";

	public List<MOATodoHandleModel> handleList = new ArrayList<MOATodoHandleModel>();
	public static MOATodoActivityInfoModel Detail_activityInfo = null;
	public static List<MOAMaterialInfoModel> Detail_materialList = new ArrayList<MOAMaterialInfoModel>();
	public static List<MOAOperationModel> Detail_operationList = new ArrayList<MOAOperationModel>();
	public static List<MOAFlowInfoModel> Detail_flowinfoList = new ArrayList<MOAFlowInfoModel>();
	public static String Detail_ProcessGuid = "";
	public static String Detail_WorkItemGuid = "";
	public static String Detail_PDFDownloadUrl = "";
	public static String Detail_DocDownloadUrl = "";
	public static String Detail_PVIGuid = "";
	public static String Detail_CanZWBJ = "";
	public static String Detail_MessageItemGuid = "";
	public static String Detail_FormUrl = "";
	public static String Detail_Isfirst = "";
	public static String zwbjfilepath = "";

	/**
	 * Sent as HandleType on every list request; it stays empty until a caller sets it.
	 */
	public String CurrentHandleType = "";

	public MOATodoAction(MOABaseActivity activity)
	{
		super(activity);
		CreateFolder();
	}

	/**
	 * 取待办/经办列表
	 */
	public void GetTodoListTask(String keyword, boolean FiltHandled, int currentPageIndex, int PageSize)
	{
		// True asks for the unhandled list with an empty MessageType, false for the handled list.
		// Page index and size go out as decimal strings, e.g. 2 and 20 become "2" and "20".
		if (FiltHandled)
		{
			MOAGetUnHandleListTask task = new MOAGetUnHandleListTask(GetLstDataTaskId, (BaseTask.BaseTaskCallBack) activity);
			task.CurrentPageIndex = String.valueOf(currentPageIndex);
			task.HandleType = CurrentHandleType;
			task.KeyWord = keyword;
			task.MessageType = "";
			task.PageSize = String.valueOf(PageSize);
			task.start();
		}
		else
		{
			MOAGetHandleListTask task = new MOAGetHandleListTask(GetLstDataTaskId, (BaseTask.BaseTaskCallBack) activity);
			task.CurrentPageIndex = String.valueOf(currentPageIndex);
			task.HandleType = CurrentHandleType;
			task.KeyWord = keyword;
			task.PageSize = String.valueOf(PageSize);
			task.start();
		}
	}

	/**
	 * 获取明细信息
	 */
	public void getTodoDetailTask(String MessageItemGuid, String type)
	{
		// Only "1" fetches a pending detail, and it adds the stored custom URL. Any other value
		// fetches a done detail under GetDoneDetailTaskId. A null type throws NullPointerException
		// here.
		if (type.equals("1"))
		{
			MOAGetWaitHandleDtailTask task = new MOAGetWaitHandleDtailTask(GetTodoDetailTaskId, (BaseTask.BaseTaskCallBack) activity);
			task.MessageItemGuid = MessageItemGuid;
			task.CustomURL = getTodoCustomURL();
			task.start();
		}
		else
		{
			MOAGetDoneHandleDetailTask task = new MOAGetDoneHandleDetailTask(GetDoneDetailTaskId, (BaseTask.BaseTaskCallBack) activity);
			task.MessageItemGuid = MessageItemGuid;
			task.start();
		}
	}

	/**
	 * 数据解析待办LIST
	 */
	public static List<MOATodoHandleModel> getListByJson(JsonObject json)
	{
		// The list is created before the try, so a missing UserArea or HandleList, or a parse
		// error, is logged and an empty list is returned instead of an exception.
		List<MOATodoHandleModel> list = new ArrayList<MOATodoHandleModel>();
		// 如果解析出错
		try
		{
			list = JsonUtil.DocumentJson(json.get("UserArea").getAsJsonObject().getAsJsonArray("HandleList"), MOATodoHandleModel.class, "Handle");
			Log.i("bs", list.toString());
		}
		catch (Exception e)
		{
			LogUtil.Log2Storage("handleList is Null");
		}
		return list;
	}

	/**
	 * 数据解析待办明细
	 */
	public void getTodoDetailByJson(JsonObject object)
	{
		// Accepts the workflow block under "Workflowinfo" or, when that key is absent,
		// "Worklowinfo". Any required field missing below makes get return null, and the following
		// getAsString throws out of this method.
		JsonObject UserArea = object.get("UserArea").getAsJsonObject();
		JsonObject workflowinfojson;
		if (UserArea.get("Workflowinfo") == null)
			workflowinfojson = UserArea.get("Worklowinfo").getAsJsonObject();
		else
			workflowinfojson = UserArea.get("Workflowinfo").getAsJsonObject();
		Detail_CanZWBJ = workflowinfojson.get("CanEditZW").getAsString();
		Detail_Isfirst = workflowinfojson.get("IsFirst").getAsString();
		Detail_ProcessGuid = workflowinfojson.get("ProcessGuid").getAsString();
		Detail_FormUrl = workflowinfojson.get("FormShowUrl").getAsString();
		Detail_PDFDownloadUrl = workflowinfojson.get("PDFDownloadUrl").getAsString();

		JsonObject WaiHandleInfo = workflowinfojson.get("WaitHandleInfo").getAsJsonObject();
		Detail_WorkItemGuid = WaiHandleInfo.get("WorkItemGuid").getAsString();
		Detail_PVIGuid = WaiHandleInfo.get("ProcessVersionInstanceGuid").getAsString();
		// MessageItemGuid is optional. If it is absent the exception is swallowed and the value
		// from the previous detail is kept.
		try
		{
			Detail_MessageItemGuid = WaiHandleInfo.get("MessageItemGuid").getAsString();
		}
		catch (Exception e)
		{
		}

		JsonObject activityInfoJson = workflowinfojson.get("ActivityInfo").getAsJsonObject();
		// A fresh model is built on each parse, so references taken from an earlier parse keep the
		// old data.
		Detail_activityInfo = new MOATodoActivityInfoModel();
		Detail_activityInfo.ActivityDispName = activityInfoJson.get("ActivityDispName").getAsString();
		Detail_activityInfo.ActivityGuid = activityInfoJson.get("ActivityGuid").getAsString();
		Detail_activityInfo.ActivityName = activityInfoJson.get("ActivityName").getAsString();
		Detail_activityInfo.SplitType = activityInfoJson.get("SplitType").getAsString();
		Detail_activityInfo.CanPDFSign = activityInfoJson.get("CanPDFSign").getAsString();
		AttachCompetence = activityInfoJson.get("AttachCompetence").getAsString();

		// clear empties the old list object first. If MaterialList is missing or fails to parse,
		// the field stays that empty list. Detail_DocDownloadUrl is only reassigned here, so it
		// takes the last "webflowattach" entry, built as interface URL + "/" + "OAWebService/" +
		// DownLoadUrl. If no entry matches, it keeps the previous detail's URL.
		Detail_materialList.clear();
		try
		{
			Detail_materialList = JsonUtil.DocumentJson(workflowinfojson.get("MaterialList").getAsJsonArray(), MOAMaterialInfoModel.class,
					"MaterialInfo");
			for (MOAMaterialInfoModel minfo : Detail_materialList)
			{
				if (minfo.MaterialType.equals("webflowattach"))
					Detail_DocDownloadUrl = MOABaseInfo.getOAInterfaceURL() + File.separator + "OAWebService/" + minfo.DownLoadUrl;
			}
		}
		catch (Exception e)
		{
		}

		Detail_operationList.clear();
		// Operations are read only when OperationList is a JSON array; an object or string leaves
		// the list empty. A missing key makes get return null, and getClass then throws.
		if (workflowinfojson.get("OperationList").getClass() == JsonArray.class)
		{
			JsonArray operationListArray = workflowinfojson.get("OperationList").getAsJsonArray();
			for (JsonElement joperation : operationListArray)
			{
				MOAOperationModel opertionInfo = new MOAOperationModel();
				JsonObject operationInfoJson = joperation.getAsJsonObject().get("OperationInfo").getAsJsonObject();
				opertionInfo.OperationGuid = operationInfoJson.get("OperationGuid").getAsString();
				opertionInfo.OperationName = operationInfoJson.get("OperationName").getAsString();
				opertionInfo.Is_RequireOpinion = operationInfoJson.get("Is_RequireOpinion").getAsString();
				opertionInfo.Is_ShowOperationPage = operationInfoJson.get("Is_ShowOperationPage").getAsString();
				opertionInfo.DefaultOpinion = operationInfoJson.get("DefaultOpinion").getAsString();
				opertionInfo.IsSongPY = operationInfoJson.get("IsSongPY").getAsString();
				opertionInfo.PYNeedUsers = operationInfoJson.get("PYNeedUsers").getAsString();
				opertionInfo.OperationType = operationInfoJson.get("OperationType").getAsString();
				List<MOATargetActivityInfoModel> targetActivityList = new ArrayList<MOATargetActivityInfoModel>();
				// When both flags are "1", a local "yuedu" target is put first in the list. The
				// shared activity's SplitType is also overwritten with "10" in place of the server
				// value.
				if (opertionInfo.IsSongPY.equals("1") && opertionInfo.PYNeedUsers.equals("1"))
				{
					MOATargetActivityInfoModel yueduModel = new MOATargetActivityInfoModel();
					yueduModel.ActivityGuid = "yuedu";
					yueduModel.ActivityName = "阅读";
					yueduModel.Is_TargetTransactor_Editable = "10";
					yueduModel.TransactorAllowMaxCount = "0";
					yueduModel.Is_ShowSelectUser = "1";
					yueduModel.DefaultTransactorList = new MOATransactorModel();
					yueduModel.TransactorFilterList = new MOATransactorModel();
					targetActivityList.add(yueduModel);
					Detail_activityInfo.SplitType = "10";
				}
				// If TargetActivityList isn't an array, the operation keeps only the synthetic
				// reading target, if one was added.
				Class targetclass = operationInfoJson.get("TargetActivityList").getClass();
				if (JsonArray.class == targetclass)
				{

					JsonArray targetActivityListArray = operationInfoJson.get("TargetActivityList").getAsJsonArray();
					for (JsonElement jtarget : targetActivityListArray)
					{
						JsonObject targetActivityInfoJson = jtarget.getAsJsonObject().get("TargetActivityInfo").getAsJsonObject();
						MOATargetActivityInfoModel targetActivityInfo = new MOATargetActivityInfoModel();
						targetActivityInfo.ActivityGuid = targetActivityInfoJson.get("ActivityGuid").getAsString();
						targetActivityInfo.ActivityName = targetActivityInfoJson.get("ActivityName").getAsString();
						targetActivityInfo.Is_TargetTransactor_Editable = targetActivityInfoJson.get("Is_TargetTransactor_Editable").getAsString();
						targetActivityInfo.TransactorAllowMaxCount = targetActivityInfoJson.get("TransactorAllowMaxCount").getAsString();
						targetActivityInfo.Is_ShowSelectUser = targetActivityInfoJson.get("Is_ShowSelectUser").getAsString();

						MOATransactorModel defaultTransactorList = new MOATransactorModel();
						// Only a single JSON object is copied as one user. An array or string
						// leaves an empty transactor model, so the field is never null.
						if (targetActivityInfoJson.get("DefaultTransactorList").isJsonObject())
						{
							JsonObject transactorJson = targetActivityInfoJson.get("DefaultTransactorList").getAsJsonObject();
							defaultTransactorList.UserGuid = transactorJson.get("UserGuid").getAsString();
							defaultTransactorList.UserName = transactorJson.get("UserName").getAsString();
							targetActivityInfo.DefaultTransactorList = defaultTransactorList;
						}
						else
							targetActivityInfo.DefaultTransactorList = new MOATransactorModel();

						MOATransactorModel transactorFilterList = new MOATransactorModel();
						if (targetActivityInfoJson.get("TransactorFilterList").isJsonObject())
						{
							JsonObject transactorJson = targetActivityInfoJson.get("TransactorFilterList").getAsJsonObject();
							transactorFilterList.UserGuid = transactorJson.get("UserGuid").getAsString();
							transactorFilterList.UserName = transactorJson.get("UserName").getAsString();
							targetActivityInfo.TransactorFilterList = transactorFilterList;
						}
						else
							targetActivityInfo.TransactorFilterList = new MOATransactorModel();
						targetActivityList.add(targetActivityInfo);
					}
				}
				opertionInfo.TargetActivityList = targetActivityList;
				Detail_operationList.add(opertionInfo);
			}
		}

		Detail_flowinfoList.clear();
		// Same array-only rule as OperationList: any other type leaves the flow list empty, and a
		// missing key throws.
		Class classs = workflowinfojson.get("FlowInfoLst").getClass();
		if (JsonArray.class == classs)
		{
			Detail_flowinfoList = JsonUtil.DocumentJson(workflowinfojson.get("FlowInfoLst").getAsJsonArray(), MOAFlowInfoModel.class, "FlowInfo");
		}
	}

	/**
	 * 数据解析已办明细
	 */
	public void getDoneDetailByJson(JsonObject object)
	{
		JsonObject UserArea = object.get("UserArea").getAsJsonObject();
		JsonObject workflowinfojson;
		if (UserArea.get("Workflowinfo") == null)
			workflowinfojson = UserArea.get("Worklowinfo").getAsJsonObject();
		else
			workflowinfojson = UserArea.get("Workflowinfo").getAsJsonObject();

		Detail_FormUrl = workflowinfojson.get("FormShowUrl").getAsString();
		// Done items never allow body editing, and the operation list is emptied and not refilled,
		// so no operations are offered. ProcessGuid, WorkItemGuid and the other pending-only
		// fields keep their earlier values.
		Detail_CanZWBJ = "0";
		Detail_operationList.clear();
		// The material list is only replaced when parsing succeeds; on failure the earlier list
		// stays. PDFDownloadUrl is read after the materials inside the same try, so a material
		// failure also leaves the old PDF URL.
		try
		{
			Detail_materialList = JsonUtil.DocumentJson(workflowinfojson.get("MaterialList").getAsJsonArray(), MOAMaterialInfoModel.class,
					"MaterialInfo");
			for (MOAMaterialInfoModel minfo : Detail_materialList)
			{
				if (minfo.MaterialType.equals("webflowattach"))
					Detail_DocDownloadUrl = MOABaseInfo.getOAInterfaceURL() + File.separator + "OAWebService/" + minfo.DownLoadUrl;
			}
			Detail_PDFDownloadUrl = workflowinfojson.get("PDFDownloadUrl").getAsString();
		}
		catch (Exception e)
		{
		}

		Detail_flowinfoList.clear();
		Class classs = workflowinfojson.get("FlowInfoLst").getClass();
		if (JsonArray.class == classs)
		{
			Detail_flowinfoList = JsonUtil.DocumentJson(workflowinfojson.get("FlowInfoLst").getAsJsonArray(), MOAFlowInfoModel.class, "FlowInfo");
		}
	}

	/**
	 * Builds a javascript: call of addView with five single-quoted arguments: raw time, date,
	 * time, opinion, and "user[activity]". A null field is escaped to null, which %s prints as
	 * 'null'. An opinion of It's ok becomes 'It\'s ok'.
	 */
	public String getStepValue(MOAFlowInfoModel model)
	{
		StepHtmlValue htmlValue = new StepHtmlValue();
		htmlValue.timeStr = model.HandleDateTime;
		htmlValue.date = DateUtil.getDateStr(model.HandleDateTime);
		htmlValue.time = DateUtil.getTimeByDateTimeStr(model.HandleDateTime);
		htmlValue.content = model.Opinion;
		htmlValue.sendName = model.HandleUserName + "[" + model.ActivityName + "]";
		return String.format("javascript:addView('%s','%s','%s','%s','%s');", escapeJs(htmlValue.timeStr), escapeJs(htmlValue.date),
				escapeJs(htmlValue.time), escapeJs(htmlValue.content), escapeJs(htmlValue.sendName));

	}

	/**
	 * 转义后可安全放入JS单引号字符串
	 */
	private static String escapeJs(String value)
	{
		// Backslashes are doubled first so the backslashes added for quotes and line breaks aren't
		// doubled again. A line break becomes the two characters \n.
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}

	/**
	 * Plain holder for the pieces getStepValue formats; all fields start as empty strings.
	 */
	class StepHtmlValue
	{
		String timeStr = "";
		String date = "";
		String time = "";
		String content = "";
		String sendName = "";
	}

	/**
	 * OA环境下PDF文件存储地址
	 */
	public static String getPDFFilePath()
	{
		// Fixed file name, so each downloaded document replaces the previous one at this path.
		return AppUtil.getStoragePrivatePath() + "/attach/todo/GW.pdf";
	}

	/**
	 * AIP文件存储地址
	 */
	public static String getAIPFilePath()
	{
		return AppUtil.getStoragePrivatePath() + "/attach/todo/GW.aip";
	}

	/**
	 * 创建办件缓存目录
	 */
	private void CreateFolder()
	{
		String folder = AppUtil.getStoragePrivatePath() + "/attach/todo";
		File folderFile = new File(folder);
		if (!folderFile.exists())
		{
			folderFile.mkdirs();
		}
	}

	public void getCommOpinion()
	{
		MOATodoGetCommOpinionTask task = new MOATodoGetCommOpinionTask(GetCommOpinionTaskId, (BaseTask.BaseTaskCallBack) activity);
		task.start();
	}

	public void getUserOpinion()
	{
		MOATodoGetUserOpinion task = new MOATodoGetUserOpinion(GetUserOpinionTaskId, (BaseTask.BaseTaskCallBack) activity);
		task.start();
	}

	/**
	 * A missing UserArea throws, because it is read outside the try. A missing or malformed
	 * OpinionList yields an empty list.
	 */
	public List<MOATodoOpinionModel> getOpinionByJson(JsonObject json)
	{
		List<MOATodoOpinionModel> list = new ArrayList<MOATodoOpinionModel>();
		JsonObject UserArea = json.get("UserArea").getAsJsonObject();
		try
		{
			list = JsonUtil.DocumentJson(UserArea.get("OpinionList").getAsJsonArray(), MOATodoOpinionModel.class, "OpinionInfo");
		}
		catch (Exception e)
		{
		}
		return list;
	}

	public void showIOSAlter(final String[] operate, final EditText et)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("意见选择");
		builder.setItems(operate, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Appends the chosen phrase to the end of the field's existing text. A list dialog
				// built with setItems closes itself after the tap.
				et.append(operate[which]);
			}
		});
		AlertDialog actionSheetDialog = builder.create();
		actionSheetDialog.show();
	}

	public void delTodoAttach(String AttachGuid, String ClientGuid)
	{
		MOAWorkflow_DeleteAttachTask task = new MOAWorkflow_DeleteAttachTask(DeleteTaskId, (BaseTask.BaseTaskCallBack) activity);
		// The client guid is sent as the message item guid and the attachment guid as the material
		// instance guid.
		task.MessageItemGuid = ClientGuid;
		task.MaterialInstanceGuid = AttachGuid;
		task.start();
	}

	public static String getTodoCustomURL()
	{
		return FrmDBService.getConfigValue("TodoCustomURL");
	}

	public static void setTodoCustomURL(Activity activity)
	{
		// A non-empty extra is stored. A missing or empty one deletes the stored value, so
		// getTodoDetailTask doesn't reuse a URL from an earlier launch.
		String CustomURL = activity.getIntent().getStringExtra("CustomURL");// 记录下自定义URL
		if ((CustomURL != null) && (CustomURL.length() > 0))
		{
			FrmDBService.setConfigValue("TodoCustomURL", CustomURL);
		}
		else
		{
			FrmDBService.deleteConfigValue("TodoCustomURL");
		}
	}

	/**
	 * @Description:启动流程
	 * @param processGuid
	 *            流程guid
	 * @param refreshHandler
	 *            回调接口
	 */
	public void startProcess(String processGuid, BaseRequestor.RefreshHandler refreshHandler)
	{
		// Reports through the given refresh handler rather than the activity callback, and uses no
		// task id.
		MOAStartProcessTask tasks = new MOAStartProcessTask(processGuid);
		tasks.refreshHandler = refreshHandler;
		tasks.start();
	}

}
