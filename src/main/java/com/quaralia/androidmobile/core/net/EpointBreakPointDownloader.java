/*
 * Downloads the file at the map's "FileUrl" entry to its "FilePath" entry with resume enabled,
 * showing a horizontal progress dialog. When the transfer finishes, it records the file info and
 * opens the file. The constructor reads both entries and builds the dialog. start() passes the
 * transfer to FinalHttp and keeps the returned handle, which the dialog's cancel listener stops. A
 * 416 failure is taken to mean the local file is already complete, and that file is opened if it
 * exists and is non-empty.
 */
package com.quaralia.androidmobile.core.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.net.download.EpointDownloadUtils;

import java.io.File;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 断点下载工具类
 *
 */
public class EpointBreakPointDownloader {
	String path;
	String url;
	FinalHttp finalHttp;
	Context context;
	ProgressDialog progressDialog;
	HttpHandler handler;
	boolean isStop;
	private Map<String, Object> fileParams;

	public EpointBreakPointDownloader(Context context,
			Map<String, Object> map) {
		this.context = context;
		this.fileParams = map;
		// Both keys must be present; for a missing key, get returns null and toString throws in
		// the constructor.
		this.path = fileParams.get("FilePath").toString();
		this.url = fileParams.get("FileUrl").toString();// 文件下载地址
		finalHttp = new FinalHttp();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// handler is assigned only in start(), so cancelling relies on start() having been
				// called first.
				handler.stop();
				// Setting isStop keeps later progress callbacks from showing the dialog again.
				isStop = true;
			}
		});
	}

	public void start() {

		handler = finalHttp.download(url, // 下载url地址
				path, // 下载到手机哪个位置
				true, // 是否支持断点续传
				new AjaxCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						if (isStop) {
							return;
						}
						progressDialog.show();
						// show() runs on every progress callback. Example: count 2000 and current
						// 500 give 500*100/2000 = 25.
						progressDialog.setProgress((int) ((current * 100) / count));
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						progressDialog.dismiss();
						EpointDownloadUtils.saveFileInfo(fileParams);
						IOHelp.doOpenFile(context, t.getAbsolutePath());
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						t.printStackTrace();
						progressDialog.dismiss();
						if (errorNo == 416) {
							// 416：请求的范围无法满足，本地文件已存在时直接打开该文件
							File f = new File(path);
							// The file counts as complete only if it is a regular, non-empty file;
							// otherwise the 416 failure ends silently with the dialog already
							// dismissed.
							if (f.exists() && f.length() > 0 && f.isFile()) {
								EpointDownloadUtils.saveFileInfo(fileParams);
								IOHelp.doOpenFile(context, f.getAbsolutePath());
							}
						} else {
							Toast.makeText(context, "下载失败：" + t.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

}
