/*
 * Submits a user's certificate details and picture to simplePatternWithPicture through
 * requestByToken2, copying six public fields into the body.
 */
package com.quaralia.project.task;

import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 提交证件信息及照片
 * 
 * 
 */
public class LS_SimplePatternWithPicture extends BaseTask1
{

    /**
     * All six fields must be set before start; execute reads them on the worker thread.
     */
    public String userName;

    public String certNo;

    public String effDate;

    public String expDate;

    public String pictureControlsVersion;

    public String pictureFile;

    public LS_SimplePatternWithPicture(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        jo.addProperty("userName", userName);
        jo.addProperty("certNo", certNo);
        jo.addProperty("effDate", effDate);
        jo.addProperty("expDate", expDate);
        jo.addProperty("pictureControlsVersion", pictureControlsVersion);
        // pictureFile is sent as whatever string the caller set; no encoding happens here.
        jo.addProperty("pictureFile", pictureFile);
        return MOACommonAction.requestByToken2(jo, "LS_Interface_WxXcx/simplePatternWithPicture",
                "https://gov-portal.example/lszwdt/rest/");
    }

}
