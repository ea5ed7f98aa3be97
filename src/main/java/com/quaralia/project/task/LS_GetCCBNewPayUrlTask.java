/*
 * Asks the server for CCB payment protocol parameters for the payment class code held in code,
 * through requestByToken2.
 */
package com.quaralia.project.task;

import android.text.TextUtils;

import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取建行协议层的参数
 * 
 * 
 */
public class LS_GetCCBNewPayUrlTask extends BaseTask1
{

    /**
     * Set before start; sent as PyF_ClCd.
     */
    public String code;

    public LS_GetCCBNewPayUrlTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        jo.addProperty("PyF_ClCd", code);
        // Code 01008 sends method code 01; any other code, null included, sends 00.
        if (TextUtils.equals("01008", code)) {
            jo.addProperty("Fee_Itm_PyF_MtdCd", "01");
        }
        else {
            jo.addProperty("Fee_Itm_PyF_MtdCd", "00");
        }
        jo.addProperty("IsMobile", "1");
        return MOACommonAction.requestByToken2(jo, "jhbmjf/getCCBNewPayUrl",
                "https://gov-portal.example/lszwdt/rest/");
    }

}
