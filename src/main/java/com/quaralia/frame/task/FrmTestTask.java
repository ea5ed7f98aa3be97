/*
 * Builds a fake paged list reply as JSON text and parses it with Gson into a JsonObject. Every
 * item uses the current user's photo URL as its icon and the update APK URL as its link.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.action.FrmUpdateAction;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 生成测试用的分页列表数据
 *
 */
public class FrmTestTask extends BaseRequestor {
    public int currentPageIndex;
    public int pageSize;
    public String keyWord;

    @Override
    public Object execute() {
        String photoUrl = MOACommonAction.getCurrentUserPhotoUrl();
        String url = FrmUpdateAction.getUpdateAPKURL();
        // Code "1" in BusinessInfo and ReturnInfo mimics a success envelope, and the items sit
        // under UserArea.InfoList.
        String json = "{\"BusinessInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"UserArea\":{\"InfoList\":[{\"Info\":{\"name\":\"测试first\",\"icon\":\""
                + photoUrl + "\",\"url\":\"" + url + "\"}},";
        String mid = "{\"Info\":{\"name\":\"测试middle\",\"icon\":\"" + photoUrl + "\",\"url\":\"" + url + "\"}},";
        String last = "{\"Info\":{\"name\":\"测试last\",\"icon\":\"" + photoUrl + "\",\"url\":\"" + url + "\"}}]}}";
        // Page 1 gets first, middle, pageSize-3 numbered items and last, so pageSize 10 yields 3 +
        // 7 = 10 items. Any other page, or a pageSize of 3 or less, yields only the three fixed
        // items.
        if (currentPageIndex == 1) {
            for (int i = 0; i < pageSize - 3; i++) {
                mid += "{\"Info\":{\"name\":\"测试" + i + "\",\"icon\":\"" + photoUrl + "\",\"url\":\"" + url + "\"}},";
            }
        }
        // The trailing comma on mid and each numbered item is what separates entries; last closes
        // the array and both objects.
        json += mid + last;
        JsonElement element = new JsonParser().parse(json);
        JsonObject object = element.getAsJsonObject();
        return object;
    }
}
