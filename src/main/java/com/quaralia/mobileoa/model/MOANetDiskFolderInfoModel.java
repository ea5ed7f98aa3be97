/*
 * Holds one network disk root folder: id and name.
 */
package com.quaralia.mobileoa.model;

/**
 * 网络硬盘根目录
 */
public class MOANetDiskFolderInfoModel
{
    public String FolderID;
    public String FolderName;
}
