package com.quaralia.webloader.jsbridge;

/**
 * 可注册到JSBridge的原生接口类，其public static方法供页面调用：
 * (Fragment, WebView, JSONObject, Callback)
 */
public interface IBridge {
}
