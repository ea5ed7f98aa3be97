/*
 * Holds one mail attachment. It is Serializable with a fixed version id, so it can go through Java
 * serialization along with MOAEmailDetailModel.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

/**
 * 邮件附件(ATTACHList[].SingleFile)
 */
public class MOAEmailAttachModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String AttachGuid;
    public String ATTACHFILENAME;
    public String DownLoadUrl;
    public String isBigFile;
    public String AttachLength;
}
