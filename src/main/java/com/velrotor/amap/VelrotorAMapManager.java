/*
 * Keeps one process-wide link between an AMap map and uni-app JS. setAMap registers this object
 * for map-loaded, marker-click and polyline-click events, and those events go to the JS callback
 * from setMapCallback. Markers and polylines added here are kept in id-keyed maps, so JS can
 * remove or look them up by id and clicks are reported by id rather than by SDK object. Activity
 * lifecycle calls are relayed to at most one OnActivityListener. removeAMap drops the map, the
 * callback and every tracked overlay, so a later setAMap starts from empty.
 */
package com.velrotor.amap;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.velrotor.amap.util.CallbackUtil;
import com.velrotor.amap.util.MD5Util;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VelrotorAMapManager implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnPolylineClickListener {

    /**
     * Created lazily and never reset, so tracked overlays and listeners outlive any single map
     * view.
     */
    private static VelrotorAMapManager instance;

    private AMap mAMap = null;
    private Bundle mSavedInstanceState = null;
    private OnActivityListener mActivityListener = null;
    private UniJSCallback mMapCallback = null;

    /**
     * Id to marker, filled only by addMarker; keys are the caller's markerId or a random MD5Util
     * value.
     */
    private Map<String, Marker> mMarkerMap = new HashMap<>();
    private Map<String, Polyline> mPolylineMap = new HashMap<>();

    private VelrotorAMapManager() {

    }

    /**
     * Checks, locks, then checks again so threads racing on first use share one manager.
     */
    public static VelrotorAMapManager getInstance() {
        if (instance == null) {
            synchronized (VelrotorAMapManager.class) {
                if (instance == null) {
                    instance = new VelrotorAMapManager();
                }
            }
        }

        return instance;
    }

    /**
     * Passing null only clears the reference; nothing is registered then.
     */
    public void setAMap(AMap aMap) {
        mAMap = aMap;

        if (mAMap != null) {
            mAMap.setOnMapLoadedListener(this);
            mAMap.setOnMarkerClickListener(this);
            mAMap.setOnPolylineClickListener(this);
        }
    }

    /**
     * Removes every tracked overlay from the map and forgets their ids.
     */
    public void removeAMap() {
        // With the callback cleared, no later SDK event is sent to the old JS callback.
        mAMap = null;
        mMapCallback = null;

        for (Marker marker : mMarkerMap.values()) {
            marker.remove();
        }

        for (Polyline polyline : mPolylineMap.values()) {
            polyline.remove();
        }
        mMarkerMap.clear();
        mPolylineMap.clear();
    }

    public AMap getAMap() {
        return mAMap;
    }

    public UiSettings getUiSettings() {
        if (mAMap != null) {
            return mAMap.getUiSettings();
        }

        return null;
    }

    /**
     * Returns the tracking id, or null when no map is set or the SDK returned no marker; nothing
     * is tracked then. A repeated markerId replaces the tracked entry, so the earlier marker stays
     * drawn but can no longer be reached by id.
     */
    public String addMarker(JSONObject markerOptionsObj) {
        if (mAMap != null) {
            MarkerOptions markerOptions = VelrotorAMapConverter.convertToMarkerOptions(markerOptionsObj);
            Marker marker = mAMap.addMarker(markerOptions);
            if (marker != null) {
                String id;
                if (markerOptionsObj != null && markerOptionsObj.containsKey("markerId")) {
                    id = markerOptionsObj.getString("markerId");
                } else {
                    id = MD5Util.random();
                }

                mMarkerMap.put(id, marker);

                return id;
            }
        }

        return null;
    }

    /**
     * Unknown ids are ignored; the marker leaves the map before its id is forgotten.
     */
    public void removeMarker(String markerId) {
        Marker marker = mMarkerMap.get(markerId);
        if (marker != null) {
            marker.remove();

            mMarkerMap.remove(markerId);
        }
    }

    /**
     * Linear scan by reference identity over every tracked marker; null for a marker not added
     * through addMarker.
     */
    public String getMarkerId(Marker marker) {
        Iterator<String> iterator = mMarkerMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (marker == mMarkerMap.get(key)) {
                return key;
            }
        }

        return null;
    }

    public Marker getMarker(String markerId) {
        return mMarkerMap.get(markerId);
    }

    /**
     * Same id rules as addMarker under the polylineId key: caller id if present, random otherwise,
     * null when there is no map or no polyline.
     */
    public String addPolyline(JSONObject polylineOptionsObj) {
        if (mAMap != null) {
            PolylineOptions polylineOptions = VelrotorAMapConverter.convertToPolylineOptions(polylineOptionsObj);
            Polyline polyline = mAMap.addPolyline(polylineOptions);
            if (polyline != null) {
                String polylineId;
                if (polylineOptionsObj != null && polylineOptionsObj.containsKey("polylineId")) {
                    polylineId = polylineOptionsObj.getString("polylineId");
                } else {
                    polylineId = MD5Util.random();
                }

                mPolylineMap.put(polylineId, polyline);

                return polylineId;
            }
        }

        return null;
    }

    public void removePolyline(String polylineId) {
        Polyline polyline = mPolylineMap.get(polylineId);
        if (polyline != null) {
            polyline.remove();

            mPolylineMap.remove(polylineId);
        }
    }

    /**
     * Identity scan like getMarkerId; null for untracked polylines.
     */
    public String getPolylineId(Polyline polyline) {
        Iterator<String> iterator = mPolylineMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (polyline == mPolylineMap.get(key)) {
                return key;
            }
        }

        return null;
    }

    public Polyline getPolyline(String polylineId) {
        return mPolylineMap.get(polylineId);
    }

    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
    }

    /**
     * One listener at a time; a new call replaces the old one and null stops forwarding.
     */
    public void setActivityListener(OnActivityListener listener) {
        mActivityListener = listener;
    }

    /**
     * Each lifecycle method below does nothing while no listener is set.
     */
    public void onActivityStarted() {
        if (mActivityListener != null) {
            mActivityListener.onActivityStarted();
        }
    }

    public void onActivityResumed() {
        if (mActivityListener != null) {
            mActivityListener.onActivityResumed();
        }
    }

    public void onActivityPaused() {
        if (mActivityListener != null) {
            mActivityListener.onActivityPaused();
        }
    }

    public void onActivityStoped() {
        if (mActivityListener != null) {
            mActivityListener.onActivityStoped();
        }
    }

    public void onActivityDestroyed() {
        if (mActivityListener != null) {
            mActivityListener.onActivityDestroyed();
        }
    }

    public void onActivitySaveInstanceState(Bundle outState) {
        if (mActivityListener != null) {
            mActivityListener.onActivitySaveInstanceState(outState);
        }
    }

    public void setMapCallback(UniJSCallback callback) {
        mMapCallback = callback;
    }

    @Override
    public void onMapLoaded() {
        CallbackUtil.onKeepAliveCallback("onMapLoaded", null, mMapCallback);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The payload is the tracked id, or null for markers added outside addMarker. Returning
        // true marks the click as handled, so the SDK's default marker click handling does not
        // run.
        CallbackUtil.onKeepAliveCallback("onMarkerClick", getMarkerId(marker), mMapCallback);

        return true;
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        // Polyline clicks carry the tracked id the same way, null when untracked.
        CallbackUtil.onKeepAliveCallback("onPolylineClick", getPolylineId(polyline), mMapCallback);
    }

    public interface OnActivityListener {
        void onActivityStarted();
        void onActivityResumed();
        void onActivityPaused();
        void onActivityStoped();
        void onActivityDestroyed();
        void onActivitySaveInstanceState(Bundle outState);
    }

}
