/*
 * Application subclass that registers itself as the process-wide instance, sets up the image
 * loader, tracks live activities and starts plugin logic classes named in a string array resource.
 * Lifecycle callbacks add each activity to the list when it is created and remove it when
 * destroyed, so getStackTopActivity can return the latest one still alive. AppUtil reaches the
 * instance through getInstance.
 */
package com.quaralia.frame.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.core.log.LogUtil;
import com.quaralia.plugin.application.PluginApplicationLogic;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 概述：初始化Application
 */
public class EpointBaseApplication extends Application {
	private static Application instance;
	/** 已创建、未销毁的 Activity，最后一个在栈顶 */
	private final List<Activity> activityStack = new ArrayList<>();

	/**
	 * Only the first call made while instance is null takes effect; later calls are ignored.
	 */
	public static synchronized void initializeInstance(Application context) {
		if (instance == null) {
			instance = context;
		}
	}

	/**
	 * Throws IllegalStateException when called before onCreate has registered the instance.
	 */
	public static synchronized Application getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Application没有初始化");
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered first so that any code run below, plugins included, can already call
		// getInstance.
		initializeInstance(this);
		LogUtil.frm_log(getClass(), "Application启动");
		// 图片加载（头像、相册、应用图标）用的ImageLoader
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activityStack.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activityStack.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
		// 启动插件（res/values/push_arrays.xml 的 plugin_application_logics），各自向 PluginRouter 注册 provider
		for (String logicName : getResources().getStringArray(R.array.plugin_application_logics)) {
			try {
				// Each class needs a public no-argument constructor and must implement
				// PluginApplicationLogic. A failure for one name is printed, and the loop moves on
				// to the next name.
				PluginApplicationLogic logic = (PluginApplicationLogic) Class.forName(logicName).newInstance();
				logic.setApplication(this);
				logic.onCreate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Activity getStackTopActivity() {
		// Returns null when no activity is alive. The last entry is the most recently created one,
		// which is not necessarily the one on screen.
		return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
	}
}
