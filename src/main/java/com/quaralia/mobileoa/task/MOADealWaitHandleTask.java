/*
 * Builds and sends the request that submits a decision on a pending item. execute reads the user
 * id from stored config and copies the caller-set public fields into a JSON object. It also nests
 * the target list that jsonTarget derives from dealPersons, then returns whatever
 * MOACommonAction.request gives for Handle_DealWaitHandle_V6. Set the fields before execute runs,
 * because they are read only there.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOADealTargetActivityModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：·办理
 */
public class MOADealWaitHandleTask extends BaseTask {
	
	/**
	 * Each model here becomes one TargetActivityList element. The list starts empty, so a caller
	 * that adds nothing still sends an empty array.
	 */
	public List<MOADealTargetActivityModel> dealPersons = new ArrayList<MOADealTargetActivityModel>();
	/**
	 * Sent as SignType and defaults to "android" unless the caller overwrites it.
	 */
	public String SignType = "android";
	public String MessageItemGuid;
	public String Opinion;
	public String OperationGuid;
	public String SendSms;
	public String SendSms_JJCD;
	public String PiBanUserGuidLst;
	public String PdfOrNodes;
	public String YueDuUserGuidLst;
	public String PDFContent;
	
	public MOADealWaitHandleTask(int taskId, BaseTaskCallBack callBack) {
		super(taskId, callBack);
	}
	
	@Override
	public Object execute() {
		JsonObject postParams = new JsonObject();
		postParams.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		postParams.addProperty("MessageItemGuid", MessageItemGuid);
		postParams.addProperty("Opinion", Opinion);
		postParams.addProperty("OperationGuid", OperationGuid);
		// With Gson, a field left null is written as JSON null rather than omitted.
		postParams.addProperty("SendSms", SendSms);
		postParams.addProperty("SendSms_JJCD", SendSms_JJCD);
		postParams.addProperty("PdfOrNodes", PdfOrNodes);
		
		postParams.add("TargetActivityList", jsonTarget());
		
		postParams.addProperty("PiBanUserGuidLst", PiBanUserGuidLst);
		postParams.addProperty("YueDuUserGuidLst", YueDuUserGuidLst);
		postParams.addProperty("SignType", SignType);
		postParams.addProperty("PDFContent", PDFContent);
		return MOACommonAction.request(postParams, "Handle_DealWaitHandle_V6");
	}
	
	/**
	 * TargetActivityList的json数组
	 */
	private JsonArray jsonTarget() {
		JsonArray targetArray = new JsonArray();
		// A null list gives back an empty array instead of throwing, so the request always carries
		// a TargetActivityList key.
		if (dealPersons == null) {
			return targetArray;
		}
		// Each person becomes {"TargetActivityInfo":{"ActivityGuid":…,"HandlePerson":…}}. For
		// example, two models yield a two-element array in list order, and only these two model
		// fields are read.
		for (MOADealTargetActivityModel person : dealPersons) {
			JsonObject targetObject = new JsonObject();
			JsonObject targetActivityInfoObject = new JsonObject();
			targetActivityInfoObject.addProperty("ActivityGuid", person.ActivityGuid);
			targetActivityInfoObject.addProperty("HandlePerson", person.HandlePerson);
			targetObject.add("TargetActivityInfo", targetActivityInfoObject);
			targetArray.add(targetObject);
		}
		return targetArray;
	}
}
