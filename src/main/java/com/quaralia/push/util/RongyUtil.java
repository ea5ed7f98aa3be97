/*
 * Forwards push tokens and notification payloads to the "rongy" plugin through
 * "rongy.provider.localOperation". Calls are skipped when that plugin is disabled. Both callbacks
 * are empty, so neither success nor failure is reported back to the caller.
 */
package com.quaralia.push.util;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class RongyUtil {

  public static void setPushToken(Context context, String token) {
    if (CommonInfo.getInstance().pluginEnable("rongy")) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "setPushToken");
        map.put("token", token);
        PluginRouter.getInstance().route(context, "rongy.provider.localOperation", map, new SimpleCallBack<JsonObject>() {

          @Override
          public void onResponse(JsonObject t) {
          }

          @Override
          public void onFailure(int errorNo, String strMsg, JsonObject t) {
          }
        });
    }
  }

    /**
     * The method name and map keys are sent exactly as written here. Changing any spelling changes
     * the request the rongy plugin receives.
     */
    public static void dealNotification(Context context, String notificationMsgType, String messageContentjson) {
        if (CommonInfo.getInstance().pluginEnable("rongy")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("method", "dealNotificationMessag");
            map.put("notificationtype", notificationMsgType);
            map.put("mesagecontent", messageContentjson);
            PluginRouter.getInstance().route(context, "rongy.provider.localOperation", map, new SimpleCallBack<JsonObject>() {

                @Override
                public void onResponse(JsonObject t) {
                }

                @Override
                public void onFailure(int errorNo, String strMsg, JsonObject t) {
                }
            });
        }
    }
}
