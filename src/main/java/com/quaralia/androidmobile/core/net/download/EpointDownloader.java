/*
 * Downloads one attachment on its own thread and records it. The constructor takes the URL and
 * target path from the parameter map and creates the target's folder. run performs the GET,
 * streams the body to the file while posting progress to the dialog through a Handler, saves the
 * record with EpointDownloadUtils.saveFileInfo, and then opens the file. Every dialog and toast
 * call is posted to the handler, which is bound to the thread that constructed the object, so
 * construction must happen on the UI thread. Any failure is shown as a toast, and the dialog is
 * dismissed in every case.
 */
package com.quaralia.androidmobile.core.net.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.quaralia.androidmobile.core.io.IOHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class EpointDownloader extends Thread {
	private Context con;
	private String urlStr;
	private String filePath;
	private Handler handler = new Handler();
	private ProgressDialog progressDialog;
	private Map<String, Object> fileParams;
	/**
	 * Bytes written so far; read by the progress runnables posted to the UI thread.
	 */
	private int total;
	private HttpClient httpClient;
	public EpointDownloader(Context con, Map<String, Object> fileParams) {
		this.fileParams = fileParams;
		this.urlStr = fileParams.get(EpointDownloadUtils.FileUrl).toString();
		this.filePath = fileParams.get(EpointDownloadUtils.FilePath).toString();
		this.con = con;

		progressDialog = new ProgressDialog(con);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				System.out.println("中断下载！");
				// Shutting down the connection manager closes the connection, so the pending read
				// in run fails and ends in the catch block.
				httpClient.getConnectionManager().shutdown();
			}
		});

		File file = new File(filePath);
		// Parent folders are created here so that FileOutputStream in run can create the file.
		File filedir = new File(file.getParent());
		if(!filedir.exists()){
			filedir.mkdirs();
		}
	}

	@Override
	public void run() {
		try {
			// Posted because run executes off the UI thread, where the dialog cannot be touched
			// directly.
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressDialog.show();
				}
			});
			httpClient = new DefaultHttpClient();
			// Redirects are followed, so a redirected URL still downloads the final file.
			httpClient.getParams().setParameter("http.protocol.handle-redirects", true);
			HttpGet get = new HttpGet(urlStr);
			HttpResponse response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				throw new Exception("文件下载失败:" + response.getStatusLine().getStatusCode());
			HttpEntity entity = response.getEntity();
			// An unknown length is reported as -1 and passes the zero check below; only an
			// explicit length of 0 is rejected.
			final long fileLength = entity.getContentLength();
			System.out.println("remote file length:" + fileLength);
			if (fileLength == 0)
				throw new Exception("服务器文件为空");
			InputStream netFileStrem = entity.getContent();

			OutputStream output = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];
			int len;
			total = 0;
			while ((len = netFileStrem.read(buffer)) != -1) {
				total += len;
				output.write(buffer, 0, len);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Long arithmetic, because total is widened before multiplying; e.g. 300
						// of 1200 bytes gives 25.
						progressDialog.setProgress((int) ((long) total * 100 / fileLength));
					}
				});
			}
			output.flush();
			output.close();
			netFileStrem.close();

			// The record is saved only after the streams are closed, so the stored length is the
			// size of the complete file.
			EpointDownloadUtils.saveFileInfo(fileParams);
			handler.post(new Runnable() {
				@Override
				public void run() {
					IOHelp.doOpenFile(con, filePath);
				}
			});
		} catch (final Exception ee) {
			ee.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(con, ee.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		} finally {
			// The dismiss is posted last, so it runs after the open or toast runnables already
			// queued on the same handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
				}
			});
		}
	}
}
