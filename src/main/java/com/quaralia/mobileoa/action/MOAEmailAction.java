/*
 * Static helpers for the mail screens. Server responses are JSON objects whose UserArea member
 * holds the data, and each parser turns one member into models through JsonUtil. Parsing errors
 * are printed and swallowed, so list parsers return an empty list and the detail parser returns
 * null. The rest start the person chooser or mail detail activity, read a user's department from
 * the local MOA tables, prune chosen recipients, and hide the soft keyboard.
 */
package com.quaralia.mobileoa.action;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.actys.MOAMailDetailActivity;
import com.quaralia.mobileoa.model.MOAEmaiListlModel;
import com.quaralia.mobileoa.model.MOAEmailAttachModel;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.model.MOAEmailFeedBackModel;
import com.quaralia.mobileoa.model.MOAEmailSignModel;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/***
 * 邮件
 */
public class MOAEmailAction {

	/**
	 * 获取邮件 列表信息
	 */
	public static List<MOAEmaiListlModel> getEmailListInfo(Object response) {

		List<MOAEmaiListlModel> list = new ArrayList<MOAEmaiListlModel>();
		try {
			JsonObject responseJson = (JsonObject) response;
			JsonObject userAreaJson = responseJson.getAsJsonObject("UserArea");
			// The list is only filled when MailList is a JSON array; any other JSON type leaves it
			// empty, and a missing key throws inside the try and also gives an empty list.
			Class<?> filesClass = userAreaJson.get("MailList").getClass();
			if (JsonArray.class == filesClass) {
				list = JsonUtil.DocumentJson(userAreaJson.getAsJsonArray("MailList"), MOAEmaiListlModel.class,
						"MailInfo");
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取邮件 详情信息
	 */
	public static MOAEmailDetailModel getEmailDetailInfo(Object response) {
		MOAEmailDetailModel detailModel = null;
		try {
			JsonObject responseJson = (JsonObject) response;
			JsonObject userAreaJson = responseJson.getAsJsonObject("UserArea");
			JsonObject infoJson = userAreaJson.getAsJsonObject("MailInfo");
			Object info = JsonUtil.DocumentJson(infoJson, MOAEmailDetailModel.class);
			if (info != null) {
				detailModel = (MOAEmailDetailModel) info;
			}
			// 附件列表
			Class<?> filesClass = infoJson.get("ATTACHList").getClass();
			if (JsonArray.class == filesClass) {
				detailModel.attachList = JsonUtil.DocumentJson(infoJson.getAsJsonArray("ATTACHList"),
						MOAEmailAttachModel.class, "SingleFile");
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return detailModel;
	}

	/**
	 * 获取邮件反馈列表
	 */
	public static List<MOAEmailFeedBackModel> getEmailFeedBackList(Object response) {
		List<MOAEmailFeedBackModel> list = new ArrayList<MOAEmailFeedBackModel>();
		try {
			JsonObject responseJson = (JsonObject) response;
			JsonObject userAreaJson = responseJson.getAsJsonObject("UserArea");
			// Same array check as the mail list, on FeedBackList.
			Class<?> filesClass = userAreaJson.get("FeedBackList").getClass();
			if (JsonArray.class == filesClass) {
				list = JsonUtil.DocumentJson(userAreaJson.getAsJsonArray("FeedBackList"), MOAEmailFeedBackModel.class,
						"FeedBackInfo");
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取邮件签名列表
	 */
	public static List<MOAEmailSignModel> getEmailSignList(Object response) {
		List<MOAEmailSignModel> list = new ArrayList<MOAEmailSignModel>();
		try {
			JsonObject responseJson = (JsonObject) response;
			JsonObject userAreaJson = responseJson.getAsJsonObject("UserArea");
			// Same array check as the mail list, on SignList.
			Class<?> filesClass = userAreaJson.get("SignList").getClass();
			if (JsonArray.class == filesClass) {
				list = JsonUtil.DocumentJson(userAreaJson.getAsJsonArray("SignList"), MOAEmailSignModel.class,
						"SignInfo");
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 跳转到选人页面
	 */
	public static void goChoosePersonActivity(Context context, String checkTag,
			HashMap<String, Object> checkObjct, MOAChoosePersonActivity.CheckCallBack callBack) {

		Intent intent;
		intent = new Intent(context, MOAChoosePersonActivity.class);
		intent.putExtra("CheckTag", checkTag);
		// The callback is kept in a static field of the chooser activity rather than in the
		// intent, so it must be set before starting, and a later call replaces it.
		MOAChoosePersonActivity.checkCallBack = callBack;
		if (checkObjct != null) {
			// Sent as a Serializable extra only when present; the chooser then starts with that
			// preselection.
			intent.putExtra("CheckObjct", checkObjct);
		}
		context.startActivity(intent);

	}

	/** 根据UserGuid 获取用户所属部门名称 */
	public static String getOuNameByUserguid(String userGuid) {
		FrmDBOpenHelper dbOpenHelper = FrmDBOpenHelper.getInstance();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The subquery maps the user to an OUGuid in MOA_User, then the OU name is read from
		// MOA_OU; with no match the method returns "".
		Cursor cursor = db
				.rawQuery(
						"select OUName from MOA_OU where OUGuid= (select "
								+ "OUGuid from MOA_User where UserGuid=?)",
						new String[] { userGuid });
		String ouName = "";
		if (cursor.moveToNext()) {
			ouName = cursor.getString(0);
		}
		cursor.close();
		return ouName;
	}

	// 根据输入框中保留的人员刷新已选择的收件人
	public static HashMap<String, Object> refreshChooseObject(EpointEditTextView editTextView,
			HashMap<String, Object> checkObjct) {

		// Changes the given map in place and returns it. Example: keys A, B, C with the text view
		// listing A and C leave A and C. A null guid list or map leaves everything unchanged.
		List<String> list = editTextView.getGuidList();
		// 移除未选的人员guid
		if (list != null && checkObjct != null) {
			Iterator<String> iterator = checkObjct.keySet().iterator();
			while (iterator.hasNext()) {
				if (!list.contains(iterator.next())) {
					// Removing through the iterator avoids a ConcurrentModificationException while
					// walking the key set.
					iterator.remove();
				}
			}

		}
		return checkObjct;
	}

	// 隐藏键盘
	public static void hideKeyBoard(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// 根据邮件guid 跳转邮件详情
	public static void goDetailByMailGuid(Context context, String mailGuid) {
		Intent intent = new Intent(context, MOAMailDetailActivity.class);
		intent.putExtra("MAILGUID", mailGuid);
		context.startActivity(intent);
	}

}
