/*
 * Serves as a base for action classes that hold the activity they act on. It also provides a
 * static helper that appends a log line to storage on a new background thread, but only when write
 * access to external storage is granted.
 */
package com.quaralia.mobileoa.action;

import android.Manifest;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.log.LogUtil;
import com.quaralia.frame.core.utils.PermissionUtil;

public class MOABaseAction
{
    public BaseActivity activity;
    
    public MOABaseAction (BaseActivity _activity) {
        activity = _activity;
    }
    
    /**
     * The lock covers only creating and starting the thread, so writes from separate calls run at
     * the same time and may land in any order.
     */
    public synchronized static void writeLogThread(final String tag, final String log)
    {
        new Thread(new Runnable() {
            public void run() {
                if (PermissionUtil.checkPermissionAllGranted(AppUtil.getApplicationContext(), new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    LogUtil.Log2Storage(tag + log);
                }
            }
        }).start();
    }
}
