/*
 * Sends a JSON parameter object under a method name through MOACommonAction, either to the default
 * platform endpoint or to an address the caller supplies, and returns whatever that call returns.
 */
package com.quaralia.frame.task;

import android.text.TextUtils;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 通用请求任务
 *
 */
public class FrmCommonTask extends BaseRequestor {
    private JsonObject paras;
    private String Method;
    /**
     * Stays null under the two-argument constructor, which makes execute take the platform route.
     */
    private String url;

    public FrmCommonTask(String method, JsonObject paras) {
        Method = method;
        this.paras = paras;
    }

    /**
     * @param para   支持复杂JSON格式
     */
    public FrmCommonTask(String url, String method, JsonObject para) {
        this.url = url;
        Method = method;
        this.paras = para;
    }

    /**
     * url为空时，自动走平台，不为空时走指定地址
     */
    @Override
    public Object execute() {
        // isEmpty covers both null and "", so an empty url given to the three-argument constructor
        // also falls back to the platform.
        if (TextUtils.isEmpty(url)) {
            return MOACommonAction.request(paras, Method);
        } else {
            return MOACommonAction.request(paras, Method, url);
        }
    }
}
