/*
 * End-to-end Robolectric tests of the map plugin, run through UniHost. Each test starts the host
 * with an amap_view component, then calls the AMap-Map, AMap-Marker, AMap-Polyline and
 * AMap-TraceRePlay modules by name. Results are checked both from return values and from the SDK
 * objects held by the shared VelrotorAMapManager. Map events are raised by calling the manager's
 * SDK listener methods directly, and activity lifecycle steps are played through host.host.
 */
package com.velrotor.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import host.UniHost;

import io.dcloud.feature.uniapp.UniSDKEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VelrotorAMapPluginTest {
    private UniHost host;
    /**
     * The manager is a singleton, so this field and the modules under test see the same map,
     * markers and polylines.
     */
    private final VelrotorAMapManager manager = VelrotorAMapManager.getInstance();

    /**
     * Builds the latitude/longitude object that the modules accept as a point.
     */
    static JSONObject point(double latitude, double longitude) {
        return new JSONObject().fluentPut("latitude", latitude).fluentPut("longitude", longitude);
    }

    @Before
    public void startWithMapView() throws Exception {
        host = UniHost.start();
        // A map component is created first, since the tests expect manager.getAMap() to return a
        // map.
        host.host("component", Arrays.asList("amap_view"));
    }

    @Test
    public void startRegistersNamesAndTheActivityReachesTheMapView() throws Throwable {
        // Checks the module and component names the plugin registers with the engine.
        assertTrue(UniSDKEngine.MODULES.keySet().containsAll(Arrays.asList("AMap-Map", "AMap-Marker", "AMap-Polyline", "AMap-TraceRePlay")));
        assertTrue(UniSDKEngine.COMPONENTS.containsKey("amap_view"));
        assertNotNull(manager.getAMap());

        List<String> seen = new ArrayList<>();
        // Replaces the activity listener with a recorder so the order of lifecycle calls can be
        // asserted.
        manager.setActivityListener(new VelrotorAMapManager.OnActivityListener() {
            public void onActivityStarted() { seen.add("started"); }
            public void onActivityResumed() { seen.add("resumed"); }
            public void onActivityPaused() { seen.add("paused"); }
            public void onActivityStoped() { seen.add("stopped"); }
            public void onActivityDestroyed() { seen.add("destroyed"); }
            public void onActivitySaveInstanceState(Bundle outState) { seen.add("saved"); }
        });
        // addMarker returns the new marker's id. The marker is kept so the test can check later
        // that destroy removed it.
        Marker marker = manager.getMarker((String) host.call("AMap-Marker", "addMarker", new JSONObject()));
        for (String step : new String[]{"pause", "resume", "pause", "stop", "destroy"}) {
            host.host(step, new ArrayList<>());
        }
        // Five steps give six calls: the state is saved after stopped and before destroyed.
        assertEquals(Arrays.asList("paused", "resumed", "paused", "stopped", "saved", "destroyed"), seen);
        // onActivityDestroy released the map and removed its overlays.
        assertNull(manager.getAMap());
        assertTrue(marker.isRemoved());
    }

    @Test
    public void mapStateAndEvents() throws Throwable {
        UniHost.Callback animation = host.callback();
        // animateCamera takes a camera JSON, a duration and a callback, and the first value that
        // callback receives is onFinish.
        host.call("AMap-Map", "animateCamera", JSON.parseObject("{\"target\":{\"latitude\":31.23,\"longitude\":121.47},\"zoom\":12}"), 300L, animation);
        assertEquals("onFinish", ((JSONObject) animation.values.get(0)).getString("type"));
        assertNotNull(((JSONObject) host.call("AMap-Map", "getCameraPosition")).getJSONObject("target"));

        host.call("AMap-Map", "setMapType", 2);
        assertEquals(2, host.call("AMap-Map", "getMapType"));
        host.call("AMap-Map", "setMaxZoomLevel", 17f);
        host.call("AMap-Map", "setMinZoomLevel", 5f);
        assertEquals(17f, host.call("AMap-Map", "getMaxZoomLevel"));
        assertEquals(5f, host.call("AMap-Map", "getMinZoomLevel"));
        host.call("AMap-Map", "resetMinMaxZoomPreference");
        // After 17 was set, resetMinMaxZoomPreference brings the maximum zoom back to 20.
        assertEquals(20f, host.call("AMap-Map", "getMaxZoomLevel"));
        host.call("AMap-Map", "setMapTextZIndex", 3);
        assertEquals(3, host.call("AMap-Map", "getMapTextZIndex"));
        host.call("AMap-Map", "setTouchPoiEnable", false);
        assertEquals(false, host.call("AMap-Map", "isTouchPoiEnable"));
        host.call("AMap-Map", "setMyLocationStyle", JSON.parseObject("{\"myLocationType\":1,\"strokeColor\":\"#3366FF\"}"));
        host.call("AMap-Map", "setMyLocationEnabled", true);
        assertEquals(true, host.call("AMap-Map", "isMyLocationEnabled"));
        UniHost.Callback cache = host.callback();
        host.call("AMap-Map", "removecache", cache);
        // removecache reports a single true through its callback.
        assertEquals(Arrays.asList(true), cache.values);

        // The map's events, as the SDK sends them to the manager it was given.
        UniHost.Callback events = host.callback();
        host.call("AMap-Map", "setMapCallback", events);
        host.call("AMap-Marker", "addMarker", new JSONObject().fluentPut("markerId", "home"));
        host.call("AMap-Polyline", "addPolyline", new JSONObject().fluentPut("polylineId", "route"));
        // These manager methods are called directly, as the SDK would call them. Clicks are
        // reported with the ids given when the marker and polyline were added.
        manager.onMapLoaded();
        manager.onMarkerClick(manager.getMarker("home"));
        manager.onPolylineClick(manager.getPolyline("route"));
        // onMapLoaded carries no data key, because a null data value is left out when serialised.
        assertEquals("[{\"type\":\"onMapLoaded\"},{\"data\":\"home\",\"type\":\"onMarkerClick\"},{\"data\":\"route\",\"type\":\"onPolylineClick\"}]",
                JSON.toJSONString(events.values));
    }

    @Test
    public void uiSettingsAreSetAndReadBack() throws Throwable {
        host.call("AMap-Map", "setAllGesturesEnabled", false);
        // Turning all gestures off also turns scrolling off.
        assertEquals(false, host.call("AMap-Map", "isScrollGesturesEnabled"));
        for (String name : new String[]{"ZoomGesturesEnabled", "RotateGesturesEnabled", "TiltGesturesEnabled", "ScrollGesturesEnabled",
                "GestureScaleByMapCenter", "CompassEnabled", "ScaleControlsEnabled", "MyLocationButtonEnabled", "IndoorSwitchEnabled"}) {
            // Each setter has a matching is-getter, so the loop checks all nine pairs by building
            // both names from one string.
            host.call("AMap-Map", "set" + name, true);
            assertEquals(name, true, host.call("AMap-Map", "is" + name));
        }
        host.call("AMap-Map", "setZoomControlsEnabled", false);
        assertEquals(false, host.call("AMap-Map", "isZoomControlsEnabled"));
        host.call("AMap-Map", "setLogoPosition", 2);
        assertEquals(2, host.call("AMap-Map", "getLogoPosition"));
        host.call("AMap-Map", "setZoomPosition", 1);
        assertEquals(1, host.call("AMap-Map", "getZoomPosition"));
    }

    @Test
    public void markers() throws Throwable {
        assertEquals("home", host.call("AMap-Marker", "addMarker", JSON.parseObject("{\"markerId\":\"home\",\"title\":\"Home\",\"position\":{\"latitude\":39.9,\"longitude\":116.4}}")));
        Marker home = manager.getMarker("home");
        assertEquals("Home", home.getTitle());
        // Calls that take no id act on the current marker, which is home because it was just
        // added.
        host.call("AMap-Marker", "setPosition", point(39.91, 116.41));
        host.call("AMap-Marker", "setVisible", false);
        host.call("AMap-Marker", "setZIndex", 4);
        host.call("AMap-Marker", "showInfoWindow");
        host.call("AMap-Marker", "startAnimation");
        assertEquals(new LatLng(39.91, 116.41), home.getPosition());
        assertFalse(home.isVisible());
        assertEquals(4f, home.getZIndex(), 0);

        String other = (String) host.call("AMap-Marker", "addMarker", new JSONObject());
        // Without a markerId, an id is generated for the marker, and it is 32 characters long.
        assertEquals(32, other.length());
        // home was not current after the second addMarker, so switchMarker makes it current again.
        // remove then deletes home and leaves the other marker.
        host.call("AMap-Marker", "switchMarker", "home");
        host.call("AMap-Marker", "remove");
        assertNull(manager.getMarker("home"));
        assertTrue(home.isRemoved());
        assertNotNull(manager.getMarker(other));
    }

    @Test
    public void polylines() throws Throwable {
        assertEquals("route", host.call("AMap-Polyline", "addPolyline", JSON.parseObject("{\"polylineId\":\"route\",\"width\":8,\"color\":\"#FF0000\"}")));
        Polyline route = manager.getPolyline("route");
        // The hex string #FF0000 converts to Color.RED.
        assertEquals(Color.RED, route.getColor());
        JSONArray points = new JSONArray(Arrays.asList(point(39.9, 116.39), point(39.92, 116.41)));
        host.call("AMap-Polyline", "setPoints", points);
        // getPoints returns the points in the same JSON shape they were set with.
        assertEquals(points, host.call("AMap-Polyline", "getPoints"));
        host.call("AMap-Polyline", "setColor", "#00FF00");
        // setEraseColor takes a visibility flag and then a colour string.
        host.call("AMap-Polyline", "setEraseColor", true, "#888888");
        host.call("AMap-Polyline", "setDottedLine", true);
        host.call("AMap-Polyline", "setGeodesic", true);
        host.call("AMap-Polyline", "setTransparency", 0.5f);
        host.call("AMap-Polyline", "setWidth", 12f);
        host.call("AMap-Polyline", "setVisible", false);
        host.call("AMap-Polyline", "setZIndex", 2);
        host.call("AMap-Polyline", "setCustomTexture", new JSONObject());
        assertEquals(Color.GREEN, route.getColor());
        assertTrue(route.getEraseVisible());
        assertTrue(route.isDottedLine());
        assertTrue(route.isGeodesic());
        assertEquals(12f, route.getWidth(), 0);
        assertFalse(route.isVisible());
        assertEquals(2f, route.getZIndex(), 0);
        // A colour string that cannot be parsed, such as "red1", is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> host.call("AMap-Polyline", "setColor", "red1"));

        String other = (String) host.call("AMap-Polyline", "addPolyline", new JSONObject());
        assertEquals(32, other.length());
        host.call("AMap-Polyline", "switchPolyline", "route");
        host.call("AMap-Polyline", "remove");
        assertNull(manager.getPolyline("route"));
        // After remove, getPoints returns an empty array instead of failing.
        assertEquals(new JSONArray(), host.call("AMap-Polyline", "getPoints"));
    }

    @Test
    public void traceReplayReportsEachPointThenFinishesAndStops() throws Throwable {
        JSONArray trace = new JSONArray(Arrays.asList(point(39.9, 116.39), point(39.91, 116.40), point(39.92, 116.41)));
        UniHost.Callback replay = host.callback();
        // Three points are replayed with an interval of 200 and a keep-alive callback. The 600
        // wait lets all three updates and the finish event arrive.
        host.call("AMap-TraceRePlay", "startTraceRePlay", trace, 200, replay);
        host.waitFor(600);
        assertEquals("[{\"data\":{\"latitude\":39.9,\"longitude\":116.39},\"type\":\"onTraceUpdating\"},"
                + "{\"data\":{\"latitude\":39.91,\"longitude\":116.4},\"type\":\"onTraceUpdating\"},"
                + "{\"data\":{\"latitude\":39.92,\"longitude\":116.41},\"type\":\"onTraceUpdating\"},"
                + "{\"type\":\"onTraceUpdateFinish\"}]", JSON.toJSONString(replay.values));
        // The harness log shows that the first update was sent through the keep-alive invoke.
        assertTrue(host.printed.contains("callback 1 keepAlive: {\"data\":{\"latitude\":39.9,\"longitude\":116.39},\"type\":\"onTraceUpdating\"}"));

        UniHost.Callback replaced = host.callback();
        // A new start with a long interval replaces the replay that is running, and it is itself
        // replaced 300 later.
        host.call("AMap-TraceRePlay", "startTraceRePlay", trace, 2000, replaced);
        host.waitFor(300);
        UniHost.Callback stopped = host.callback();
        host.call("AMap-TraceRePlay", "startTraceRePlay", trace, 2000, stopped);
        host.waitFor(300);
        // stopTraceRePlay ends the remaining replay, and the long wait afterwards shows that no
        // more points arrive.
        host.call("AMap-TraceRePlay", "stopTraceRePlay");
        host.waitFor(1500);
        // Each of the two callbacks received only its first point, which was reported without
        // waiting a full interval.
        assertEquals(1, replaced.values.size());
        assertEquals(1, stopped.values.size());

        UniHost.Callback empty = host.callback();
        // An empty trace reports nothing at all, not even onTraceUpdateFinish.
        host.call("AMap-TraceRePlay", "startTraceRePlay", new JSONArray(), 100, empty);
        host.waitFor(200);
        assertTrue(empty.values.isEmpty());
    }

    @Test
    public void distanceAndArea() throws Throwable {
        // Distance and area must equal AMapUtils' results exactly, with a delta of 0, for the same
        // two points.
        assertEquals(AMapUtils.calculateLineDistance(new LatLng(39.9, 116.39), new LatLng(31.23, 121.47)),
                (float) host.call("AMap-Map", "calculateLineDistance", point(39.9, 116.39), point(31.23, 121.47)), 0);
        assertEquals(AMapUtils.calculateArea(new LatLng(39.91, 116.39), new LatLng(39.9, 116.4)),
                (float) host.call("AMap-Map", "calculateArea", point(39.91, 116.39), point(39.9, 116.4)), 0);
    }
}
