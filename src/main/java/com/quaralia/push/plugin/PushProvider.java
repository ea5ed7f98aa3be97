/*
 * Plugin provider whose only registered action is "operation", handled by OperationAction.
 */
package com.quaralia.push.plugin;

import com.quaralia.plugin.PluginProvider;

public class PushProvider extends PluginProvider {

  public PushProvider() {
  }

  @Override
  protected void registerActions() {
    registerAction("operation", new OperationAction());
  }
}
