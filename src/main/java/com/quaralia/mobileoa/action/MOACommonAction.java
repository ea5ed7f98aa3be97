/*
 * Provides static helpers shared across the app. They build service URLs and wrap parameters with
 * a validation token. They also POST requests and parse the JSON reply, check the
 * ReturnInfo/BusinessInfo result envelope, fill paged list views and clear login state.
 * MOABaseInfo.isJAVAInterface picks the URL scheme: /rest/oa or /rest/phone paths on Java servers,
 * /OAWebService on others. A typical flow runs request(params, name), which picks the URL, then
 * request(params, name, url), then checkReturn, then getListDataFromJson or updateListView.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.net.NetUtil;
import com.quaralia.frame.core.security.EncryptUtil;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.utils.FrmInterfaceList;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MOACommonAction
{
    public static String getPlatformAppIconUrl(String imgName)
    {
        // Swaps "androidphone.xml" in the config URL for "icon/<name>". For example, base
        // B/androidphone.xml with "a.png" gives B/icon/a.png. A URL without that text comes back
        // unchanged.
        return MOABaseInfo.getAppConfigUrl().replace("androidphone.xml", "icon/" + imgName);
    }
    
    public static String getMobileOARequestUrl(String interfaceName)
    {
        // With base B and name N, this gives B/rest/oa/N on Java servers and B/OAWebService/N
        // otherwise.
        if (MOABaseInfo.isJAVAInterface()) {
            return getMobileOARequestUrl() + "/rest/oa/" + interfaceName;
        }
        else {
            return getMobileOARequestUrl() + "/OAWebService/" + interfaceName;
        }
    }
    
    public static String getMobileFrameRequestUrl(String interfaceName)
    {
        if (MOABaseInfo.isJAVAInterface()) {
            return MOABaseInfo.getJavaFrameInterfaceURL() + "/rest/phone/" + interfaceName;
        }
        else {
            // On non-Java servers, frame interfaces share the OA base URL and path, the same as
            // getMobileOARequestUrl(interfaceName).
            return getMobileOARequestUrl() + "/OAWebService/" + interfaceName;
        }
    }
    
    public static String getMobileOARequestUrl()
    {
        return MOABaseInfo.getOAInterfaceURL();
    }
    
    /**
     * 获取个人头像的URl地址
     * 
     * @return
     */
    public static String getCurrentUserPhotoUrl()
    {
        
        return getRealPhotoUrl(MOABaseInfo.getUserGuid());
    }
    
    /**
     * 获取个人头像的URl地址
     * 
     * @param userGuidOrId
     * @return
     */
    public static String getRealPhotoUrl(String userGuidOrId)
    {
        // The GUID or ID is inserted as-is with String.format, without URL encoding.
        if (MOABaseInfo.isJAVAInterface()) {
            return String.format("%s/frame/usermanage/ReadUserPicture.jspx?userGuid=%s",
                    MOABaseInfo.getJavaFrameInterfaceURL(), userGuidOrId);
        }
        else {
            // .net 头像
            return String.format("%s/OAWebService/ReadPhoto_V6?UserGuid=%s", MOABaseInfo.getOAInterfaceURL(),
                    userGuidOrId);
        }
    }
    
    /**
     * 获取RequesToken
     * 
     * @return
     */
    public static String getMobileOARequestToken()
    {
        // The stored ValidateType selects the token. "string" gives a fixed constant, and
        // "newtoken" gives the token saved under KEY_Token. Any other value, including an empty
        // one, gives a token built by EncryptUtil from a fixed user and secret.
        String temp = FrmDBService.getConfigValue(MOAConfigKeys.ValidateType);
        if ("string".equals(temp))
            return "YOUR_WEBSERVICE_TOKEN";
        if ("newtoken".equals(temp))
            return FrmDBService.getConfigValue(MOAConfigKeys.KEY_Token);
        else
            return EncryptUtil.getToken("YOUR_TOKEN_USER", "YOUR_TOKEN_SECRET");
        
    }
    
    /**
     * Builds the envelope used by request(): {"ValidateData": token, "paras": params}. Note the
     * key "paras", unlike the "params" key used by the token variants below.
     */
    public static JsonElement getRequestJson(JsonElement params)
    {
        JsonObject json = new JsonObject();
        json.addProperty("ValidateData", getMobileOARequestToken());
        json.add("paras", params);
        return json;
    }
    
    /**
     * Builds the token variants' envelope {"token": ..., "params": ...}. This one uses a fixed
     * token, getRequestJsonToken2 uses another fixed token, and getRequestJsonToken3 uses the
     * caller's token.
     */
    public static JsonElement getRequestJsonToken(JsonElement params)
    {
        JsonObject json = new JsonObject();
        json.addProperty("token", "YOUR_WEBSERVICE_TOKEN");
        json.add("params", params);
        return json;
    }
    
    public static JsonElement getRequestJsonToken2(JsonElement params)
    {
        JsonObject json = new JsonObject();
        json.addProperty("token", "YOUR_STATIC_TOKEN");
        json.add("params", params);
        return json;
    }
    
    public static JsonElement getRequestJsonToken3(JsonElement params, String token)
    {
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.add("params", params);
        return json;
    }
    
    public static JsonObject requestByToken(JsonElement params, String interfaceName, String url)
    {
        JsonObject item = null;
        try {
            // Adds the interface name with exactly one slash. For example, B and N give B/N, and
            // B/ and N also give B/N.
            if (!url.endsWith("/")) {
                url += "/" + interfaceName;
            }
            else {
                url += interfaceName;
            }
            // A null response leaves item null, and any exception (including a reply that is not a
            // JSON object) also returns null. Callers see both cases as null, which checkReturn
            // reports as a network error.
            String bs = NetUtil.httpPost(url, getRequestJsonToken(params).toString(), "application/json");
            if (bs != null) {
                JsonParser parser = new JsonParser();
                item = parser.parse(bs).getAsJsonObject();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        return item;
    }
    
    public static JsonObject requestByToken6Form(JsonElement params, String interfaceName, String url)
    {
        JsonObject item = null;
        try {
            if (!url.endsWith("/")) {
                url += "/" + interfaceName;
            }
            else {
                url += interfaceName;
            }
            // Sends only the URL-encoded JSON of params as the form field "params", with no token
            // envelope.
            String paramsStr = "params=" + URLEncoder.encode(params.toString(), "UTF-8");
            String bs = NetUtil.httpPost(url, paramsStr, "application/x-www-form-urlencoded");
            if (bs != null) {
                JsonParser parser = new JsonParser();
                item = parser.parse(bs).getAsJsonObject();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        return item;
    }
    
    /**
     * Flattens a JSON object into string pairs: primitive values become their string value, and
     * nested objects or arrays become their JSON text. A primitive root is stored under "params".
     * An array or JsonNull root yields an empty map.
     */
    private static Map<String, String> convertJsonToMap(JsonElement json)
    {
        Map<String, String> map = new HashMap<>();
        if (json.isJsonObject()) {
            Set<Entry<String, JsonElement>> set = json.getAsJsonObject().entrySet();
            for (Entry<String, JsonElement> item : set) {
                if (item.getValue().isJsonPrimitive()) {
                    map.put(item.getKey(), item.getValue().getAsString());
                }
                else {
                    map.put(item.getKey(), item.getValue().toString());
                }
            }
        }
        else if (json.isJsonPrimitive()) {
            map.put("params", json.getAsString());
        }
        return map;
    }
    
    public static JsonObject requestByToken5(JsonElement params, String interfaceName, String url)
    {
        JsonObject item = null;
        try {
            if (!url.endsWith("/")) {
                url += "/" + interfaceName;
            }
            else {
                url += interfaceName;
            }
            // Sends the same JSON token envelope as requestByToken; only the declared content type
            // differs.
            String bs = NetUtil.httpPost(url,
                    getRequestJsonToken(params).toString(),
                    "application/x-www-form-urlencoded");
            if (bs != null) {
                JsonParser parser = new JsonParser();
                item = parser.parse(bs).getAsJsonObject();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        return item;
    }
    
    public static JsonObject requestByToken2(JsonElement params, String interfaceName, String url)
    {
        JsonObject item = null;
        try {
            if (!url.endsWith("/")) {
                url += "/" + interfaceName;
            }
            else {
                url += interfaceName;
            }
            String bs = NetUtil.httpPost(url, getRequestJsonToken2(params).toString(), "application/json");
            if (bs != null) {
                JsonParser parser = new JsonParser();
                item = parser.parse(bs).getAsJsonObject();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        return item;
    }
    
    /**
     * Takes its arguments in a different order from the other requestByToken methods and sends the
     * caller's token.
     */
    public static JsonObject requestByToken3(String interfaceName, String url, JsonElement params, String token)
    {
        JsonObject item = null;
        try {
            if (!url.endsWith("/")) {
                url += "/" + interfaceName;
            }
            else {
                url += interfaceName;
            }
            String bs = NetUtil.httpPost(url, getRequestJsonToken3(params, token).toString(), "application/json");
            if (bs != null) {
                JsonParser parser = new JsonParser();
                item = parser.parse(bs).getAsJsonObject();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        return item;
    }
    
    public static JsonObject request(JsonElement params, String interfaceName, String url)
    {
        // An empty or null URL falls back to the overload that picks the URL from the interface
        // name.
        if (TextUtils.isEmpty(url)) {
            return request(params, interfaceName);
        }
        JsonObject item = null;
        try {
            // Unlike the requestByToken methods, this appends "/name" only when the URL does not
            // already end with the name. URLs built by getMobileOARequestUrl(name) therefore pass
            // through unchanged.
            if (!url.endsWith(interfaceName)) {
                url += "/" + interfaceName;
            }
            String requestStr = getRequestJson(params).toString();
            // 日志中只记录参数，不记录校验令牌
            String logParams = String.valueOf(params);
            Log.i("requestURL", url);
            Log.i("requestBody", logParams);
            MOABaseAction.writeLogThread("请求的接口地址－>", url + "请求的参数－>" + logParams);
            String bs = NetUtil.httpPost(url, requestStr);
            MOABaseAction.writeLogThread("请求接口返回数据－>", bs);
            Log.i("bs", bs);
            if (bs != null) {
                JsonParser parser = new JsonParser();
                item = parser.parse(bs).getAsJsonObject();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        return item;
    }
    
    public static JsonObject request(JsonElement params, String interfaceName)
    {
        String url = "";
        // Interfaces listed in frameIntefaceArray go to the frame service URL; all others go to
        // the OA service URL.
        if (FrmInterfaceList.frameIntefaceArray.contains(interfaceName)) {
            url = getMobileFrameRequestUrl(interfaceName);
        }
        else {
            url = getMobileOARequestUrl(interfaceName);
        }
        // Returns null on any failure, so checkReturn(result, ...) should follow.
        return request(params, interfaceName, url);
    }
    
    /**
     * 判断当前用户是否已登录
     * 
     * @return
     */
    public static boolean isLogin()
    {
        // 从本地数据库判断
        return FrmDBService.getConfigValue("WSSB_IsLogin").equals("1");
    }
    
    /**
     * 
     * 删除用户相关的配置
     */
    public static void quitLogin()
    {
        // Clears the stored identity and password, so later requests and photo URLs no longer
        // refer to the old user.
        FrmDBService.setConfigValue(MOAConfigKeys.UserGuid, "");
        FrmDBService.setConfigValue(MOAConfigKeys.SequenceId, "");
        FrmDBService.setConfigValue(MOAConfigKeys.DisplayName, "");
        FrmDBService.setConfigValue(MOAConfigKeys.OuGuid, "");
        FrmDBService.setConfigValue(MOAConfigKeys.OuName, "");
        FrmDBService.setConfigValue(MOAConfigKeys.OAVersion, "");
        FrmDBService.setConfigValue(MOAConfigKeys.PhotoUrl, "");
        FrmDBService.setConfigValue(MOAConfigKeys.LoginId, "");
        FrmDBService.setConfigValue(MOAConfigKeys.Psw, "");
        FrmDBService.setConfigValue(MOAConfigKeys.ISLogin, "0");
        FrmDBService.setConfigValue("WSSB_IsLogin", "0");
    }
    
    public static void quitUserPage(Activity mActivity)
    {
        // Cancels notifications and stops push before clearing login data, then opens the login
        // screen. It finishes this activity, and also the main activity if its static reference is
        // set.
        PhoneUtil.cancelAllNotify(mActivity);
        // 停止消息推送Service
        FrmMqttService.stopMqttService(AppUtil.getApplicationContext());
        // 退出登录
        quitLogin();
        // 关闭，进入登录界面
        Intent intent = new Intent(mActivity, MOALoginActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
        if (MOAMainActivity.activity != null) {
            MOAMainActivity.activity.finish();
        }
    }
    
    @SuppressWarnings("unchecked")
    public static List getListDataFromJson(Object json, Class className)
    {
        List list = new ArrayList();
        try {
            // The cast and lookups are inside the try. A non-object reply or a missing UserArea is
            // logged and yields an empty list, as does an InfoList that is not an array.
            JsonObject userAreaObject = ((JsonObject) json).getAsJsonObject("UserArea");
            if (userAreaObject.get("InfoList") instanceof JsonArray)
                list = JsonUtil.DocumentJson(userAreaObject.getAsJsonArray("InfoList"), className, "Info");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * 验证返回的json格式
     * 
     * @param result
     * @param showMsg
     * @return
     */
    public static boolean checkReturn(Object result, boolean showMsg, Context ct)
    {
        // A null result shows the "网络异常" toast and counts as failure.
        if (result == null) {
            if (showMsg) {
                EpointToast.showShort(ct, "网络异常");
            }
            return false;
        }
        else if (result instanceof JsonObject) {
            JsonObject resultJson = (JsonObject) result;
            
            // A JsonObject without ReturnInfo, Code or Description throws rather than returning
            // false.
            JsonObject mJsonObject = resultJson.get("ReturnInfo").getAsJsonObject();
            String code1 = mJsonObject.get("Code").getAsString();
            // ReturnInfo.Code "0" fails with its Description. Code "1" goes on to check
            // BusinessInfo.Code. For example, codes "1" and "1" return true, while "1" and "0"
            // return false. Any other ReturnInfo code, or a non-JsonObject result, returns true.
            if (code1.equals("0")) {
                String errorMessage = mJsonObject.get("Description").getAsString();
                if (showMsg && !TextUtils.isEmpty(errorMessage))
                    EpointToast.showShort(ct, errorMessage);
                return false;
            }
            else if (code1.equals("1")) {
                mJsonObject = resultJson.getAsJsonObject("BusinessInfo").getAsJsonObject();
                String code2 = mJsonObject.get("Code").getAsString();
                if (code2.equals("0")) {
                    String errorMessage = mJsonObject.get("Description").getAsString();
                    if (showMsg && !TextUtils.isEmpty(errorMessage))
                        EpointToast.showShort(ct, errorMessage);
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * 更新列表数据
     * 
     * @param needReflush
     * @param dataList
     * @param json
     * @param className
     * @param SearchStr
     * @param currentPageIndex
     * @param pageSize
     * @param listView
     * @param listFootView
     */
    @SuppressWarnings("unchecked")
    public static void updateListView(Context ct,boolean needReflush, List dataList, Object json, Class className, String SearchStr,
            int currentPageIndex, int pageSize, ListView listView, ListFootLoadView listFootView, BaseAdapter adapter)
    {
        // The refresh path replaces all rows; the append path adds rows after the existing ones.
        if (needReflush) {
            dataList.clear();
            dataList.addAll(getListDataFromJson(json, className));
            // Keeps the load-more footer only while the total count reaches page × size. For
            // example, page 1 with size 10 and 7 rows gives 7 < 10, so the footer is removed,
            // while exactly 10 keeps it.
            if (dataList.size() < currentPageIndex * pageSize) {
                // 已没有更多了
                if (listView.getFooterViewsCount() > 0)
                    listView.removeFooterView(listFootView);
            }
            else {
                if (listView.getFooterViewsCount() < 1)
                    listView.addFooterView(listFootView);
            }
            adapter.notifyDataSetChanged();
            // Only a refresh scrolls back to the top, and only a refresh with a non-empty search
            // string reports an empty result.
            listView.setSelection(0);
            // 结果为空了
            if (!TextUtils.isEmpty(SearchStr) && dataList.size() == 0) {
                EpointToast.showShort(ct, "搜索为空");
            }
        }
        else {
            dataList.addAll(getListDataFromJson(json, className));
            // On append the footer is only ever removed. For example, page 2 with size 10 and 10 +
            // 4 rows gives 14 < 20, so it goes.
            if (dataList.size() < currentPageIndex * pageSize) {
                // 已没有更多了
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(listFootView);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
