/*
 * At plugin startup, registers a provider reachable as message.provider.serverOperation. That
 * action uploads the devicenumber request value with LS_UploadDeviceNumTask and answers the caller
 * through the SimpleCallBack.
 */
package com.quaralia.project.push;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.project.task.BaseTask1;
import com.quaralia.project.task.LS_UploadDeviceNumTask;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 本应用的 message 插件：路由 message.provider.serverOperation 的 updateDeviceNum 把推送设备号
 * （devicenumber）上传到门户（LS_UploadDeviceNumTask）
 */
public class MessageApplicationLogic extends PluginApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider("message", "provider", new PluginProvider() {
            @Override
            protected void registerActions() {
                registerAction("serverOperation", new PluginAction() {
                    @Override
                    public void invoke(Context context, Map<String, String> requestData, final SimpleCallBack<JsonObject> simpleCallBack) {
                        // Any other method value returns here without calling the callback, so the
                        // caller gets no answer.
                        if (!"updateDeviceNum".equals(requestData.get("method"))) {
                            return;
                        }
                        // The task reports back through refresh, and the response is passed on
                        // cast to JsonObject.
                        LS_UploadDeviceNumTask task = new LS_UploadDeviceNumTask(110, new BaseTask1.BaseTaskCallBack1() {
                            @Override
                            public void refresh(int taskId, Object response) {
                                // A caller that passed no callback gets nothing, yet the upload
                                // still runs.
                                if (simpleCallBack == null) {
                                    return;
                                }
                                // A null response is turned into onFailure with code -1.
                                if (response != null) {
                                    simpleCallBack.onResponse((JsonObject) response);
                                } else {
                                    simpleCallBack.onFailure(-1, "上传设备号失败", null);
                                }
                            }
                        });
                        // Set before start so the task uploads the value from the request; a
                        // missing key leaves it null.
                        task.devicenumber = requestData.get("devicenumber");
                        task.start();
                    }
                });
            }
        });
    }
}
