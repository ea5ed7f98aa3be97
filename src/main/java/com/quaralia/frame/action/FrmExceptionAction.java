/*
 * Saves a throwable's text as an ERR log entry through FrmDBService, and starts an
 * FrmUploadLogRequestor on request.
 */
package com.quaralia.frame.action;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.task.FrmUploadLogRequestor;

public class FrmExceptionAction {

	/**
	 * 保存错误日志
	 * 
	 * @param t
	 */
	public static void saveCrashLog(Throwable t) {
		FrmDBService.saveLog("ERR", IOHelp.throwException2String(t));
	}

	/**
	 * 上传错误日志
	 */
	public static void uploadErrorLog() {
		new FrmUploadLogRequestor().start();
	}
}
