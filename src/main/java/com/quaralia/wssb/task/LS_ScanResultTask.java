/*
 * A background task that puts the scanned string into a JSON object under typeid, sends it to
 * getScanResult through MOACommonAction.requestByToken and returns that call's result as the task
 * result.
 */
package com.quaralia.wssb.task;

import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.project.task.BaseTask1;
import com.google.gson.JsonObject;

/**
 * 扫码结果查询：ZZ^开头的证照码返回证照PDF地址，FY^开头的翻译码返回翻译页面地址
 * 
 * 
 */
public class LS_ScanResultTask extends BaseTask1
{

    /**
     * 扫描到的整个字符串，start前设置
     */
    public String typeid;

    public LS_ScanResultTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        // typeid is read only when the task executes, so it must be assigned before the task
        // starts.
        JsonObject jo = new JsonObject();
        jo.addProperty("typeid", typeid);
        return MOACommonAction.requestByToken(jo, "lscommonrest/getScanResult",
                "https://gov-portal.example/lszwdt/rest/");
    }
}
