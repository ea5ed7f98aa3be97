/*
 * Starts the network-disk server tasks, each tagged with its own task number so the activity's
 * callback can tell replies apart, and parses their JSON into folder and file lists. It also opens
 * the create-folder screen, gives the camera upload path, picks a type icon from assets, and
 * converts dp and byte counts for display. Every task is started and returns at once; results
 * arrive only through callBack.
 */
package com.quaralia.mobileoa.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.actys.MOANetDiskCreateFolderActivity;
import com.quaralia.mobileoa.model.MOANetDiskFileInfoModel;
import com.quaralia.mobileoa.model.MOANetDiskFolderInfoModel;
import com.quaralia.mobileoa.task.MOAAttachUploadTask;
import com.quaralia.mobileoa.task.MOANetDiskChildFileTask;
import com.quaralia.mobileoa.task.MOANetDiskCreateFileTask;
import com.quaralia.mobileoa.task.MOANetDiskCreateFolderTask;
import com.quaralia.mobileoa.task.MOANetDiskDeleteShareTask;
import com.quaralia.mobileoa.task.MOANetDiskDeleteTask;
import com.quaralia.mobileoa.task.MOANetDiskGetFolersViewTask;
import com.quaralia.mobileoa.task.MOANetDiskSetShareTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网络硬盘。任务号：1 根目录，2 文件列表，3 新建文件夹，5 删除，6 共享，7 取消共享，8 上传，9 登记文件
 */
public class MOANetDiskAction extends MOABaseAction
{
    /**
     * Set only when the activity implements BaseTaskCallBack; otherwise null is passed to every
     * task.
     */
    BaseTask.BaseTaskCallBack callBack;

    public MOANetDiskAction(BaseActivity activity)
    {
        super(activity);
        if (activity instanceof BaseTask.BaseTaskCallBack) {
            callBack = (BaseTask.BaseTaskCallBack) activity;
        }
    }

    public void getRootFolderLst(String parentGuid)
    {
        MOANetDiskGetFolersViewTask task = new MOANetDiskGetFolersViewTask(1, callBack);
        task.ParentFolderGuid = parentGuid;
        task.start();
    }

    @SuppressWarnings("unchecked")
    public List<MOANetDiskFolderInfoModel> getLstByJson(JsonObject json)
    {
        return MOACommonAction.getListDataFromJson(json, MOANetDiskFolderInfoModel.class);
    }

    public void getFilesLst(String parentGuid)
    {
        MOANetDiskChildFileTask task = new MOANetDiskChildFileTask(2, callBack);
        task.ParentFolderGuid = parentGuid;
        task.start();
    }

    @SuppressWarnings("unchecked")
    public List<MOANetDiskFileInfoModel> getFilesByJson(JsonObject json)
    {
        return MOACommonAction.getListDataFromJson(json, MOANetDiskFileInfoModel.class);
    }

    public void createFolderDialog(String parentGuid)
    {
        Intent intent = new Intent(activity, MOANetDiskCreateFolderActivity.class);
        intent.putExtra("parentguid", parentGuid);
        // The result comes back to the activity's onActivityResult with request code 14.
        activity.startActivityForResult(intent, 14);
    }

    public void createFolder(String parentGuid, String folderName)
    {
        MOANetDiskCreateFolderTask task = new MOANetDiskCreateFolderTask(3, callBack);
        task.ParentFolderGuid = parentGuid;
        task.FolderName = folderName;
        task.start();
    }

    public void deleteFile(String fileGuid)
    {
        MOANetDiskDeleteTask task = new MOANetDiskDeleteTask(5, callBack);
        task.FileGuid = fileGuid;
        task.start();
    }

    /**
     * isPublic 为 false 时仅对本部门共享（FileType "ou"），true 时完全公开（FileType "all"）
     */
    public void setShareTask(String fileGuid, boolean isPublic)
    {
        MOANetDiskSetShareTask task = new MOANetDiskSetShareTask(6, callBack);
        task.FileGuid = fileGuid;
        if (isPublic) {
            task.FileType = "all";
        } else {
            task.FileType = "ou";
            // Department Guids are set only for department sharing; public sharing leaves
            // OuGuidList unset.
            task.OuGuidList = MOABaseInfo.getOUGuid();
        }
        task.start();
    }

    public void deleteShareTask(String fileGuid)
    {
        MOANetDiskDeleteShareTask task = new MOANetDiskDeleteShareTask(7, callBack);
        task.FileGuid = fileGuid;
        task.start();
    }

    public void createFileTask(String fileName, long length, String parentGuid)
    {
        MOANetDiskCreateFileTask task = new MOANetDiskCreateFileTask(9, callBack);
        task.FileName = fileName;
        task.FileLength = length;
        task.parentfolderguid = parentGuid;
        task.start();
    }

    public void uploadFile(String clientGuid, HashMap<String, Object> params)
    {
        MOAAttachUploadTask task = new MOAAttachUploadTask(8, callBack);
        task.type = "NetHardDisk";
        task.clientGuid = clientGuid;
        // The task takes a list of attachments; this call always sends a list holding the single
        // params map, under type NetHardDisk.
        task.attches = new ArrayList<HashMap<String, Object>>();
        task.attches.add(params);
        task.start();
    }

    /**
     * 拍照上传时照片的保存路径
     */
    public String getImageUrl()
    {
        // A fixed file name, so each new camera photo overwrites the previous one.
        return AppUtil.getStoragePrivatePath() + "/upload/netdisk_camera.jpg";
    }

    /**
     * 按文件扩展名从assets中载入文件类型图标，没有对应图标时返回null
     */
    public Bitmap getImgByFileName(String fileName)
    {
        String fileTag = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        try {
            return BitmapFactory.decodeStream(activity.getAssets().open("imgRes/attachicon/ico_" + fileTag + "_large@2x.png"));
        }
        catch (IOException e) {
            // AssetManager.open throws for a missing asset, which becomes the null result.
            return null;
        }
    }

    public static int dp2px(int dp, Context context)
    {
        // Adding 0.5 before truncation rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
        // giving 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 字节数转为可读大小，如 1536 为 1.50KB
     */
    public static String FormetFileSize(long fileSize)
    {
        // Pattern 0.00 always shows two decimals, with the format's default half-even rounding.
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileSize < 1024) {
            // Under 1024 the raw count is printed without decimals, for example 512B.
            return fileSize + "B";
        }
        else if (fileSize < 1024 * 1024) {
            return df.format(fileSize / 1024.0) + "KB";
        }
        else if (fileSize < 1024 * 1024 * 1024) {
            // Each branch divides by the unit below its upper bound; 1572864 bytes falls under
            // 1024*1024*1024 and gives 1.50MB.
            return df.format(fileSize / (1024.0 * 1024)) + "MB";
        }
        // GB is the largest unit, so 2048 GB still prints as 2048.00GB; the highest threshold,
        // 1073741824, still fits in an int.
        return df.format(fileSize / (1024.0 * 1024 * 1024)) + "GB";
    }
}
