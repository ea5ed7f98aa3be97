/*
 * Holds one information list entry, as drawn by MOAWebInfoListAdapter.
 */
package com.quaralia.mobileoa.model;

/**
 * 信息列表项
 */
public class MOAWebInfoModel
{
    public String InfoGuid;
    public String IsRead;
    public String Title;
    public String InfoDate;
}
