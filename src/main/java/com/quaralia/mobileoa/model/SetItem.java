package com.quaralia.mobileoa.model;

/**
 * 设置页的一行：标题与右侧提示
 */
public class SetItem
{
    public String title;
    public String tips;
}
