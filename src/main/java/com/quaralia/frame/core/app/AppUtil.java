/*
 * Static helpers that reach the application instance held by EpointBaseApplication and build
 * storage directory paths.
 */
package com.quaralia.frame.core.app;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * 概述：应用程序工具类
 */
public class AppUtil {
	/** 应用程序实例 */
	public static Application getApplicationContext() {
		return EpointBaseApplication.getInstance();
	}

	/** 应用程序实例，可取栈顶的 Activity */
	public static EpointBaseApplication getApplication() {
		// Throws ClassCastException if the registered instance is not an EpointBaseApplication.
		return (EpointBaseApplication) getApplicationContext();
	}

	/**
	 * 获取外部存储中的应用目录
	 */
	public static String getStoragePath() {

		return Environment.getExternalStorageDirectory().getPath()
				+ "/epointapp";
	}

	public static String getStoragePrivatePath() {
		String path;
		// External app files are used when storage is mounted or not removable and
		// getExternalFilesDir(null) is not null; otherwise the internal files directory is used.
		// The result always ends with a separator, as in <filesDir>/epoint/.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			if (AppUtil.getApplicationContext().getExternalFilesDir(null) == null) {
				path = AppUtil.getApplicationContext().getFilesDir()
						.getAbsolutePath();
			} else {

				path = AppUtil.getApplicationContext().getExternalFilesDir(
						null).getAbsolutePath();
			}
		} else {
			path = AppUtil.getApplicationContext().getFilesDir()
					.getAbsolutePath();
		}
		path += File.separator + "epoint" + File.separator;
		return path;
	}
}
