package com.quaralia.frame.core.net;

import android.content.Context;

/**
 * 概述：带进度框的文件下载，完成后打开文件，即com.quaralia.androidmobile.core.net.EpointDownloader
 */
public class EpointDownloader extends com.quaralia.androidmobile.core.net.EpointDownloader {

	public EpointDownloader(Context con, String urlStr, String filePath) {
		super(con, urlStr, filePath);
	}
}
