/*
 * Holds the shared names used between web pages and the native loader, and converts page options
 * to and from Intent extras. putIntentExtra copies a JSON object's simple values into an Intent,
 * and getEJSModel reads such extras back into an EJSModel that describes how a page is shown.
 * EJSobj uses PAGE_URL, PAGE_TITLE and RESULT_DATA as extra keys, so changing a value here changes
 * what every sender and reader must use.
 */
package com.quaralia.webloader.action;

import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.webloader.model.EJSModel;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebloaderAction {

    public static final String EJS_SCHEME = "EpointJSBridge";

    public static final String BRIDGE_API_NAME = "epoint_bridge";

    public static final String CUSTOMBRIDGE_API_NAME = "custom_epoint_bridge";

    public static final String PAGE_URL = "PAGE_URL";

    public static final String PAGE_TITLE = "PAGE_TITLE";

    public static final String RESULT_DATA = "resultData";

    public static final String ACCEPT_CAMERA = "camera";

    public static final String ACCEPT_IMAGE = "image";

    public static final String ACCEPT_FILE = "file";

    public static final String ACCEPT_CAMERA_TITLE = "拍照";

    public static final String ACCEPT_IMAGE_TITLE = "相册";

    public static final String ACCEPT_FILE_TITLE = "文件";

    // 将JSON中的布尔、字符串、整数和浮点值作为extra放入intent
    public static Intent putIntentExtra(JSONObject jsonObject, Intent intent) {
        // Returns null when either argument is null; otherwise the same intent, filled in place,
        // is returned so the call can be chained.
        if (jsonObject != null && intent != null) {
            try {
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object obj = jsonObject.get(key);
                    // Only Boolean, String, Integer and Double values are copied; Long, nested
                    // objects, arrays and JSON null are dropped silently.
                    if (obj instanceof Boolean) {
                        intent.putExtra(key, (Boolean) obj);
                    } else if (obj instanceof String) {
                        intent.putExtra(key, ((String) obj).toString());
                    } else if (obj instanceof Integer) {
                        intent.putExtra(key, (Integer) obj);
                    } else if (obj instanceof Double) {
                        intent.putExtra(key, (Double) obj);
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops the copy part way, but the intent is still returned with
                // whatever was added before it.
                e.printStackTrace();
            }
            return intent;
        }
        return null;
    }

    // 从intent的extra中读取页面配置
    public static EJSModel getEJSModel(Intent intent) {

        // A new model is always returned, even for a null intent, so every field not set below
        // keeps the model's default.
        EJSModel resultModel = new EJSModel();
        if (intent != null) {
            resultModel.customAPIPath = intent.getStringExtra("customAPIPath");
            resultModel.nbRightText = intent.getStringExtra("nbRightText");
            resultModel.nbRightImage = intent.getStringExtra("nbRightImage");
            resultModel.pageUrl = intent.getStringExtra(WebloaderAction.PAGE_URL);
            resultModel.orientation = intent.getStringExtra("orientation");
            // A missing or empty orientation falls back to "1".
            if (TextUtils.isEmpty(resultModel.orientation)) {
                resultModel.orientation = "1";
            }
            resultModel.pageTitle = intent.getStringExtra(WebloaderAction.PAGE_TITLE);

            // Each flag accepts either a Boolean extra, as putIntentExtra stores JSON booleans, or
            // a String extra, as EJSobj.intentLocal stores every value; Boolean.valueOf yields
            // true only for "true" in any case, so "yes" gives false. An absent key or another
            // type such as Integer 1 leaves the default.
            Object showSearchBarObj = intent.getExtras().get("showSearchBar");
            if (showSearchBarObj instanceof Boolean) {
                resultModel.showSearchBar = (Boolean) showSearchBarObj;
            } else if (showSearchBarObj instanceof String) {
                resultModel.showSearchBar = Boolean.valueOf(String.valueOf(showSearchBarObj));
            }

            Object isListenerNBBackObj = intent.getExtras().get("isListenerNBBack");
            if (isListenerNBBackObj instanceof Boolean) {
                resultModel.isListenerNBBack = (Boolean) isListenerNBBackObj;
            } else if (isListenerNBBackObj instanceof String) {
                resultModel.isListenerNBBack = Boolean.valueOf(String.valueOf(isListenerNBBackObj));
            }
            Object isListenerSysBackObj = intent.getExtras().get("isListenerSysBack");
            if (isListenerSysBackObj instanceof Boolean) {
                resultModel.isListenerSysBack = (Boolean) isListenerSysBackObj;
            } else if (isListenerSysBackObj instanceof String) {
                resultModel.isListenerSysBack = Boolean.valueOf(String.valueOf(isListenerSysBackObj));
            }
            Object showNavigationObj = intent.getExtras().get("showNavigation");
            if (showNavigationObj instanceof Boolean) {
                resultModel.showNavigation = (Boolean) showNavigationObj;
            } else if (showNavigationObj instanceof String) {
                resultModel.showNavigation = Boolean.valueOf(String.valueOf(showNavigationObj));
            }
            Object showBackButtonObj = intent.getExtras().get("showBackButton");
            if (showBackButtonObj instanceof Boolean) {
                resultModel.showBackButton = (Boolean) showBackButtonObj;
            } else if (showBackButtonObj instanceof String) {
                resultModel.showBackButton = Boolean.valueOf(String.valueOf(showBackButtonObj));
            }
            Object showLoadProgressObj = intent.getExtras().get("showLoadProgress");
            if (showLoadProgressObj instanceof Boolean) {
                resultModel.showLoadProgress = (Boolean) showLoadProgressObj;
            } else if (showLoadProgressObj instanceof String) {
                resultModel.showLoadProgress = Boolean.valueOf(String.valueOf(showLoadProgressObj));
            }
            Object autoHideLoadingObj = intent.getExtras().get("autoHideLoading");
            if (autoHideLoadingObj instanceof Boolean) {
                resultModel.autoHideLoading = (Boolean) autoHideLoadingObj;
            } else if (autoHideLoadingObj instanceof String) {
                resultModel.autoHideLoading = Boolean.valueOf(String.valueOf(autoHideLoadingObj));
            }
            // 是否开启跳转
            Object hrefEnabledObj = intent.getExtras().get("hrefEnable");
            // The extra key is hrefEnable, not hrefEnabled; senders must use that exact spelling.
            if (hrefEnabledObj instanceof Boolean) {
                resultModel.hrefEnable = (Boolean) hrefEnabledObj;
            } else if (hrefEnabledObj instanceof String) {
                resultModel.hrefEnable = Boolean.valueOf(String.valueOf(hrefEnabledObj));
            }
        }
        return resultModel;
    }
}
