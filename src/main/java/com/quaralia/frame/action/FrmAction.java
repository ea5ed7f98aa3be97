/*
 * Static helpers for talking to the platform server: a token from EncryptUtil, fixed service and
 * config URLs, a check that turns an XML reply's ReturnInfo status into a task response, and
 * image-loading options.
 */
package com.quaralia.frame.action;

import android.graphics.Bitmap;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.security.EncryptUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class FrmAction {

	/**
	 * 获取token
	 * 
	 * 
	 * @return Token object
	 */
	public static String getToken() {
		return EncryptUtil.getToken("YOUR_TOKEN_USER", "YOUR_TOKEN_SECRET");
	}

	/**
	 * 根据平台的host获取平台配置文件的url
	 * 
	 * @return
	 */
	public static String getPlatformAppConfigUrl() {
		// Built by putting getPlatformHost in front of a fixed config path.
		return String.format("%s/MobilePlatform_jxt/mobileconfig/modules/iphone_sample4.xml", FrmAction.getPlatformHost());
	}

	/***
	 * 判断服务端返回的是不是正确的,通常叫做检查业务,执行于网络IO之后
	 * 
	 * @param result
	 * @return
	 */
	public static FrmAppTaskResponse check(String result) {
		// 默认是未知状态
		FrmAppTaskResponse response = new FrmAppTaskResponse();
		String returnInfoXML = StringHelp.getXMLAtt(result, "ReturnInfo");
		if (returnInfoXML.length() > 0) {
			String status = StringHelp.getXMLAtt(returnInfoXML, "Status");
			// Status is compared in lower case: true sets taskcode 1, false sets -2 and copies the
			// Description, and any other value or an empty ReturnInfo leaves the response as
			// constructed.
			if (status.toLowerCase().equals("true")) {
				response.taskcode = 1;
			} else if (status.toLowerCase().equals("false")) {
				String description = StringHelp.getXMLAtt(returnInfoXML, "Description");
				response.taskcode = -2;
				response.description = description;
			}
		}
		return response;
	}

	/**
	 * 用Parent元素包裹xml
	 * 
	 * @param xml
	 * @return
	 */
	public static String addParentElement(String xml) {
		return "<Parent>" + xml + "</Parent>";
	}

	public static DisplayImageOptions getImageLoaderOptions(int resId) {
		// Shortcut: no loading image, resId for both an empty uri and a failure, memory cache on,
		// disk cache off.
		return getImageLoaderOptions(0, resId, true, false);
	}

	/**
	 * 获取DisplayImageOptions
	 * 
	 * @param loadingResId
	 * @param emptyResId
	 * @param cacheInMemory
	 * @param cacheOnDisk
	 * @return
	 */
	public static DisplayImageOptions getImageLoaderOptions(int loadingResId, int emptyResId, boolean cacheInMemory, boolean cacheOnDisk) {
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving decoded bitmap
		// memory at the cost of alpha.
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingResId).showImageForEmptyUri(emptyResId).showImageOnFail(emptyResId).cacheInMemory(cacheInMemory)
				.cacheOnDisk(cacheOnDisk).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public static String getWebserviceUrl() {
		return "http://oa.example/OAWebService/OAWebService.asmx";
	}
	
	public static String getPlatformHost() {
		return "http://203.0.113.10:7009";
	}
	
	public static String getNamespace() {
		return "http://tempuri.org/";
	}
}
