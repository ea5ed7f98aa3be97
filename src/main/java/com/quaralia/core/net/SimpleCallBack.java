/*
 * Callback contract with separate methods for a typed result and for failure details (code,
 * message, JSON).
 */
package com.quaralia.core.net;

import com.google.gson.JsonObject;

public interface SimpleCallBack<T> {
    void onFailure(int code, String message, JsonObject json);

    void onResponse(T object);
}
