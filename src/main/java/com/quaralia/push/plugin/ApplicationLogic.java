/*
 * When the plugin is created, it initializes PushManager with the host application, then registers
 * a new PushProvider under plugin name "push" as "provider".
 */
package com.quaralia.push.plugin;

import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.push.PushManager;

public class ApplicationLogic extends PluginApplicationLogic {
  private String pluginName = "push";

  public ApplicationLogic() {
  }

  @Override
  public void onCreate() {
    super.onCreate();
    PushManager.INSTANCE.init(mApplication);
    PluginRouter.getInstance().registerProvider(pluginName, "provider", new PushProvider());
  }

}
