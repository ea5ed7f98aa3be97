/*
 * Downloads one byte range of a URL into a local file on its own thread, writing at the range's
 * offset through RandomAccessFile. run() first asks for the range with an HTTP Range header. If
 * the server answers 200 instead of 206, or anything in the ranged attempt throws, it streams the
 * whole body from offset zero instead. Each buffer written is counted into downloadSize, and the
 * owning FrmDownLoadThread's cancelDownload flag is checked after every write. The owner reads the
 * outcome through isFinished, getDownloadSize, isError, getErrorMsg and is200DownloadFlag.
 */
package com.quaralia.frame.core;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FrmFileDownLoadThread extends Thread {
    private static final int BUFFER_SIZE = 1024;
    private File file;// 存放大文件的文件对象
    private URL url;// 下载路径
    /**
     * Both ends are inclusive, as in the Range header built from them, so the range holds
     * endPosition - startPosition + 1 bytes.
     */
    private int startPosition;// 开始位置
    private int endPosition;// 结束位置
    /**
     * Absolute file offset just past the last byte received; it starts at startPosition and grows
     * by each read length in the ranged loop.
     */
    private int curPosition;// 当前开始位置

    private boolean finished = false;// 是否完成了下载
    private int downloadSize = 0;// 当前线程下载大小
    private boolean isError = false;
    private String errorMsg;

    /**
     * Owner whose cancelDownload flag both download loops poll after each buffer.
     */
    public FrmDownLoadThread downLoadThread;

    /**
     * Set true as soon as the whole-file path starts, telling the owner that this thread wrote the
     * entire file rather than its own range.
     */
    public boolean is200DownloadFlag;

    /**
     * 构造函数
     * 
     * @param url 下载路径
     * @param file 文件对象
     * @param startPosition 开始位置
     * @param endPosition 结束位置
     */
    public FrmFileDownLoadThread(URL url, File file, int startPosition, int endPosition,
                                 FrmDownLoadThread thread) {
        this.url = url;
        this.file = file;
        this.startPosition = startPosition;
        this.curPosition = startPosition;
        this.endPosition = endPosition;
        this.downLoadThread = thread;
    }

    /**
     * @see Thread#run()
     */
    @Override
    public void run() {
        try {
        	//多线程下载大文件
            download206();
        } catch (Exception e) {
           
           // Any exception in the ranged download falls back to a whole-file download. If that
           // also fails, isError is set.
           e.printStackTrace();
           try {
        	   //下载小文件
                download200();
            } catch (Exception e2) {           
                e2.printStackTrace();
                isError = true;
                errorMsg = e2.toString();

            }
            
        }
    }
    
    /**
     * 下载小文件
     * @throws Exception
     */
    private void download200() throws Exception{
    	is200DownloadFlag = true;
        byte[] buf = new byte[BUFFER_SIZE];
        URLConnection con = url.openConnection();          
        con.setAllowUserInteraction(true); 
        
        Log.i("tracy", "startPosition=" + startPosition + "endPosition="
                + endPosition);  
            // 使用java中的RandomAccessFile 对文件进行随机读写操作
            RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
            // Writing starts at offset 0 because a 200 response carries the whole resource, not
            // this thread's range.
            randomFile.seek(0);
            BufferedInputStream bis = null;
            HttpURLConnection con2 = (HttpURLConnection) con;
            int resCode = con2.getResponseCode();
            Log.i("tracy", "getResponseCode=" + resCode);
            // Any other status is recorded in isError and errorMsg rather than thrown, so run()
            // makes no further attempt.
            if (resCode == 200) {
                bis = new BufferedInputStream(con2.getInputStream());

                // 将当前线程写入到文件的开始位置
                // 开始循环以流的形式读写文件
                int len = 0;
                while ((len = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
                    randomFile.write(buf, 0, len);
                   
                    downloadSize += len;
                   
                    if (downLoadThread.cancelDownload == true) {
                        Log.i("tracy", "FileThread cancelDownload");
                        con2.disconnect();
                        break;
                    }
                }
                // Set whenever the read loop ends, whether by end of stream or by a cancel break.
                finished = true;
                bis.close();
                randomFile.close();
            } else {
                isError = true;
                errorMsg = "下载中断，服务器ResponseCode=" + resCode;
            }
            Log.i("tracy", "downloadSize=" + downloadSize + "endPosition="
                    + endPosition);
        
    }
    
    /**
     * 下载大文件
     * 
     * @throws Exception
     */
    private void download206() throws Exception{
        byte[] buf = new byte[BUFFER_SIZE];
        URLConnection con = url.openConnection();          
        con.setAllowUserInteraction(true);
        // 设置当前线程下载的起点，终点
        con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
        Log.i("tracy", "startPosition=" + startPosition + "endPosition="+ endPosition);           

            // 使用java中的RandomAccessFile 对文件进行随机读写操作
            RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
            // Seeking to startPosition puts this range's bytes at their own offset in the file.
            randomFile.seek(startPosition);
            BufferedInputStream bis = null;
            HttpURLConnection con2 = (HttpURLConnection) con;
            int resCode = con2.getResponseCode();
            Log.i("tracy", "getResponseCode=" + resCode);
            if (resCode == 200) {
                // 服务器不支持断点下载，整体下载
                download200();
                return;
            }
            if (resCode == 206) {
                bis = new BufferedInputStream(con2.getInputStream());

                // 开始循环以流的形式读写文件
                int len = 0;
                // Stops once curPosition passes endPosition, even if the stream still has data.
                while ( curPosition <= endPosition && (len = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
                    randomFile.write(buf, 0, len);
                    curPosition += len;
                    // When the last read overshoots endPosition, only bytes up to endPosition are
                    // counted. For startPosition 0 and endPosition 1499, reads of 1024 and 476
                    // bytes give curPosition 1024 then 1500; the second read adds 476 - (1500 -
                    // 1499) + 1 = 476, so downloadSize ends at 1500.
                    if (curPosition > endPosition) {
                        downloadSize += len - (curPosition - endPosition) + 1;
                    } else {
                        downloadSize += len;
                    }
                    if (downLoadThread.cancelDownload == true) {
                        Log.i("tracy", "FileThread cancelDownload");
                        con2.disconnect();
                        break;
                    }                   
                }
                // The range counts as finished when downloadSize equals its inclusive length (in
                // the example, 1499 == 1500 - 1), or when endPosition equals
                // FrmDownLoadThread.PerSize * 1024 * 1024 * 1024. Otherwise, as after a cancel
                // break or an early end of stream, finished stays false.
                if ((endPosition-startPosition == downloadSize-1) || (endPosition == ( FrmDownLoadThread.PerSize* 1024 * 1024* 1024))) {
                    finished = true;
                    Log.i("tracy", "FileThread finished---------------------");
                }else{
                    Log.i("tracy", "FileThread break---------------------");
                }
                bis.close();
                randomFile.close();
            } else {
                // Statuses other than 200 and 206 are reported here rather than thrown, so run()
                // does not fall back to the whole-file path.
                isError = true;
                errorMsg = "下载中断，服务器ResponseCode=" + resCode;
            }
            Log.i("tracy", "downloadSize=" + downloadSize + "endPosition=" + endPosition);
        
    }

    public boolean isFinished() {
        return finished;
    }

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
