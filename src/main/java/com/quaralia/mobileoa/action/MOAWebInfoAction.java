/*
 * Keeps the info-publishing category tree in a local SQLite table, replaced wholesale from each
 * server reply and read back one level at a time by parent Guid, and parses list, detail and
 * feedback replies from JSON. getLoadHtml then fills two caller-supplied format templates, one per
 * feedback entry and one for the whole page, to build the html for the detail view.
 */
package com.quaralia.mobileoa.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;
import com.quaralia.mobileoa.model.MOAWebInfoDetailModel;
import com.quaralia.mobileoa.model.MOAWebInfoFeedBackModel;
import com.quaralia.mobileoa.model.MOAWebInfoModel;
import com.quaralia.mobileoa.model.MOAWebInfolAttachModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息发布：分类树的本地保存（表 MOA_WebInfoCategory）、列表、详情、反馈与详情页的html
 */
public class MOAWebInfoAction
{
    private static SQLiteDatabase getDb()
    {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        // Run on every access, so each query works even before the first save.
        db.execSQL("create table if not exists MOA_WebInfoCategory(CategoryGuid text, CategoryName text, ParentCategoryGuid text)");
        return db;
    }

    /**
     * 用服务端返回的分类（UserArea.InfoList[].Info）替换本地分类
     */
    @SuppressWarnings("unchecked")
    public static void setWebInfo(JsonObject json)
    {
        List<MOAWebInfoCateGoryModel> list = MOACommonAction.getListDataFromJson(json, MOAWebInfoCateGoryModel.class);
        SQLiteDatabase db = getDb();
        // Everything is deleted first, so categories missing from the new reply disappear locally.
        db.delete("MOA_WebInfoCategory", null, null);
        for (MOAWebInfoCateGoryModel model : list) {
            ContentValues values = new ContentValues();
            values.put("CategoryGuid", model.CategoryGuid);
            values.put("CategoryName", model.CategoryName);
            // A null parent is stored as an empty string because SQL equality never matches NULL;
            // top-level rows stay findable by passing an empty parentGuid.
            values.put("ParentCategoryGuid", model.ParentCategoryGuid == null ? "" : model.ParentCategoryGuid);
            db.insert("MOA_WebInfoCategory", null, values);
        }
    }

    /**
     * 本地的下级分类
     */
    public static ArrayList<MOAWebInfoCateGoryModel> getWebInfoFromSql(String parentGuid)
    {
        ArrayList<MOAWebInfoCateGoryModel> list = new ArrayList<MOAWebInfoCateGoryModel>();
        Cursor c = getDb().rawQuery("select CategoryGuid, CategoryName, ParentCategoryGuid from MOA_WebInfoCategory where ParentCategoryGuid = ?",
                new String[] { parentGuid });
        // Every row with that parent becomes a model; no match leaves the list empty.
        while (c.moveToNext()) {
            MOAWebInfoCateGoryModel model = new MOAWebInfoCateGoryModel();
            model.CategoryGuid = c.getString(0);
            model.CategoryName = c.getString(1);
            model.ParentCategoryGuid = c.getString(2);
            list.add(model);
        }
        c.close();
        return list;
    }

    /**
     * 分类的上级分类Guid，没有该分类时为null
     */
    public static String getParentCategoryGuidFromSql(String categoryGuid)
    {
        String parentGuid = null;
        Cursor c = getDb().rawQuery("select ParentCategoryGuid from MOA_WebInfoCategory where CategoryGuid = ?",
                new String[] { categoryGuid });
        // Only the first row is read if a Guid appears more than once.
        if (c.moveToNext()) {
            parentGuid = c.getString(0);
        }
        c.close();
        return parentGuid;
    }

    @SuppressWarnings("unchecked")
    public static List<MOAWebInfoModel> getWebInfoList(Object obj)
    {
        return MOACommonAction.getListDataFromJson(obj, MOAWebInfoModel.class);
    }

    /**
     * 信息详情（UserArea.InfoDetail），附件为其中的 AttachList[].AttachInfo
     */
    @SuppressWarnings("unchecked")
    public static MOAWebInfoDetailModel getWebInfoDetailInfo(Object obj)
    {
        MOAWebInfoDetailModel detailModel = null;
        try {
            JsonObject infoJson = ((JsonObject) obj).getAsJsonObject("UserArea").getAsJsonObject("InfoDetail");
            detailModel = (MOAWebInfoDetailModel) JsonUtil.DocumentJson(infoJson, MOAWebInfoDetailModel.class);
            // attachList is set only for a non-empty AttachList array; otherwise it keeps the
            // model's default.
            if (infoJson.get("AttachList") instanceof JsonArray && infoJson.getAsJsonArray("AttachList").size() > 0) {
                detailModel.attachList = JsonUtil.DocumentJson(infoJson.getAsJsonArray("AttachList"),
                        MOAWebInfolAttachModel.class, "AttachInfo");
            }
        }
        catch (Exception e) {
            // Any failure, such as a missing UserArea or InfoDetail, ends here and the method
            // returns null, or the model without attachments if only that step failed.
            e.printStackTrace();
        }
        return detailModel;
    }

    /**
     * 反馈列表（UserArea.FeedBackList[].FeedBackInfo）
     */
    @SuppressWarnings("unchecked")
    public static List<MOAWebInfoFeedBackModel> getFeedBackList(Object obj)
    {
        List<MOAWebInfoFeedBackModel> list = new ArrayList<MOAWebInfoFeedBackModel>();
        try {
            JsonObject userArea = ((JsonObject) obj).getAsJsonObject("UserArea");
            // A missing or non-array FeedBackList, or any failure, leaves the empty list.
            if (userArea.get("FeedBackList") instanceof JsonArray) {
                list = JsonUtil.DocumentJson(userArea.getAsJsonArray("FeedBackList"), MOAWebInfoFeedBackModel.class,
                        "FeedBackInfo");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 详情页html：样式（fontState 0 小字、1 大字）、标题、发布部门与时间、正文、反馈
     */
    public static String getLoadHtml(List<MOAWebInfoFeedBackModel> feedBackList, MOAWebInfoDetailModel detailInfo,
            String feedBackItemHtml, String contentHtml, String fontState)
    {
        String feedBackListHtml = "";
        if (feedBackList != null) {
            for (MOAWebInfoFeedBackModel item : feedBackList) {
                // feedBackItemHtml takes five values in order: photo url, name, department,
                // content and time; the three text fields are html-escaped, while a null one stays
                // null.
                feedBackListHtml += String.format(feedBackItemHtml, MOACommonAction.getRealPhotoUrl(item.UserGuid),
                        escapeHtml(item.DISPNAME), escapeHtml(item.OUName), escapeHtml(item.Content), item.BackTime);
            }
        }
        // "1" selects the big-font stylesheet; any other value, null included, selects the small
        // one.
        String css = "1".equals(fontState) ? "font_big.css" : "font_small.css";
        // contentHtml takes six values: stylesheet name, title, department, date, content and
        // feedback html; detailInfo must not be null. Newlines anywhere in the joined feedback
        // become <br>.
        return String.format(contentHtml, css, nvl(detailInfo.title), nvl(detailInfo.OUName), nvl(detailInfo.InfoDate),
                nvl(detailInfo.InfoContent), feedBackListHtml.replace("\n", "<br>"));
    }

    private static String nvl(String value)
    {
        return value == null ? "" : value;
    }

    private static String escapeHtml(String value)
    {
        // htmlEncode replaces characters such as < and & with entities.
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
