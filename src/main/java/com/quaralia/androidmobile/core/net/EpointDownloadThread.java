/*
 * Runs a GET request on its own thread with Apache HttpClient and streams the body to a file in 1
 * KB chunks. Meanwhile it drives a horizontal ProgressDialog through a Handler, and when done it
 * calls the listener with the saved path. The Handler is created with the object, so every dialog
 * and toast call goes to the constructing thread's looper, while the thread itself does only
 * network and file work. Cancelling the dialog shuts down the client's connection manager to abort
 * the transfer. Any exception is shown as a long toast, and the dialog is dismissed whether the
 * download succeeds or fails.
 */
package com.quaralia.androidmobile.core.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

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
 * 基本文件下载工具，(get) 请求
 * 
 * 
 * 
 */
public class EpointDownloadThread extends Thread {

	private String urlStr;
	private String filePath;
	private HttpClient httpClient;
	private ProgressDialog progressDialog;
	private int total;
	/**
	 * Created on the constructing thread, so the object must be built on a thread with a Looper,
	 * normally the UI thread.
	 */
	private Handler handler = new Handler();
	private Context con;

	/**
	 * Called on the download thread, not the UI thread.
	 */
	EpointDownloadNofify notifyListener;

	/**
	 * 下载完成后执行的逻辑
	 */
	public interface EpointDownloadNofify {
		public void doAfterDownloaded(String savePath);
	}

	/***
	 * 带ProgressDialog的文件下载
	 * 
	 * @param urlStr
	 *            文件下载路径
	 * @param filePath
	 *            文件保存绝对路径
	 */
	public EpointDownloadThread(Context con, String urlStr, String filePath,
			EpointDownloadNofify notifyListener) {
		this.urlStr = urlStr;
		this.filePath = filePath;
		this.con = con;
		this.notifyListener = notifyListener;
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
		File file = new File(this.filePath);
		// getParent returns null for a bare file name, and new File(null) then throws, so filePath
		// must include a directory.
		File fileDir = new File(file.getParent());
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

	}

	/***
	 * 运行线程
	 */
	@Override
	public void run() {
		try {
			this.handler.post(new Runnable() {
				public void run() {
					progressDialog.show();
				}
			});
			httpClient = new DefaultHttpClient();

			// 设置是否跳转，true为跳转
			httpClient.getParams().setParameter("http.protocol.handle-redirects", true);

			HttpGet httpget = new HttpGet(urlStr);
			HttpResponse response = httpClient.execute(httpget);
			// Any status other than 200 becomes an exception whose message carries the code, and
			// that message is shown in the toast.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = response.getEntity();
				// getContentLength gives -1 when the length is unknown; only 0 is rejected here.
				final long fileLength = httpEntity.getContentLength();// 文件总长度
				System.out.println("remote file length:" + fileLength);
				if (fileLength == 0) {
					throw new Exception("服务器文件为空");
				}
				InputStream input = httpEntity.getContent();
				OutputStream output = new FileOutputStream(filePath);

				// total is a field so the posted runnables can read it; each reads the value at
				// the moment it runs, which may be after later chunks were added.
				total = 0;
				byte[] b = new byte[1024];
				int len;
				while ((len = input.read(b)) != -1) {
					total += len;
					output.write(b, 0, len);
					// Example: fileLength 4096 with 2048 bytes read gives 2048*100/4096 = 50.
					this.handler.post(new Runnable() {
						public void run() {
							// 先乘以100再除以总长度，得到百分比
							progressDialog.setProgress((int) (total * 100 / fileLength));
						}
					});
				}
				output.flush();
				output.close();
				input.close();
				// Reached only after the full body is read and both streams are closed; any
				// exception skips it.
				notifyListener.doAfterDownloaded(this.filePath); // 下载完成后执行的逻辑

			} else {
				throw new Exception("文件下载失败:" + response.getStatusLine().getStatusCode());
			}
		} catch (final Exception ee) {
			ee.printStackTrace();
			this.handler.post(new Runnable() {
				public void run() {
					Toast.makeText(con, ee.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			});
		} finally {
			// Posted in every outcome, and queued behind any progress updates already posted.
			this.handler.post(new Runnable() {
				public void run() {
					progressDialog.dismiss();

				}
			});
		}

	}
}
