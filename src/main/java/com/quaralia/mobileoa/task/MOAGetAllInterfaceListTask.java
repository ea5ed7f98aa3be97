/*
 * Calls the platform web service's getInterfaceList operation with the app guid, narrows the reply
 * to the UserArea and then InterfaceList parts, and parses that part into InterfaceInfo items.
 * execute returns an empty string whatever the reply holds.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.net.WebServiceUtilDAL;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.xml.XMLUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 功能：获取所有的接口路径的Task
 */
public class MOAGetAllInterfaceListTask extends BaseRequestor {
	
	@Override
	public Object execute() {
		String appguid = MOABaseInfo.getAppGuid();
		String uri = MOABaseInfo.getPlatformWebservice();
		
		WebServiceUtilDAL act = new WebServiceUtilDAL(uri, "getInterfaceList", "http://server.service.axis2");
		act.addProperty("appguid", appguid);
		String result = act.start();
		// Narrowing runs in two steps: first the UserArea element, then the InterfaceList inside
		// it.
		result = StringHelp.getXMLAtt(result, "UserArea");
		result = StringHelp.getAttOut(result, "InterfaceList");
		XMLUtil.getList(result, InterfaceInfo.class);
		
		return "";
	}
	
	/**
	 * Target type passed to XMLUtil.getList when parsing each interface entry.
	 */
	public class InterfaceInfo {
		public String Flag;
		public String Address;
	}
}
