package com.quaralia.androidmobile.core.io;

/**
 * 概述：日志，即com.quaralia.frame.core.log.LogUtil
 */
public class LogUtils extends com.quaralia.frame.core.log.LogUtil {
}
