/*
 * Holds one department with its parent, child flags and sort fields, all as Strings.
 */
package com.quaralia.mobileoa.model;

/**
 * 部门(OuList[].OuInfo)，对应表 MOA_OU
 */
public class MOAOUModel
{
    public String OUGuid;
    public String OUName;
    public String ParentOUGuid;
    public String HasChildOu;
    public String HasChildUser;
    public String OrderNum;
    public String NamePYShou;
    public String Mark;
}
