package com.quaralia.frame.core.download;

/**
 * 概述：下载进度监听
 */
public interface FrmDownLoadListener {
	void onStart(long downloadId, int fileSize);

	void onPercent(long downloadId, int downloadSize, int fileSize);

	void onFinish(long downloadId, String filePath);

	void onPanse(long downloadId);

	void onError(long downloadId, String errorMsg);
}
