/*
 * Holds one person of the pinyin-sorted address list: name, sort letter, department-and-title
 * text, photo url, guid and the full user map.
 */
package com.quaralia.mobileoa.model;

import java.util.HashMap;

/**
 * 通讯录按拼音首字母排列的人员
 */
public class MOASortModel
{
    private String name;
    /**
     * 拼音首字母(A-Z)，其他为#
     */
    private String sortLetters;
    /**
     * 部门与职务
     */
    private String title;
    public String photoUrl;
    public String UserGuid;
    /**
     * 人员的全部信息，传给人员详情页
     */
    public HashMap<String, Object> userMap;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSortLetters()
    {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters)
    {
        this.sortLetters = sortLetters;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String ouName, String title)
    {
        // Joins department and title with one space and trims the result, so an empty part leaves
        // no stray space. For example, "Finance" and "" give "Finance".
        this.title = (ouName + " " + title).trim();
    }
}
