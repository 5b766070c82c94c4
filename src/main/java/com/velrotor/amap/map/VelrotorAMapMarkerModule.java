/*
 * Uni-app JavaScript module that drives one map marker at a time through the shared
 * VelrotorAMapManager. It stores only the marker's id: addMarker or switchMarker sets it, remove
 * clears it. Every other call looks the marker up again from that id and acts only if a Marker
 * comes back.
 */
package com.velrotor.amap.map;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Marker;
import com.velrotor.amap.VelrotorAMapConverter;
import com.velrotor.amap.VelrotorAMapManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class VelrotorAMapMarkerModule extends UniModule {
    /**
     * Id of the marker this module instance controls; null before addMarker or switchMarker and
     * after remove.
     */
    private String mMarkerId = null;

    private Marker getMarker() {
        return VelrotorAMapManager.getInstance().getMarker(mMarkerId);
    }

    /**
     * uiThread = false lets the new id come back to JavaScript as this call's return value.
     */
    @UniJSMethod(uiThread = false)
    public String addMarker(JSONObject options) {
        mMarkerId = VelrotorAMapManager.getInstance().addMarker(options);
        return mMarkerId;
    }

    @UniJSMethod
    public void switchMarker(String markerId) {
        // The id is not checked here; the setters below simply skip their work when the lookup
        // yields null.
        mMarkerId = markerId;
    }

    @UniJSMethod
    public void remove() {
        // The guard keeps a repeated remove from passing a null id to the manager.
        if (mMarkerId != null) {
            VelrotorAMapManager.getInstance().removeMarker(mMarkerId);
            mMarkerId = null;
        }
    }

    @UniJSMethod
    public void setPosition(JSONObject object) {
        // Resolved on every call instead of cached, so it always reflects the latest switchMarker
        // or remove.
        Marker marker = this.getMarker();
        if (marker != null) {
            marker.setPosition(VelrotorAMapConverter.convertToLatLng(object));
        }
    }

    @UniJSMethod
    public void setVisible(boolean visible) {
        Marker marker = this.getMarker();
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    @UniJSMethod
    public void setZIndex(int zIndex) {
        Marker marker = this.getMarker();
        if (marker != null) {
            marker.setZIndex(zIndex);
        }
    }

    @UniJSMethod
    public void showInfoWindow() {
        Marker marker = this.getMarker();
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    @UniJSMethod
    public void startAnimation() {
        Marker marker = this.getMarker();
        if (marker != null) {
            marker.startAnimation();
        }
    }

}
