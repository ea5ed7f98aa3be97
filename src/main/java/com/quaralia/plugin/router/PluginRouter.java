/*
 * Process-wide registry that keys providers by "plugin.provider" and routes a dotted path to one
 * action of the matching provider.
 */
package com.quaralia.plugin.router;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.PluginProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件路由：把 "插件名.provider名.操作名" 的调用交给插件注册的 provider
 */
public class PluginRouter {
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one registry.
     */
    private static PluginRouter instance;
    private final Map<String, PluginProvider> providers = new HashMap<>();

    public static synchronized PluginRouter getInstance() {
        if (instance == null) {
            instance = new PluginRouter();
        }
        return instance;
    }

    public void registerProvider(String pluginName, String providerName, PluginProvider provider) {
        // Registering the same plugin and provider names again replaces the earlier provider.
        providers.put(pluginName + "." + providerName, provider);
    }

    /**
     * 插件已注册过 provider
     */
    public boolean hasPlugin(String pluginName) {
        // Linear scan for any key with the "plugin." prefix, so "message" matches
        // "message.provider".
        for (String key : providers.keySet()) {
            if (key.startsWith(pluginName + ".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 找不到插件、provider 或操作时以 onFailure 答复
     */
    public void route(Context context, String path, Map<String, String> requestData, SimpleCallBack<JsonObject> simpleCallBack) {
        // Splits at the last dot: "message.provider.serverOperation" gives the provider key
        // "message.provider" and the action "serverOperation".
        int last = path.lastIndexOf('.');
        // A path with no dot, or with its last dot at index 0, looks up no provider.
        PluginProvider provider = last > 0 ? providers.get(path.substring(0, last)) : null;
        if (provider != null) {
            provider.invoke(context, path.substring(last + 1), requestData, simpleCallBack);
        } else if (simpleCallBack != null) {
            simpleCallBack.onFailure(-1, "plugin not found: " + path, null);
        }
    }
}
