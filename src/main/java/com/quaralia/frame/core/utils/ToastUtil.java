/*
 * Shows a short or long toast through EpointToast and does nothing when the message is null; an
 * empty string is still shown.
 */
package com.quaralia.frame.core.utils;

import android.content.Context;

import com.quaralia.frame.core.controls.EpointToast;

/**
 * 消息提示提示框
 */
public class ToastUtil {

    /**
     * 短暂的提示消息
     *
     * @param msg 消息
     */
    public static void toastShort(Context context, String msg) {
        if (msg == null) {
            return;
        }
        EpointToast.showShort(context, msg);
    }

    /**
     * 较长的提示消息
     *
     * @param msg 消息
     */
    public static void toastLong(Context context, String msg) {
        if (msg == null) {
            return;
        }
        EpointToast.showLong(context, msg);
    }

}
