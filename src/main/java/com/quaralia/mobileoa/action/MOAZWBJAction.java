/*
 * Builds the Intent that opens a downloaded document body in WPS for editing. The activity passed
 * to the constructor supplies this app's package name, which is handed to WPS together with the
 * request to send its save broadcast.
 */
package com.quaralia.mobileoa.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quaralia.frame.core.app.BaseActivity;

import java.io.File;

/**
 * 正文编辑：用WPS编辑下载的正文，WPS保存后发出 cn.wps.moffice.broadcast.AfterSaved 广播
 */
public class MOAZWBJAction extends MOABaseAction
{
    public MOAZWBJAction(BaseActivity activity)
    {
        super(activity);
    }

    /**
     * 以编辑模式打开正文的Intent；没有安装WPS时启动它会抛出异常
     */
    public Intent getOpenIntent(String filePath)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", "Normal");
        // SendSaveBroad and ThirdPackage together ask WPS to announce saves back to this app's
        // package.
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putString("ThirdPackage", activity.getPackageName());
        bundle.putBoolean("ClearTrace", true);
        intent.putExtras(bundle);
        intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        intent.setData(Uri.fromFile(new File(filePath)));
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
