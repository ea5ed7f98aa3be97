/*
 * Starts the network tasks for favourites and their categories, and parses their JSON replies into
 * model lists. Each method creates a task and sets its public fields. It then starts the task with
 * a fixed task ID and the owning activity as callback, so the activity tells replies apart by ID.
 * The activity then passes the reply JsonObject back to getFavLstByJosn or getCategoryLstByJson to
 * build the lists.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOACollectCategoryInfoModel;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.task.MOACollectDeleteTask;
import com.quaralia.mobileoa.task.MOACollectEditCategoryTask;
import com.quaralia.mobileoa.task.MOACollectionAddCategoryTask;
import com.quaralia.mobileoa.task.MOACollectionAddTask;
import com.quaralia.mobileoa.task.MOACollectionDelCategoryTask;
import com.quaralia.mobileoa.task.MOACollectionGetCategorLstTask;
import com.quaralia.mobileoa.task.MOACollectionGetLstTask;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏相关的Action
 */
public class MOACollectionAction extends MOABaseAction
{
    /**
     * Task IDs passed to each task constructor; the callback activity switches on these values to
     * know which request finished.
     */
    public static final int GetCollectLstTaskId = 1;
    
    public static final int AddCategoryTaskId = 2;
    
    public static final int EditCategoryTaskId = 3;
    
    public static final int GetCollectCategoryLstTaskId = 4;
    
    public static final int AddFavTaskId = 5;
    
    public static final int DelFavTaskId = 6;
    
    public static final int DelCategoryTaskId = 7;
    
    /**
     * Shares the value 3 with EditCategoryTaskId; it is a separate constant and must not be
     * confused with a task ID in callbacks.
     */
    public static final int AddCategroyRequestCode = 3;
    
    /**
     * Favourite types are sent as string codes, not ints, matching the FavType field copied in
     * addFaverityTask.
     */
    public static final String CollectionType_Url = "0";
    
    public static final String CollectionType_Mail = "1";
    
    public static final String CollectionType_Webinfo = "2";
    
    /**
     * Every task method casts the activity to BaseTask.BaseTaskCallBack, so the activity passed
     * here must implement that interface or starting a task throws ClassCastException.
     */
    public MOACollectionAction (MOABaseActivity _activity) {
        super(_activity);
    }
    
    /**
     * 获取收藏列表
     */
    public void getCollectLstTask(String CategoryGuid, int CurrentPageIndex, int PageSize, String txtTitle)
    {
        // Starts without calling showProgress, unlike the category-list request.
        MOACollectionGetLstTask task = new MOACollectionGetLstTask(GetCollectLstTaskId,
                (BaseTask.BaseTaskCallBack) activity);
        task.CategoryGuid = CategoryGuid;
        task.CurrentPageIndex = CurrentPageIndex;
        task.PageSize = PageSize;
        task.txtTitle = txtTitle;
        task.start();
    }
    
    public void getCollectCategoryLstTask()
    {
        // Shows progress before the request starts, so the caller's callback for
        // GetCollectCategoryLstTaskId is where it must be dismissed.
        activity.showProgress();
        MOACollectionGetCategorLstTask task = new MOACollectionGetCategorLstTask(GetCollectCategoryLstTaskId,
                (BaseTask.BaseTaskCallBack) activity);
        task.start();
    }
    
    public List<MOAFavMoedl> getFavLstByJosn(JsonObject json)
    {
        List<MOAFavMoedl> list = new ArrayList<MOAFavMoedl>();
        // Read outside the try, so a reply without a UserArea object throws to the caller. Only
        // failures inside the InfoList parsing are swallowed, leaving an empty list.
        JsonObject userAreaObject = json.get("UserArea").getAsJsonObject();
        try {
            list = JsonUtil.DocumentJson(userAreaObject.get("InfoList").getAsJsonArray(), MOAFavMoedl.class, "Info");
        }
        catch (Exception e) {
            
        }
        return list;
    }
    
    public List<MOACollectCategoryInfoModel> getCategoryLstByJson(JsonObject json)
    {
        List<MOACollectCategoryInfoModel> list = new ArrayList<MOACollectCategoryInfoModel>();
        // As in getFavLstByJosn, a missing UserArea throws, while a missing or malformed
        // CategoryList returns an empty list.
        JsonObject userAreaObject = json.get("UserArea").getAsJsonObject();
        try {
            list = JsonUtil.DocumentJson(userAreaObject.get("CategoryList").getAsJsonArray(),
                    MOACollectCategoryInfoModel.class, "CategoryInfo");
        }
        catch (Exception e) {
            
        }
        return list;
    }
    
    public void addCategoryTask(String CategoryName, String txtCatDes, String ParentCategoryGuid)
    {
        MOACollectionAddCategoryTask task = new MOACollectionAddCategoryTask(AddCategoryTaskId,
                (BaseTask.BaseTaskCallBack) activity);
        task.ParentCategoryGuid = ParentCategoryGuid;
        task.CategoryName = CategoryName;
        task.txtCatDes = txtCatDes;
        task.start();
    }
    
    /**
     * 编辑一个分类
     * 
     * @param CategoryGuid
     * @param CategoryName
     * @param txtCatDes
     * @param ParentCategoryGuid
     */
    public void editCategoryTask(String CategoryGuid, String CategoryName, String txtCatDes, String ParentCategoryGuid)
    {
        MOACollectEditCategoryTask task = new MOACollectEditCategoryTask(EditCategoryTaskId,
                (BaseTask.BaseTaskCallBack) activity);
        task.CategoryGuid = CategoryGuid;
        task.ParentCategoryGuid = ParentCategoryGuid;
        task.CategoryName = CategoryName;
        task.txtCatDes = txtCatDes;
        task.start();
    }
    
    /**
     * 删除一个分类
     * @param CategoryGuid
     */
    public void DelCateoryTask(String CategoryGuid)
    {
        MOACollectionDelCategoryTask task = new MOACollectionDelCategoryTask(DelCategoryTaskId,
                (BaseTask.BaseTaskCallBack) activity);
        task.CategoryGuid = CategoryGuid;
        task.start();
    }
    
    public void addFaverityTask(MOACollectCategoryInfoModel category, MOAFavMoedl infoModel)
    {
        // Combines the target category's GUID and name with the favourite's name, type, URL and
        // relation GUID into one add request.
        MOACollectionAddTask task = new MOACollectionAddTask(AddFavTaskId, (BaseTask.BaseTaskCallBack) activity);
        task.CategoryGuid = category.CateGoryGuid;
        task.CategoryName = category.CateGoryName;
        task.FavName = infoModel.FavName;
        task.FavType = infoModel.FavType;
        task.FavUrl = infoModel.FavUrl;
        task.RelationGuid = infoModel.RelationGuid;
        task.start();
    }
    
    /**
     * 删除收藏
     * @param relationGuid
     */
    public void deleteFaverityTask(String relationGuid)
    {
        // Deletes by relation GUID alone; no category is needed.
        MOACollectDeleteTask task = new MOACollectDeleteTask(DelFavTaskId, (BaseTask.BaseTaskCallBack) activity);
        task.relationGuid = relationGuid;
        task.start();
    }
}
