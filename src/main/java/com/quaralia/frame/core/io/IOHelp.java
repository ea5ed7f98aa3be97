package com.quaralia.frame.core.io;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;

/**
 * 概述：文件读写工具
 */
public class IOHelp {

	/** 创建文件夹（含上级） */
	public static void FoldCreate(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 字节写入文件，上级文件夹不存在时先创建 */
	public static void byte2file(byte[] data, String filePath) throws IOException {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** 打开文件 */
	public static void doOpenFile(Context context, String filePath) {
		FileOpenUtil.openFile(context, new File(filePath));
	}

	/** 文件夹大小，单位KB */
	public static double getDirSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length() / 1024.0;
		}
		double size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	/** 字节数转成可读的大小，如"1536"得到"1.5KB"；不是数字时原样返回 */
	public static String getFileSize(String size) {
		long bytes;
		try {
			bytes = Long.parseLong(size.trim());
		} catch (Exception e) {
			return size;
		}
		DecimalFormat df = new DecimalFormat("#.##");
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024 * 1024) {
			return df.format(bytes / 1024.0) + "KB";
		} else if (bytes < 1024 * 1024 * 1024) {
			return df.format(bytes / (1024.0 * 1024)) + "MB";
		}
		return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** 通知媒体库扫描图片 */
	public static void scanImage(Context context, String filePath,
			MediaScannerConnection.OnScanCompletedListener listener) {
		MediaScannerConnection.scanFile(context, new String[] { filePath }, null, listener);
	}

	/** 异常堆栈转成字符串 */
	public static String throwException2String(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.close();
		return sw.toString();
	}
}
