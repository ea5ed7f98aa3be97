/*
 * Gets the running app's launcher intent by its own package name. The result is null when the app
 * has no launchable activity.
 */
package com.quaralia.core.util.common;

import android.content.Context;
import android.content.Intent;

/**
 * 运行时的应用信息
 */
public class RuntimeUtil {

    /**
     * 启动本应用（其启动页）的 Intent
     */
    public static Intent getLaunchAppIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
