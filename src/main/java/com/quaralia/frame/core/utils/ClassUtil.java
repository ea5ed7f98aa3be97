/*
 * Tests whether an object is an instance of the platform android.app Fragment or Activity,
 * including subclasses; null gives false.
 */
package com.quaralia.frame.core.utils;

import android.app.Activity;
import android.app.Fragment;

public class ClassUtil {
    /**
     * 判断是否继承Fragment类
     */
    public static boolean isKindFragment(Object object) {
        return (object instanceof Fragment);
    }

    /**
     * 判断是否继承android的Activity类
     */
    public static boolean isKindActivity(Object object) {
        return (object instanceof Activity);
    }
}
