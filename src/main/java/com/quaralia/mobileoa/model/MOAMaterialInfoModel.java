package com.quaralia.mobileoa.model;

/**
 * 待办附件材料(MaterialList[].MaterialInfo)
 */
public class MOAMaterialInfoModel
{
    public String MaterialInstanceGuid;
    public String MaterialInstanceName;
    public String MaterialType;
    public String DownLoadUrl;
    public String isBigFile;
    public String AttachLength;
}
