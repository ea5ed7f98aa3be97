/*
 * Sends or forwards a mail by copying the caller-set fields plus the stored user id into JSON and
 * requesting Mail_Send_V6.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能：邮件Task , 发送或转发
 * 
 */
public class MOAEmailSendTask extends BaseTask {
	public String outboxGuid;
	public String subject;
	public String mailContent;
	public String toUserGuidList;
	/**
	 * Defaults to an empty string, so an untouched field sends "" rather than null.
	 */
	public String secretUserGuidList = "";
	public String chaoSongUserGuidList = "";
	public String ifNotice;

	public MOAEmailSendTask(int taskId, BaseTaskCallBack callBack) {
		super(taskId, callBack);
	}

	@Override
	public Object execute() {
		JsonObject json = new JsonObject();
		json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		json.addProperty("Subject", subject);
		json.addProperty("ToUserGuidList", toUserGuidList);
		json.addProperty("SecretUserGuidList", secretUserGuidList);
		// Null is replaced with "" here, whereas a null secretUserGuidList or ifNotice is still
		// sent as JSON null.
		json.addProperty("ChaoSongUserGuidList", chaoSongUserGuidList == null ? "" : chaoSongUserGuidList);
		json.addProperty("MailContent", mailContent);
		json.addProperty("IFNotice", ifNotice);
		// Sent as given; no check decides between send and forward here.
		json.addProperty("OutboxGuid", outboxGuid);

		return MOACommonAction.request(json, "Mail_Send_V6");
	}
}
