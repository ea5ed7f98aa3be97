/*
 * One named operation of a PluginProvider: it reads the string request map and reports its result
 * or failure through the callback.
 */
package com.quaralia.plugin;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 插件的一个操作：路由 "插件.provider.操作" 的最后一段
 */
public abstract class PluginAction {

    public abstract void invoke(Context context, Map<String, String> requestData, SimpleCallBack<JsonObject> simpleCallBack);
}
