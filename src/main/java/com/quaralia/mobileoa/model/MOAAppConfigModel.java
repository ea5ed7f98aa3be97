/*
 * Holds one module entry of the app configuration, every value a String with no default, so unset
 * fields stay null.
 */
package com.quaralia.mobileoa.model;

/**
 * 应用配置(androidphone.xml 中的一个模块)
 */
public class MOAAppConfigModel
{
    public String moduleId;
    public String moduleName;
    public String type;
    public String className;
    public String params;
    public String packageName;
    public String appUrl;
    public String configValue;
    public String icon;
}
