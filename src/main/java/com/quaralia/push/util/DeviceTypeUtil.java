/*
 * Brand checks built on is, which compares a name against Build.BRAND and Build.MANUFACTURER;
 * several checks accept more than one name.
 */
package com.quaralia.push.util;

import android.os.Build;

/**
 * 根据 Build 的品牌与厂商判断手机厂商，用来选择厂商推送
 */
public class DeviceTypeUtil {

    public static boolean isHuawei() {
        return is("huawei");
    }

    public static boolean isHonor() {
        return is("honor");
    }

    public static boolean isXiaomi() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("oppo") || is("oneplus") || is("realme");
    }

    /**
     * 小米的系统（MIUI）
     */
    public static boolean isMIUI() {
        // Same test as isXiaomi, so any device of that brand counts as MIUI.
        return isXiaomi();
    }

    /**
     * 魅族的系统（Flyme），其版本号写在 Build.DISPLAY 中
     */
    public static boolean isFlyme() {
        // Also true on a device of another brand whose build display string contains "flyme" in
        // any letter case.
        return isMeizu() || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    private static boolean is(String brand) {
        // Whole-string, case-insensitive match, so "HUAWEI" matches but a name that merely
        // contains "huawei" does not.
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
