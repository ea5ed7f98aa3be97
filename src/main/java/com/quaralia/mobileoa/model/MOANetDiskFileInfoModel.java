/*
 * Holds one network disk entry, file or folder, with its download url.
 */
package com.quaralia.mobileoa.model;

/**
 * 网络硬盘文件或文件夹，IsFolder 1=文件夹
 */
public class MOANetDiskFileInfoModel
{
    public String Guid;
    public String Name;
    public String IsFolder;
    public String DownLoadUrl;
}
