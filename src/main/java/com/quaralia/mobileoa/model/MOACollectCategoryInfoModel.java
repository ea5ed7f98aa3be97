/*
 * Holds one favourites category, linked to its parent through ParentCategoryGuid.
 */
package com.quaralia.mobileoa.model;

/**
 * 收藏分类(CategoryList[].CategoryInfo)
 */
public class MOACollectCategoryInfoModel
{
    public String CateGoryGuid;
    public String CateGoryName;
    public String ParentCategoryGuid;
    public String CategoryDes;
}
