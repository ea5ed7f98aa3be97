/*
 * Downloads the app configuration from MOABaseInfo.getAppConfigUrl, parses it into
 * MOAAppConfigModel items and hands them to MOAMainPageAction.setAppInfo. It returns true only
 * when that happened.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.xml.XMLUtil;
import com.quaralia.mobileoa.action.MOAMainPageAction;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.List;

/**
 * 
 * 功能：为单位加载应用配置文件的Task（执行于子线程）
 */
public class MOALoadAppConfigTask extends BaseTask {

	public MOALoadAppConfigTask(int taskId, BaseTaskCallBack callBack) {
		super(taskId, callBack);
	}

	@Override
	public Object execute() {
		// Stays false when the download is null, parsing gives null, or the list is empty.
		Boolean result = false;
		String content = HttpUtil.get(MOABaseInfo.getAppConfigUrl());
		if (content != null) {
			// 获得所有配置好的App信息
			List<MOAAppConfigModel> MOAAppConfigModels = XMLUtil.getList(content, MOAAppConfigModel.class);
			// An empty list is not stored, so the previous app info is left untouched.
			if (MOAAppConfigModels != null && MOAAppConfigModels.size() > 0) {
				MOAMainPageAction.setAppInfo(MOAAppConfigModels);
				result = true;
			}

		}
		return result;
	}
}
