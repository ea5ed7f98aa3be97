package com.quaralia.frame.core.io;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.quaralia.frame.core.app.AppUtil;

import java.io.File;
import java.util.Locale;

/**
 * 概述：文件打开工具，文件通过应用的FileProvider（包名.fileprovider）交给其他应用
 */
public class FileOpenUtil {

	public static Uri getFileUri(File file) {
		Context context = AppUtil.getApplicationContext();
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	/** 按扩展名用系统中的应用打开文件 */
	public static void openFile(Context context, File file) {
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(getFileUri(file), mimeType == null ? "*/*" : mimeType);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
