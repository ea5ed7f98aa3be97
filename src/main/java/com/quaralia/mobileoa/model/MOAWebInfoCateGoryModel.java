/*
 * Holds one information category: guid, name and parent guid.
 */
package com.quaralia.mobileoa.model;

/**
 * 信息分类
 */
public class MOAWebInfoCateGoryModel
{
    public String CategoryGuid;
    public String CategoryName;
    public String ParentCategoryGuid;
}
