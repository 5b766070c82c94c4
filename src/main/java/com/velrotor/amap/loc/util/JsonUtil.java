/*
 * Static helpers that read one typed value from a fastjson JSONObject, returning the caller's
 * default when the object is null or lacks the key. Each method follows the same two-step check: a
 * null object first, then key presence, and only then fastjson's own typed getter. Because the
 * check is on the key rather than the value, a key that is present but mapped to null is handed to
 * fastjson instead of yielding the default.
 */
package com.velrotor.amap.loc.util;

import com.alibaba.fastjson.JSONObject;

public class JsonUtil {

    /**
     * A present key goes through fastjson's converting getter, so {"zoom":"12"} read with key
     * "zoom" gives 12, while a present key holding null gives fastjson's primitive result rather
     * than intValueDefault.
     */
    public static int getIntValue(JSONObject jsonObject, String key, int intValueDefault) {
        if (jsonObject == null) {
            return intValueDefault;
        }
        // containsKey separates an absent key, which falls back to the default, from one stored
        // with a null value, which does not.
        if (jsonObject.containsKey(key)) {
            return jsonObject.getIntValue(key);
        }
        return intValueDefault;
    }

    public static byte getByteValue(JSONObject jsonObject, String key, byte byteValueDefault) {
        if (jsonObject == null) {
            return byteValueDefault;
        }
        if (jsonObject.containsKey(key)) {
            return jsonObject.getByteValue(key);
        }
        return byteValueDefault;
    }


    /**
     * Same null-object and missing-key fallback as getIntValue; only the target type of the
     * fastjson conversion differs.
     */
    public static boolean getBooleanValue(JSONObject jsonObject, String key, boolean booleanValueDefault) {
        if (jsonObject == null) {
            return booleanValueDefault;
        }
        if (jsonObject.containsKey(key)) {
            return jsonObject.getBooleanValue(key);
        }
        return booleanValueDefault;
    }

    public static long getLongValue(JSONObject jsonObject, String key, long longValueDefault) {
        if (jsonObject == null) {
            return longValueDefault;
        }
        if (jsonObject.containsKey(key)) {
            return jsonObject.getLongValue(key);
        }
        return longValueDefault;
    }

    public static float getFloatValue(JSONObject jsonObject, String key, float floatValueDefault) {
        if (jsonObject == null) {
            return floatValueDefault;
        }
        if (jsonObject.containsKey(key)) {
            return jsonObject.getFloatValue(key);
        }
        return floatValueDefault;
    }


    public static double getDoubleValue(JSONObject jsonObject, String key, double doubleValueDefault) {
        if (jsonObject == null) {
            return doubleValueDefault;
        }
        if (jsonObject.containsKey(key)) {
            return jsonObject.getDoubleValue(key);
        }
        return doubleValueDefault;
    }


    public static short getShortValue(JSONObject jsonObject, String key, short shortValueDefault) {
        if (jsonObject == null) {
            return shortValueDefault;
        }
        if (jsonObject.containsKey(key)) {
            return jsonObject.getShortValue(key);
        }
        return shortValueDefault;
    }

    /**
     * Unlike the primitive getters, a key present with a null value returns null here, not
     * stringValueDefault.
     */
    public static String getString(JSONObject jsonObject, String key, String stringValueDefault) {
        if (jsonObject == null) {
            return stringValueDefault;
        }
        if (jsonObject.containsKey(key)) {
            return jsonObject.getString(key);
        }
        return stringValueDefault;
    }


    /**
     * Callers get bytesValueDefault back as the same array reference when it is used, so the
     * default is shared between calls.
     */
    public static byte[] getBytes(JSONObject jsonObject, String key, byte[] bytesValueDefault) {
        if (jsonObject == null) {
            return bytesValueDefault;
        }
        if (jsonObject.containsKey(key)) {
            return jsonObject.getBytes(key);
        }
        return bytesValueDefault;
    }


}
