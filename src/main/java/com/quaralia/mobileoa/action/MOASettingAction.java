/*
 * Builds the settings page's six items, each holding a title, a tip shown beside it and a click
 * listener; most open another activity, while syncing and cache clearing call back into the owning
 * MOASettingActivity.
 */
package com.quaralia.mobileoa.action;

import android.content.Intent;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.actys.MOAAboutActivity;
import com.quaralia.mobileoa.actys.MOASecuritySettingActivity;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.actys.MOASettingMessagePushActivity;
import com.quaralia.mobileoa.actys.MOAThemeSetActivity;
import com.quaralia.mobileoa.model.SetItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页的设置项：推送、安全、主题、同步通讯录（第4项）、清除缓存（第5项）、关于
 */
public class MOASettingAction extends MOABaseAction
{
    /**
     * Kept with its concrete type so the listeners can call synDataAndShowWaitUI and updateCache.
     */
    MOASettingActivity settingActivity;

    public MOASettingAction(MOASettingActivity activity)
    {
        super(activity);
        settingActivity = activity;
    }

    public List<SetItem> initSetItem()
    {
        List<SetItem> list = new ArrayList<SetItem>();
        // Items are added in display order; each listener is an anonymous class reading the
        // inherited activity field at click time.
        list.add(createItem("推送设置", "", new SetItem.SetItemListener() {
            public void click()
            {
                activity.startActivity(new Intent(activity, MOASettingMessagePushActivity.class));
            }
        }));
        list.add(createItem("安全设置", "", new SetItem.SetItemListener() {
            public void click()
            {
                activity.startActivity(new Intent(activity, MOASecuritySettingActivity.class));
            }
        }));
        list.add(createItem("主题设置", "", new SetItem.SetItemListener() {
            public void click()
            {
                activity.startActivity(new Intent(activity, MOAThemeSetActivity.class));
            }
        }));
        // The tip is the value stored under MOAContactAction.Key_Syn_Time, read once when the list
        // is built.
        list.add(createItem("同步通讯录", FrmDBService.getConfigValue(MOAContactAction.Key_Syn_Time),
                new SetItem.SetItemListener() {
                    public void click()
                    {
                        settingActivity.synDataAndShowWaitUI();
                    }
                }));
        // The disk cache folder's size from getDirSize is multiplied by 1024 and formatted as
        // bytes, so a result of 1536 shows as 1.50MB.
        long fileSize = (long) IOHelp.getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory()) * 1024L;
        list.add(createItem("清除缓存", MOANetDiskAction.FormetFileSize(fileSize), new SetItem.SetItemListener() {
            public void click()
            {
                // Both memory and disk caches are cleared before updateCache, so the refreshed tip
                // reflects an emptied disk cache.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                settingActivity.updateCache();
                ToastUtil.toastShort(activity, "清除成功");
            }
        }));
        list.add(createItem("关于我们", "", new SetItem.SetItemListener() {
            public void click()
            {
                activity.startActivity(new Intent(activity, MOAAboutActivity.class));
            }
        }));
        return list;
    }

    private SetItem createItem(String title, String tips, SetItem.SetItemListener listener)
    {
        SetItem item = new SetItem();
        item.title = title;
        item.tips = tips;
        item.listener = listener;
        return item;
    }
}
