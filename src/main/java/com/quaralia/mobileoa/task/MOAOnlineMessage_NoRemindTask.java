/*
 * Marks a batch of online messages as no-remind. getMsgJsonArray wraps every guid in msgGuids into
 * a nested entry, and execute sends that array as the sole payload field. No user guid is sent.
 * The server's JsonObject reply is returned.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MOAOnlineMessage_NoRemindTask extends BaseTask
{
    /**
     * This must be assigned before execute, because the for-each loop throws on a null array. An
     * empty array sends an empty list.
     */
    public String[] msgGuids;

    public MOAOnlineMessage_NoRemindTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject json = new JsonObject();
        json.add("MessageInfoList", getMsgJsonArray());
        JsonObject obj = MOACommonAction.request(json, "OnlineMessage_NoRemind_V6");
        return obj;
    }

    /**
     * Output keeps the input order. For example, {"a","b"} gives
     * [{"MessageInfo":{"MessageType":"","MessageItemGuid":"a"}},
     * {"MessageInfo":{...,"MessageItemGuid":"b"}}].
     */
    public JsonArray getMsgJsonArray()
    {
        JsonArray array = new JsonArray();
        for (String guid : msgGuids) {
            JsonObject json = new JsonObject();
            JsonObject JsoInfo = new JsonObject();
            // MessageType is always sent as an empty string, and duplicate guids are not filtered.
            JsoInfo.addProperty("MessageType", "");
            JsoInfo.addProperty("MessageItemGuid", guid);
            json.add("MessageInfo", JsoInfo);
            array.add(json);
        }
        return array;
    }
}
