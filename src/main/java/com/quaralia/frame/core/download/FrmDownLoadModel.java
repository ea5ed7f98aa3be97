package com.quaralia.frame.core.download;

import java.util.Arrays;
import java.util.List;

/**
 * 概述：下载记录（Frame_DownLoad表的一行）。Status：0 下载中，1 新建，3 排队，4 完成
 */
public class FrmDownLoadModel {

	/** 按扩展名分类文件 */
	public static final List<String> officeList = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf",
			"txt", "wps", "et", "dps", "aip");
	public static final List<String> photoList = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	public static final List<String> musicList = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "wma");
	public static final List<String> videoList = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb");

	public long DownLoadId;
	public int Status;
	public String Type;
	public String FileSize;
	public String LocalPath;
	public String Name;
	public String Url;
	public String fileDir;
	public String FileType;
}
