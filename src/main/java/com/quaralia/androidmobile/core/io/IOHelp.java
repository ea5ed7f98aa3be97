package com.quaralia.androidmobile.core.io;

/**
 * 概述：文件读写工具，即com.quaralia.frame.core.io.IOHelp
 */
public class IOHelp extends com.quaralia.frame.core.io.IOHelp {
}
