/*
 * Holds one process-wide Application reference. initializeInstance must run before getInstance,
 * and both methods are synchronized on the class.
 */
package com.quaralia.androidmobile.core.application;

import android.app.Application;

/**
 * 应用的Application
 * 
 * 
 */
public class FrameApplication
{

    private static Application instance;

    /**
     * 框架的初始化
     */
    public synchronized static void initializeInstance(Application app)
    {
        // Only the first non-null app is stored, and later calls leave it unchanged. A null app
        // leaves the field unset, so a later call can still set it.
        if (instance == null)
        {
            instance = app;
        }
    }

    /**
     * 获取应用的Application
     * 
     * @return 应用的Application
     */
    public synchronized static Application getInstance()
    {
        // Fails fast with a message asking for initializeInstance to be called first, instead of
        // returning null.
        if (instance == null)
        {
            throw new IllegalStateException(FrameApplication.class.getSimpleName() + "没有实例化，请先调用initializeInstance方法");
        }
        return instance;
    }
}
