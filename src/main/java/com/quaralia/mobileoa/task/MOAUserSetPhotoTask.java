/*
 * Uploads a new photo for the current user, then drops Universal Image Loader's cached copies of
 * that user's photo. Both memory and disk caches are cleared, whatever the server replied. The
 * JsonObject from the upload is returned afterwards.
 */
package com.quaralia.mobileoa.task;

import java.util.Collection;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MOAUserSetPhotoTask extends BaseTask
{
    public String picContentType;
    public String picContent;

    public MOAUserSetPhotoTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        jsonObject.addProperty("picContentType", picContentType);
        jsonObject.addProperty("picContent", picContent);
        JsonObject obj = MOACommonAction.request(jsonObject, "PersonalPhoto_Edit_V6");
        //删除缓存
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The photo url comes from MOACommonAction, and the cache entries are matched against it.
        String url = MOACommonAction.getCurrentUserPhotoUrl();
        Collection<String> cacheKeys = imageLoader.getMemoryCache().keys();
        for (String key : cacheKeys) {
            // Matching is by substring, so every memory-cache key that contains the url is
            // removed, not only an exact match.
            if (key.contains(url)) {
                imageLoader.getMemoryCache().remove(key);
            }
        }
        // The disk entry is looked up by the exact url. Its file is deleted first and the cache
        // entry removed after.
        imageLoader.getDiskCache().get(url).delete();
        imageLoader.getDiskCache().remove(url);
        return obj;
    }
}
