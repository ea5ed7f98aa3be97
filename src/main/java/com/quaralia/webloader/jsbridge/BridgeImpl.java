/*
 * Handles page-to-native bridge requests. Each static method takes the hosting EJSFragment, its
 * WebView, the request parameters as JSON and a Callback, and reads its parameters first. View and
 * dialog work is then posted to the WebView's UI thread, while database and token work runs on a
 * new Thread. Results go back through callback.apply with an object from JSBridge's success or
 * fail builders. Replies that only come later, such as activity results, scans, picked photos and
 * permission results, work by handing the callback to the fragment through setEjsCallback or
 * setIntentRequestCode. A few handlers pass data through static fields on SelectPhotosAction and
 * MOAChoosePersonActivity, which all callers share.
 */
package com.quaralia.webloader.jsbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import com.quaralia.frame.core.utils.PermissionUtil;
import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.action.FrmUpdateAction;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.action.theme.ThemeItem;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.actys.common.FrmScanActivity;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.core.controls.EpointGridPopView;
import com.quaralia.frame.core.controls.EpointSideMenu;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.FileOpenUtil;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.FrmGalleryPreviewActivity;
import com.quaralia.mobileoa.utils.FrmPhotoAlbumActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.push.R;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.BaseWebLoaders;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.webloader.view.VideoPlayActivity;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @des EJS核心方法
 */

public class BridgeImpl implements IBridge {

    /**
     * 隐藏导航栏
     */
    public static void hideNavigation(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Posting to the WebView's queue makes the bar change run on the main thread, whatever
        // thread the request came in on.
        wv.post(new Runnable() {
            @Override
            public void run() {
                // When the fragment sits inside the multi-page BaseWebLoaders activity, the bar
                // the user sees belongs to that activity, so its bar is hidden. Otherwise the
                // fragment's own bar is hidden.
                if (webLoader.getActivity() instanceof BaseWebLoaders) {
                    ((BaseWebLoaders) webLoader.getActivity()).getNbBar().hide();
                } else {
                    webLoader.getNbBar().hide();
                }
                // Success is always reported after the hide; this handler has no failure path.
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 显示导航栏
     */
    public static void showNavigation(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Mirror of hideNavigation. It runs on the UI thread and picks the same bar owner, so the
        // two calls always act on the same bar.
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The host check must match hideNavigation's, or showing would target a different
                // bar from the one that was hidden.
                if (webLoader.getActivity() instanceof BaseWebLoaders) {
                    ((BaseWebLoaders) webLoader.getActivity()).getNbBar().show();
                } else {
                    webLoader.getNbBar().show();
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 隐藏搜索框
     */
    public static void hideSearchBar(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the navigation calls, this always uses the fragment's search bar and
                // never looks at the host activity.
                webLoader.getSearchBar().hideSearch();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 显示搜索框
     */
    public static void showSearchBar(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // optString returns an empty string for a missing key, so an absent hint leaves the
        // field's current hint unchanged.
        final String hint = param.optString("hint");
        wv.post(new Runnable() {
            @Override
            public void run() {
                webLoader.getSearchBar().showSearch();
                if (!TextUtils.isEmpty(hint)) {
                    // Looked up by id under the fragment's root view. If the layout has no such
                    // view, the hint is skipped silently and success is still reported.
                    EditText etKeyWord = (EditText) webLoader.getRootView().findViewById(R.id.etKeyWord);
                    if (etKeyWord != null) {
                        etKeyWord.setHint(hint);
                    }
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 设置屏幕方向
     */
    public static void setOrientation(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Compared as a string, so JSON 1 and "1" both lock portrait and 0 or "0" locks landscape.
        // A missing key or any other value, such as "2", releases the lock to unspecified.
        final String orientation = param.optString("orientation");
        wv.post(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(orientation)) {
                    webLoader.getActivity()
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if ("0".equals(orientation)) {
                    webLoader.getActivity()
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    webLoader.getActivity()
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 设置标题
     */
    public static void setNaigationTitle(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Reads PAGE_TITLE, the same key openPage reads per page. A missing key sets an empty
        // title.
        final String title = param.optString("PAGE_TITLE");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Always targets the fragment's own bar, not the BaseWebLoaders host bar that
                // hideNavigation prefers.
                webLoader.getNbBar().setNBTitle(title);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 打开一个网页
     */
    public static void openPage(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Only the exact string "1" finishes the current activity after the launch. Anything else
        // keeps it open.
        final boolean finishAfterOpen = "1".equals(param.optString("finishAfterOpen"));
        // Kept as a string here so that a parse failure can be reported from inside the posted
        // block.
        final String requestCode = param.optString("requestCode");

        // data is JSON text holding either one page object or an array of page objects.
        final String jsonStr = param.optString("data");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // No success reply is sent from this block. With a requestCode the callback is
                // left with the fragment to answer later, and without one the page gets no reply
                // on success. Only failures are answered here.
                boolean isFail = false;
                String errorMsg = "";

                Intent intent = new Intent();
                if (TextUtils.isEmpty(jsonStr)) {
                    isFail = true;
                    errorMsg = "data参数不能为空";
                } else {
                    try {
                        // nextValue reads just the top-level value, so the type decides between
                        // the single-page and multi-page routes.
                        Object json = new JSONTokener(jsonStr).nextValue();
                        if (json instanceof JSONObject) {
                            intent.setClass(webLoader.getActivity(), BaseWebLoader.class);
                            // The text is parsed again into a JSONObject and passed with the
                            // intent to WebloaderAction.putIntentExtra.
                            WebloaderAction.putIntentExtra(new JSONObject(jsonStr), intent);
                        } else if (json instanceof JSONArray) {
                            JSONArray array = (JSONArray) json;
                            // Two or more entries open BaseWebLoaders with parallel title and URL
                            // arrays. For example,
                            // [{PAGE_TITLE:"A",PAGE_URL:"u1"},{PAGE_TITLE:"B",PAGE_URL:"u2"}]
                            // gives PAGE_TITLES [A,B] and PAGE_URLS [u1,u2].
                            if (array.length() > 1) {
                                intent.setClass(webLoader.getActivity(), BaseWebLoaders.class);
                                String[] titles = new String[array.length()];
                                String[] urls = new String[array.length()];
                                JSONObject obj;
                                for (int i = 0; i < array.length(); i++) {
                                    obj = (JSONObject) array.get(i);
                                    // Every entry also goes through putIntentExtra against the
                                    // same intent, one after another in array order.
                                    WebloaderAction.putIntentExtra(obj, intent);
                                    titles[i] = obj.optString("PAGE_TITLE");
                                    urls[i] = obj.optString("PAGE_URL");
                                }
                                intent.putExtra("PAGE_TITLES", titles);
                                intent.putExtra("PAGE_URLS", urls);

                            } else if (array.length() == 1) {
                                // A one-element array is treated exactly like a single object and
                                // opens the single-page BaseWebLoader.
                                intent.setClass(webLoader.getActivity(), BaseWebLoader.class);
                                WebloaderAction.putIntentExtra((JSONObject) array.get(0), intent);
                            }
                        }
                        // An empty array or a scalar such as a number leaves the intent without a
                        // component. Throwing JSONException here routes that case into the same
                        // data-parse failure message.
                        if (intent.getComponent() == null) {
                            throw new JSONException("data");
                        }
                        if (TextUtils.isEmpty(requestCode)) {
                            webLoader.startActivity(intent);
                        } else {
                            // A non-numeric code such as "abc" throws NumberFormatException before
                            // anything is launched, and the page gets the requestCode parse
                            // message.
                            int reqCode = Integer.parseInt(requestCode);
                            // Registered before the launch, with the label openPage, so the
                            // fragment can match the returning result to this callback by request
                            // code.
                            webLoader.setIntentRequestCode(reqCode, callback, "openPage");
                            webLoader.startActivityForResult(intent, reqCode);
                        }
                        // Finishing comes after the start call, so the new page is launched from
                        // an activity that is still alive.
                        if (finishAfterOpen) {
                            webLoader.getActivity().finish();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        isFail = true;
                        errorMsg = "requestCode参数解析错误";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isFail = true;
                        errorMsg = "data参数解析错误";
                    }
                }
                if (isFail) {
                    callback.apply(JSBridge.getFailJSONObject(errorMsg));
                }
            }
        });
    }

    /**
     * 打开本地native页面
     */
    public static void openLocal(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Fully qualified class name of the native screen. It is resolved by reflection inside the
        // posted block.
        final String activityName = param.optString("localPageClassName");
        final boolean finishAfterOpen = "1".equals(param.optString("finishAfterOpen"));
        final String requestCode = param.optString("requestCode");
        // optBoolean accepts JSON true or the string "true", unlike the string flags beside it,
        // which need "1".
        final boolean openExistLocal = param.optBoolean("openExistLocal", false);

        final String jsonStr = param.optString("data");
        wv.post(new Runnable() {
            @Override
            public void run() {
                boolean isFail = false;
                String errorMsg = "";

                try {
                    // An empty or unknown name throws ClassNotFoundException, and the failure
                    // message includes the name that was given.
                    Class<?> clz = Class.forName(activityName);
                    Intent intent = new Intent(webLoader.getActivity(), clz);
                    if (openExistLocal) {
                        // CLEAR_TOP makes an instance already in the task receive the intent and
                        // closes the screens above it, instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Each top-level key becomes an extra of the matching Java type. For
                        // example, {"id":5,"name":"x","ok":true} gives an int, a String and a
                        // boolean extra. Values of other types, such as nested objects, arrays,
                        // longs or null, are skipped.
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Object val = jsonObject.get(key);
                            if (val instanceof Boolean) {
                                intent.putExtra(key, (Boolean) val);
                            } else if (val instanceof String) {
                                intent.putExtra(key, val.toString());
                            } else if (val instanceof Integer) {
                                // Integer and Double are unboxed into the int and double putExtra
                                // overloads, so the receiving screen reads them with getIntExtra
                                // and getDoubleExtra.
                                intent.putExtra(key, (Integer) val);
                            } else if (val instanceof Double) {
                                intent.putExtra(key, (Double) val);
                            }
                        }
                    }

                    if (TextUtils.isEmpty(requestCode)) {
                        webLoader.startActivity(intent);
                    } else {
                        int reqCode = Integer.parseInt(requestCode);
                        // Same request-code registration as openPage, labelled openLocal, so
                        // results can be told apart from openPage ones.
                        webLoader.setIntentRequestCode(reqCode, callback, "openLocal");
                        webLoader.startActivityForResult(intent, reqCode);
                    }
                    // As in openPage, the finish comes after the launch and only for the string
                    // "1".
                    if (finishAfterOpen) {
                        webLoader.getActivity().finish();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    isFail = true;
                    errorMsg = "requestCode参数解析错误";
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    isFail = true;
                    errorMsg = activityName + "找不到该类";
                } catch (JSONException e) {
                    e.printStackTrace();
                    isFail = true;
                    errorMsg = "data参数解析错误";
                }

                if (isFail) {
                    callback.apply(JSBridge.getFailJSONObject(errorMsg));
                }
            }
        });
    }

    /**
     * 获取token
     */
    public static void getToken(EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Runs on a fresh thread rather than the UI thread, so the callback is applied from that
        // worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String token = MOACommonAction.getMobileOARequestToken();
                JSONObject jo;
                JSONObject joo = new JSONObject();
                try {
                    // With org.json, putting a null value removes the key. A null token therefore
                    // still gives a success reply, but with no token field.
                    joo.put("token", token);
                    jo = JSBridge.getSuccessJSONObject(joo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jo = JSBridge.getFailJSONObject();
                }
                callback.apply(jo);
            }
        }).start();
    }

    /**
     * 获取配置值
     */
    public static void getConfigValue(EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String key = param.optString("config_key");
        // The database read runs on a worker thread, and the result comes back as {value: ...}
        // inside the success wrapper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jo;

                JSONObject joo = new JSONObject();
                try {
                    joo.put("value", FrmDBService.getConfigValue(key));
                    jo = JSBridge.getSuccessJSONObject(joo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jo = JSBridge.getFailJSONObject();
                }
                callback.apply(jo);
            }
        }).start();
    }

    /**
     * 设置配置值
     */
    public static void setConfigValue(EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Both values fall back to empty strings, so a call without config_value passes an empty
        // string on to FrmDBService.
        final String key = param.optString("config_key");
        final String value = param.optString("config_value");
        new Thread(new Runnable() {
            @Override
            public void run() {
                FrmDBService.setConfigValue(key, value);
                // Success is reported without checking the outcome, because setConfigValue gives
                // nothing back to check.
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        }).start();
    }


    /**
     * 关闭页面
     */
    public static void closePage(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // resultData is raw JSON text. The activity that started this one for a result receives it
        // under the extra key resultData.
        final String jsonStr = param.optString("resultData");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The reply is applied first, before the activity is finished and the WebView goes
                // away.
                callback.apply(JSBridge.getSuccessJSONObject());
                if (TextUtils.isEmpty(jsonStr)) {
                    webLoader.getActivity().finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("resultData", jsonStr);
                    // RESULT_OK is set only when data is present. Without data the activity
                    // finishes with whatever result it already had, RESULT_CANCELED by default on
                    // Android.
                    webLoader.getActivity().setResult(Activity.RESULT_OK, intent);
                    webLoader.getActivity().finish();
                }
            }
        });
    }

    /**
     * toast
     */
    public static void toast(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {

        final String message = param.optString("message");
        final String duration = param.optString("duration");

        wv.post(new Runnable() {
            @Override
            public void run() {
                // Only "long", in any letter case, gives the long duration. Everything else,
                // including a missing value, gives the short one.
                if ("long".equalsIgnoreCase(duration)) {
                    EpointToast.showLong(webLoader.getActivity(), message);
                } else {
                    EpointToast.showShort(webLoader.getActivity(), message);
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 隐藏返回按钮
     */
    public static void hideBackButton(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // GONE frees the button's layout space. This always uses the fragment's bar and
                // never the BaseWebLoaders host bar.
                webLoader.getNbBar().nbBack.setVisibility(View.GONE);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 页面resume刷新页面
     */
    @Deprecated
    public static void setResumeReload(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Only sets the resume flag. setResumeCallback sets the same flag and also keeps a
                // callback.
                webLoader.setIsResumeRefreshPage(true);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 页面resume回调
     */
    public static void setResumeCallback(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                webLoader.setIsResumeRefreshPage(true);
                // The callback is stored on the fragment under setResumeCallback so it can be used
                // again later. The immediate apply only acknowledges the registration.
                webLoader.setEjsCallback(callback, "setResumeCallback");
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 重新刷新页面
     */
    public static void reloadPage(EJSFragment webLoader, final WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Reloads the WebView that made the request. The reply is sent right after the
                // reload is requested, not after the new page has loaded.
                wv.reload();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 隐藏等待框
     */
    public static void hideProgress(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Delegates to the fragment and reports success whether or not a progress view was
                // showing.
                webLoader.hideProgress();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 显示等待框
     */
    public static void showProgress(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Pairs with hideProgress. Both delegate to the fragment and reply at once.
                webLoader.showProgress();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 设置下拉刷新是否开启
     */
    public static void setSwipeRefreshEnable(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // optBoolean defaults to false, so leaving out the key turns pull-to-refresh off.
        final boolean swipeRefreshEnable = param.optBoolean("swipeRefreshEnable");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The callback is also handed to the fragment under setSwipeRefreshEnable, then
                // applied once straight away as the acknowledgement.
                webLoader.setSwipeRefreshEnable(swipeRefreshEnable, callback, "setSwipeRefreshEnable");
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 停止下拉刷新
     */
    public static void stopSwipeRefresh(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Ends a refresh in progress through the fragment and always reports success.
                webLoader.stopSwipeRefresh();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 消息对话框
     */
    public static void showMsgDialog(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String title = param.optString("title");
        final String msg = param.optString("message");

        wv.post(new Runnable() {
            @Override
            public void run() {
                // Success is reported as soon as the dialog is requested, not when it is closed.
                // No button result reaches the page.
                DialogUtil.showMsgClose(webLoader.getActivity(), title, msg);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 确认对话框
     */
    public static void showConfirmDialog(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String title = param.optString("title");
        final String msg = param.optString("message");
        // The dialog is cancelable unless the value is exactly "0", so a missing key keeps it
        // cancelable.
        final boolean cancelable = !"0".equals(param.optString("cancelable"));
        final String btn1 = param.optString("btn1");
        final String btn2 = param.optString("btn2");

        wv.post(new Runnable() {
            @Override
            public void run() {
                // Both button listeners send the same reply shape, {which: n}, using the value the
                // dialog passes in. The page tells the two buttons apart by that value alone.
                DialogUtil.showDialog(webLoader.getActivity(), title, msg, cancelable, btn1, btn2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("which", which);
                            callback.apply(JSBridge.getSuccessJSONObject(jo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("which", which);
                            callback.apply(JSBridge.getSuccessJSONObject(jo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 选择框
     */
    public static void showSelectedDialog(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // type 1 selects the grid layout and any other value gives a plain list. Multi-select
        // takes priority over type.
        final int type = param.optInt("type", 0);
        // Used only by the grid layout; defaults to three columns.
        final int columns = param.optInt("columns", 3);
        final String title = param.optString("title");
        final boolean cancelable = !"0".equals(param.optString("cancelable"));
        // Items are split on commas, so an item cannot contain one. A missing items value yields
        // one empty entry, because splitting an empty string returns a single element.
        final String[] items = param.optString("items").split(",");

        final boolean isMultiSelect = param.optBoolean("isMultiSelect", false);

        // A parallel comma list of "1" and "0" for the starting checks. null means every item
        // starts unchecked.
        final String[] checkState = TextUtils.isEmpty(param.optString("checkState")) ? null : param.optString("checkState").split(",");

        wv.post(new Runnable() {
            @Override
            public void run() {
                if (isMultiSelect) {
                    // A checkState whose count differs from items, such as three items with "1,0",
                    // fails before any dialog is shown.
                    if (checkState != null && checkState.length != items.length) {
                        callback.apply(JSBridge.getFailJSONObject("参数错误"));
                        return;
                    }

                    final boolean isCheckeds[] = new boolean[items.length];
                    for (int i = 0; i < items.length; i++) {
                        // Any entry other than exactly "1", such as "true" or " 1", starts
                        // unchecked.
                        isCheckeds[i] = checkState != null && "1".equals(checkState[i]);
                    }

                    DialogUtil.showAlertMultiMenu(webLoader.getActivity(), title, cancelable, items, isCheckeds, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Toggles are recorded in place, so the confirm handler sees the final
                            // state of every box.
                            isCheckeds[which] = isChecked;
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                String choiceState = "";
                                // Builds the reply in item order. Checks [true,false,true] become
                                // "1,0,1", with no trailing comma.
                                for (int i = 0; i < isCheckeds.length; i++) {
                                    choiceState += (isCheckeds[i] ? "1" : "0");
                                    if (i < (isCheckeds.length - 1)) {
                                        choiceState += ",";
                                    }
                                }

                                JSONObject jo = new JSONObject();
                                jo.put("choiceState", choiceState);
                                callback.apply(JSBridge.getSuccessJSONObject(jo));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);

                } else if (type == 1) {
                    // Each item becomes a single-entry map under itemText. SimpleAdapter binds it
                    // into the tv view of the ejs_simple_adapter layout.
                    final GridView gridView = new GridView(webLoader.getActivity());
                    gridView.setNumColumns(columns);
                    ArrayList<Map<String, String>> mList = new ArrayList<>();
                    Map<String, String> map;
                    for (String item : items) {
                        map = new HashMap<>();
                        map.put("itemText", item);
                        mList.add(map);
                    }
                    SimpleAdapter menu_adapter = new SimpleAdapter(webLoader.getActivity(), mList, com.quaralia.frame.R.layout.ejs_simple_adapter,
                            new String[]{"itemText"}, new int[]{R.id.tv});
                    gridView.setAdapter(menu_adapter);

                    AlertDialog.Builder dialog = new AlertDialog.Builder(webLoader.getActivity());
                    dialog.setCancelable(cancelable);
                    if (!TextUtils.isEmpty(title)) {
                        dialog.setTitle(title);
                    }
                    dialog.setView(gridView);
                    // The dialog is created before the click listener is attached, so the listener
                    // can capture it and dismiss it after replying.
                    final AlertDialog alertDialog = dialog.create();
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("which", which);
                                // which is the zero-based grid position. The reply goes out before
                                // the dialog is dismissed.
                                callback.apply(JSBridge.getSuccessJSONObject(jo));

                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDialog.show();

                } else {
                    // Plain list layout: which is the zero-based index of the tapped entry in
                    // items.
                    DialogUtil.showAlertMenu(webLoader.getActivity(), title, cancelable, items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("which", which);
                                callback.apply(JSBridge.getSuccessJSONObject(jo));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 选择日期框
     */
    public static void showDatePickDialog(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String title = param.optString("title");

        // The starting date is parsed as yyyy-MM-dd before posting. Without it, the picker starts
        // from the current date.
        final String datetime = param.optString("datetime");
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(datetime)) {
            calendar.setTime(DateUtil.convertString2Date(datetime, "yyyy-MM-dd"));
        }

        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showDatePickDialog(webLoader.getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            String time_year = year + "-", time_month = "",
                                    time_day = "";
                            // DatePicker months are zero-based, so one is added before formatting.
                            monthOfYear = monthOfYear + 1;
                            // Month and day are padded to two digits. Month index 2 becomes "03",
                            // day 5 becomes "05" and day 12 stays "12".
                            String convertSysNum = monthOfYear > 9 ? monthOfYear + "" : 0 + "" + monthOfYear;
                            time_month = convertSysNum + "-";

                            time_day = dayOfMonth > 9 ? dayOfMonth + "" : 0 + "" + dayOfMonth;

                            JSONObject joo = new JSONObject();
                            joo.put("date", time_year + time_month + time_day);
                            callback.apply(JSBridge.getSuccessJSONObject(joo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, title, calendar);
            }
        });
    }

    /**
     * 选择时间框
     */
    public static void showTimePickDialog(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String title = param.optString("title");

        final String datetime = param.optString("datetime");
        final Calendar calendar = Calendar.getInstance();
        // A value containing a space is parsed as yyyy-MM-dd HH:mm, and any other value as HH:mm.
        if (!TextUtils.isEmpty(datetime)) {
            if (datetime.contains(" ")) {
                calendar.setTime(DateUtil.convertString2Date(datetime, "yyyy-MM-dd HH:mm"));
            } else {
                calendar.setTime(DateUtil.convertString2Date(datetime, "HH:mm"));
            }
        }

        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.chooseTime(webLoader.getActivity(), title, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        try {
                            // Both parts are padded to two digits, so hour 9 and minute 5 give
                            // "09:05" and hour 14 and minute 30 give "14:30".
                            String time_hourOfDay = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                            String time_minute = minute < 10 ? "0" + minute : minute + "";
                            JSONObject joo = new JSONObject();
                            joo.put("time", time_hourOfDay + ":" + time_minute);
                            callback.apply(JSBridge.getSuccessJSONObject(joo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, calendar);
            }
        });
    }

    /**
     * 选择日期时间框
     */
    public static void showDateTimePickDialog(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String title1 = param.optString("title1");
        final String title2 = param.optString("title2");

        final String datetime = param.optString("datetime");
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(datetime)) {
            // The starting value must be yyyy-MM-dd HH:mm. The same Calendar object is passed to
            // the picker and written in the listener below.
            calendar.setTime(DateUtil.convertString2Date(datetime, "yyyy-MM-dd HH:mm"));
        }

        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.chooseDateAndTime(webLoader.getActivity(), calendar, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only hour and minute are written here. The year, month and day already
                        // in calendar at this point are kept as they are.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Formatted with the same pattern used to parse the starting value, so
                        // input and output share one format.
                        String result_dateTime = DateUtil.convertDate(calendar.getTime(), "yyyy-MM-dd HH:mm");

                        try {
                            JSONObject joo = new JSONObject();
                            joo.put("datetime", result_dateTime);
                            callback.apply(JSBridge.getSuccessJSONObject(joo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, title1, title2);
            }
        });
    }

    /**
     * 显示编辑框
     */
    public static void showEditTextDialog(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final boolean cancelable = !"0".equals(param.optString("cancelable"));

        final String title = param.optString("title");
        final String hint = param.optString("hint");
        final int lines = param.optInt("lines");
        final int maxLength = param.optInt("maxLength");
        final String text = param.optString("text");

        // The EditText is built before the dialog, handed to it, and read back in the first
        // button's handler.
        final EditText et = new EditText(webLoader.getActivity());
        et.setText(text);
        et.setHint(hint);
        // The cursor goes to the end of the preset text. optString never returns null, so
        // text.length() is at least 0.
        et.setSelection(text.length());
        // Only requests for more than one line get the boxed, top-aligned field. A value of 0 or 1
        // keeps the default single-line field.
        if (lines > 1) {
            et.setLines(lines);//设置行数
            et.setPadding(10, 20, 10, 20);//设置文本框四周的边距
            et.setBackgroundResource(android.R.drawable.editbox_background_normal);//设置文本框背景为一个框
            et.setGravity(Gravity.TOP);//控制文本显示位置
        }
        // A maxLength of 0 or less leaves input unlimited.
        if (maxLength > 0) {
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});//限制最大输入长度
        }

        wv.post(new Runnable() {
            @Override
            public void run() {
                // The first listener replies with which and the trimmed content. The second
                // replies with which only, so content is present only for the first button.
                DialogUtil.showEditTextDialog(webLoader.getActivity(), title, cancelable, et, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("which", which);
                            jo.put("content", et.getText().toString().trim());
                            callback.apply(JSBridge.getSuccessJSONObject(jo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("which", which);
                            callback.apply(JSBridge.getSuccessJSONObject(jo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 底部弹出对话框
     */
    public static void showActionsheet(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Split on commas like showSelectedDialog's items, and cancelable unless the value is
        // exactly "0".
        final String[] items = param.optString("items").split(",");
        final boolean cancelable = !"0".equals(param.optString("cancelable"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                ActionSheet actionSheet = new ActionSheet(webLoader.getActivity());
                // The cancel button title is fixed in code, not taken from the parameters.
                actionSheet.setCancelButtonTitle("取消");
                actionSheet.addItems(items);
                actionSheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(final int which) {
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("which", which);
                            // which is passed through unchanged from ActionSheet's item listener.
                            callback.apply(JSBridge.getSuccessJSONObject(jo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                actionSheet.setCancelableOnTouchMenuOutside(cancelable);
                actionSheet.showMenu();
            }
        });
    }

    /**
     * 显示弹出窗口
     */
    public static void showPopupWindow(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // titleItems and iconItems are parallel comma lists, and an icon slot may be empty. For
        // example, titles "A,B" with icons ",ic_b" is valid.
        final String title = param.optString("titleItems");
        final String icon = param.optString("iconItems");

        final boolean isHorizontal = "horizontal".equals(param.optString("orientation"));

        wv.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(title)) {
                    callback.apply(JSBridge.getFailJSONObject("titleItems参数不能为空"));
                    return;
                }
                // split drops trailing empty parts, so icons "ic_a," counts as one slot and fails
                // against two titles. A missing iconItems gives one empty slot, which matches only
                // a single title.
                final String titles[] = title.split(",");
                final String icons[] = icon.split(",");
                if (titles.length != icons.length) {
                    callback.apply(JSBridge.getFailJSONObject("参数不合法"));
                    return;
                }

                // Empty names map to 0, and other names are resolved to drawable ids through
                // ResManager.
                int iconInt[] = new int[icons.length];
                for (int i = 0; i < icons.length; i++) {
                    if (TextUtils.isEmpty(icons[i])) {
                        iconInt[i] = 0;
                    } else {
                        iconInt[i] = ResManager.getDrawableInt(icons[i]);
                    }
                }

                // Same bar owner choice as hideNavigation: the BaseWebLoaders host bar when
                // present, otherwise the fragment's bar.
                BaseNavigationBar nbBar = null;
                if (webLoader.getActivity() instanceof BaseWebLoaders) {
                    nbBar = ((BaseWebLoaders) webLoader.getActivity()).getNbBar();
                } else {
                    nbBar = webLoader.getNbBar();
                }

                // The popup anchors to the bar's root view by default. The right image button is
                // preferred over the right text when both are visible.
                View anchorView = nbBar.root;
                if (nbBar.nbRight.getVisibility() == View.VISIBLE) {
                    anchorView = nbBar.nbRight;
                } else if (nbBar.nbRightText.getVisibility() == View.VISIBLE) {
                    anchorView = nbBar.nbRightText;
                }

                if (isHorizontal) {
                    EpointGridPopView pop = new EpointGridPopView(webLoader.getActivity(), anchorView, titles, iconInt, new IconClickListener() {
                        @Override
                        public void iconClick(final int which) {
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("which", which);
                                callback.apply(JSBridge.getSuccessJSONObject(jo));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The horizontal grid puts every entry on one row by using one column per
                    // title.
                    pop.setNumColumns(titles.length);
                    pop.showOrDismiss();
                } else {
                    EpointSideMenu pop = new EpointSideMenu(webLoader.getActivity(), anchorView, titles, iconInt, new IconClickListener() {
                        @Override
                        public void iconClick(final int which) {
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("which", which);
                                callback.apply(JSBridge.getSuccessJSONObject(jo));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The vertical side menu gets the same titles, icon ids and the same {which}
                    // reply as the grid.
                    pop.showOrDismiss();
                }
            }
        });
    }

    /**
     * 设置导航栏右侧文本
     */
    public static void setNBRightText(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String nbRightText = param.optString("nbRightText");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same bar owner choice as showPopupWindow, so the popup anchor follows
                // what is set here.
                BaseNavigationBar nbBar = null;
                if (webLoader.getActivity() instanceof BaseWebLoaders) {
                    nbBar = ((BaseWebLoaders) webLoader.getActivity()).getNbBar();
                } else {
                    nbBar = webLoader.getNbBar();
                }

                // Any running animation on the image button is cleared and the view redrawn before
                // it is hidden, so the switch to text takes effect at once.
                nbBar.nbRight.clearAnimation();
                nbBar.nbRight.invalidate();

                // INVISIBLE, not GONE, so the button keeps its space in the bar layout.
                nbBar.nbRight.setVisibility(View.INVISIBLE);
                nbBar.nbRightText.setVisibility(View.VISIBLE);
                nbBar.nbRightText.setText(nbRightText);

                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 设置导航栏右侧图片
     */
    public static void setNBRightImage(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String nbRightImage = param.optString("nbRightImage");
        wv.post(new Runnable() {
            @Override
            public void run() {
                BaseNavigationBar nbBar = null;
                if (webLoader.getActivity() instanceof BaseWebLoaders) {
                    nbBar = ((BaseWebLoaders) webLoader.getActivity()).getNbBar();
                } else {
                    nbBar = webLoader.getNbBar();
                }

                // The text slot is always hidden here. An empty nbRightImage hides the image as
                // well, leaving both right-hand slots invisible.
                nbBar.nbRightText.setVisibility(View.INVISIBLE);

                if (!TextUtils.isEmpty(nbRightImage)) {
                    nbBar.nbRight.setVisibility(View.VISIBLE);
                    // The name is resolved through ResManager to a drawable id before it is set on
                    // the button.
                    nbBar.nbRight.setImageResource(ResManager.getDrawableInt(nbRightImage));
                } else {
                    nbBar.nbRight.setVisibility(View.INVISIBLE);
                }

                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 获取设备ID
     */
    public static void getDeviceid(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonobj;
                try {
                    jsonobj = new JSONObject();
                    // The activity is the context. A JSONException is only logged, so in that case
                    // no reply reaches the page.
                    jsonobj.put("deviceId", PhoneUtil.getDeviceId(webLoader.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(jsonobj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取MAC地址
     */
    public static void getMacAddress(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonobj;
                try {
                    jsonobj = new JSONObject();
                    // Same shape as getDeviceid: the value goes into {macAddress}, and a JSON
                    // error sends no reply.
                    jsonobj.put("macAddress", PhoneUtil.getMacAddress(webLoader.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(jsonobj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取当前手机分辩率
     */
    public static void getPixel(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonobj;
                try {
                    DisplayMetrics dm = new DisplayMetrics();
                    webLoader.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Width comes first, so a width of 1080 and a height of 1920 give "1080*1920".
                    String pixel = PhoneUtil.getPhoneWidth(webLoader.getActivity()) + "*" + PhoneUtil.getPhoneHeight(webLoader.getActivity());
                    jsonobj = new JSONObject();
                    jsonobj.put("pixel", pixel);
                    callback.apply(JSBridge.getSuccessJSONObject(jsonobj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取当前手机品牌型号、分辨率、设备ID及网络类型
     */
    public static void getUAinfo(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonobj = new JSONObject();
                    // UAinfo is "android" followed by the manufacturer and model from
                    // android.os.Build, separated by spaces.
                    String brandInfo = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
                    jsonobj.put("UAinfo", "android " + brandInfo);

                    DisplayMetrics dm = new DisplayMetrics();
                    webLoader.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Here pixel puts height first, for example "1920*1080", which is the reverse
                    // of getPixel's order.
                    jsonobj.put("pixel", PhoneUtil.getPhoneHeight(webLoader.getActivity()) + "*" + PhoneUtil.getPhoneWidth(webLoader.getActivity()));
                    jsonobj.put("deviceId", PhoneUtil.getDeviceId(webLoader.getActivity()));
                    ConnectivityManager connectivityManager = (ConnectivityManager) webLoader.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    // -1 covers both having no connected network and being connected over another
                    // kind, such as ethernet.
                    int NetWorkType = -1;
                    if (activeNetInfo != null && activeNetInfo.isConnected()) {
                        int type = activeNetInfo.getType();
                        if (type == ConnectivityManager.TYPE_WIFI) {
                            NetWorkType = 1;// wifi
                        } else if (type == ConnectivityManager.TYPE_MOBILE) {
                            NetWorkType = 0;// 移动网络
                        }
                    }
                    jsonobj.put("NetWorkType", NetWorkType);
                    callback.apply(JSBridge.getSuccessJSONObject(jsonobj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取当前Guid
     */
    public static void getAppGuid(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonobj;
                try {
                    jsonobj = new JSONObject();
                    // The value comes straight from MOABaseInfo.getAppGuid on the UI thread.
                    jsonobj.put("appGuid", MOABaseInfo.getAppGuid());
                    callback.apply(JSBridge.getSuccessJSONObject(jsonobj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载文件
     */
    public static void downloadFile(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String url = param.optString("url");
        final String fileName = param.optString("fileName");
        final String type = param.optString("type");
        // Only the string "1" turns on background download or forced re-download.
        final boolean isBackground = "1".equals(param.optString("isBackground"));
        final boolean reDownloaded = "1".equals(param.optString("reDownloaded"));

        wv.post(new Runnable() {
            @Override
            public void run() {
                String strEncodeUrl = null;
                try {
                    // Encoding the whole URL escapes every reserved character, and the
                    // replacements below restore the separators. For example, "a b?x=1" becomes
                    // "a%20b?x=1". A percent sign in the input is encoded too, so "%20" becomes
                    // "%2520".
                    strEncodeUrl = URLEncoder.encode(url, "utf-8");
                    // 把空格替换为%20
                    strEncodeUrl = strEncodeUrl.replaceAll("\\+", "%20");
                    // 把一些必须要避免的字符转回来
                    strEncodeUrl = strEncodeUrl.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%26", "&")
                            .replaceAll("%3D", "=");// 用可以正确下载的字符替换掉
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // isBackground chooses between MOADownLoadAction's two entry points. Both get the
                // same encoded URL, name, type and flag.
                MOADownLoadAction action = new MOADownLoadAction(webLoader.getActivity());
                if (isBackground) {
                    action.downloadInBackground(strEncodeUrl, fileName, type, reDownloaded);
                } else {
                    action.download(strEncodeUrl, fileName, type, reDownloaded);
                }
                // Success means the download was handed off, not that it has finished.
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 打开本地相册
     */
    public static void selectPics(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Defaults to 9 when absent. Values below 1 are rejected before the album opens.
        final int maxPic = param.optInt("maxPic", 9);
        wv.post(new Runnable() {
            @Override
            public void run() {
                if (maxPic < 1) {
                    callback.apply(JSBridge.getFailJSONObject("最大可选数不能小于1"));
                } else {
                    // The limit is passed through a static field on SelectPhotosAction, shared
                    // across the process and set just before the album opens.
                    SelectPhotosAction.num = maxPic;
                    // No reply is sent here on success. The callback is left with the fragment
                    // under selectPics, and the album is started with startActivity rather than
                    // for a result.
                    webLoader.setEjsCallback(callback, "selectPics");
                    Intent intent = new Intent(webLoader.getActivity(), FrmPhotoAlbumActivity.class);
                    webLoader.startActivity(intent);
                }
            }
        });
    }

    /**
     * 预览本地图片
     */
    public static void previewPics(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // url is either one URL or a JSON array of URLs written as text.
        final String url = param.optString("url");
        final int index = param.optInt("index", 0);
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ImageItem> list = new ArrayList<ImageItem>();
                    // nextValue only classifies the input. For anything other than an array, the
                    // whole original url string becomes the single entry.
                    Object json = new JSONTokener(url).nextValue();

                    String[] urls = {};
                    if (json instanceof JSONObject || json instanceof String) {
                        urls = new String[]{url};
                    } else if (json instanceof JSONArray) {
                        JSONArray array = (JSONArray) json;
                        urls = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            urls[i] = array.optString(i);
                        }
                    }

                    // index is zero-based, so an index equal to the count, such as 2 with two
                    // URLs, fails.
                    if (index >= urls.length) {
                        callback.apply(JSBridge.getFailJSONObject("序号超出图片数量"));
                        return;
                    }

                    for (String s : urls) {
                        ImageItem item = new ImageItem();
                        // The scheme prefix picks ImageItem type 0 to 3 and is stripped for the
                        // local kinds. An entry with no known prefix is added without type or
                        // imagePath being set here.
                        if (s.startsWith("http://") || s.startsWith("https://")) {
                            item.type = 0;
                            item.imagePath = s;
                        } else if (s.startsWith("file://")) {
                            item.type = 1;
                            s = s.substring(7);
                            item.imagePath = s;
                        } else if (s.startsWith("drawable://")) {
                            item.type = 2;
                            s = s.substring(11);
                            item.imagePath = s;
                            item.imagePath = "" + ResManager.getDrawableInt(item.imagePath);
                        } else if (s.startsWith("assets://")) {
                            item.type = 3;
                            s = s.substring(9);
                            item.imagePath = s;
                        }
                        list.add(item);
                    }

                    // The preview screen is fed through the shared static tempSelectBitmap list,
                    // so the list is cleared and refilled right before the launch.
                    SelectPhotosAction.tempSelectBitmap.clear();
                    SelectPhotosAction.tempSelectBitmap.addAll(list);
                    Intent intent1 = new Intent(webLoader.getActivity(), FrmGalleryPreviewActivity.class);
                    intent1.putExtra("clearCachAfterClose", true);
                    intent1.putExtra("showOperationBtn", false);
                    // index is passed under the ID extra, alongside the two flags.
                    intent1.putExtra("ID", index);
                    webLoader.getActivity().startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 拨打电话
     */
    public static void call(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String phoneNum = param.optString("phoneNum");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // ACTION_DIAL only fills in the dialer with tel:phoneNum, and the user still has
                // to place the call.
                Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNum));
                webLoader.getActivity().startActivity(myIntentDial);

                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 发送系统短信
     */
    public static void sendMsg(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String phoneNum = param.optString("phoneNum");
        final String message = param.optString("message");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Delegates to PhoneUtil with the activity as context. Success is reported right
                // after the hand-off.
                PhoneUtil.sendMsgUsePhoneSelf(webLoader.getActivity(), phoneNum, message);

                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 是否平板
     */
    public static void isTablet(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonobj;
                try {
                    jsonobj = new JSONObject();
                    // The boolean from PhoneUtil.isTablet is put as is, so the page receives a
                    // JSON boolean.
                    jsonobj.put("isTablet", PhoneUtil.isTablet(webLoader.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(jsonobj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 系统分享
     */
    public static void sysShare(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String shareTitle = param.optString("shareTitle");
        final String shareURL = param.optString("shareURL");

        final String shareImgBase64 = param.optString("shareImgBase64");
        // This value is read, but nothing here uses it.
        param.optString("shareImgURL");
        final String sdPath = param.optString("SDPath");

        wv.post(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Without shareURL the text is the title alone. With it, the text becomes the
                // title, a newline, then the URL.
                intent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                if (!TextUtils.isEmpty(shareURL)) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareURL);
                }
                intent.setType("text/plain");

                if (!TextUtils.isEmpty(shareImgBase64)) {
                    try {
                        // The decoded image is written under the private storage path in a cash
                        // folder, named by the current time to the second. It is then shared
                        // through a URI from FileOpenUtil.
                        String filePath = AppUtil.getStoragePrivatePath() + "/cash/" + DateUtil.convertDate(new Date(), "yyyy-MM-ddHH:mm:ss") + ".jpg";
                        byte[] buffer = Base64.decode(shareImgBase64, Base64.DEFAULT);
                        IOHelp.byte2file(buffer, filePath);

                        Uri uri = FileOpenUtil.getFileUri(new File(filePath));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("image/*");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // SDPath attaches an existing file. Because it is set after the base64 image, its
                // URI replaces the earlier stream, while the type stays as set before.
                if (!TextUtils.isEmpty(sdPath)) {
                    Uri uri = FileOpenUtil.getFileUri(new File(sdPath));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                // The chooser title is fixed in code. Success is reported once the chooser has
                // been started.
                webLoader.startActivity(Intent.createChooser(intent, "发送"));
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 获取网络类型
     */
    public static void getNetWorkType(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {

                // Same classification as getUAinfo, but returned alone as {NetWorkType}.
                ConnectivityManager connectivityManager = (ConnectivityManager) webLoader.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                int NetWorkType = -1;
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    int type = activeNetInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        NetWorkType = 1;// wifi
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        NetWorkType = 0;// 移动网络
                    }
                }

                JSONObject jo = new JSONObject();
                try {
                    jo.put("NetWorkType", NetWorkType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The reply is sent even if put failed, in which case it carries an empty data
                // object.
                callback.apply(JSBridge.getSuccessJSONObject(jo));
            }
        });
    }

    /**
     * 获取本地收藏
     */
    public static void getLocalCollections(EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Paging defaults are 20 rows per page and page 1. FrmDBService decides how pageIndex maps
        // to rows.
        int pageSize = param.optInt("pageSize", 20);
        int pageIndex = param.optInt("pageIndex", 1);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Collections are scoped to the current user through the stored MOA_KEY_UserGuid
                // config value.
                List<Map<String, String>> maps = FrmDBService.getLocalCollections(FrmDBService.getConfigValue("MOA_KEY_UserGuid"), pageSize, pageIndex);
                try {
                    JSONObject jo = new JSONObject();
                    // Gson turns the rows into JSON text, which is parsed back into a JSONArray so
                    // they nest as real JSON rather than as one string.
                    jo.put("collectionInfo", new JSONArray(new Gson().toJson(maps)));
                    callback.apply(JSBridge.getSuccessJSONObject(jo));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.apply(JSBridge.getFailJSONObject("数据解析失败"));
                }
            }
        }).start();
    }

    /**
     * 保存本地收藏
     */
    public static void saveLocalCollections(EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Every field is an optional string, and missing ones are passed on as empty strings.
        final String MsgGuid = param.optString("MsgGuid");
        final String Title = param.optString("Title");

        final String DateTime = param.optString("DateTime");
        final String Publisher = param.optString("Publisher");

        final String Type = param.optString("Type");
        final String URL = param.optString("URL");

        final String Remark = param.optString("Remark");
        final String Flag = param.optString("Flag");

        new Thread(new Runnable() {
            @Override
            public void run() {
                String myID = FrmDBService.getConfigValue("MOA_KEY_UserGuid");
                // The current time is passed as the last argument, separate from the page-supplied
                // DateTime.
                String datetime = DateUtil.getCurrentTime();
                int i = FrmDBService.saveLocalCollection(myID, MsgGuid, Title, DateTime, Publisher, Type, URL, Remark, Flag, datetime);
                // A positive count from the save means success. Zero or less gives a failure reply
                // with no message.
                callback.apply(i > 0 ? JSBridge.getSuccessJSONObject() : JSBridge.getFailJSONObject());
            }
        }).start();
    }

    /**
     * 删除本地收藏
     */
    public static void delCollection(EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String MsgGuid = param.optString("MsgGuid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String myID = FrmDBService.getConfigValue("MOA_KEY_UserGuid");
                // Deletes by the pair of current user and MsgGuid. A count of 0 or less gives a
                // failure reply.
                int i = FrmDBService.delLocalCollection(myID, MsgGuid);
                callback.apply(i > 0 ? JSBridge.getSuccessJSONObject() : JSBridge.getFailJSONObject());
            }
        }).start();
    }

    /**
     * 删除所有本地收藏
     */
    public static void delAllCollections(EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String myID = FrmDBService.getConfigValue("MOA_KEY_UserGuid");
                // Clears every collection of the current user. Any result not above 0 gives a
                // failure reply.
                int i = FrmDBService.delAllLocalCollections(myID);
                callback.apply(i > 0 ? JSBridge.getSuccessJSONObject() : JSBridge.getFailJSONObject());
            }
        }).start();
    }

    /**
     * 是否已收藏
     */
    public static void isCollection(EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String MsgGuid = param.optString("MsgGuid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String myID = FrmDBService.getConfigValue("MOA_KEY_UserGuid");
                boolean isCollection = FrmDBService.isCollection(myID, MsgGuid);
                try {
                    JSONObject jo = new JSONObject();
                    // Sent as the strings "1" or "0", not as a JSON boolean.
                    jo.put("isCollection", isCollection ? "1" : "0");
                    callback.apply(JSBridge.getSuccessJSONObject(jo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 打开应用
     */
    public static void openApp(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Tried in order: package name (with or without a class), then action, then scheme. The
        // first non-empty one decides the intent.
        String PackageName = param.optString("PackageName");
        String ClassName = param.optString("ClassName");
        String ActionName = param.optString("ActionName");
        String Scheme = param.optString("Scheme");
        final String data = param.optString("Param");

        final String packageName = PackageName;
        final String className = ClassName;
        final String actionName = ActionName;
        final String scheme = Scheme;

        wv.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                try {
                    if (!TextUtils.isEmpty(packageName)) {
                        if (!TextUtils.isEmpty(className)) {
                            // With a class name, the exact launcher component in that package is
                            // targeted.
                            intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);

                            ComponentName cn = new ComponentName(packageName, className);
                            intent.setComponent(cn);
                        } else {
                            // Without a class, the package manager's launch intent is used. It is
                            // null for a missing package or one with no launcher, which falls
                            // through to the failure reply.
                            intent = webLoader.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                        }
                    } else if (!TextUtils.isEmpty(actionName)) {
                        intent = new Intent(actionName);
                    } else if (!TextUtils.isEmpty(scheme)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://"));
                    }

                    if (intent != null) {
                        if (!TextUtils.isEmpty(data)) {
                            // The Param text is attached under the extra key param on whichever
                            // route was taken.
                            intent.putExtra("param", data);
                        }
                        // If nothing can handle the intent, startActivity throws. The catch turns
                        // that into the failure reply at the end.
                        webLoader.getActivity().startActivity(intent);
                        callback.apply(JSBridge.getSuccessJSONObject());
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.apply(JSBridge.getFailJSONObject("打开失败"));
            }
        });

    }

    /**
     * 设置背景色
     */
    public static void setBgColor(EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // The color is given as hex without the leading #, and the # is added below.
        final String color = param.optString("Color");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(color)) {
                        // parseColor is called only to validate. An invalid value such as "zz0000"
                        // throws, and the failure reply is sent before anything is saved.
                        Color.parseColor("#" + color);
                    }
                    // Saved with the # prefix under FrmConfigKeys_EjsBgColor.
                    FrmDBService.setConfigValue("FrmConfigKeys_EjsBgColor", "#" + color);

                    callback.apply(JSBridge.getSuccessJSONObject());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.apply(JSBridge.getFailJSONObject("背景色设置失败"));
                }
            }
        }).start();
    }

    /**
     * 设置皮肤
     */
    public static void setNbBarTheme(final EJSFragment webLoader, final WebView wv, JSONObject param, final Callback callback) {
        String ThemeId = param.optString("ThemeId");

        final String themeId = ThemeId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The id is applied only when it matches a known theme. Unknown ids leave the
                // stored theme unchanged.
                List<ThemeItem> themes = ThemeConfig.getThemes();
                for (ThemeItem theme : themes) {
                    if (themeId.equals(theme.themeId)) {
                        //通过id找到对应的主题配置
                        ThemeConfig.setThemeConfig(themeId);
                        break;
                    }
                }

                // Success is decided by reading the stored theme back. If it equals the requested
                // id, including when it already did before this call, success is reported.
                String currentThemeId = FrmDBService.getConfigValue(ThemeConfig.getThemeKey());

                if (themeId.equals(currentThemeId)) {
                    callback.apply(JSBridge.getSuccessJSONObject());

                    // initNB works on views, so it is posted back to the UI thread from this
                    // worker after the reply.
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            webLoader.initNB();
                        }
                    });
                } else {
                    callback.apply(JSBridge.getFailJSONObject("主题设置失败"));
                }
            }
        }).start();
    }

    /**
     * 获取当前版本
     */
    public static void getVersionName(EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonobj;
                try {
                    jsonobj = new JSONObject();
                    // The version name comes from PhoneUtil, with the activity as context.
                    jsonobj.put("VersionName", PhoneUtil.getVersionName(webLoader.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(jsonobj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 历史搜索框
     */
    public static void historySearch(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String hint = param.optString("hint");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Opens the shared search screen with the hint. The page gets a reply only when
                // the user searches or cancels.
                EpointCommonSearchActivity.commonSearch(webLoader.getActivity(), hint,
                        new EpointCommonSearchActivity.EpointCommonSearchListener() {

                            @Override
                            public void searchResult(String keyWord) {
                                try {
                                    JSONObject jo = new JSONObject();
                                    jo.put("keyWord", keyWord);
                                    // The keyword is sent through JSBridge.getJSONObject with 4
                                    // and an empty string, the same form selectContact uses,
                                    // instead of getSuccessJSONObject.
                                    callback.apply(JSBridge.getJSONObject(4, "", jo));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void searchCancel() {
                                callback.apply(JSBridge.getFailJSONObject("取消搜索"));
                            }
                        });
            }
        });
    }

    /**
     * 打开联系人
     */
    public static void selectContact(EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Single selection is the default, and only the exact string "0" turns it off.
        final boolean isSingle = !"0".equals(param.optString("isSingle"));
        final String selectedInfo = param.optString("selectedInfo");

        final String TransFilterNames = param.optString("transFilterNames");
        final String TransFilterGuids = param.optString("transFilterGuids");

        wv.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(webLoader.getActivity(), MOAChoosePersonActivity.class);

                intent.putExtra("TransactorFilterUserNames", TransFilterNames);
                intent.putExtra("TransactorFilterUserGuids", TransFilterGuids);
                // Single mode is used only when nothing is preselected. Any selectedInfo forces
                // the multi-select path, even when isSingle is set.
                if (isSingle && TextUtils.isEmpty(selectedInfo)) {
                    intent.putExtra("Choose_Tag_Single", "1");
                    // Results come back through static callback fields on MOAChoosePersonActivity,
                    // so each request replaces the callback set by an earlier one.
                    MOAChoosePersonActivity.singleCheckCallBack = new MOAChoosePersonActivity.SingleCheckCallBack() {
                        @Override
                        public void singleCheckCallBack(String userGuid, MOAUserModel moaUserModel) {
                            try {
                                JSONObject jo = new JSONObject();
                                // The user model is converted by its own toJson and parsed back,
                                // so it nests as a JSON object under userInfo.
                                String userJson = moaUserModel.toJson();
                                jo.putOpt("userInfo", new JSONObject(userJson));
                                callback.apply(JSBridge.getJSONObject(4, "", jo));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.apply(JSBridge.getFailJSONObject("数据异常"));
                            }
                        }
                    };
                } else {
                    HashMap<String, Object> checkObjct = new HashMap<>();
                    try {
                        // selectedInfo is read as an array of single-key objects keyed by an id,
                        // such as [{"g1":{"name":"A"}}]. Each inner object becomes a map with
                        // check=true, stored under that key.
                        Object json = new JSONTokener(selectedInfo).nextValue();
                        if (json instanceof JSONArray) {
                            JSONArray array = (JSONArray) json;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.get(i);
                                Iterator<String> keys = obj.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    JSONObject vObj = (JSONObject) obj.get(key);
                                    Iterator<String> vKeys = vObj.keys();
                                    Map<String, Object> map = new HashMap<>();
                                    while (vKeys.hasNext()) {
                                        String vKey = vKeys.next();
                                        map.put(vKey, vObj.opt(vKey));
                                    }
                                    map.put("check", true);
                                    checkObjct.put(key, map);
                                }
                            }
                        }
                        // Passed as a HashMap extra. A parse error, including an empty
                        // selectedInfo, is logged, and the screen then opens without CheckObjct.
                        intent.putExtra("CheckObjct", checkObjct);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    MOAChoosePersonActivity.checkCallBack = new MOAChoosePersonActivity.CheckCallBack() {
                        @Override
                        public void checkedCallBack(String s, ArrayList<MOAUserModel> arrayList, HashMap<String, Object> map) {
                            try {
                                JSONObject jo = new JSONObject();
                                // The chosen list is serialized by Gson, so the JSON field names
                                // follow MOAUserModel's fields.
                                jo.putOpt("userInfos", new JSONArray(new Gson().toJson(arrayList)));
                                callback.apply(JSBridge.getJSONObject(4, "", jo));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.apply(JSBridge.getFailJSONObject("数据异常"));
                            }
                        }
                    };
                }
                // Started without a request code, so the reply depends only on the static
                // callbacks set above.
                webLoader.getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 打开二维码和条形码
     */
    public static void openScan(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        // Orientation is locked unless the value is exactly "0".
        final boolean isOrientationLocked = !"0".equals(param.optString("isOrientationLocked"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                // forFragment makes the scan result return to the fragment rather than to the
                // activity.
                IntentIntegrator integrator = IntentIntegrator.forFragment(webLoader);
                integrator.setCaptureActivity(FrmScanActivity.class);
                integrator.setOrientationLocked(isOrientationLocked);
                integrator.initiateScan();

                // The callback is left with the fragment under openScan, and nothing is replied
                // here.
                webLoader.setEjsCallback(callback, "openScan");
            }
        });
    }

    /**
     * 播放视频
     */
    public static void playVideo(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String url = param.optString("videoUrl");
        final String thumb = param.optString("thumbUrl");
        final String title = param.optString("title");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // An empty videoUrl fails before any player is chosen.
                if (TextUtils.isEmpty(url)) {
                    callback.apply(JSBridge.getFailJSONObject("播放地址不能为空"));
                    return;
                }
                String strEncodeUrl = null;
                try {
                    // Same encode-and-restore as downloadFile, but only ":" and "/" are restored.
                    // So "?", "&" and "=" stay escaped, and "a b?x=1" becomes "a%20b%3Fx%3D1".
                    strEncodeUrl = URLEncoder.encode(url, "utf-8");
                    // 把空格替换为%20
                    strEncodeUrl = strEncodeUrl.replaceAll("\\+", "%20");
                    // 把一些必须要避免的字符转回来
                    strEncodeUrl = strEncodeUrl.replaceAll("%3A", ":").replaceAll("%2F", "/");// 用可以正确下载的字符替换掉
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Class<?> clsPlayer = null;
                try {
                    // The class is looked up by name to test whether that player library is
                    // present. If it is absent, the system player is used instead.
                    clsPlayer = Class.forName("fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (clsPlayer != null) {
                    // jiecao player 播放器
                    Intent intent = new Intent(webLoader.getActivity(), VideoPlayActivity.class);
                    intent.putExtra("url", strEncodeUrl);
                    intent.putExtra("title", title);

                    intent.putExtra("thumbUrl", thumb);

                    webLoader.getActivity().startActivity(intent);
                } else {
                    // 调起系统播放器
                    Uri clapVideo = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(clapVideo, "video/*");
                    webLoader.getActivity().startActivity(it);
                }
                // Success is reported once a player has been started, whichever one it was.
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 版本更新
     */
    public static void updateApp(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {

        wv.post(new Runnable() {
            @Override
            public void run() {
                // The NewestDeal hook shows a toast. The reply does not wait for the update check
                // to finish.
                FrmUpdateAction.updateActionDeal(webLoader.getActivity(), new FrmUpdateAction.NewestDeal() {
                    @Override
                    public void deal() {
                        EpointToast.showShort(webLoader.getActivity(), "当前已经是最新版本");
                    }
                });
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 清除浏览器缓存
     */
    public static void clearCache(final EJSFragment webLoader, final WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Clears this WebView's back history, its cache including disk files, and saved
                // form data. Then it clears both the memory and disk caches of the shared
                // ImageLoader.
                wv.clearHistory();
                wv.clearCache(true);
                wv.clearFormData();
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();

                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 调试对话框
     */
    public static void showDebugDialog(final EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        final String msg = param.optString("debugInfo");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The dialog has no title. The first button copies debugInfo to the clipboard, the
                // second shares it as plain text, and the page never gets a reply.
                DialogUtil.showDialog(webLoader.getActivity(), null, msg, true, "复制", "发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cm = (ClipboardManager) webLoader.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setPrimaryClip(ClipData.newPlainText("simple text", msg));
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, msg);
                        intent.setType("text/plain");
                        webLoader.startActivity(Intent.createChooser(intent, "发送"));
                    }
                });
            }
        });
    }

    /**
     * 检查权限
     */
    public static void checkPermissions(final EJSFragment webLoader, WebView wv, final JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // permissionsType defaults to 0 when absent.
                int permissionsType = param.optInt("permissionsType");
                try {
                    JSONObject result = new JSONObject();

                    // An IllegalArgumentException from PermissionUtil for this type is caught and
                    // turned into a failure reply.
                    boolean permissionGranted = PermissionUtil.checkPermissionAllGrantedForType(webLoader.getContext(), permissionsType);
                    result.put("permissionGranted", permissionGranted ? 1 : 0);
                    // The result is applied as is, as {permissionGranted: 1 or 0}, without the
                    // getSuccessJSONObject wrapper the other handlers use.
                    callback.apply(result);
                } catch (IllegalArgumentException | JSONException e) {
                    e.printStackTrace();
                    callback.apply(JSBridge.getFailJSONObject());
                }
            }
        });
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(final EJSFragment webLoader, final WebView wv, JSONObject param, final Callback callback) {
        final int type = param.optInt("permissionsType");
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The explanation text is chosen by type, from 0 to 7. Any other type shows an
                    // empty message under the same title.
                    String title = webLoader.getActivity().getString(com.quaralia.frame.R.string.open_privacy_agreement_hint);
                    String content = "";
                    if (type == 0) {
                        content=webLoader.getActivity().getString(com.quaralia.frame.R.string.open_location_hint);
                    } else if (type == 1) {
                        content=webLoader.getActivity().getString(com.quaralia.frame.R.string.open_storage_hint);
                    } else if (type == 2) {
                        content=webLoader.getActivity().getString(com.quaralia.frame.R.string.open_call_hint);
                    } else if (type == 3) {
                        content=webLoader.getActivity().getString(com.quaralia.frame.R.string.open_camera_hint);
                    } else if (type == 4) {
                        content=webLoader.getActivity().getString(com.quaralia.frame.R.string.open_sms_hint);
                    } else if (type == 5) {
                        content=webLoader.getActivity().getString(com.quaralia.frame.R.string.open_contact_hint);
                    } else if (type == 6) {
                        content=webLoader.getActivity().getString(com.quaralia.frame.R.string.open_mcf_hint);
                    } else if (type == 7) {
                        content=webLoader.getActivity().getString(com.quaralia.frame.R.string.open_camera_two_hint);
                    }
                    // Permission is requested only after the user confirms the explanation. The
                    // other option has no listener, so choosing it sends no reply.
                    DialogUtil.showDialog(webLoader.getActivity(), title, content, true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // type is stored on the fragment. A new Callback, built from the
                            // WebView and this callback's port, is registered under
                            // OnRequestPermissions before the request is made.
                            webLoader.permissionType = type;
                            webLoader.setEjsCallback(new Callback(wv, callback.getPort()), "OnRequestPermissions");
                            // The fragment's REQUEST_PERMISSIONS_REQUEST_CODE is used, so the
                            // grant result returns to that fragment.
                            PermissionUtil.startRequestPermissionsForType(webLoader, type, EJSFragment.REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    },null);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    callback.apply(JSBridge.getFailJSONObject());
                }
            }
        });
    }

    /**
     * 前往应用设置
     */
    public static void goAppSetting(EJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Opens the app's settings through PermissionUtil. Success means the screen was
                // requested, not that anything was changed.
                PermissionUtil.goAppSetting(webLoader.getActivity());
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }
}
