/*
 * Sends push-token and IMEI requests to the "ccim" plugin through the router path
 * "ccim.provider.localOperation". Nothing happens when that plugin is disabled, so callers get no
 * callback at all. If the routed call fails, the code falls back to reflection. It calls static
 * methods on library classes loaded by name, either to store a token or to read the IMEI.
 */
package com.quaralia.push.util;

import android.content.Context;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CCIMUtil {

  public static void setPushToken(final Context context, final String token) {
    if (CommonInfo.getInstance().pluginEnable("ccim")) {
      Map<String, String> map = new HashMap<String, String>();
      map.put("method", "setPushToken");
      map.put("token", token);
      // Success is ignored. Only a failure triggers the vendor-based reflective fallback.
      PluginRouter.getInstance().route(context, "ccim.provider.localOperation", map, new SimpleCallBack<JsonObject>() {

        @Override
        public void onResponse(JsonObject t) {
        }

        @Override
        public void onFailure(int errorNo, String strMsg, JsonObject t) {
            setCCIMToken(context,token);
        }
      });
    }
  }

  public static void getImei(final Context context,final SimpleCallBack<String> callBack) {
    if (CommonInfo.getInstance().pluginEnable("ccim")) {
      Map<String, String> map = new HashMap<String, String>();
      map.put("method", "getImei");
      // The callback runs only if the plugin is enabled and routing reports back.
      PluginRouter.getInstance().route(context, "ccim.provider.localOperation", map, new SimpleCallBack<JsonObject>() {

        @Override
        public void onResponse(JsonObject t) {
            // A response without an "imei" field, or a null response, never reaches callBack.
            if(callBack != null && t != null && t.has("imei")){
                callBack.onResponse(t.get("imei").getAsString());
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg, JsonObject t) {
            if(callBack != null){
                // This calls the private Context overload, so on failure the caller may receive an
                // empty string instead of an IMEI.
                callBack.onResponse(getImei(context));
            }

        }
      });
    }
  }

  private static void setCCIMToken(Context context,String token) {
      // Huawei devices store the token they were given. Xiaomi and Meizu devices store the IMEI in
      // its place. Any other vendor stores nothing.
      if(DeviceTypeUtil.isHuawei()){
          setToken(token);
      }
      else if(DeviceTypeUtil.isXiaomi()){
          setToken(getImei(context));
      }
      else if(DeviceTypeUtil.isMeizu()){
          setToken(getImei(context));
      }

  }
  
  private static void setToken(String token){
      try {
          // The method is static, so invoke gets a null receiver. Each reflective failure is only
          // printed, never rethrown.
          Class pushTokenManager = Class.forName("com.kook.libs.utils.sys.PushTokenManager");
          Method m = pushTokenManager.getDeclaredMethod("setToken", new Class[]{String.class});
          m.invoke(null, token);
      } catch (ClassNotFoundException e) {
          e.printStackTrace();
      } catch (NoSuchMethodException e) {
          e.printStackTrace();
      } catch (IllegalAccessException e) {
          e.printStackTrace();
      } catch (InvocationTargetException e) {
          e.printStackTrace();
      }
  }
    
  /**
   * Returns "" when the class or method is missing, inaccessible, or throws.
   */
  private static String getImei(Context context){
      try {
          Class telephonyUtil = Class.forName("com.kook.libs.utils.TelephonyUtil");
          Method getImei = telephonyUtil.getDeclaredMethod("getImei",new Class[]{Context.class});
          String token = getImei.invoke(null,context).toString();
          return token;
      } catch (ClassNotFoundException e) {
          e.printStackTrace();
      } catch (NoSuchMethodException e) {
          e.printStackTrace();
      } catch (IllegalAccessException e) {
          e.printStackTrace();
      } catch (InvocationTargetException e) {
          e.printStackTrace();
      }

      return "";
  }

}
