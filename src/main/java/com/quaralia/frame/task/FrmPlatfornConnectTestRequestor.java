/*
 * Calls "testConnection" on the MobileOaManageNew service under a base address the caller sets,
 * and returns the raw reply string.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.core.net.WebServiceUtilDAL;
import com.quaralia.frame.core.task.BaseRequestor;

/**
 * 测试平台连接任务类
 *
 */
public class FrmPlatfornConnectTestRequestor extends BaseRequestor {
    /**
     * 不完整的wsdl地址，如http://www.baidu.com http://203.0.113.1:1080
     */
    public String testUrl;

    @Override
    public Object execute() {
        // testUrl must not end in "/"; a trailing slash would produce "//services" in the path.
        String wsdlUrl = String.format("%s/services/MobileOaManageNew?wsdl", testUrl);
        WebServiceUtilDAL dal = new WebServiceUtilDAL(wsdlUrl, "testConnection", "http://server.service.axis2");
        String str = dal.start();
        return str;
    }

}
