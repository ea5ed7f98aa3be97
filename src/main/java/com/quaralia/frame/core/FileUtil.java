/*
 * All entry points delegate to FileOpenUtil.openFile. The String variant first wraps the path in a
 * File, so every variant behaves the same.
 */
package com.quaralia.frame.core;

import android.content.Context;

import com.quaralia.frame.core.io.FileOpenUtil;

import java.io.File;

/**
 * 概述：打开文件
 */
public class FileUtil {

	public static void openFile(Context context, File file) {
		FileOpenUtil.openFile(context, file);
	}

	public static void doOpenFile(Context context, File file) {
		FileOpenUtil.openFile(context, file);
	}

	public static void doOpenFile(Context context, String filePath) {
		FileOpenUtil.openFile(context, new File(filePath));
	}
}
