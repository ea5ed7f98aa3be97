/*
 * On plugin start-up, after the base onCreate, it initialises PushManager with the host
 * application and registers a PushProvider with PluginRouter under the name epointpush and the key
 * provider.
 */
package com.quaralia.epointpush.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.push.PushManager;
import com.quaralia.push.plugin.PushProvider;

public class ApplicationLogic extends PluginApplicationLogic {
    private String pluginName = "epointpush";

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化PushManager
        PushManager.INSTANCE.init(mApplication);
        //注册Provider
        PluginRouter.getInstance().registerProvider(pluginName, "provider", new PushProvider());
    }
}
