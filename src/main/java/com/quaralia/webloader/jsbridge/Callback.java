/*
 * A Callback is created per bridge call with the page's port. apply wraps a result as responseId
 * and responseData, and applyError builds an error object. Both are turned into a javascript: URL
 * that runs in the WebView on the main thread.
 */
package com.quaralia.webloader.jsbridge;

import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 把原生方法的结果交回页面：以port找到页面中等待的回调
 */
public class Callback {

    private static final String CALLBACK_JS_FORMAT = "javascript:EpointJSBridge._handleMessageFromNative(%s);";

    private static final String ERROR_JS_FORMAT = "javascript:EpointJSBridge._handleErrorFromNative(%s);";

    private String mPort;

    /**
     * Weak, so a pending Callback does not keep the WebView alive; once the WebView is collected,
     * results are dropped.
     */
    private WeakReference<WebView> mWebViewRef;

    public Callback(WebView view, String port) {
        mWebViewRef = new WeakReference<WebView>(view);
        mPort = port;
    }

    public String getPort() {
        return mPort;
    }

    /**
     * 回调页面，jsonObject为JSBridge的结果对象
     */
    public void apply(JSONObject jsonObject) {
        JSONObject message = new JSONObject();
        try {
            message.put("responseId", mPort);
            message.put("responseData", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Port "3" and result {"code":1} load
        // javascript:EpointJSBridge._handleMessageFromNative({"responseId":"3","responseData":{"code":1}});
        loadJs(String.format(CALLBACK_JS_FORMAT, message.toString()));
    }

    /**
     * 通知页面加载出错，port为错误码
     */
    public void applyError(String errorUrl, String errorDescription) {
        JSONObject message = new JSONObject();
        try {
            // Here the port value is sent as errorCode.
            message.put("errorCode", mPort);
            message.put("errorUrl", errorUrl);
            message.put("errorDescription", errorDescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadJs(String.format(ERROR_JS_FORMAT, message.toString()));
    }

    private void loadJs(final String js) {
        final WebView webView = mWebViewRef.get();
        if (webView == null) {
            return;
        }
        // WebView must be driven from the main thread, so calls made on other threads are posted
        // to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(js);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(js);
                }
            });
        }
    }
}
