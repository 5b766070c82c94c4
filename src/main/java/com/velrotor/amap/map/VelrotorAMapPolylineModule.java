/*
 * Exposes one map polyline to uni-app JavaScript through a single remembered polyline id.
 * addPolyline or switchPolyline sets that id, and every later call looks it up in the shared
 * VelrotorAMapManager and forwards its value to the AMap Polyline found there. Each setter and
 * getPoints silently does nothing, or returns an empty array, when the manager yields no polyline
 * for the current id. Several polylines can be driven from one module by switching the id between
 * calls.
 */
package com.velrotor.amap.map;

import android.graphics.Color;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Polyline;
import com.velrotor.amap.VelrotorAMapConverter;
import com.velrotor.amap.VelrotorAMapManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class VelrotorAMapPolylineModule extends UniModule {
    /**
     * Current target of every call here: null until addPolyline or switchPolyline runs, and null
     * again after remove.
     */
    private String mPolylineId = null;

    private Polyline getPolyline() {
        return VelrotorAMapManager.getInstance().getPolyline(mPolylineId);
    }

    /**
     * Runs off the UI thread so the new id can be returned to the caller directly; it also
     * replaces the current id without removing the polyline added earlier.
     */
    @UniJSMethod(uiThread = false)
    public String addPolyline(JSONObject options) {
        mPolylineId = VelrotorAMapManager.getInstance().addPolyline(options);
        return mPolylineId;
    }

    @UniJSMethod
    public void switchPolyline(String polylineId) {
        // The id is stored unchecked, so an unknown id makes later setters no-ops rather than
        // errors.
        mPolylineId = polylineId;
    }

    @UniJSMethod
    public void remove() {
        // The guard makes a second remove harmless, since the id is already null after the first.
        if (mPolylineId != null) {
            VelrotorAMapManager.getInstance().removePolyline(mPolylineId);
            mPolylineId = null;
        }
    }

    @UniJSMethod
    public void setPoints(JSONArray points) {
        Polyline polyline = getPolyline();
        if (polyline != null) {
            polyline.setPoints(VelrotorAMapConverter.convertToLatLngs(points));
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONArray getPoints() {
        Polyline polyline = getPolyline();
        if (polyline != null) {
            // Converts AMap's LatLng list back into the JSON array form that setPoints accepts.
            return VelrotorAMapConverter.convertLatLngs(polyline.getPoints());
        }

        return new JSONArray();
    }

    @UniJSMethod
    public void setDottedLine(boolean dottedLine) {
        Polyline polyline = getPolyline();
        if (polyline != null) {
            polyline.setDottedLine(dottedLine);
        }
    }

    @UniJSMethod
    public void setColor(String color) {
        Polyline polyline = getPolyline();
        if (polyline != null) {
            // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
            // IllegalArgumentException for strings it cannot parse.
            polyline.setColor(Color.parseColor(color));
        }
    }

    @UniJSMethod
    public void setCustomTexture(JSONObject bitmapDescriptor) {
        Polyline polyline = getPolyline();
        if (polyline != null) {
            polyline.setCustomTexture(VelrotorAMapConverter.convertToBitmapDescriptor(bitmapDescriptor));
        }
    }

    @UniJSMethod
    public void setEraseColor(boolean eraseVisible, String color) {
        Polyline polyline = getPolyline();
        if (polyline != null) {
            // The color string is parsed even when eraseVisible is false, so an invalid string
            // still throws.
            polyline.setEraseColor(eraseVisible, Color.parseColor(color));
        }
    }

    @UniJSMethod
    public void setGeodesic(boolean geodesic) {
        Polyline polyline = getPolyline();
        if (polyline != null) {
            polyline.setGeodesic(geodesic);
        }
    }

    @UniJSMethod
    public void setTransparency(float transparency) {
        Polyline polyline = getPolyline();
        if (polyline != null) {
            polyline.setTransparency(transparency);
        }
    }

    @UniJSMethod
    public void setWidth(float width) {
        Polyline polyline = getPolyline();
        if (polyline != null) {
            polyline.setWidth(width);
        }
    }

    @UniJSMethod
    public void setVisible(boolean visible) {
        Polyline polyline = getPolyline();
        if (polyline != null) {
            polyline.setVisible(visible);
        }
    }

    @UniJSMethod
    public void setZIndex(int zIndex) {
        Polyline polyline = getPolyline();
        if (polyline != null) {
            polyline.setZIndex(zIndex);
        }
    }
}
