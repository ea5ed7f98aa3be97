/*
 * Keeps a name-to-PluginAction map that the subclass fills, and dispatches each invoke call to the
 * matching action.
 */
package com.quaralia.plugin;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件对外的 provider，按名字持有它的操作
 */
public abstract class PluginProvider {
    private final Map<String, PluginAction> actions = new HashMap<>();

    /**
     * registerActions runs inside this constructor, before subclass field initializers, so it must
     * not rely on subclass fields.
     */
    public PluginProvider() {
        registerActions();
    }

    protected abstract void registerActions();

    protected void registerAction(String actionName, PluginAction action) {
        // A repeated name replaces the earlier action.
        actions.put(actionName, action);
    }

    /**
     * 没有该操作时以 onFailure 答复
     */
    public void invoke(Context context, String actionName, Map<String, String> requestData, SimpleCallBack<JsonObject> simpleCallBack) {
        PluginAction action = actions.get(actionName);
        if (action != null) {
            action.invoke(context, requestData, simpleCallBack);
        } else if (simpleCallBack != null) {
            simpleCallBack.onFailure(-1, "action not found: " + actionName, null);
        }
    }
}
