/*
 * Builds the small JSON payloads sent to JS callbacks. A payload is sent either once with invoke,
 * or with invokeAndKeepAlive so the same callback can receive more events. Every method does
 * nothing when the callback is null, so callers need not check first.
 */
package com.velrotor.amap.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Sends results to JS as {"code", "msg"} or {"type", "data"}; a null callback is skipped.
 */
public class CallbackUtil {

    public static void onCallback(int code, String msg, UniJSCallback callback) {
        if (callback != null) {
            JSONObject object = new JSONObject();
            object.put("code", code);
            object.put("msg", msg);
            callback.invoke(object);
        }
    }

    public static void onCallback(String type, Object data, UniJSCallback callback) {
        if (callback != null) {
            callback.invoke(buildTypeData(type, data));
        }
    }

    public static void onKeepAliveCallback(String type, Object data, UniJSCallback callback) {
        if (callback != null) {
            callback.invokeAndKeepAlive(buildTypeData(type, data));
        }
    }

    /**
     * data is stored even when it is null. fastjson leaves a null entry out when serialising,
     * which is why the plugin test expects {"type":"onMapLoaded"} with no data key.
     */
    private static JSONObject buildTypeData(String type, Object data) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("data", data);
        return object;
    }
}
