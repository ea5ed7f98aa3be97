package com.quaralia.frame.core.app;

import android.app.Application;

import com.quaralia.frame.core.log.LogUtil;

/**
 * 概述：初始化Application
 */
public class EpointBaseApplication extends Application {
	private static Application instance;

	public static synchronized void initializeInstance(Application context) {
		// Only the first application passed in is kept; later calls are ignored.
		if (instance == null) {
			instance = context;
		}
	}

	public static synchronized Application getInstance() {
		if (instance == null) {
			// Reached if called before onCreate has run initializeInstance.
			throw new IllegalStateException("Application没有初始化");
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initializeInstance(this);
		LogUtil.frm_log(getClass(), "Application启动");
	}
}
