/*
 * Parses a pass-through push payload: the penetrate_content object is flattened into a string map,
 * and send_type becomes the integer half of the returned pair.
 */
package com.quaralia.epointpush.util;

import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Set;

/**
 * 透传消息的 json 自己解析
 */
public class PenetrateParser {
    public static final JsonParser PARSER = new JsonParser();

    public static Pair<Integer, HashMap<String, String>> parse(String s) {
        Pair<Integer, HashMap<String, String>> result = null;
        try {
            JsonElement element = PARSER.parse(s);
            if (element.isJsonObject()) {
                JsonObject jsonObject = element.getAsJsonObject();
                JsonObject jsonObject1 = jsonObject.get("penetrate_content").getAsJsonObject();
                Set<String> set = jsonObject1.keySet();
                HashMap<String, String> map = new HashMap<>(set.size());
                for (String key : set) {
                    // Every value must be a JSON primitive; a nested object or array makes
                    // getAsString throw, and the whole parse falls back.
                    map.put(key, jsonObject1.get(key).getAsString());
                }
                int sendType = jsonObject.get("send_type").getAsInt();
                result = new Pair<>(sendType, map);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Never returns null: a parse error, non-object input or missing field gives (3, empty
        // map); e.g. the input [] returns (3, {}).
        return result == null ? new Pair<>(3, new HashMap<>()) : result;
    }
}
