/*
 * Builds paths under AppUtil's private storage path. The trailing separator lets a file name be
 * appended directly.
 */
package com.quaralia.core.util.common;

import com.quaralia.frame.core.app.AppUtil;

import java.io.File;

/**
 * 应用文件的保存目录
 */
public class FileSavePath {

    /**
     * 日志目录，以分隔符结尾
     */
    public static String getLogFolder() {
        return AppUtil.getStoragePrivatePath() + "log" + File.separator;
    }
}
