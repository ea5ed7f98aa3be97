package com.quaralia.androidmobile.core.date;

/**
 * 概述：日期工具，即com.quaralia.frame.core.date.DateUtil
 */
public class DateUtil extends com.quaralia.frame.core.date.DateUtil {
}
