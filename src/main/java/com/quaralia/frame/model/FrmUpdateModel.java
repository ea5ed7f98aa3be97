package com.quaralia.frame.model;

/**
 * 概述：应用升级信息
 */
public class FrmUpdateModel {
	public String version;
	public String updatetitle;
	public String confirmtitle;
	public String updatetime;
	/** "1"时必须升级 */
	public String must;
	public String updateurl;
	public String updateinfo;
}
