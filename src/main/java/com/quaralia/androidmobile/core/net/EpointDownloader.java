/*
 * Downloads a URL to a file on its own thread with Apache HttpClient, overwriting the file with no
 * resume. While it runs, a horizontal ProgressDialog is shown and updated through a Handler bound
 * to the constructing thread. The caller builds it, may call setCancelable, then calls start();
 * cancelling the dialog shuts down the client's connection manager. Errors are printed and written
 * to storage through LogUtils, then the dialog is dismissed. On success the dialog is dismissed
 * and the saved file is opened with IOHelp.doOpenFile.
 */
package com.quaralia.androidmobile.core.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.io.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 基本文件下载工具，明确不支持断点续传(get) 请求
 * 
 * 
 * 
 */
public class EpointDownloader extends Thread {

	private String urlStr;
	private String filePath;
	private HttpClient httpClient;
	private ProgressDialog progressDialog;
	private int total;
	/**
	 * Bound to the constructing thread's looper, which must exist; dialog and file-open calls run
	 * there.
	 */
	private Handler handler = new Handler();
	private Context con;



	/***
	 * 带ProgressDialog的文件下载
	 * 
	 * @param urlStr
	 *            文件下载路径
	 * @param filePath
	 *            文件保存绝对路径
	 */
	public EpointDownloader(Context con, String urlStr, String filePath) {
		this.urlStr = urlStr;
		this.filePath = filePath;
		this.con = con;
		progressDialog = new ProgressDialog(con);
		// 更改进度条样式为水平显示
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					// 取消对话框时中断下载
					public void onCancel(DialogInterface arg0) {
						System.out.println("中断下载！");
						httpClient.getConnectionManager().shutdown();
					}

				});

		// 如果保存文件的目录不存在，则新建该目录
		File file = new File(filePath);
		// A bare file name has no parent, and new File(null) throws, so filePath must include a
		// directory.
		File fileDir = new File(file.getParent());
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

	}

	/** 进度框能否用返回键取消（取消即中断下载） */
	public EpointDownloader setCancelable(boolean cancelable) {
		progressDialog.setCancelable(cancelable);
		// Returning this lets the call chain straight into start().
		return this;
	}

	/***
	 * 运行线程
	 */
	@Override
	public void run() {
		try {
			handler.post(new Runnable() {
				public void run() {
					progressDialog.show();
				}
			});
			httpClient = new DefaultHttpClient();
			// 设置是否跳转，true为跳转
			httpClient.getParams().setParameter("http.protocol.handle-redirects", true);
			HttpGet httpget = new HttpGet(urlStr);
			HttpResponse response = httpClient.execute(httpget);
			// A non-200 status is thrown, logged and ends with only a dismissed dialog; nothing is
			// opened.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = response.getEntity();
				final long fileLength = httpEntity.getContentLength();// 文件总长度
				System.out.println("remote file length:" + fileLength);
				if (fileLength == 0) {
					throw new Exception("服务器文件为空");
				}
				InputStream input = httpEntity.getContent();
				// Opening without append truncates any existing file, so each run writes from byte
				// zero.
				OutputStream output = new FileOutputStream(filePath);

				total = 0;
				byte[] b = new byte[1024];
				int len;
				while ((len = input.read(b)) != -1) {
					total += len;
					output.write(b, 0, len);
					// Example: fileLength 10240 with total 3072 gives 3072*100/10240 = 30.
					handler.post(new Runnable() {
						public void run() {
							// 先乘以100再除以总长度，得到百分比
							progressDialog.setProgress((int) (total * 100 / fileLength));
						}
					});
				}
				output.flush();
				output.close();
				input.close();

			} else {
				throw new Exception("文件下载失败:" + response.getStatusLine().getStatusCode());
			}

		} catch (Exception ee) {
			ee.printStackTrace();
			// The full stack trace goes to storage as text; the user sees only the dialog close.
			LogUtils.Log2Storage(IOHelp.throwException2String(ee));
			handler.post(new Runnable() {
				public void run() {
					progressDialog.dismiss();
				}
			});
			// Returning here skips the success post below, so a failed download is never opened.
			return;
		}
		// Reached only after the streams are closed; dismissing and opening are posted together so
		// both run on the Handler's thread.
		handler.post(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				IOHelp.doOpenFile(con, filePath);
			}
		});
	}
}
