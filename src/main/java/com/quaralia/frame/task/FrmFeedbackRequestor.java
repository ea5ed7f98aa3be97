/*
 * Sends the caller-set content to the platform's "feedBack" web service together with the user
 * display name, app guid and mobile version. It returns true only when the reply's Status value is
 * exactly "True", and false otherwise.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.net.WebServiceUtilDAL;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 反馈任务
 *
 */
public class FrmFeedbackRequestor extends BaseRequestor {
    /**
     * Must be set before execute; it is sent as-is.
     */
    public String content;

    @Override
    public Object execute() {
        String url = MOABaseInfo.getPlatformWebservice();
        String method = "feedBack";
        String namespace = "http://server.service.axis2";

        WebServiceUtilDAL dal = new WebServiceUtilDAL(url, method, namespace);
        dal.addProperty("userId", MOABaseInfo.getUserDisplayName());
        dal.addProperty("content", content);
        dal.addProperty("appGuid", MOABaseInfo.getAppGuid());
        dal.addProperty("versionFlag", MOABaseInfo.getMobileVersion());
        String str = dal.start();
        // Calling equals on the literal avoids a null dereference when Status is absent. The match
        // is case-sensitive, so "true" in lower case yields false.
        if ("True".equals(StringHelp.getXMLAtt(str, "Status"))) {
            return true;
        }
        return false;
    }
}
