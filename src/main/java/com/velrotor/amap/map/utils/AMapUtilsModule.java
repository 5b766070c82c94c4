/*
 * Exposes two AMap geometry helpers to uni-app JavaScript, running them off the UI thread. Each
 * method turns two JSON objects with latitude and longitude keys into LatLng values through
 * convertToLatLng and then passes them to AMapUtils.
 */
package com.velrotor.amap.map.utils;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class AMapUtilsModule extends UniModule {

    @UniJSMethod(uiThread = false)
    public float calculateLineDistance(JSONObject from, JSONObject to) {
        LatLng fromLatLng = convertToLatLng(from);
        LatLng toLatLng = convertToLatLng(to);

        return AMapUtils.calculateLineDistance(fromLatLng, toLatLng);
    }

    @UniJSMethod(uiThread = false)
    public float calculateArea(JSONObject from, JSONObject to) {
        LatLng fromLatLng = convertToLatLng(from);
        LatLng toLatLng = convertToLatLng(to);

        return AMapUtils.calculateArea(fromLatLng, toLatLng);
    }

    /**
     * A null object or a missing key gives 0, so bad input becomes the point (0, 0) instead of an
     * error.
     */
    private LatLng convertToLatLng(JSONObject latlng) {
        double latitude = 0;
        double longitude = 0;

        if (latlng != null) {
            latitude = latlng.getDoubleValue("latitude");
            longitude = latlng.getDoubleValue("longitude");
        }

        return new LatLng(latitude, longitude);
    }
}
