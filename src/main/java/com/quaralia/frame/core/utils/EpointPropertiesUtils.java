/*
 * Loads a raw resource, found by name through ResManager.getRawInt, as Java properties and copies
 * each entry into a new String map. Every call reads and parses the resource again, and nothing is
 * cached.
 */
package com.quaralia.frame.core.utils;

import android.content.Context;

import com.quaralia.frame.core.res.ResManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class EpointPropertiesUtils {
    public static final String defaultFrameConfigName = "epointmobileconfig";

    public static Map<String, String> getProperty(Context context, String config) {
        Map<String, String> value_map = new HashMap<String, String>();
        Properties properties = new Properties();
        InputStream in = context.getResources().openRawResource(ResManager.getRawInt(config));
        try {
            properties.load(in);
        } catch (IOException e) {
            // On a read error the failure is printed and the map holds whatever entries loaded
            // before it, possibly none; the stream is closed in either case.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Set keyValue = properties.keySet();
        for (Iterator it = keyValue.iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            String value = properties.getProperty(key, "");
            value_map.put(key, value);
        }
        return value_map;
    }

    public static Map<String, String> getFrameProjectConfigMap(Context context) {
        return getProperty(context, defaultFrameConfigName);
    }

    public static String getFrameProjectConfigValue(Context context, String keyName) {
        // Parses the whole config for one key and returns null when the key is absent.
        return getFrameProjectConfigMap(context).get(keyName);
    }

}
