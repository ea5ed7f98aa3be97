/*
 * Routes page messages to native code. register scans a class for public static methods whose four
 * parameters end in WebView, JSONObject and Callback, and stores them under an exposed name.
 * callJava parses a message into interface name, port, method and JSON parameters, checks the
 * first parameter against the calling fragment, and invokes the method by reflection.
 */
package com.quaralia.webloader.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.webloader.action.WebloaderAction;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面与原生的桥：页面以prompt发来消息
 * EpointJSBridge://接口名:port/方法名?{参数JSON}
 * 接口名为register登记的名称（epoint_bridge、custom_epoint_bridge），方法为该类的
 * public static 方法(页面Fragment, WebView, JSONObject, Callback)，结果由Callback按port交回页面。
 * 结果对象：{"code":1成功/0失败/其它事件码, "msg":说明, "result":数据}
 */
public class JSBridge {

    /**
     * Shared by all WebViews; registering an existing name replaces that name's whole method
     * table.
     */
    private static Map<String, HashMap<String, Method>> exposedMethods = new HashMap<String, HashMap<String, Method>>();

    public static void register(String exposedName, Class<?> clazz) {
        exposedMethods.put(exposedName, getAllMethod(clazz));
    }

    private static HashMap<String, Method> getAllMethod(Class<?> injectedCls) {
        HashMap<String, Method> methods = new HashMap<String, Method>();
        // getDeclaredMethods sees only the methods declared by this class, not inherited ones.
        for (Method method : injectedCls.getDeclaredMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (!Modifier.isStatic(method.getModifiers()) || !Modifier.isPublic(method.getModifiers())
                    || parameters.length != 4) {
                continue;
            }
            // The first parameter may be any type; it is checked against the fragment on each
            // call.
            if (parameters[1] == WebView.class
                    && parameters[2] == JSONObject.class && parameters[3] == Callback.class) {
                methods.put(method.getName(), method);
            }
        }
        return methods;
    }

    /**
     * 处理页面发来的消息，返回交给prompt的结果
     */
    public static String callJava(Object fragment, WebView webView, String message) {
        String prefix = WebloaderAction.EJS_SCHEME + "://";
        // Null, empty or foreign messages return an empty string and produce no callback.
        if (TextUtils.isEmpty(message) || !message.startsWith(prefix)) {
            return "";
        }
        String rest = message.substring(prefix.length());
        String params = "";
        // The query is cut off first, so slashes or colons inside the JSON cannot split the path;
        // for interface epoint_bridge, port 5, method getInfo and params {"a":1}, this leaves
        // epoint_bridge:5/getInfo.
        int queryIndex = rest.indexOf('?');
        if (queryIndex >= 0) {
            params = rest.substring(queryIndex + 1);
            rest = rest.substring(0, queryIndex);
        }
        String methodName = "";
        int pathIndex = rest.indexOf('/');
        if (pathIndex >= 0) {
            // Any further slashes are dropped, so "a/b" names the method "ab".
            methodName = rest.substring(pathIndex + 1).replace("/", "");
            rest = rest.substring(0, pathIndex);
        }
        String className = rest;
        String port = "";
        int portIndex = rest.indexOf(':');
        // Without a colon, the port stays empty.
        if (portIndex >= 0) {
            className = rest.substring(0, portIndex);
            port = rest.substring(portIndex + 1);
        }
        Callback callback = new Callback(webView, port);

        JSONObject paramsObj;
        try {
            // Only a percent-encoded payload is URL-decoded; plain JSON is parsed as is.
            if (params.startsWith("%")) {
                params = URLDecoder.decode(params, "UTF-8");
            }
            // No parameters give an empty object; malformed JSON lands in the catch below.
            paramsObj = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (Exception e) {
            return fail(callback, "参数解析错误");
        }

        HashMap<String, Method> methods = exposedMethods.get(className);
        if (methods == null) {
            return fail(callback, "未注册的接口：" + className);
        }
        Method method = methods.get(methodName);
        // A method whose first parameter type does not accept this fragment is treated as not
        // found.
        if (method == null || !method.getParameterTypes()[0].isInstance(fragment)) {
            return fail(callback, "未找到方法：" + methodName);
        }
        try {
            // The method is static, so the target is null; exceptions thrown by the method arrive
            // wrapped and are caught below.
            method.invoke(null, fragment, webView, paramsObj, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return fail(callback, "方法调用失败：" + methodName);
        }
        // Only acknowledges the call; the method's own result reaches the page later through the
        // callback.
        return getSuccessJSONObject().toString();
    }

    private static String fail(Callback callback, String msg) {
        // A failure goes both to the page callback and back as the return value.
        JSONObject result = getFailJSONObject(msg);
        callback.apply(result);
        return result.toString();
    }

    public static JSONObject getJSONObject(int code, String msg, JSONObject result) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            // A null result becomes an empty object, so the page always finds a result field.
            object.put("result", result == null ? new JSONObject() : result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject getSuccessJSONObject() {
        return getJSONObject(1, "", null);
    }

    public static JSONObject getSuccessJSONObject(JSONObject result) {
        return getJSONObject(1, "", result);
    }

    public static JSONObject getFailJSONObject() {
        return getJSONObject(0, "", null);
    }

    public static JSONObject getFailJSONObject(String msg) {
        return getJSONObject(0, msg, null);
    }
}
