/*
 * Fetches one byte range of a URL into a shared local file for FrmDownLoadThread, which polls
 * isFinished, isError and getDownloadSize. run tries a ranged request first and switches to a
 * full-body download if that throws. If the server answers the ranged request with 200, that same
 * full-body path is used. Both loops stop after a buffer when the parent's cancelDownload is set.
 */
package com.quaralia.frame.core.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载线程
 * 
 */
public class FrmFileDownLoadThread extends Thread {
	private static final int BUFFER_SIZE = 1024;
	private URL url;// 下载地址
	private File file;// 需要写入的地址
	private int startPosition;// 开始位置
	private int endPosition;// 结束位置
	/**
	 * Absolute file offset of the next byte; it starts at startPosition.
	 */
	private int curPosition;// 当前下载位置
	private boolean finished = false;// 是否结束
	private int downloadSize = 0;// 下载文件的大小
	public FrmDownLoadThread downLoadThread;	
	private boolean isError = false;
	private String errorMsg;//异常信息
	/**
	 * Set when the whole body was fetched from offset 0, which tells the parent to stop further
	 * segments.
	 */
	public boolean is200DownloadFlag;


	/**
	 * 构造函数
	 * 
	 * @param url 下载的url位置
	 * @param file 文件
	 * @param startPosition 开始位置
	 * @param endPosition 结束位置
	 */
	public FrmFileDownLoadThread(URL url, File file,
			int startPosition, int endPosition,
			FrmDownLoadThread downLoadThread) {
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
		this.downLoadThread = downLoadThread;
	}

	/**
	 * If both attempts throw, finished and isError both stay false, and the parent ends the job
	 * only through its stall timeout.
	 */
	public void run() {
		try {
			this.download206();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				this.download200();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * The file is written from byte 0 whatever startPosition was, because the response holds the
	 * whole body. finished is set once the loop ends, whether by end of stream or by cancel.
	 */
	private void download200() throws Exception{
		is200DownloadFlag = true;
		byte[] buffer = new byte[BUFFER_SIZE];
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		http.setAllowUserInteraction(true);
		Log.i("tracy", "startPosition=" + startPosition
				+ "endPosition=" + endPosition);
		RandomAccessFile randOut = new RandomAccessFile(this.file, "rw");// 可以在文件中的任意位置进行读取和写入操作
		randOut.seek(0);// 设置从什么位置开始写入数据
		int code = http.getResponseCode();
		
		Log.i("tracy", "getResponseCode=" + code);
		// Any status other than 200 is reported through isError and errorMsg, and nothing is
		// written.
		if (code == 200) {// 返回值:200，是整体下载；返回值:206,是分块下载；当分块协议不可用时，返回值200是整体下载
			BufferedInputStream bis = new BufferedInputStream(http
					.getInputStream());
			while (true) {
				int size = bis.read(buffer, 0, BUFFER_SIZE);
				if (size == -1) {
					break;
				}
				randOut.write(buffer, 0, size);
				downloadSize += size;
				
				if(downLoadThread.cancelDownload){
					Log.i("tracy", "FileThread cancelDownload");
					http.disconnect();
					break;
				}
			}

			this.finished = true;
			bis.close();
			randOut.close();
		}else{
			isError = true;
			errorMsg = "下载中断，服务器ResponseCode="+code;
		}
		Log.i("tracy", "downloadSize=" + downloadSize
				+ "endPosition=" + endPosition);
	}

	private void download206() throws Exception{
		byte[] buffer = new byte[BUFFER_SIZE];
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		http.setAllowUserInteraction(true);
		// The range is inclusive, so a block from 0 to 5,242,879 asks for exactly 5,242,880 bytes.
		http.setRequestProperty("Range", "bytes="+startPosition+"-"	+ endPosition);// 设置获取实体数据的范围如果超过了实体数据的大小会自动返回实际的数据//已知文件总大小，及已下载的大小的情况下rang才有意义
		Log.i("tracy", "startPosition=" + startPosition
				+ "endPosition=" + endPosition);
		RandomAccessFile randOut = new RandomAccessFile(this.file, "rw");// 可以在文件中的任意位置进行读取和写入操作
		randOut.seek(startPosition);// 设置从什么位置开始写入数据
		int code = http.getResponseCode();
		Log.i("tracy", "getResponseCode=" + code);
		// A 200 means the server ignored Range and sent the whole body, so it is re-read from the
		// start.
		if (code == 200) {// 返回值:200，是整体下载；返回值:206,是分块下载；当分块协议不可用时，返回值200是整体下载
			download200();
			return;
		}else if(code == 206){
			BufferedInputStream bis = new BufferedInputStream(http
					.getInputStream());
			while (curPosition <= endPosition) {
				int size = bis.read(buffer, 0, BUFFER_SIZE);
				if (size == -1) {
					break;
				}
				randOut.write(buffer, 0, size);
				curPosition = curPosition + size;
				// Bytes past endPosition are not counted. For example, with end 5,242,879, a
				// 1,024-byte read taking curPosition from 5,242,368 to 5,243,392 adds 1024 - 513 +
				// 1 = 512.
				if (curPosition > endPosition) {
					downloadSize += size - (curPosition - endPosition) + 1;
				} else {
					downloadSize += size;
				}
				
				if(downLoadThread.cancelDownload){
					Log.i("tracy", "FileThread cancelDownload");
					http.disconnect();
					break;
				}
				
			}
			// Finished only when the counted bytes cover the whole inclusive range or the end is
			// the unknown-size marker. After a cancel or a short stream the flag stays false.
			if ((endPosition - startPosition == downloadSize - 1)
					|| endPosition == ((FrmDownLoadThread.PerSize * 1024 * 1024) * 1024)) {
				this.finished = true;
				Log.i("tracy", "FileThread finished---------------------");
			} else
				Log.i("tracy", "FileThread break---------------------");

			bis.close();
			randOut.close();
		}else{
			isError = true;
			errorMsg = "下载中断，服务器ResponseCode="+code;
		}
		Log.i("tracy", "downloadSize=" + downloadSize
				+ "endPosition=" + endPosition);
	}
	
	

	/**
	 * 下载是否完成
	 * 
	 * @return
	 */

	public boolean isFinished() {
		return finished;
	}

	/**
	 * 已经下载的内容大小
	 * 
	 * @return 已下载的字节数
	 */
	public int getDownloadSize() {
		return downloadSize;
	}

	public boolean isError() {
		return isError;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
	
	
}
