/*
 * Exposes native actions to page JavaScript through methods marked with @JavascriptInterface,
 * acting on the hosting fragment, its activity and the given WebView. Calls arrive on a WebView
 * bridge thread, so most methods post their work to the Handler built in the constructor and
 * return at once. getToken, getConfigValue, setResumeReload and the progress methods run directly
 * on the calling thread instead. The intent and intentLocal methods turn a JSON string of options
 * into Intent extras and start either BaseWebLoader or a named activity. The close methods finish
 * the activity, optionally returning the JSON as result data.
 */
package com.quaralia.webloader.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.view.EJSFragment;

import java.util.Iterator;

import org.json.JSONObject;

@Deprecated
public class EJSobj {

    /**
     * Host whose activity starts new pages, receives results and is finished; set once in the
     * constructor and used by every method.
     */
    private MOABaseFragment fragment;

    /**
     * Bound to the looper of the thread that runs the constructor, so the object must be built on
     * a thread with a looper; every posted Runnable runs there rather than on the bridge thread.
     */
    private Handler mHandler;

    private WebView wv;

    public EJSobj(MOABaseFragment fragment, WebView wv) {
        this.fragment = fragment;
        mHandler = new Handler();
        this.wv = wv;
    }

    @JavascriptInterface
    public void setNaigationTitle(final String title) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                fragment.getNbBar().setNBTitle(title);
            }
        });
    }

    /**
     * Opens BaseWebLoader with the URL and title as extras, then copies each option in jsonStr;
     * nothing about the intent is built until the posted Runnable runs.
     */
    @JavascriptInterface
    public void intent(final String url, final String title, final String jsonStr) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Stays false unless jsonStr holds a finishAfterOpen key whose value reads as a
                // boolean.
                Boolean finishAfterOpen = false;
                Intent intent = new Intent(fragment.getActivity(),
                        BaseWebLoader.class);
                intent.putExtra(WebloaderAction.PAGE_URL, url);
                intent.putExtra(WebloaderAction.PAGE_TITLE, title);
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject jobj = new JSONObject(jsonStr);
                        Iterator<String> it = jobj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            Object obj = jobj.get(key);
                            // Only Boolean, String, Integer and Double values become extras; Long,
                            // nested objects, arrays and JSON null are skipped. For example
                            // {"showNavigation":false,"n":3,"t":"x"} yields a boolean, an int and
                            // a string extra.
                            if (obj instanceof Boolean) {
                                intent.putExtra(key, (Boolean) obj);
                            } else if (obj instanceof String) {
                                intent.putExtra(key, ((String) obj).toString());
                            } else if (obj instanceof Integer) {
                                intent.putExtra(key, (Integer) obj);
                            } else if (obj instanceof Double) {
                                intent.putExtra(key, (Double) obj);
                            }
                            // finishAfterOpen is both copied as an extra and read back here; if
                            // its value cannot be read as a boolean the exception ends the loop,
                            // later keys are not copied, and the activity still opens.
                            if (key.equals("finishAfterOpen")) {
                                finishAfterOpen = jobj.getBoolean("finishAfterOpen");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                fragment.getActivity().startActivity(intent);
                // Finishing after startActivity closes the current page so the new one replaces it
                // instead of stacking on top.
                if (finishAfterOpen) {
                    fragment.getActivity().finish();
                }
            }
        });
    }

    /**
     * Same as the three-argument intent, but starts the page with startActivityForResult so the
     * host activity gets requestCode back together with whatever the new page returns, such as the
     * data sent by close(jsonStr).
     */
    @JavascriptInterface
    public void intent(final String url, final String title, final String jsonStr, final int requestCode) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Boolean finishAfterOpen = false;
                Intent intent = new Intent(fragment.getActivity(),
                        BaseWebLoader.class);
                intent.putExtra(WebloaderAction.PAGE_URL, url);
                intent.putExtra(WebloaderAction.PAGE_TITLE, title);
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject jobj = new JSONObject(jsonStr);
                        Iterator<String> it = jobj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            Object obj = jobj.get(key);
                            if (obj instanceof Boolean) {
                                intent.putExtra(key, (Boolean) obj);
                            } else if (obj instanceof String) {
                                intent.putExtra(key, ((String) obj).toString());
                            } else if (obj instanceof Integer) {
                                intent.putExtra(key, (Integer) obj);
                            } else if (obj instanceof Double) {
                                intent.putExtra(key, (Double) obj);
                            }
                            if (key.equals("finishAfterOpen")) {
                                finishAfterOpen = jobj.getBoolean("finishAfterOpen");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                fragment.getActivity().startActivityForResult(intent,
                        requestCode);
                if (finishAfterOpen) {
                    fragment.getActivity().finish();
                }
            }
        });
    }

    /**
     * @describe:打开本地类
     */
    @JavascriptInterface
    public void intentLocal(final String activityName, final String jsonStr, final int requestCode) {
        // activityName must be a fully qualified class name; a ClassNotFoundException or a JSON
        // parse error is caught and its message shown through toast, which posts a second
        // Runnable.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> activityClass = Class.forName(activityName);
                    Intent intent = new Intent(fragment.getActivity(), activityClass);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JSONObject jobj = new JSONObject(jsonStr);
                        Iterator<String> it = jobj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            // Unlike intent, every value is stored as a String extra via toString,
                            // so true arrives as "true" and 3 as "3"; the receiving activity has
                            // to read strings.
                            intent.putExtra(key, jobj.get(key).toString());
                        }
                    }
                    fragment.getActivity().startActivityForResult(intent,
                            requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(e.getMessage());
                }
            }
        });

    }

    /**
     * @describe:打开本地类
     */
    @JavascriptInterface
    public void intentLocal(final String activityName, final String jsonStr) {
        // Same class lookup and string-only extras as the three-argument intentLocal, but started
        // without a request code.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> activityClass = Class.forName(activityName);
                    Intent intent = new Intent(fragment.getActivity(), activityClass);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JSONObject jobj = new JSONObject(jsonStr);
                        Iterator<String> it = jobj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            intent.putExtra(key, jobj.get(key).toString());
                        }
                    }
                    fragment.getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(e.getMessage());
                }
            }
        });

    }

    /**
     * Runs on the bridge thread and hands its value back to JavaScript synchronously; a posted
     * Runnable could not return a result.
     */
    @JavascriptInterface
    public String getToken() {
        return MOACommonAction.getMobileOARequestToken();
    }

    /**
     * Also answered synchronously; key is passed through exactly as the page gives it.
     */
    @JavascriptInterface
    public String getConfigValue(String key) {
        return FrmDBService.getConfigValue(key);
    }

    @JavascriptInterface
    public void close() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fragment.getActivity().finish();
            }
        });
    }

    /**
     * Returns jsonStr unparsed under RESULT_DATA with RESULT_OK, so a page opened through a
     * requestCode variant can hand a string back to its opener.
     */
    @JavascriptInterface
    public void close(final String jsonStr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra(WebloaderAction.RESULT_DATA, jsonStr);
                fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                fragment.getActivity().finish();
            }
        });
    }

    /**
     * @describe:短toast
     */
    @JavascriptInterface
    public void toast(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                EpointToast.showShort(fragment.getActivity(), message);
            }
        });
    }

    /**
     * @Description : 隐藏导航栏返回按钮
     */
    @JavascriptInterface
    public void hideNavigationBackButton() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // GONE rather than INVISIBLE, so the navigation bar lays out as if the back button
                // had no space.
                fragment.getNbBar().nbBack.setVisibility(View.GONE);
            }
        });
    }

    /**
     * @Description : 设置页面resume的时候刷新
     */
    @JavascriptInterface
    public void setResumeReload() {
        ((EJSFragment) fragment).setIsResumeRefreshPage(true);
    }

    /**
     * @Description : 页面刷新
     */
    @JavascriptInterface
    public void reloadPage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reloads the WebView given to the constructor, which is the only use of that
                // field.
                wv.reload();
            }
        });
    }

    /**
     * @Description : 隐藏进度条
     */
    @JavascriptInterface
    public void hideProgress() {
        // Called directly on the bridge thread, unlike the posted methods above.
        fragment.hideProgress();
    }

    /**
     * @Description : 显示进度条
     */
    @JavascriptInterface
    public void showProgress() {
        fragment.showProgress();
    }
}
