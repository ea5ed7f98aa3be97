/*
 * Downloads the common-app configuration from the URL MOAGetCommonAppAction supplies and parses it
 * into a list of MOACommonAppModel.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.xml.XMLUtil;
import com.quaralia.mobileoa.action.MOAGetCommonAppAction;
import com.quaralia.mobileoa.model.MOACommonAppModel;

/**
 * 
 * 功能：获得常用应用的Task
 * 
 */

public class MOAGetCommonAppListRequestor extends BaseRequestor {

	@Override
	public Object execute() {
		String content = HttpUtil.get(MOAGetCommonAppAction.getCommonAppConfigURL());
		// A null download gives back null, so callers must handle null as well as the list.
		if (content != null) {
			return XMLUtil.getList(content, MOACommonAppModel.class);
		}
		return null;
	}

}
