/*
 * Converts Gson JSON trees into instances of a given class, or reads one member as a string,
 * logging or swallowing most failures.
 */
package com.quaralia.frame.core.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * json解析工具类
 *
 */
public class JsonUtil {

	/**
	 * json文档解析(返回一个集合<string:json,class:解析类名> string:listkey)
	 */
	public static ArrayList DocumentJson(JsonArray document, Class<?> suriClass,
                                         String listKey) {
		ArrayList list = new ArrayList();
		Gson gson = new Gson();
		for (JsonElement t: document ) {
			// Each array element must be an object whose listKey member is itself an object;
			// otherwise Gson or a null lookup throws here and the whole call fails.
			String json=t. getAsJsonObject().get(listKey).getAsJsonObject().toString();

			try {
				// newInstance needs an accessible no-argument constructor; when it fails, that
				// element is logged and skipped.
				list.add(gson.fromJson(json, suriClass.newInstance().getClass()));
			} catch (InstantiationException e) {
				e.printStackTrace();
				Log.w("Erroc", "解析错误!");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Log.w("Erroc", "解析错误!");
			}
		}
        return list;
	}

	/**
	 * json文档解析(返回解析类的实例)
	 */
	public static Object DocumentJson(JsonObject document, Class<?> suriClass) {
		Gson gson = new Gson();
		Object resultSuri = null;
        try {
            Class obj = suriClass.newInstance().getClass();
            // Any failure, including failed instantiation, leaves the result null.
            resultSuri = gson.fromJson(document.toString(), obj);

		} catch (Exception e) {
			e.printStackTrace();
		}
        return resultSuri;
	}
	public static String DocumentJson(JsonObject document, String n) {
		String v = "";
		try {
			// A null document, a missing key or a value that cannot be read as a string all give
			// the empty string.
			if (document != null)
				if (document.get(n) != null)
					v = document.get(n).getAsString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}


}
