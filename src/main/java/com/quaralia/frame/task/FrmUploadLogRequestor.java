/*
 * Uploads one stored error log to the platform's "uploadErrorLog" service together with device, OS
 * and app details, writing each value to logcat along the way. The log comes from
 * FrmDBService.getTopErrorLog, and an empty one stops the task before any network call. execute
 * returns null on every path; the service reply is only logged.
 */
package com.quaralia.frame.task;

import android.os.Build;
import android.util.Log;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.net.WebServiceUtilDAL;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 上传错误日志任务
 *
 */
public class FrmUploadLogRequestor extends BaseRequestor {

    @Override
    public Object execute() {
        String url = MOABaseInfo.getPlatformWebservice();
        String method = "uploadErrorLog";
        String namespace = "http://server.service.axis2";

        String errorLog = FrmDBService.getTopErrorLog();
        // An empty log skips building the request and the network call.
        if (errorLog.length() == 0)
            return null;

        log(url);

        // userguid and displayName are sent as empty strings.
        String userguid = "";
        String displayName = "";

        log(userguid);
        log(displayName);
        // Appending "" turns a null Build field into the text "null" rather than a null property.
        String devicemodel = Build.MODEL + "";
        log(devicemodel);
        String manufacturer = Build.MANUFACTURER + "";
        log(manufacturer);
        String systemname = "Android";
        // The numeric SDK level is sent as text, for example 28 becomes "28".
        String systemversion = Build.VERSION.SDK_INT + "";
        log(systemversion);

        // The app name is looked up by the resource name "app_name" through ResManager.
        String appname = AppUtil.getApplicationContext().getString(ResManager.getStringInt("app_name"));
        log(appname);
        String appversion = PhoneUtil.getVersionName(AppUtil.getApplicationContext());
        log(appversion);
        String deviceid = PhoneUtil.getDeviceId(AppUtil.getApplicationContext());
        log(deviceid);
        String appguid = MOABaseInfo.getAppGuid();
        log(appguid);

        log(errorLog);

        WebServiceUtilDAL dal = new WebServiceUtilDAL(url, method, namespace);
        dal.addProperty("userguid", userguid);
        dal.addProperty("displayName", displayName);
        dal.addProperty("devicemodel", devicemodel);
        dal.addProperty("manufacturer", manufacturer);
        dal.addProperty("systemname", systemname);
        dal.addProperty("systemversion", systemversion);
        dal.addProperty("appname", appname);
        dal.addProperty("appversion", appversion);
        dal.addProperty("errorlog", errorLog);
        dal.addProperty("deviceid", deviceid);
        dal.addProperty("appguid", appguid);

        // The reply is logged but neither checked nor returned, so the caller gets null whether
        // the upload worked or not.
        String str = dal.start();
        log(str);
        return null;
    }

    /**
     * Null is skipped because Log.i rejects a null message; the tag is the class's full name.
     */
    void log(String msg) {
        if (msg == null)
            return;
        Log.i(this.getClass().getName(), msg);
    }

}
