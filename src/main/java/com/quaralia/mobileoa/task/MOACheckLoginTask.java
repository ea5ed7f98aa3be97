/*
 * Authenticates the user and returns the login response. When MOABaseInfo says a platform is
 * needed, a SOAP checkLoginInfo call goes first. If that call reports success, the returned
 * handwriting flag, MQTT address and business web-service address are saved to config before the
 * UserLogin_V6 request is sent. Without a platform, the login request is sent directly. If the
 * platform body is empty, the result is null. If the platform rejects the user, the result is a
 * locally built JSON error.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.net.WebServiceUtilDAL;
import com.quaralia.frame.core.security.MDUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAPlatformLoginModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 验证登录任务：需要平台时先验证平台并保存返回的业务系统信息，再验证登录；
 * 否则直接验证登录
 */
public class MOACheckLoginTask extends BaseRequestor {
    /**
     * Used only when the app is not already logged in. In the platform call it must be non-null,
     * because trim is called on it.
     */
    public String loginId;

    /**
     * Plain password from the caller. It is passed through MDUtil.authPassword before sending and
     * is only used when not already logged in.
     */
    public String psw;

    @Override
    public Object execute() {
	if (MOABaseInfo.needPlatform()) {
	    return checkPlatform();
	} else {
	    return checkLogin();
	}
    }

    /**
     * 验证平台是否能传递出生产业务系统信息
     */
    private Object checkPlatform() {
	// 手机设备号
	String IMEI = MOABaseInfo.getAppDeviceId();
	// 用户类型判断是个人还是企业
	String userType = MOABaseInfo.getUserType();
	// 界面标志
	String interfaceFlag = MOABaseInfo.getInterfaceFlag();
	// appguid 当前移动应用guid
	String appguid = MOABaseInfo.getAppGuid();

	String webserviceUrl = MOABaseInfo.getPlatformWebservice();

	// The third argument is the SOAP namespace passed along with the checkLoginInfo method name.
	WebServiceUtilDAL webServiceUtilDAL = new WebServiceUtilDAL(webserviceUrl, "checkLoginInfo",
		"http://server.service.axis2");

	webServiceUtilDAL.addProperty("IMEI", IMEI);// 设备IMEI
	// An existing session reuses the stored login id. Otherwise the typed id is trimmed here,
	// although checkLogin later sends loginId as it is.
	String loginId2 = MOACommonAction.isLogin() ? MOABaseInfo.getUserLoginId() : loginId.trim();
	webServiceUtilDAL.addProperty("LoginId", loginId2);// 用户名
	webServiceUtilDAL.addProperty("MobileVersion", MOABaseInfo.getMobileVersion());// 客户端版本
	webServiceUtilDAL.addProperty("InterfaceFlag", interfaceFlag);
	webServiceUtilDAL.addProperty("appguid", appguid);
	webServiceUtilDAL.addProperty("userType", userType);
	webServiceUtilDAL.addProperty("VersionName", MOABaseInfo.getAppVersionInfo());// 客户端版本

	String resultstr = webServiceUtilDAL.start();
	// 验证平台返回消息
	String resultBody = StringHelp.getXMLAtt(resultstr, "EpointDataBody");

	// If the EpointDataBody element is empty, none of the branches run and checkPlatform falls
	// through to return null.
	if (!resultBody.equals("")) {
	    MOAPlatformLoginModel loginModel = new MOAPlatformLoginModel();
	    // Status and Description are read from inside the ReturnInfo block, not from the whole
	    // response.
	    String ReturnInfo = StringHelp.getAttOut(resultstr, "ReturnInfo");
	    loginModel.Status = StringHelp.getXMLAtt(ReturnInfo, "Status");
	    loginModel.Description = StringHelp.getXMLAtt(ReturnInfo, "Description");
	    // The comparison is case-insensitive, so "True" or "TRUE" also count as success. Any other
	    // status goes to the error JSON.
	    if (loginModel.Status.toLowerCase().equals("true")) {
		// These three values are persisted below. The business web-service address saved there is
		// under the MOA_Interface_Address key, which the following checkLogin request may depend
		// on.
		String UserArea = StringHelp.getXMLAtt(resultstr, "UserArea");
		loginModel.BusinessWebServiceUrl = StringHelp.getXMLAtt(UserArea, "BusinessWebServiceUrl");
		loginModel.needHandwrite = StringHelp.getXMLAtt(UserArea, "needHandwrite");
		loginModel.mqttServer = StringHelp.getXMLAtt(UserArea, "mqttServer");

		// 更新本地信息
		// 保存签名配置
		FrmDBService.setConfigValue("MOA_Key_WriteSign",
			loginModel.needHandwrite.toLowerCase().equals("true") ? "1" : "0");
		// 保存MQTT地址
		FrmDBService.setConfigValue("MOA_MQTT_URI", loginModel.mqttServer);
		// 保存交换webservice地址
		FrmDBService.setConfigValue("MOA_Interface_Address", loginModel.BusinessWebServiceUrl);

		// 验证登录
		Object result = checkLogin();
		// Both branches return result unchanged, so null from checkLogin is simply passed on.
		if (result == null) {
		    return null;
		} else {
		    return result;
		}
	    } else {
		// The platform's own Description text becomes the business error message shown to the
		// caller.
		return createPlatformMessageJson(loginModel.Description);
	    }

	}
	return null;
    }

    /**
     * 生成验证平台错误结果
     */
    private JsonObject createPlatformMessageJson(String description) {
	// Builds the same ReturnInfo/BusinessInfo shape that server responses use: ReturnInfo Code "1"
	// with an empty Description, and BusinessInfo Code "0" carrying the platform description.
	// Callers therefore see a business failure rather than a transport failure.
	JsonObject json = new JsonObject();

	JsonObject ReturnInfo = new JsonObject();
	ReturnInfo.addProperty("Code", "1");
	ReturnInfo.addProperty("Description", "");
	json.add("ReturnInfo", ReturnInfo);

	JsonObject BusinessInfo = new JsonObject();
	BusinessInfo.addProperty("Code", "0");
	BusinessInfo.addProperty("Description", description);
	json.add("BusinessInfo", BusinessInfo);
	return json;
    }

    /**
     * When already logged in, it resends the stored login id and stored password as they are.
     * Otherwise it sends the caller's loginId with psw passed through MDUtil.authPassword.
     */
    private Object checkLogin() {

	JsonObject obj = new JsonObject();
	if (MOACommonAction.isLogin()) {
	    obj.addProperty("LoginID", MOABaseInfo.getUserLoginId());
	    obj.addProperty("Password", MOABaseInfo.getUserPassword());
	} else {
	    obj.addProperty("LoginID", loginId);
	    obj.addProperty("Password", MDUtil.authPassword(psw));
	}
	// The client version sent to the server is fixed at "6.0.0" and does not come from
	// MOABaseInfo.
	obj.addProperty("SoftVersion", "6.0.0");
	obj.addProperty("DeviceNum", PhoneUtil.getDeviceId(AppUtil.getApplicationContext()));

	return MOACommonAction.request(obj, "UserLogin_V6");
    }
}
