/*
 * Drives the SDK's ready-made route page from JS. showRoute stores the caller's callback, turns a
 * JSON route into AmapNaviParams and opens the page with this object as its INaviInfoCallback.
 * Every page callback below then flows through onEvent to that one stored callback. The marker
 * methods build AMapNaviMarkerOptions from JSON and pass them to the page singleton. The stored
 * callback is the only state shared across calls: each showRoute replaces it, so later events
 * reach only the newest caller. Events arriving before any showRoute are dropped, because
 * CallbackUtil skips a null callback.
 */
package com.velrotor.amap.navi;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNaviMarkerOptions;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.velrotor.amap.VelrotorAMapConverter;
import com.velrotor.amap.util.CallbackUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton over the SDK's route page: opens and closes it, passes navi markers to it,
 * and sends every page event to one kept-alive JS callback as {"type", "data"}.
 */
public class VelrotorAMapNaviUIManager implements INaviInfoCallback {
    private static VelrotorAMapNaviUIManager instance;
    /**
     * Read by every event method and replaced on each showRoute. Nothing here clears it, so it
     * stays set after the page exits.
     */
    private UniJSCallback mNaviCallback = null;

    private VelrotorAMapNaviUIManager() {
    }

    /**
     * Creates the single instance on first use. The second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static VelrotorAMapNaviUIManager getInstance() {
        if (instance == null) {
            synchronized (VelrotorAMapNaviUIManager.class) {
                if (instance == null) {
                    instance = new VelrotorAMapNaviUIManager();
                }
            }
        }
        return instance;
    }

    /**
     * {"start", "ways", "end", "naviType"}: a place is {"name", "latitude", "longitude", "poiId"},
     * naviType the index of AmapNaviType (0 driver, 1 walk, 2 ride, 3 motorcycle).
     */
    public void showRoute(Context context, JSONObject routeObj, UniJSCallback callback) {
        // Stored before the page opens, because the page reports back through this object's
        // callbacks, and those read this field.
        mNaviCallback = callback;
        List<Poi> ways = new ArrayList<>();
        // ways is optional: a missing key gives null and leaves the list empty. Waypoints are
        // converted in array order, so they keep the order they have in the JSON.
        JSONArray waysArray = routeObj.getJSONArray("ways");
        if (waysArray != null) {
            for (int i = 0; i < waysArray.size(); i++) {
                ways.add(convertToPoi(waysArray.getJSONObject(i)));
            }
        }
        // naviType is used as an index into AmapNaviType.values(). A missing key reads as 0 and
        // picks the first constant, and a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException before the page opens.
        AmapNaviParams params = new AmapNaviParams(convertToPoi(routeObj.getJSONObject("start")), ways,
                convertToPoi(routeObj.getJSONObject("end")), AmapNaviType.values()[routeObj.getIntValue("naviType")]);
        // Passing this as the page's callback is the only thing that connects the page to the
        // INaviInfoCallback methods below.
        AmapNaviPage.getInstance().showRouteActivity(context, params, this);
    }

    public void exitRoute() {
        AmapNaviPage.getInstance().exitRouteActivity();
    }

    public void addMarker(JSONObject markerOptionsObj) {
        AmapNaviPage.getInstance().addMarker(convertToMarkerOptions(markerOptionsObj));
    }

    /**
     * update and remove, like add, receive only a freshly built options object. No handle from an
     * earlier addMarker is kept here.
     */
    public void updateMarker(JSONObject markerOptionsObj) {
        AmapNaviPage.getInstance().updateMarker(convertToMarkerOptions(markerOptionsObj));
    }

    public void removeMarker(JSONObject markerOptionsObj) {
        AmapNaviPage.getInstance().removeMarker(convertToMarkerOptions(markerOptionsObj));
    }

    /**
     * A null place stays null, which the route page reads as the device's own position.
     */
    private static Poi convertToPoi(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        // A missing name or poiId becomes null, while missing coordinates read as 0.0. For
        // example, {"name":"A"} gives a Poi named A at latitude 0, longitude 0.
        return new Poi(obj.getString("name"), new LatLng(obj.getDoubleValue("latitude"), obj.getDoubleValue("longitude")), obj.getString("poiId"));
    }

    /**
     * {"latitude", "longitude", "title", "zIndex", "icon"}; only the keys present are applied.
     */
    private static AMapNaviMarkerOptions convertToMarkerOptions(JSONObject obj) {
        AMapNaviMarkerOptions options = new AMapNaviMarkerOptions();
        // Either coordinate alone sets the position, with the other defaulting to 0.0. For
        // example, {"latitude":39.9} places the marker at (39.9, 0.0).
        if (obj.containsKey("latitude") || obj.containsKey("longitude")) {
            options.setPosition(new NaviLatLng(obj.getDoubleValue("latitude"), obj.getDoubleValue("longitude")));
        }
        if (obj.containsKey("title")) {
            options.setTitle(obj.getString("title"));
        }
        if (obj.containsKey("zIndex")) {
            options.setzIndex(obj.getFloatValue("zIndex"));
        }
        if (obj.containsKey("icon")) {
            // The icon goes through the shared map converter. As VelrotorAMapConverterTest shows,
            // an empty descriptor there becomes the default marker.
            options.setBitmapDescriptor(VelrotorAMapConverter.convertToBitmapDescriptor(obj.getJSONObject("icon")));
        }
        return options;
    }

    private void onEvent(String type, Object data) {
        // The keep-alive invoke lets one JS callback receive many events. Each event arrives as a
        // type/data pair, and events without arguments carry null data.
        CallbackUtil.onKeepAliveCallback(type, data, mNaviCallback);
    }

    @Override
    public void onInitNaviFailure() {
        onEvent("onInitNaviFailure", null);
    }

    @Override
    public void onGetNavigationText(String text) {
        onEvent("onGetNavigationText", text);
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // fastjson converts the location object into a JSON tree, so its bean getters become
        // fields that JS can read.
        onEvent("onLocationChange", JSON.toJSON(location));
    }

    @Override
    public void onArriveDestination(boolean isEmulatorNavi) {
        onEvent("onArriveDestination", isEmulatorNavi);
    }

    @Override
    public void onStartNavi(int type) {
        onEvent("onStartNavi", type);
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // The route id array is placed in the payload unchanged, alongside the event type.
        onEvent("onCalculateRouteSuccess", routeIds);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        onEvent("onCalculateRouteFailure", errorCode);
    }

    @Override
    public void onStopSpeaking() {
        onEvent("onStopSpeaking", null);
    }

    @Override
    public void onReCalculateRoute(int type) {
        onEvent("onReCalculateRoute", type);
    }

    @Override
    public void onExitPage(int type) {
        onEvent("onExitPage", type);
    }

    @Override
    public void onStrategyChanged(int strategy) {
        onEvent("onStrategyChanged", strategy);
    }

    @Override
    public void onArrivedWayPoint(int wayId) {
        onEvent("onArrivedWayPoint", wayId);
    }

    @Override
    public void onMapTypeChanged(int mapType) {
        onEvent("onMapTypeChanged", mapType);
    }

    @Override
    public void onNaviDirectionChanged(int direction) {
        onEvent("onNaviDirectionChanged", direction);
    }

    @Override
    public void onDayAndNightModeChanged(int mode) {
        onEvent("onDayAndNightModeChanged", mode);
    }

    @Override
    public void onBroadcastModeChanged(int mode) {
        onEvent("onBroadcastModeChanged", mode);
    }

    @Override
    public void onScaleAutoChanged(boolean isScaleAuto) {
        onEvent("onScaleAutoChanged", isScaleAuto);
    }

    /**
     * Returning null from all three hooks adds no custom view to the page.
     */
    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }
}
