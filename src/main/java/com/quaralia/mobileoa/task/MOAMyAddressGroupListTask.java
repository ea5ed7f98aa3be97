/*
 * Fetches address book groups by sending three caller-set strings under
 * Frame_MyAddressGroupList_V6, with no stored user id added.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能：通讯录获取分组列表Task
 */
public class MOAMyAddressGroupListTask extends BaseTask {
    
    public String type;
    public String OwnerUserGuid;
    public String BaseOuGuid;
    
    public MOAMyAddressGroupListTask(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }
    
    @Override
    public Object execute() {
        // Same keys as the book list except GroupGuid, which this request does not send.
        JsonObject postParams = new JsonObject();
        postParams.addProperty("type", type);
        postParams.addProperty("OwnerUserGuid", OwnerUserGuid);
        postParams.addProperty("BaseOuGuid", BaseOuGuid);
        return MOACommonAction.request(postParams, "Frame_MyAddressGroupList_V6");
    }
}
