/*
 * Builds the URLs of the common-app configuration file and its icons under the
 * mobileconfig/commonapp path of the platform URL from MOABaseInfo.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 公共应用
 */
public class MOAGetCommonAppAction
{
    /**
     * @return 常用应用配置文件地址
     */
    public static String getCommonAppConfigURL()
    {
        String url=String.format("%s/mobileconfig/commonapp/common_apps_android.xml", MOABaseInfo.getPlatformURL());
        return url;
    }
    
    /**
     * @param iconName 图标文件名
     * @return 常用应用图标地址
     */
    public static String getCommonAppIconURL(String iconName)
    {
        // The icon name is inserted as given, without URL encoding.
        String url=String.format("%s/mobileconfig/commonapp/icons/%s", MOABaseInfo.getPlatformURL(),iconName);
        return url;
    }
    
}
