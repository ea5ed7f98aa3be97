/*
 * Holds one common app: display name, icon and target url.
 */
package com.quaralia.mobileoa.model;

/**
 * 常用应用(common_apps_android.xml 中的一个应用)
 */
public class MOACommonAppModel
{
    public String name;
    public String icon;
    public String url;
}
