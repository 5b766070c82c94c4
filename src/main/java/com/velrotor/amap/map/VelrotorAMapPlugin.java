/*
 * Registers the map modules and the "amap_view" view component with the uni-app engine, under the
 * names script code uses to reach them.
 */
package com.velrotor.amap.map;

import android.content.Context;

import com.velrotor.amap.map.tracereplay.VelrotorAMapTraceRePlayModule;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class VelrotorAMapPlugin {

    public static void initPlugin(Context context) {
        try {
            UniSDKEngine.registerUniModule("AMap-Map", VelrotorAMapModule.class);
            UniSDKEngine.registerUniModule("AMap-Marker", VelrotorAMapMarkerModule.class);
            UniSDKEngine.registerUniModule("AMap-Polyline", VelrotorAMapPolylineModule.class);
            UniSDKEngine.registerUniModule("AMap-TraceRePlay", VelrotorAMapTraceRePlayModule.class);
            UniSDKEngine.registerUniComponent("amap_view", VelrotorAMapViewComponent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
