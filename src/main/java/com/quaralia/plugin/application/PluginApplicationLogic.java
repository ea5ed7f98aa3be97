/*
 * Startup hook for a plugin: the host calls setApplication, then onCreate, which is empty here.
 */
package com.quaralia.plugin.application;

import android.app.Application;

/**
 * 插件在应用启动时的逻辑：宿主设置 Application 后调用 onCreate
 */
public class PluginApplicationLogic {
    protected Application mApplication;

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void onCreate() {
    }
}
