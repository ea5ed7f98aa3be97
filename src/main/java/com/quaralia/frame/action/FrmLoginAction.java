/*
 * Starts the login-check task, and saves or wipes the login fields UserGuid, DisplayName, LoginId
 * and Psw in FrmDBService config.
 */
package com.quaralia.frame.action;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.IEpointTaskCallback;
import com.quaralia.frame.task.FrmLoginCheckTask;
import com.quaralia.frame.task.model.FrmLoginModel;

public class FrmLoginAction {

	/**
	 * 校验登陆
	 * 
	 * @param callback
	 * @param loginId
	 * @param password
	 */
	public static void checkLogin(IEpointTaskCallback callback, String loginId,
			String password) {
		// The callback receives the result and the second argument is passed to the task
		// unchanged; LoginId and password must be set before startTask.
		FrmLoginCheckTask task = new FrmLoginCheckTask(callback,
				524289);
		task.LoginId = loginId;
		task.password = password;
		task.startTask();
	}

	
	/**
	 * 标准化保存登录信息的方法
	 * 
	 * @param model
	 */
	public static void saveLoginInfo(FrmLoginModel model) {
		
		FrmDBService.setConfigValue("UserGuid", model.UserGuid);
		FrmDBService.setConfigValue("DisplayName", model.UserDisplayName);
		FrmDBService.setConfigValue("LoginId", model.LoginId);
		FrmDBService.setConfigValue("Psw", model.Psw);
	}

	/**
	 * 标准化删除登录信息的方法
	 */
	public static void deleteLoginInfo() {
		// Writes empty strings rather than removing the keys, so readers afterwards see empty
		// values.
		FrmDBService.setConfigValue("UserGuid", "");
		FrmDBService.setConfigValue("DisplayName", "");
		FrmDBService.setConfigValue("LoginId", "");
		FrmDBService.setConfigValue("Psw", "");
	}
}
