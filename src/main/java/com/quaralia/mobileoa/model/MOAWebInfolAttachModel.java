/*
 * Holds one information attachment: file name, download url and size fields.
 */
package com.quaralia.mobileoa.model;

/**
 * 信息附件
 */
public class MOAWebInfolAttachModel
{
    public String AttFileName;
    public String DownLoadUrl;
    public String isBigFile;
    public String AttachLength;
}
