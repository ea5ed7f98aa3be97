/*
 * Keeps the module list and grid size for ModuleCard and runs the background tasks that fill or
 * use that list. Each task starts with one of the ID constants and this object as callback, and
 * refresh dispatches on that tag. The module request replaces dataList, notifies the listener with
 * null, then chains the translation request, whose reply fills modelnamesw and notifies again. The
 * WeChat URL and center lookups pass their 'custom' object to the listener unchanged.
 */
package com.quaralia.project.widget;

import android.content.Context;

import com.quaralia.project.bean.ModuleBean;
import com.quaralia.project.task.BaseTask1;
import com.quaralia.project.task.LS_GetCenterTask;
import com.quaralia.project.task.LS_GetModuleTask;
import com.quaralia.project.task.LS_GetTibetanTextTask;
import com.quaralia.project.task.LS_GetWXURLTask;
import com.quaralia.project.utils.OnResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * modulecard model
 */
public class ModuleCardModel implements BaseTask1.BaseTaskCallBack1 {
    /**
     * Distinct tags that refresh compares against to tell which task's result arrived.
     */
    public static final int GetTibetanTextTaskID = 262144;
    public static final int GetModuleTaskID = 196608;
    public static final int GetWXURLTaskID = 327680;
    public static final int GetCenterTaskID = 393216;

    Context context;
    public OnResponseListener listener;
    /**
     * Set to this instance by the constructor and handed to every task, so every result comes back
     * through refresh.
     */
    BaseTask1.BaseTaskCallBack1 callBack;
    /**
     * 数据源
     */
    private List<ModuleBean> dataList = new ArrayList<>();
    /**
     * 列数
     */
    private int spanCount = 4;
    /**
     * 行数
     */
    private int rowCount = 3;

    public ModuleCardModel(Context context) {
        this.context = context;
        callBack = this;
    }

    /**
     * 查业务信息
     */
    public void requestBussinessInfo() {
        LS_GetModuleTask task = new LS_GetModuleTask(GetModuleTaskID, callBack);
        task.start();
    }

    /**
     * 翻译藏文
     */
    public void getTibetanText() {
        // Names are joined as "a;b;" with a trailing separator, and the reply is read back by
        // position in the same order. A null name contributes the text null.
        String text = "";
        for (int i = 0; i < dataList.size(); i++) {
            text += String.valueOf(dataList.get(i).modelname) + ";";
        }
        LS_GetTibetanTextTask task3 = new LS_GetTibetanTextTask(GetTibetanTextTaskID, callBack);
        task3.text = text;
        task3.start();
    }

    /**
     * 获取微信地址并跳转
     */
    public void getWXURL(String url,String miniprogramtype) {
        LS_GetWXURLTask task4 = new LS_GetWXURLTask(GetWXURLTaskID, callBack);
        task4.keyword=url;
        task4.type=miniprogramtype;
        task4.start();
    }

    /**
     * 查排队号
     */
    public void getCenter() {
        LS_GetCenterTask task4 = new LS_GetCenterTask(GetCenterTaskID, callBack);
        task4.start();
    }

    public void setOnResponseListener(OnResponseListener onResponseListener) {
        this.listener = onResponseListener;
    }

    public List<ModuleBean> getDataList() {
        return dataList;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public void refresh(int tag, Object o) {
        if (tag == GetModuleTaskID) {
            try {
                JsonObject res = (JsonObject) o;
                if (res != null && res.has("custom")) {
                    JsonObject custom = (JsonObject) res.get("custom");
                    if (custom != null && custom.has("modellist")) {
                        // The list object is replaced rather than updated, so a list obtained
                        // earlier from getDataList no longer reflects the data.
                        dataList = new Gson().fromJson(custom.get("modellist").getAsJsonArray(), new TypeToken<List<ModuleBean>>() {
                        }.getType());
                        if (listener != null) {
                            // The listener is notified before translation starts, so the grid is
                            // built with plain names and rebuilt once translations arrive.
                            listener.onResponse(null);
                        }
                        getTibetanText();//翻译藏文
                    }
                }
            } catch (Exception e) {
                // Failures are only logged; no error is reported to the listener.
                e.printStackTrace();
            }
        }
        else if (tag == GetTibetanTextTaskID) {
            try {
                JsonObject res = (JsonObject) o;
                String textArray = res.get("custom").getAsJsonObject().get("tibetan").getAsString();
                // The limit of 999 keeps trailing empty entries, so item i takes entry i of the
                // reply.
                String[] tibetanArray = textArray.split(";", 999);
                for (int i = 0; i < dataList.size(); i++) {
                    if (tibetanArray[i] == null) {
                        tibetanArray[i] = "";
                    }
                    dataList.get(i).modelnamesw = tibetanArray[i];
                }
                if (listener != null) {
                    listener.onResponse(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (tag == GetWXURLTaskID) {
            try {
                JsonObject res = (JsonObject) o;
                if (res != null && res.has("custom")) {
                    JsonObject custom = (JsonObject) res.get("custom");
                    if (listener != null) {
                        // ModuleCard tells this reply apart from the center reply by its gfyyurl
                        // key.
                        listener.onResponse(custom);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (tag == GetCenterTaskID) {
            try {
                JsonObject res = (JsonObject) o;
                if (res != null && res.has("custom")) {
                    JsonObject custom = (JsonObject) res.get("custom");
                    if (listener != null) {
                        // ModuleCard recognises this reply by its centerlist key.
                        listener.onResponse(custom);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
