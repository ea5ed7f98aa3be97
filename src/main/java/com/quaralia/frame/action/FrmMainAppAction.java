/*
 * Starts an FrmLoadAppConfigTask that reports to the given callback, passing the second
 * constructor argument unchanged.
 */
package com.quaralia.frame.action;

import com.quaralia.frame.core.task.IEpointTaskCallback;
import com.quaralia.frame.task.FrmLoadAppConfigTask;

public class FrmMainAppAction {

	/**
	 * 加载应用配置信息
	 * 
	 * @param callback
	 */
	public static void loadAppConfig(IEpointTaskCallback callback) {
		FrmLoadAppConfigTask task = new FrmLoadAppConfigTask(callback,
				524290);
		task.startTask();
	}

}
