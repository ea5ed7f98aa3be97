package com.quaralia.frame.core.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.provider.MediaStore;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.io.FileOpenUtil;

import java.io.File;

/**
 * 概述：拍照和相册选图
 */
public class PhotoSelector {

	private String dirPath = AppUtil.getStoragePrivatePath() + "camera/";

	/** 最近一次拍照的文件路径 */
	private String cameraPath;

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	private Intent cameraIntent() {
		File dir = new File(dirPath);
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpenUtil.getFileUri(file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	/** 打开系统相机，照片存到dirPath下 */
	public void requestSysCamera(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(cameraIntent(), requestCode);
	}

	public void requestSysCamera(Activity activity, int requestCode) {
		activity.startActivityForResult(cameraIntent(), requestCode);
	}

	/** 打开相册选图 */
	public void requestPhotoPick(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		fragment.startActivityForResult(intent, requestCode);
	}

	/** 拍照返回后取照片路径 */
	public String handleCamera() {
		return cameraPath;
	}
}
