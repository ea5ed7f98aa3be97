/*
 * Static helpers for attachments: launching the camera or gallery for a result the calling
 * activity tells apart by request code, reading a file's size, and sending a bodiless POST whose
 * reply text is returned.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.quaralia.frame.core.io.FileOpenUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 附件上传：拍照（请求码0）、相册（请求码1）、文件大小、已登记附件的上传请求
 */
public class MOAAttachUploadAction
{
    public static void openCamera(Activity activity, File file)
    {
        // Creates any missing parent folders so the camera app can write the photo to the file
        // passed as EXTRA_OUTPUT.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpenUtil.getFileUri(file));
        activity.startActivityForResult(intent, 0);
    }

    public static void openPic(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 1);
    }

    public static long getFileSize(File file)
    {
        // File.length gives 0 when the file does not exist.
        return file.length();
    }

    /**
     * 参数都在地址中，以空内容POST，返回服务端的应答
     */
    public static String PostAttachToService(String url) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // With doOutput set, closing the stream at once sends an empty request body.
        conn.getOutputStream().close();
        // Throws IOException for an HTTP error status, so only a successful reply is read.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        conn.disconnect();
        return out.toString("UTF-8");
    }
}
