/*
 * Downloads a URL to a local file with FinalHttp, shows progress in a horizontal dialog, and opens
 * the file when it is done. start begins the download and keeps its handler. Cancelling the dialog
 * stops that handler and sets isCancel, so later progress callbacks do not reopen the dialog. On
 * failure the dialog is dismissed and a short toast is shown.
 */
package com.quaralia.androidmobile.core.net.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quaralia.androidmobile.core.io.IOHelp;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class AfinalDownloader implements DialogInterface.OnCancelListener {
	Context con;
	String url, filePath;
	FinalHttp aHttp;
	ProgressDialog progressDialog;
	boolean isCancel;

	HttpHandler handler;
	public AfinalDownloader(Context con, String url, String filePath) {
		this.con = con;
		this.url = url;
		this.filePath = filePath;
		this.isCancel = false;
		aHttp = new FinalHttp();

		progressDialog = new ProgressDialog(con);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(this);

	}

	public void start() {
		// The handler is kept so that onCancel can stop this download. The dialog only appears
		// from progress callbacks, so it cannot be cancelled before this handler is set.
		handler = aHttp.download(url, filePath, true, new AjaCallBack());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		handler.stop();
		isCancel = true;
	}

	class AjaCallBack extends AjaxCallBack<File> {

		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
			// The dialog is shown on the first progress callback and is never shown again once the
			// user has cancelled.
			if (!progressDialog.isShowing() && !isCancel) {
				progressDialog.show();
			}
			// Percent done, computed in long arithmetic; e.g. 512 of 2048 bytes gives 25.
			int value = (int) (current * 100 / count);
			progressDialog.setProgress(value);
		}

		@Override
		public void onSuccess(File t) {
			super.onSuccess(t);
			progressDialog.dismiss();
			System.out.println(t.getName());
			IOHelp.doOpenFile(con, t.getAbsolutePath());
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			progressDialog.dismiss();
			Toast.makeText(con, "下载失败", Toast.LENGTH_SHORT).show();
		}

	}
}
