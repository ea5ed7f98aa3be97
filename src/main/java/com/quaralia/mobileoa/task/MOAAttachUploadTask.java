/*
 * Uploads a list of local files to the UpdateAttachFile_V6 endpoint one at a time, choosing the
 * query-string layout by the type field. It returns a Boolean: true only if every file's response
 * has both ReturnInfo.Code and BusinessInfo.Code equal to "1". Any empty response or failing code
 * stops the loop at once. The caller must fill attches with maps holding "path" and "name", plus
 * an optional "attachGuid", and set type, clientGuid and, for ZWWord, messageItemGuid before
 * execute.
 */
package com.quaralia.mobileoa.task;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAAttachUploadAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交换附件上传task。分四种情况1.发送消息，编辑消息 DBMail 2.阅读消息 PDF 3.收藏 ZWWord
 * 4.网盘：NetHardDisk
 */
public class MOAAttachUploadTask extends BaseTask {

    /**
     * Initialised to "" by the constructor. In the PDF branch it fills both the AttachGuid and
     * ClientGuid query parameters.
     */
    public String clientGuid;

    /**
     * Used only by the ZWWord branch, where it becomes the MessageItemGuid parameter.
     */
    public String messageItemGuid;

    /**
     * Each map must contain non-null "path" and "name" values, since toString is called on them
     * directly. With an empty list the loops never run and execute returns true.
     */
    public List<HashMap<String, Object>> attches;

    /**
     * Selects the branch: DBMail, PDF, ZWWord or NetHardDisk, matched case-sensitively. Any other
     * value, including the default "", sends nothing and returns true.
     */
    public String type;

    public MOAAttachUploadTask(int taskId, BaseTaskCallBack refreshCallBack) {
	super(taskId, refreshCallBack);
	clientGuid = "";
	messageItemGuid = "";
	type = "";
    }

    @Override
    public Object execute() {

	// The user GUID is read from the stored config here, but the ZWWord branch takes it from
	// MOABaseInfo instead.
	String userGuid = FrmDBService.getConfigValue("MOA_KEY_UserGuid");
	// Fetched once per execute. DBMail and NetHardDisk reuse this token for every file, while PDF
	// and ZWWord fetch a fresh token for each file.
	String validate = MOACommonAction.getMobileOARequestToken();
	// Starts true and is only ever cleared. That is why an empty attachment list or an
	// unrecognised type reports success.
	boolean isSuccess = true;

	// 发送消息
	if ("DBMail".equals(type)) {
	    // The six %s slots are filled in order by String.format: AttachGuid, AttachName,
	    // ClientGuid, ValidateData, type, userguid.
	    String url1 = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6")
		    + "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
	    for (HashMap<String, Object> attach : attches) {
		String json = null;
		String attachGuid;
		// A missing attachGuid becomes "", which later routes the file to the multipart upload
		// instead of the separate request.
		if (attach.get("attachGuid") != null) {
		    attachGuid = attach.get("attachGuid").toString();
		} else {
		    attachGuid = "";
		}

		String path = attach.get("path").toString();
		// The name is URL-encoded before it goes into the query string.
		String fileName = URLEncoder.encode(attach.get("name").toString());

		// Only the file name is URL-encoded. The GUIDs and token are inserted into the query
		// string as they are.
		String url = String.format(url1, attachGuid, fileName, clientGuid, validate, type, userGuid);
		List<File> list = new ArrayList<File>();

		File f = new File(path);

		list.add(f);

		// With no attachGuid, the file itself is posted. With an attachGuid, only the URL is sent
		// through MOAAttachUploadAction, and the File built above is not used.
		if (TextUtils.isEmpty(attachGuid)) {
		    try {
			// On IOException, json stays null, so the empty check below returns false.
			json = HttpUtil.post(url, new HashMap(), list);
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		} else {
		    try {
			// 传递了AttachGuid时使用单独的请求
			json = MOAAttachUploadAction.PostAttachToService(url);
		    } catch (IOException e1) {
			e1.printStackTrace();
		    }

		}

		// An empty or null response ends the whole task with false, skipping any remaining files.
		// For example, with 3 files and a failed first upload, files 2 and 3 are never sent.
		if (TextUtils.isEmpty(json)) {
		    return false;
		}
		JsonObject attach1 = new JsonParser().parse(json).getAsJsonObject();
		// 成功
		if (attach1.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
		    if (attach1.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString()
			    .equals("1")) {
		    } else {
			isSuccess = false;
			// The break stops uploading the remaining files. With 3 files and a BusinessInfo Code
			// of "0" on the second, the third is never sent and execute returns false.
			break;
		    }
		} else {
		    // 失败
		    isSuccess = false;
		    break;
		}

	    }

	    return isSuccess;

	} else if ("PDF".equals(type)) {
	    String json = "";
	    // userguid:用户ID，type：标志，
	    // ClientGuid：文件夹名称，AttachName:附件名，ValidateData：令牌
	    String url1 = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6")
		    + "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
	    for (HashMap<String, Object> attach : attches) {
		String path = attach.get("path").toString();
		String fileName = URLEncoder.encode(attach.get("name").toString());

		// In this branch clientGuid fills both the AttachGuid and ClientGuid slots, and any
		// "attachGuid" entry in the map is ignored.
		String url = String.format(url1, clientGuid, fileName, clientGuid,
			MOACommonAction.getMobileOARequestToken(), type, userGuid);

		List<File> list = new ArrayList<File>();
		File f = new File(path);
		list.add(f);
		try {
		    json = HttpUtil.post(url, new HashMap(), list);
		} catch (IOException e) {
		    // Resetting json to "" makes a failed post fall into the empty-response return false
		    // below.
		    json = "";
		    e.printStackTrace();
		}
		if (TextUtils.isEmpty(json)) {
		    return false;
		}
		JsonObject attach1 = new JsonParser().parse(json).getAsJsonObject();
		// 成功
		if (attach1.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
		    if (attach1.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString()
			    .equals("1")) {
		    } else {
			isSuccess = false;
			break;
		    }
		} else {
		    // 失败
		    isSuccess = false;
		    break;
		}

	    }

	    return isSuccess;

	} else if ("ZWWord".equals(type)) {
	    String json = "";
	    // MessageItemGuid 公文ID Type 公文，标志 AttachGuid 留空
	    // UserGuid 用户guid ClientGuid 随机guid ValidateData 验证
	    String url1 = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6")
		    + "?UserGuid=%s&AttachName=%s&type=%s&MessageItemGuid=%s&AttachGuid=%s&ClientGuid=%s&ValidateData=%s";
	    for (HashMap<String, Object> attach : attches) {
		String path = attach.get("path").toString();
		String fileName = URLEncoder.encode(attach.get("name").toString());

		// AttachGuid is always passed as "", and the token is fetched again for each file.
		String url = String.format(url1, MOABaseInfo.getUserGuid(), fileName, type, messageItemGuid, "",
			clientGuid, MOACommonAction.getMobileOARequestToken());
		List<File> list = new ArrayList<File>();
		File f = new File(path);
		list.add(f);

		try {
		    json = HttpUtil.post(url, new HashMap(), list);
		} catch (IOException e) {
		    json = "";
		    e.printStackTrace();
		}

		if (TextUtils.isEmpty(json)) {
		    return false;
		}
		JsonObject attach1 = new JsonParser().parse(json).getAsJsonObject();
		// 成功
		if (attach1.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
		    if (attach1.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString()
			    .equals("1")) {
		    } else {
			isSuccess = false;
			break;
		    }
		} else {
		    // 失败
		    isSuccess = false;
		    break;
		}

	    }

	    return isSuccess;

	} else if ("NetHardDisk".equals(type)) {// 网盘
	    String json = "";
	    String url1 = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6")
		    + "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
	    for (HashMap<String, Object> attach : attches) {

		String attachGuid;
		// Unlike DBMail, a non-empty attachGuid here still goes through the multipart file post.
		// It is only placed in the query string.
		attachGuid = attach.get("attachGuid") != null ? attach.get("attachGuid").toString() : "";
		String fileName = URLEncoder.encode(attach.get("name").toString());
		String path = attach.get("path").toString();

		String url = String.format(url1, attachGuid, fileName, clientGuid, validate, type, userGuid);
		List<File> list = new ArrayList<File>();

		File f = new File(path);

		list.add(f);

		try {
		    json = HttpUtil.post(url, new HashMap(), list);
		} catch (IOException e) {
		    json = "";
		    e.printStackTrace();
		}

		if (TextUtils.isEmpty(json)) {
		    return false;
		}
		JsonObject attach1 = new JsonParser().parse(json).getAsJsonObject();
		// 成功
		if (attach1.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
		    if (attach1.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString()
			    .equals("1")) {
		    } else {
			isSuccess = false;
			break;
		    }
		} else {
		    // 失败
		    isSuccess = false;
		    break;
		}

	    }

	    return isSuccess;

	}
	// Reached only when type matches none of the four branches, and it returns the initial true.
	return isSuccess;
    }
}
