/*
 * A WebView subclass that adds only the two constructors; the AttributeSet one lets it be inflated
 * from a layout.
 */
package com.quaralia.webloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * EJSFragment的WebView，页面通过prompt调用原生方法（见JSBridge）
 */
public class EJSWebView extends WebView {

    public EJSWebView(Context context) {
        super(context);
    }

    public EJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
