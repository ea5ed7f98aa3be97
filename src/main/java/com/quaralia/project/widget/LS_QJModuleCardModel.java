/*
 * Holds the module list and grid size for the card, and runs the background tasks that fill them,
 * passing itself as each task's callback. All results arrive in refresh, keyed by task ID. The
 * module list replaces dataList and notifies the listener with null, then requests second-language
 * names for the same modules; those names are written into each bean before a second null
 * notification. The link and center tasks pass their custom object to the listener instead. Every
 * branch prints and swallows parsing exceptions, so a bad response simply produces no
 * notification.
 */
package com.quaralia.project.widget;

import android.content.Context;

import com.quaralia.project.bean.ModuleBean;
import com.quaralia.project.task.BaseTask1;
import com.quaralia.project.task.LS_GetCenterTask;
import com.quaralia.project.task.LS_GetTibetanTextTask;
import com.quaralia.project.task.LS_GetWXURLTask;
import com.quaralia.project.task.LS_GetZwdtCodeListTask;
import com.quaralia.project.utils.OnResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务模块卡片modle
 */

public class LS_QJModuleCardModel implements BaseTask1.BaseTaskCallBack1 {

    public OnResponseListener listener;
    BaseTask1.BaseTaskCallBack1 callBack;
    /**
     * refresh uses these IDs to tell which task a result belongs to, so they must stay distinct.
     */
    public static final int GetModuleTaskID = 0x30000;
    public static final int GetTibetanTextTaskID = 0x40000;
    public static final int GetWXURLTaskID = 0x50000;
    public static final int GetCenterTaskID = 0x60000;
    private List<ModuleBean> dataList = new ArrayList<>();
    /**
     * The default grid is 4 columns by 1 row, so each page holds 4 modules unless a setter changes
     * it.
     */
    private int spanCount = 4;
    private int rowCount = 1;
    Context context;

    public LS_QJModuleCardModel(Context context) {
        this.context = context;
        callBack = this;
    }

    public void requestBussinessInfo() {
        LS_GetZwdtCodeListTask task = new LS_GetZwdtCodeListTask(GetModuleTaskID, callBack);
        task.start();
    }

    /**
     * Joins every modelname with a trailing ';', for example "A;B;", so the reply can be matched
     * back to the modules by position.
     */
    public void getTibetanText() {
        String str = "";
        for (int i = 0; i < dataList.size(); i++) {
            str += dataList.get(i).modelname + ";";
        }
        LS_GetTibetanTextTask task = new LS_GetTibetanTextTask(GetTibetanTextTaskID, callBack);
        task.text = str;
        task.start();
    }

    public void getWXURL(String keyword, String type) {
        LS_GetWXURLTask task = new LS_GetWXURLTask(GetWXURLTaskID, callBack);
        task.keyword = keyword;
        task.type = type;
        task.start();
    }

    public void getCenter() {
        LS_GetCenterTask task = new LS_GetCenterTask(GetCenterTaskID, callBack);
        task.start();
    }

    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;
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
    public void refresh(int taskID, Object result) {
        if (taskID == GetModuleTaskID) {
            try {
                JsonObject re = (JsonObject) result;

                if (re != null && re.has("custom")) {
                    JsonObject jo = (JsonObject) re.get("custom");
                    if (jo != null) {
                        if (jo.has("modellist")) {
                            JsonArray ja = jo.get("modellist").getAsJsonArray();
                            Gson gson = new Gson();
                            // This replaces the list object rather than filling it, so callers
                            // must read getDataList again instead of keeping an old reference.
                            dataList = gson.fromJson(ja, new TypeToken<List<ModuleBean>>() {
                            }.getType());
                            if (listener != null) {
                                listener.onResponse(null);
                            }
                            // Chained after the first notification, so the grid shows the plain
                            // names before the second-language names arrive.
                            getTibetanText();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (taskID == GetTibetanTextTaskID) {
            try {
                JsonObject re = (JsonObject) result;

                JsonObject jo = re.get("custom").getAsJsonObject();
                String tibetan = jo.get("tibetan").getAsString();
                // The limit of 999 keeps trailing empty strings, so a reply ending in ';' still
                // lines up entry by entry with dataList.
                String[] tibetans = tibetan.split(";", 999);
                for (int i = 0; i < dataList.size(); i++) {
                    if (tibetans[i] == null) {
                        tibetans[i] = "";
                    }
                    dataList.get(i).modelnamesw = tibetans[i];
                }
                if (listener != null) {
                    listener.onResponse(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (taskID == GetWXURLTaskID || taskID == GetCenterTaskID) {
            try {
                JsonObject re = (JsonObject) result;

                // Only the custom object is passed on, so onResponse reads keys such as gfyyurl or
                // centerlist directly.
                if (re != null && re.has("custom")) {
                    JsonObject jo = (JsonObject) re.get("custom");
                    if (listener != null) {
                        listener.onResponse(jo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
