/*
 * Hosts a web page in a WebView inside a fragment and links it to native features. Page JavaScript
 * reaches Java through prompt() messages that onJsPrompt hands to JSBridge. Native code answers
 * through Callback objects kept in the callbacks map under the bridge function name.
 * onActivityCreated sets the theme, builds the views and WebView clients in initView, then
 * initData registers the bridge classes, applies the EJSModel to the navigation bar and loads
 * pageUrl. A single timeout timer and the isLoadFinish flag decide when progress hides or the
 * failure status shows. Scans, file choosers, permissions and child pages come back through
 * onActivityResult, onRequestPermissionsResult or onResume, which answer the stored callback once.
 */
package com.quaralia.webloader.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.core.FileUtil;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.controls.SegActionCallBack;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.download.FrmDownLoadListener;
import com.quaralia.frame.core.download.FrmDownLoadManager;
import com.quaralia.frame.core.io.FileOpenUtil;
import com.quaralia.frame.core.io.Service;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.frame.core.utils.PermissionUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.core.utils.PhotoSelector;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.project.utils.FileUtils;
import com.quaralia.webloader.jsbridge.BridgeImpl;
import com.quaralia.webloader.jsbridge.Callback;
import com.quaralia.webloader.jsbridge.JSBridge;
import com.quaralia.webloader.model.EJSModel;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生阅读交互代码集合
 */
@SuppressLint("SetJavaScriptEnabled")
public class EJSFragment extends MOABaseFragment
        implements
        FrmSearchBar.SearchActionListener,
        ActionSheet.MenuItemClickListener,
        SegActionCallBack, IPermissionsResult {

    /**
     * Built in initView and used only when the user picks the second entry of the download sheet,
     * which starts a background download of downloadUrl.
     */
    private MOADownLoadAction downLoadAction;

    /**
     * Starts the camera or the gallery picker; after a camera result, handleCamera returns the
     * path of the photo that was taken.
     */
    private PhotoSelector photoSelector;

    /**
     * Page-load timeout timer; at most one is kept, onPageStarted replaces it, and onPageFinished,
     * loadError and the timeout task itself cancel it and set the field to null.
     */
    private Timer timer;

    /**
     * Created in initView with this fragment as listener, so typed keywords arrive in search();
     * initData hides it unless model.showSearchBar is set.
     */
    private FrmSearchBar searchBar;

    private final String emptyUrl = "about:blank";

    /**
     * Page configuration; initData creates a default EJSModel only when none was assigned, so a
     * caller must set this before onActivityCreated runs for its values to take effect.
     */
    public EJSModel model;

    /**
     * 默认超时时间为20s
     */
    private int loadUrlTimeout = 20000;

    /**
     * When true, every onResume refreshes the page, through the page's setResumeCallback callback
     * if one is registered, otherwise by reloading the WebView.
     */
    private boolean isResumeRefreshPage = false;

    /**
     * Request code matched in onActivityResult for pages opened by the bridge;
     * setIntentRequestCode can replace it, but it is tested after the scan, camera, image and file
     * codes, so a value equal to one of those never reaches this branch.
     */
    private int INTENT_REQUEST_CODE = 0x1010;

    /**
     * One callback per bridge function name; registering the same name again replaces the earlier
     * callback, and onDestroyView clears the whole map.
     */
    private HashMap<String, Callback> callbacks = new HashMap<String, Callback>();

    /**
     * Kept invisible from initView until the first onPageFinished makes it visible.
     */
    public EJSWebView wv;

    public LinearLayout llContent;

    /**
     * Order matters: views and WebView settings must exist before initData loads the URL, and
     * initData relies on searchBar and the navigation bar that initView prepares.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before initView so that every view and dialog built afterwards is created under this
        // theme.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        initView();
        initData();
    }

    /**
     * 初始化页面元素
     */
    private void initView() {

        // Must run first: the lines below use llContent, wv and swipeRefreshLayout.
        setLayout(R.layout.activity_base_web_loader);

        String bgColor = FrmDBService.getConfigValue("FrmConfigKeys_EjsBgColor");
        // An empty config value gives a transparent background; any other value goes to
        // Color.parseColor, so it must be a form that method accepts, for example "#FFFFFF".
        llContent.setBackgroundColor(TextUtils.isEmpty(bgColor) ? Color.TRANSPARENT : Color.parseColor(bgColor));
        // Stays hidden until onPageFinished, so nothing from the WebView shows before the first
        // page has finished loading.
        wv.setVisibility(View.INVISIBLE);

        searchBar = new FrmSearchBar(getRootView(), this);

        // A pull-to-refresh clears the search keyword and sends event code 2 to the callback
        // stored under "setSwipeRefreshEnable"; the spinner keeps turning until stopSwipeRefresh
        // is called.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchBar.clearKeyWord();
                Callback swipeRefreshCallback = callbacks.get("setSwipeRefreshEnable");
                if (swipeRefreshCallback != null) {
                    swipeRefreshCallback.apply(JSBridge.getJSONObject(SwipeOnRefresh_CODE, "", null));
                }
            }
        });
        // Tapping the status icon hides the status and loads pageUrl again; isLoadFinish is reset
        // so the next finish or error is treated as a first load.
        getStatusItem().getIvStatus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatus();
                isLoadFinish = false;
                wv.loadUrl(model.pageUrl);
            }
        });

        // Pull-to-refresh starts disabled; the page can enable it through the bridge, which also
        // stores the refresh callback.
        setSwipeRefreshEnable(false, null, "setSwipeRefreshEnable");
        setUpWebViewDefaults();
        photoSelector = new PhotoSelector();
        downLoadAction = new MOADownLoadAction(getActivity());
        // Each download callback returns early once the fragment is detached, and otherwise moves
        // onto the UI thread before touching the loading view.
        FrmDownLoadManager.getInstance(getActivity()).setDwonLoadListener(new FrmDownLoadListener() {
            @Override
            public void onStart(long warnId, int fileSize) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });
            }

            @Override
            public void onFinish(long taskId, final String filePath) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoading();
                        // 打开已下载的文件
                        File file = new File(filePath);
                        // A finished download opens at once; if the file is gone, a short toast
                        // says the file does not exist.
                        if (file.exists()) FileUtil.doOpenFile(getActivity(), file);
                        else EpointToast.showShort(getActivity(), "文件不存在");
                    }
                });
            }

            @Override
            public void onPanse(long warnId) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onError(long warnId, String filePath) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoading();
                    }
                });
            }

            // Progress updates are ignored; only the loading indicator from onStart shows
            // activity.
            @Override
            public void onPercent(long taskId, int sizePercent, int kbSpeed) {
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Pages always get the default bridge name; a custom one is added only when the model
        // names a class.
        JSBridge.register("epoint_bridge", BridgeImpl.class);
        if (model == null) model = new EJSModel();

        if (!TextUtils.isEmpty(model.customAPIPath)) {
            try {
                // A class name that cannot be found is only logged, and the page still loads with
                // the default bridge alone.
                Class<?> klass = Class.forName(model.customAPIPath);
                JSBridge.register("custom_epoint_bridge", klass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (!model.showNavigation) getNbBar().hide();
        if (!TextUtils.isEmpty(model.pageTitle)) {
            if (model.pageTitle.contains(",")) {
                ActionBarSeg segAction = new ActionBarSeg(getActivity(), this, model.pageTitle
                        .split(","),
                        com.quaralia.push.R.drawable.frm_nav_tab_bg, 0);
                getNbBar().addNBCustomView(segAction.create());
            }
            else {
                getNbBar().setNBTitle(model.pageTitle);
            }
        }
        if (!model.showBackButton) getNbBar().nbBack.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(model.nbRightText)) {
            getNbBar().nbRightText.setVisibility(View.VISIBLE);
            getNbBar().nbRightText.setText(model.nbRightText);
        }
        if (!TextUtils.isEmpty(model.nbRightImage)) {
            getNbBar().nbRight.setVisibility(View.VISIBLE);
            // The model holds a drawable resource name, which ResManager resolves to a resource
            // id.
            getNbBar().nbRight.setImageResource(ResManager.getDrawableInt(model.nbRightImage));
        }
        if (!model.showSearchBar) searchBar.hideSearch();
        // The network check runs only for URLs that start with "http"; local pages load without
        // it. With no network the status view shows and the URL is not loaded, and tapping the
        // status icon loads it later.
        if (model.pageUrl.startsWith("http")) {
            boolean netWorkStatus = Service.checkNet(getContext());
            if (!netWorkStatus) {
                showNetStatus();
                return;
            }
        }

        wv.loadUrl(model.pageUrl);
    }

    /**
     * <p/>
     * 设置默认的WeView参数
     */
    @SuppressWarnings("unused")
    private void setUpWebViewDefaults() {

        // Adds a fixed marker and the app version name after the default user agent, so servers
        // can tell requests from this container apart.
        WebSettings settings = wv.getSettings();
        String webSetting = settings.getUserAgentString() + " "
                + "EpointEJS" + "/" + PhoneUtil.getVersionName(getContext());
        settings.setUserAgentString(webSetting);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDisplayZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 调试H5 服务端
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Every URL the page navigates to passes through this client; it always returns true, so
        // the WebView never handles navigation by itself.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For example "tel:12345" hands "12345" to Service.Call; "sms:" links work the
                // same way with an empty message body.
                if (url.startsWith("tel:")) {
                    String tel = url.substring("tel:".length());
                    Service.Call(getActivity(), tel);
                    return true;
                }
                else if (url.startsWith("sms:")) {
                    String phone = url.substring("sms:".length());
                    Service.SendMsg(getActivity(), phone, "");
                    return true;
                }
                else if (isLoadFinish && url.startsWith("http") && !model.hrefEnable) {
                    view.loadUrl(url);
                    return true;
                }
                // 微信
                else if (url.startsWith("weixin://")) {
                    try {
                        if (url.startsWith("weixin://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            wv.getContext().startActivity(intent);
                        }
                        else wv.loadUrl(url);
                    }
                    catch (Exception e) {
                        ToastUtil.toastShort(wv.getContext(), "未检测到微信，请先安装微信");
                        return false;
                    }
                }
                else if (url.startsWith("androidamap://") || url.startsWith("baidumap://") || url.startsWith("qqmap://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        wv.getContext().startActivity(intent);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Any other URL loads in this same WebView, so links do not leave the app for
                    // a browser.
                    wv.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (wv != null) {
                    wv.setVisibility(View.VISIBLE);
                }
                if (isLoadFinish || model.autoHideLoading) {
                    hideProgress();
                }
                // From here on shouldOverrideUrlLoading and loadError treat the page as loaded.
                isLoadFinish = true;
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
            }

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!"about:blank".equals(url)) {
                    if (model.showLoadProgress && !swipeRefreshLayout.isRefreshing()) {
                        showProgress();
                    }
                }
                // Any earlier page's timer is dropped, so only the latest navigation can time out.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                // With the default loadUrlTimeout the task first runs after 20000 ms; it cancels
                // its own timer on that run, so the 1 ms repeat period does not lead to a second
                // run.
                timer = new Timer();
                TimerTask timeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        // TimerTask runs on the Timer's background thread, so the view changes are
                        // posted to the UI thread.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                showNetStatus(R.drawable.icon_404, "页面加载超时");
                            }
                        });

                    }
                };
                timer.schedule(timeoutTask, loadUrlTimeout, 1);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loadError(request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse
                            .getReasonPhrase());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError(failingUrl, errorCode, description);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    loadError(request.getUrl().toString(), error.getErrorCode(), error.getDescription()
                            .toString());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// Android默认的处理方式
            }
        });
        // Handles file inputs, location prompts and the JavaScript bridge for the page.
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // The two openFileChooser overloads are not overrides; older WebView versions call
            // them by name, and they keep a single-Uri callback instead of the Uri[] one.
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                filePathCallback = valueCallback;
                dealOpenFileChooser(acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                filePathCallback = uploadMsg;
                dealOpenFileChooser(acceptType);
            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                String type = acceptTypes.length > 0 ? acceptTypes[0] : "";
                dealOpenFileChooser(type);
                return true;
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // 询问用户是否开启定位权限
                new AlertDialog.Builder(getActivity())
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setCancelable(false)
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult
                    result) {
                // Only pages from the host that this view was opened with reach the bridge.
                String ret = String.valueOf(Uri.parse(url).getHost())
                        .equalsIgnoreCase(String.valueOf(Uri.parse(model.pageUrl).getHost()))
                        ? JSBridge.callJava(EJSFragment.this, view, message) : "";
                result.confirm(ret);
                return true;
            }

        });
        // A download link does not download at once: the URL is stored, whichTag is set to 1 and a
        // sheet offers to open it in the browser or download the attachment, which onItemClick
        // handles.
        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                downloadUrl = url;
                whichTag = 1;
                items = new String[]{"跳转浏览器", "下载附件"};
                showSelect();
            }
        });
    }

    /**
     * False until the first onPageFinished after a load; the retry tap and the resume reload set
     * it back to false.
     */
    private boolean isLoadFinish = false;

    /**
     * Hides progress and reports the error to the page through a Callback built from the error
     * code. The status view replaces the page only when the first load fails and the failing URL
     * equals pageUrl exactly; a failing image or script on the page does not. Cancelling the timer
     * stops the timeout from showing a second status later.
     */
    public void loadError(String failingUrl, int errorCode, String description) {
        this.hideProgress();
        new Callback(wv, String.valueOf(errorCode)).applyError(failingUrl, description);
        if (!isLoadFinish && failingUrl.equals(model.pageUrl)) {
            showNetStatus(R.drawable.icon_404, "页面加载失败");
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Read on every onResume; see isResumeRefreshPage.
     */
    public void setIsResumeRefreshPage(boolean isResumeRefreshPage) {
        this.isResumeRefreshPage = isResumeRefreshPage;
    }

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 设置下拉刷新是否可用
     */
    public void setSwipeRefreshEnable(boolean enable, Callback ejsCallback, String function) {
        swipeRefreshLayout.setEnabled(enable);
        if (enable) {
            setEjsCallback(ejsCallback, function);
        }
        else {
            callbacks.remove(function);
        }
    }

    public FrmSearchBar getSearchBar() {
        return searchBar;
    }

    /**
     * The callback is stored under the given name, but onActivityResult only looks up "openLocal"
     * and then "openPage" for this request code, so only callbacks under those names get the
     * result.
     */
    public void setIntentRequestCode(int intentRequestCode, Callback ejsCallback, String function) {
        this.INTENT_REQUEST_CODE = intentRequestCode;
        setEjsCallback(ejsCallback, function);
    }

    /**
     * Replaces any callback already stored under the same name.
     */
    public void setEjsCallback(Callback ejsCallback, String function) {
        callbacks.put(function, ejsCallback);
    }


    /**
     * 下拉刷新结束
     */
    public void stopSwipeRefresh() {
        // The only place shown that ends the spinner started by a pull-to-refresh.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        JSONObject json = new JSONObject();
        // Scan results arrive under this fixed request code and are decoded by
        // IntentIntegrator.parseActivityResult before going to the "openScan" callback with event
        // code 4.
        if (requestCode == 49374) {
            Callback callback = callbacks.get("openScan");
            if (callback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                        String scanResult = result.getContents();
                        json.put("content", scanResult);
                        callback.apply(
                                JSBridge.getJSONObject(ActivityResult_CODE, "", json));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Any result other than RESULT_OK reaches the page as a failure with the
                    // message "scan cancelled".
                    callback.apply(JSBridge.getFailJSONObject("取消扫描"));
                }
            }
        }
        else if (requestCode == CAMERA_REQUEST_CODE) {
            // The photo path from handleCamera is checked by file2Uri; a missing or too large
            // file, or a cancelled camera, answers the chooser with null.
            if (resultCode == Activity.RESULT_OK) {
                String flePaths = photoSelector.handleCamera();
                filePathCallback(file2Uri(flePaths));
            }
            else filePathCallback(null);
        }
        else if (requestCode == IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked image's path is read from the returned intent and then goes through
                // the same checks as a camera photo.
                String flePaths = FileUtils.getFilePathFromFileChooser(getContext(), intent);
                filePathCallback(file2Uri(flePaths));
            }
            else filePathCallback(null);
        }
        else if (requestCode == FILE_REQUEST_CODE) {
            // Picked files are checked by their content-provider size instead of a file path; the
            // content Uri itself goes back to the page.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = intent.getData();
                filePathCallback(getFileSizeFromUri(getContext(), uri));
            }
            else filePathCallback(null);
        }
        else if (requestCode == INTENT_REQUEST_CODE) {
            Callback callback = callbacks.get("openLocal");

            if (callback == null) {
                callback = callbacks.get("openPage");
            }
            if (callback != null) {
                String resultData = "";
                if (intent != null) {
                    // getStringExtra gives null when the extra is missing; putting a null value
                    // into a JSONObject drops the key, so the page then sees no resultData.
                    resultData = intent.getStringExtra("resultData");
                }
                try {
                    json.put("resultCode", resultCode);
                    json.put("resultData", resultData);
                    callback.apply(JSBridge.getJSONObject(ActivityResult_CODE, "", json
                    ));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Event codes passed to JSBridge.getJSONObject: 2 for a pull-to-refresh, 3 for a resume
     * refresh, 4 for activity results.
     */
    private static final int SwipeOnRefresh_CODE = 2;
    public static final int ActivityResult_CODE = 4;
    private static final int ResumOnRefresh_CODE = 3;
    /**
     * Request codes for activities this fragment starts itself; they differ from the default
     * INTENT_REQUEST_CODE of 0x1010.
     */
    private static final int CAMERA_REQUEST_CODE = 0x1001;
    private static final int IMAGE_REQUEST_CODE = 0x1002;
    private static final int FILE_REQUEST_CODE = 0x1003;

    /**
     * Single-Uri callback from the older openFileChooser path; filePathCallback(Uri[]) answers it
     * with the first Uri and then clears it.
     */
    private ValueCallback<Uri> filePathCallback;

    /**
     * Uri[] callback from onShowFileChooser; it is answered at most once and then set to null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Set by the download listener and read when the user picks an entry of the download sheet.
     */
    private String downloadUrl;

    /**
     * Tells onItemClick which sheet is open: 0 for the file chooser sheet, 1 for the download
     * sheet.
     */
    private int whichTag;

    private void dealOpenFileChooser(String mimeType) {
        whichTag = 0;
        if (TextUtils.isEmpty(mimeType)) mimeType = "image_camera";
        else if ("*/*".equals(mimeType)) mimeType = "image_camera_file";
        else mimeType = mimeType.split("/")[0];
        mimeType = mimeType.replace("image", "相册").replace("camera", "拍照").replace("file", "文件");
        items = mimeType.split("_");
        if (items.length == 1) {
            if ("拍照".equals(items[0])) {
                // Camera use waits for the permission result; the camera branch of
                // onRequestPermissionsResult opens the camera or answers the chooser with null.
                PermissionUtil.startRequestPermissionsForType(EJSFragment.this, 3,
                        PermissionUtil.REQUESTCODE_PERMISSION_CAMERA);
            }
            else if ("相册".equals(items[0])) {
                // The gallery also waits for a permission result, under TYPE_REQUEST_IMAGES.
                PermissionUtil.startRequestPermissionsForType(EJSFragment.this, 1,
                        TYPE_REQUEST_IMAGES);
            }
            else if ("文件".equals(items[0])) {
                // Picking a file needs no permission request, so the system picker opens directly.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, FILE_REQUEST_CODE);
            }
            else {
                // Clearing items makes showSelect fall back to its default camera and album
                // labels.
                items = null;
                showSelect();
            }
        }
        else {
            showSelect();
        }
    }

    /**
     * Labels of the sheet that is showing, which onItemClick reads by position; showSelect
     * replaces null with the default pair.
     */
    private String[] items;

    /**
     * The sheet is built again on each call. Cancelling it answers any pending file chooser with
     * null, so the page's file input is not left waiting; when no chooser is pending, both
     * callback fields are null and that call does nothing.
     */
    private void showSelect() {
        if (items == null || TextUtils.isEmpty(items[0])) {
            items = new String[]{"拍照", "相册"};
        }
        final ActionSheet menuView = new ActionSheet(getActivity());
        menuView.setCancelButtonTitle("取消");
        menuView.addItems(items);
        menuView.setItemClickListener(EJSFragment.this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (menuView.getIsCancle()) filePathCallback(null);
            }
        });
        menuView.showMenu();
    }

    /**
     * Answers whichever chooser callback is pending and clears it, so each callback receives
     * exactly one value and a second call does nothing.
     */
    private void filePathCallback(Uri[] uris) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uris);
            mFilePathCallback = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris == null ? null : uris[0]);
            filePathCallback = null;
        }
    }

    /**
     * Accepts files up to 8 * 1024 * 1024 = 8388608 bytes; a file of exactly that size passes, and
     * one byte more gives a toast and null. An empty path gives null with no toast.
     */
    private Uri[] file2Uri(String flePaths) {
        if (!TextUtils.isEmpty(flePaths)) {
            File f = new File(flePaths);
            if (f.exists()) {
                if (f.length() <= 8 * 1024 * 1024) {
                    return new Uri[]{FileOpenUtil.getFileUri(f)};
                }
                else {
                    EpointToast.showShort(getContext(), "请选择小于8M的文件");
                }
            }
            else {
                EpointToast.showShort(getActivity(), "您选择的文件不存在");
            }
        }
        return null;
    }


    /**
     * Reads only the provider's size column. A size of 0, whether the file is empty or the size
     * could not be read, is treated as failure, so such files are rejected like those over 8 MB.
     */
    public Uri[] getFileSizeFromUri(Context context, Uri uri) {
        long fileSize = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                fileSize = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (fileSize == 0) {
            EpointToast.showShort(getContext(), "获取文件大小失败");
            return null;
        }
        else {
            if (fileSize > 8 * 1024 * 1024) {
                EpointToast.showShort(getContext(), "请选择小于8M的文件");
                return null;
            }
            return new Uri[]{uri};
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 上一个页面调用本页面的刷新方法
        if (isResumeRefreshPage) {
            // A page that registered setResumeCallback refreshes itself on event code 3; otherwise
            // the WebView reloads, and isLoadFinish is reset so that reload counts as a first
            // load.
            Callback refreshCallback = callbacks.get("setResumeCallback");
            if (refreshCallback != null) {
                refreshCallback.apply(JSBridge.getJSONObject(ResumOnRefresh_CODE, "", null));
            }
            else {
                isLoadFinish = false;
                wv.reload();
            }
        }
        // 多附件上传接续
        else {
            // Photos picked in the multi-select screen are collected from
            // SelectPhotosAction.tempSelectBitmap and sent as a "path" array, in list order, when
            // the user comes back.
            if (callbacks.get("selectPics") != null) {
                Callback callback = callbacks.get("selectPics");
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (ImageItem it : SelectPhotosAction.tempSelectBitmap) {
                        jsonArray.put(it.imagePath);
                    }
                    JSONObject json = new JSONObject();
                    json.putOpt("path", jsonArray);

                    callback.apply(JSBridge.getJSONObject(ActivityResult_CODE, "", json));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                finally {
                    // Removed even if building the JSON failed, so the same selection is not sent
                    // again on a later resume.
                    callbacks.remove("selectPics");
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {

        if (items == null) return;
        switch (whichTag) {
            case 1:
                // Position 0 opens downloadUrl in an external viewer; position 1 starts a
                // background download, whose progress comes back through the download listener set
                // in initView.
                if (position == 0) {
                    // 跳转浏览器
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri brUri = Uri.parse(downloadUrl);
                    intent.setData(brUri);
                    getActivity().startActivity(intent);
                }
                else if (position == 1) {
                    // 下载附件
                    downLoadAction.downloadInBackground(downloadUrl, "", "", true);
                }
                break;
            case 0:
                // Reading the label instead of the index keeps this right whatever the sheet's
                // order; for example, in the default sheet of camera and album, position 1 means
                // album.
                String itemString = items[position];
                if ("相册".equals(itemString)) {
                    PermissionUtil.startRequestPermissionsForType(EJSFragment.this, 1,
                            TYPE_REQUEST_IMAGES);
                }
                else if ("拍照".equals(itemString)) {
                    PermissionUtil.startRequestPermissionsForType(EJSFragment.this, 3,
                            PermissionUtil.REQUESTCODE_PERMISSION_CAMERA);
                }
                else if ("文件".equals(itemString)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    startActivityForResult(intent, FILE_REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        if (wv != null) {
            wv.loadUrl("about:blank");
        }
        super.onDestroyView();
        SelectPhotosAction.clearCach();
        callbacks.clear();
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        wv.loadUrl("javascript:onClickNBRightEJS()");
    }

    @Override
    public void onNBBack() {
        if (wv.canGoBack()) {
            wv.goBack();
        }
        else if (model.isListenerNBBack && getBaseContent().getVisibility() == View.VISIBLE) {
            wv.loadUrl("javascript:onClickBackEJS()");
        }
        else {
            getActivity().finish();
        }
    }


    @Override
    public void search(String content) {
        String str = content.replace("\\", "\\\\");
        str = str.replace("'", "\\'");
        wv.loadUrl("javascript:onSearchEJS('" + str + "')");

    }

    @Override
    public void segAction(int index) {
        wv.loadUrl("javascript:onChangeSegEJS('" + index + "')");
    }

    /**
     * 全屏播放
     */
    public View customView;
    /**
     * Holder added to the window's decor view while a full-screen view is showing; null otherwise.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Kept from showCustomView and called when hideCustomView closes the full-screen view.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * setFlags uses FLAG_FULLSCREEN as the mask, so passing 0 clears the flag and shows the status
     * bar, and passing the flag hides it.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Black full-screen backdrop that takes every touch, so nothing underneath gets touch events
     * while a custom view is showing.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * Only one custom view can show at a time; a second request is ended at once through its own
     * callback. The view is placed over the whole window in landscape with the status bar hidden.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getActivity());
        fullscreenContainer.addView(view, layoutParameters);
        decor.addView(fullscreenContainer, layoutParameters);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Orientation goes back according to model.orientation: "1" portrait, "0" landscape, anything
     * else unspecified. The fields are cleared before onCustomViewHidden is called, so a repeated
     * call returns early.
     */
    public void hideCustomView() {
        if (customView == null) return;
        if ("1".equals(model.orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if ("0".equals(model.orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        wv.setVisibility(View.VISIBLE);
    }


    /**
     * Permission request code for the gallery; its branch in onRequestPermissionsResult opens the
     * image picker.
     */
    private static final int TYPE_REQUEST_IMAGES = 2002;
    /**
     * Permission type checked by the generic permission branch; set it through setPermissionType
     * before that request is made, since -1 stays otherwise.
     */
    public int permissionType = -1;

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    public static int REQUESTCODE_PERMISSION_CAMERA = 1003;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The page gets "0" when everything is granted, "1" when the system would show a rationale
        // so asking again makes sense, and "2" otherwise. An IllegalArgumentException or
        // JSONException is only logged and no result is sent.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            try {
                JSONObject json = new JSONObject();
                if (PermissionUtil.checkPermissionAllGrantedForType(getContext(), permissionType)) {
                    json.put("resultData", "0");
                }
                else if (PermissionUtil.shouldShowRequestPermissionRationale(getActivity(), permissionType)) {
                    json.put("resultData", "1");//二次请求权限
                }
                else {
                    json.put("resultData", "2");//请求完可授权完不允许
                }
                if (callbacks.containsKey("OnRequestPermissions")) {
                    callbacks.get("OnRequestPermissions").apply(json);
                }
            }
            catch (IllegalArgumentException | JSONException e) {
                e.printStackTrace();
            }
        }
        else if (requestCode == TYPE_REQUEST_IMAGES) {
            // Denial answers the pending chooser with null first, then offers a dialog that opens
            // the app settings. From API level 33, when the target SDK is also 33 or higher, the
            // message names the image permission; otherwise it names storage.
            if (PermissionUtil.checkPermissionAllGranted(getContext(), permissions)) {
                photoSelector.requestPhotoPick(EJSFragment.this, IMAGE_REQUEST_CODE);
            }
            else {
                filePathCallback(null);
                AlertDialog.Builder pmClick = new AlertDialog.Builder(getActivity());
                String content = String.format(getString(com.quaralia.push.R.string.permission_remind_content),
                        getString(com.quaralia.push.R.string.app_name),
                        getString(PhoneUtil.getTargetSdkVersion() >= 33 && Build.VERSION.SDK_INT >= 33 ?
                                R.string.permission_image : com.quaralia.push.R.string.permission_storage),
                        getString(com.quaralia.push.R.string.app_name));
                pmClick.setMessage(content);
                pmClick.setTitle(getString(com.quaralia.push.R.string.permission_request));
                pmClick.setCancelable(false);
                pmClick.setNegativeButton(getString(com.quaralia.push.R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                pmClick.setPositiveButton(getString(com.quaralia.push.R.string.permission_goset),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtil.goAppSetting(EJSFragment.this.getActivity());
                            }
                        });
                AlertDialog pErrorClick = pmClick.create();
                pErrorClick.show();
            }
        }
        else if (requestCode == PermissionUtil.REQUESTCODE_PERMISSION_CAMERA) {
            // Same pattern as the gallery branch: open the camera when granted, otherwise release
            // the chooser and offer the settings dialog.
            if (PermissionUtil.checkPermissionAllGranted(getContext(), permissions)) {
                photoSelector.requestSysCamera(EJSFragment.this, CAMERA_REQUEST_CODE);
            }
            else {
                filePathCallback(null);
                final AlertDialog.Builder pmClick = new AlertDialog.Builder(getActivity());
                String content = String.format(getString(com.quaralia.push.R.string.permission_remind_content),
                        getString(com.quaralia.push.R.string.app_name),
                        getString(com.quaralia.push.R.string.permission_camera),
                        getString(com.quaralia.push.R.string.app_name));
                pmClick.setMessage(content);
                pmClick.setTitle(getString(com.quaralia.push.R.string.permission_request));
                pmClick.setCancelable(false);
                pmClick.setNegativeButton(getString(com.quaralia.push.R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                pmClick.setPositiveButton(getString(com.quaralia.push.R.string.permission_goset),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtil.goAppSetting(EJSFragment.this.getActivity());
                            }
                        });
                final AlertDialog pErrorClick = pmClick.create();
                pErrorClick.show();
            }
        }
    }

    /**
     * Request code of the page's generic permission request, handled in the first branch of
     * onRequestPermissionsResult.
     */
    public static int REQUEST_PERMISSIONS_REQUEST_CODE = 4116;

}
