package com.quaralia.frame.core.net;

import android.content.Context;

/**
 * 概述：带进度框的文件下载，完成后通知EpointDownloadNofify，即com.quaralia.androidmobile.core.net.EpointDownloadThread
 */
public class EpointDownloadThread extends com.quaralia.androidmobile.core.net.EpointDownloadThread {

	public EpointDownloadThread(Context con, String urlStr, String filePath, EpointDownloadNofify notifyListener) {
		super(con, urlStr, filePath, notifyListener);
	}
}
