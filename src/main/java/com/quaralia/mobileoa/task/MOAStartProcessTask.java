/*
 * Starts a workflow process for the current user. Unlike the BaseTask subclasses, it extends
 * BaseRequestor, takes its input through the constructor, and reads the user guid from MOABaseInfo
 * instead of from stored config.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class MOAStartProcessTask extends BaseRequestor
{

    private String ProcessGuid;

    /**
     * The process guid is fixed at construction and stored in a private field, so it cannot be
     * changed before execute.
     */
    public MOAStartProcessTask(String processGuid) {
        this.ProcessGuid = processGuid;
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        jsonObject.addProperty("ProcessGuid", ProcessGuid);
        JsonObject object = MOACommonAction.request(jsonObject, "Handle_StartProcess_V6");
        return object;
    }

}
