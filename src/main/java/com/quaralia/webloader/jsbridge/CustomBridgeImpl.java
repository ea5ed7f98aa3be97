/*
 * Supplies project-specific bridge handlers as static methods that each take the hosting fragment,
 * the WebView, the parsed parameters and a Callback. Results go back to the page through
 * callBack.apply with an object built by JSBridge.getSuccessJSONObject. The permission-request and
 * privacy handlers never call it and run their work on a new thread instead.
 */
package com.quaralia.webloader.jsbridge;

import android.content.Intent;
import android.webkit.WebView;

import com.quaralia.frame.core.utils.PermissionUtil;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.project.view.LSPrivacyActivity;
import com.quaralia.webloader.view.EJSFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBridgeImpl implements IBridge {

    /**
     * @param fragment
     * @param webView
     * @param paramsObj
     * @param callBack
     * @description mock: 接收到参数，并直接回调
     */
    public static void testMyAPI(final MOABaseFragment fragment,
                                 final WebView webView,
                                 final JSONObject paramsObj,
                                 final Callback callBack) {
        // Posted to the WebView so the toast runs on its UI thread; the callback is only invoked
        // if one was given, and any exception from it is printed rather than rethrown.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                String msg = paramsObj.toString();
                ToastUtil.toastShort(fragment.getActivity(), msg);
                if (callBack != null) {
                    try {
                        JSONObject resultObj = JSBridge.getSuccessJSONObject();
                        callBack.apply(resultObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        webView.post(run);
    }

    /**
     * @param fragment
     * @param webView
     * @param paramsObj
     * @param callBack
     * @description 检查相关权限，通过callBack回调结果
     */
    public static void checkPermissions(EJSFragment fragment,
                                        final WebView webView,
                                        final JSONObject paramsObj,
                                        final Callback callBack) {
        // optInt returns 0 when permissionsType is absent or not a number, and that 0 is passed on
        // as the type.
        int permissionsType = paramsObj.optInt("permissionsType");
        try {
            JSONObject jsonObject = new JSONObject();
            boolean isGranted = PermissionUtil.checkPermissionAllGrantedForType(
                    fragment.getContext(),
                    permissionsType);
            // The result is sent as 1 or 0 rather than a JSON boolean, e.g.
            // {"permissionGranted":1} when the check passes.
            jsonObject.put("permissionGranted", isGranted ? 1 : 0);
            JSONObject resultObj = JSBridge.getSuccessJSONObject(jsonObject);
            // Runs synchronously on the calling thread, unlike the other handlers here.
            callBack.apply(resultObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param ejsFragment
     * @param webView
     * @param paramsObj
     * @param callBack
     * @description 请求相关权限
     */
    public static void requestPermissions(final EJSFragment ejsFragment,
                                          final WebView webView,
                                          final JSONObject paramsObj,
                                          final Callback callBack) {
        // The type is saved on the fragment before the request starts under
        // REQUEST_PERMISSIONS_REQUEST_CODE; callBack is not used in this method.
        final int permissionsType = paramsObj.optInt("permissionsType");
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ejsFragment.setPermissionType(permissionsType);
                    PermissionUtil.startRequestPermissionsForType(ejsFragment.getContext(),
                            permissionsType, EJSFragment.REQUEST_PERMISSIONS_REQUEST_CODE);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * @param ejsFragment
     * @param webView
     * @param paramsObj
     * @param callBack
     * @description 拉起<隐私协议>等页面
     */
    public static void openPrivacy(final EJSFragment ejsFragment,
                                   final WebView webView,
                                   final JSONObject paramsObj,
                                   final Callback callBack) {
        // optString gives an empty string when type is absent; the activity is started from a new
        // thread with the fragment's context, and only IllegalArgumentException is caught.
        final String type = paramsObj.optString("type");
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(ejsFragment.getContext(), LSPrivacyActivity.class);
                    intent.putExtra("type", type);
                    ejsFragment.getContext().startActivity(intent);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }
}
