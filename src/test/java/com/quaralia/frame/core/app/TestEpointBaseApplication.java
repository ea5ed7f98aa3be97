package com.quaralia.frame.core.app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * Robolectric takes this class in place of the manifest's EpointBaseApplication (same package, "Test" prefix).
 * On a phone every start of the app is a new process; under Robolectric the app's classes, and so their
 * singletons, outlive one test's Application. Each test starts as a new process would: the singletons that
 * hold the Application, its databases or its connections are cleared before the app starts again.
 */
public class TestEpointBaseApplication extends EpointBaseApplication implements TestLifecycleApplication {

	private static final String[][] SINGLETONS = {
			{"com.quaralia.frame.core.app.EpointBaseApplication", "instance"},
			{"com.quaralia.androidmobile.core.application.FrameApplication", "instance"},
			{"com.quaralia.frame.core.db.FrmDBOpenHelper", "instance"},
			{"com.quaralia.androidmobile.core.db.DatabaseManager", "instance"},
			{"com.quaralia.androidmobile.core.db.EpointFrameCacheDatabaseManager", "instance"},
			{"com.quaralia.frame.core.FrmDownLoadManager", "downLoadManager"},
			{"com.quaralia.frame.core.download.FrmDownLoadManager", "downLoadManager"},
			{"com.quaralia.mqtt.EpointMqttController", "instance"},
			{"com.quaralia.plugin.router.PluginRouter", "instance"},
			{"com.quaralia.epointpush.model.PushModel", "messageModel"},
			{"com.quaralia.core.util.common.CommonInfo", "instance"},
			{"com.selectphotos.util.AlbumHelper", "instance"},
	};

	@Override
	public void onCreate() {
		for (String[] singleton : SINGLETONS) {
			try {
				Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(singleton[0] + "." + singleton[1], e);
			}
		}
		try {
			// A click whose re-enable never ran in the last test would leave every click of this one dead.
			Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.set(null, true);
			// FileProvider keeps the folders of the last test's Application.
			Field cache = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
			cache.setAccessible(true);
			((java.util.Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
	}
}
