package com.quaralia.frame.core.log;

import android.util.Log;

import com.quaralia.frame.core.app.AppUtil;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 概述：框架日志
 */
public class LogUtil {

	public static final String TAG = "EpointFrame";

	/** 框架日志，输出到logcat */
	public static void frm_log(Class<?> cls, String msg) {
		Log.i(TAG, cls.getSimpleName() + ":" + msg);
	}

	/** 日志写入外部存储的应用目录（log/日期.txt） */
	public static synchronized void Log2Storage(String msg) {
		Date now = new Date();
		File dir = new File(AppUtil.getStoragePath() + "/log");
		dir.mkdirs();
		File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault()).format(now) + ".txt");
		try {
			FileWriter writer = new FileWriter(file, true);
			writer.write(new SimpleDateFormat("HH:mm:ss", Locale.getDefault())
					.format(now) + " " + msg + "\n");
			writer.close();
		} catch (Exception e) {
			Log.e(TAG, "Log2Storage", e);
		}
	}
}
