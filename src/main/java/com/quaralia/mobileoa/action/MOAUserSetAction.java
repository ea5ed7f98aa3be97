/*
 * Serves the user settings screen: it fetches user info, changes the mobile number or email,
 * changes the password and uploads a new avatar, each as a task that reports to the activity under
 * a task id. The avatar path runs startPicZoom, which requests a square 150×150 crop returned
 * inline. The result then goes to setPicToView, which JPEG-encodes and Base64-encodes the bitmap
 * and passes it to changeHeadImg for upload. returnBitMap downloads an image on the calling
 * thread.
 */
package com.quaralia.mobileoa.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.FileOpenUtil;
import com.quaralia.frame.core.security.MDUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.task.MOAUserSetChangePasswordTask;
import com.quaralia.mobileoa.task.MOAUserSetEditPersonalMobileTask;
import com.quaralia.mobileoa.task.MOAUserSetGetUserInfoTask;
import com.quaralia.mobileoa.task.MOAUserSetPhotoTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MOAUserSetAction extends MOABaseAction
{
    /**
     * changeUserInfo reports under ChangePhoneTaskId for both mobile and email changes.
     */
    public static final int GetUserInfoTaskId = 1;
    public static final int ChangePhoneTaskId = 2;
    public static final int ChangePwdTaskId = 3;
    public static final int ChangePhotoTaskId = 4;
    public static final int ChangeUserInfoTaskId = 5;

    public static final int SetPhotoZoomRequestCode = 11;

    public MOAUserSetAction(MOABaseActivity activity)
    {
	super(activity);
    }

    /**
     * 查询用户信息
     * */
    public void getUserInfo()
    {
	MOAUserSetGetUserInfoTask task = new MOAUserSetGetUserInfoTask(
		GetUserInfoTaskId, (BaseTask.BaseTaskCallBack) activity);
	task.start();
    }

    /**
     * 用户修改手机号或邮箱
     * 
     * @param flag
     *            修改类型
     * @param newValue
     *            需要修改的值
     * */
    public void changeUserInfo(String flag, String newValue)
    {
	MOAUserSetEditPersonalMobileTask task = new MOAUserSetEditPersonalMobileTask(
		ChangePhoneTaskId, (BaseTask.BaseTaskCallBack) activity);
	task.flag = flag;
	task.newValue = newValue;
	task.start();
    }

    /**
     * 修改密码
     * 
     * @param newpwd
     * @param oldpwd
     */
    public void changPwd(String newpwd, String oldpwd)
    {
	MOAUserSetChangePasswordTask task = new MOAUserSetChangePasswordTask(
		ChangePwdTaskId, (BaseTask.BaseTaskCallBack) activity);
	// The login id comes from the stored config, and both passwords go through MDUtil.authPassword
	// before they are sent.
	task.LoginID = FrmDBService.getConfigValue("MOA_KEY_LoginId");
	task.NewPwd = MDUtil.authPassword(newpwd);
	task.OldPwd = MDUtil.authPassword(oldpwd);
	task.start();
    }

    /**
     * @param picContent
     *            头像的文件内容
     */
    public void changeHeadImg(String picContent)
    {
	activity.showLoading();
	MOAUserSetPhotoTask task = new MOAUserSetPhotoTask(ChangePhotoTaskId,
		(BaseTask.BaseTaskCallBack) activity);
	// Always ".jpg", matching the JPEG encoding done in setPicToView.
	task.picContentType = ".jpg";
	task.picContent = picContent;
	task.start();
    }

    public void setPicToView(Intent extras)
    {
	Bitmap photo = null;
	Bundle bundle = extras.getExtras();
	// With extras present, only the inline "data" bitmap from the crop is used; if that key is
	// absent, photo stays null and nothing is uploaded. The data Uri is tried only when there are
	// no extras at all.
	if (bundle != null)
	{
	    photo = (Bitmap) bundle.getParcelable("data");

	}
	else
	{
	    Uri uri = extras.getData();
	    if (uri != null)
	    {
		try
		{
		    photo = MediaStore.Images.Media.getBitmap(
			    activity.getContentResolver(), uri);
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		}
	    }
	}
	if (photo != null)
	{
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	    byte[] buffer = baos.toByteArray();
	    // Base64.DEFAULT wraps lines with newlines, so the uploaded content has embedded line
	    // breaks.
	    String content = new String(Base64.encodeToString(buffer, Base64.DEFAULT));
	    changeHeadImg(content);
	    // Recycled after encoding, so the bitmap can't be drawn afterwards.
	    photo.recycle();
	}
    }

    public void startPicZoom(String uri)
    {
	Intent intent = new Intent();
	intent.setAction("com.android.camera.action.CROP");
	intent.setDataAndType(FileOpenUtil.getFileUri(new File(uri)),
		"image/*");
	intent.putExtra("crop", "true");
	intent.putExtra("aspectX", 1);
	intent.putExtra("aspectY", 1);
	// Asks for a 150×150 result at 1:1, and return-data makes the crop app return the bitmap
	// inline as the "data" extra that setPicToView reads.
	intent.putExtra("outputX", 150);
	intent.putExtra("outputY", 150);
	intent.putExtra("scale", true);
	intent.putExtra("return-data", true);
	intent.putExtra("noFaceDetection", true);
	activity.startActivityForResult(intent, SetPhotoZoomRequestCode);
    }

    public Bitmap returnBitMap(String url)
    {
	Bitmap bitmap = null;
	try
	{
	    // Blocks while connecting and reading, so call it off the main thread; Android rejects
	    // network access on the main thread. Any failure, or bytes that can't be decoded, gives
	    // null.
	    HttpURLConnection conn = (HttpURLConnection) new URL(url)
		    .openConnection();
	    // 6000 ms applies only to connecting; no read timeout is set.
	    conn.setConnectTimeout(6000);
	    conn.setDoInput(true);
	    conn.setUseCaches(false);
	    InputStream is = conn.getInputStream();
	    bitmap = BitmapFactory.decodeStream(is);
	    is.close();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
	return bitmap;
    }

}
