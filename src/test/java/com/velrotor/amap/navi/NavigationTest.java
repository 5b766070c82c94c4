package com.velrotor.amap.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviMarkerOptions;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.model.NaviLatLng;
import com.velrotor.amap.loc.VelrotorAMapLocManager;
import com.velrotor.amap.loc.VelrotorAMapLocModuleTest;

import host.UniHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private UniHost host;

    /** The SDK's route page, which cannot start here: it records the markers handed to it. */
    public static class RecordingRouteActivity extends AmapRouteActivity {
        final List<String> markers = new ArrayList<>();

        private void record(String what, AMapNaviMarkerOptions options) {
            markers.add(what + " " + options.getTitle() + " " + options.getPosition() + " " + options.getzIndex());
        }

        @Override
        public void addPositionMarker(AMapNaviMarkerOptions options) {
            record("add", options);
        }

        @Override
        public void updateMarkerPosition(AMapNaviMarkerOptions options) {
            record("update", options);
        }

        @Override
        public void removePositionMarker(AMapNaviMarkerOptions options) {
            record("remove", options);
        }
    }

    @Before
    public void start() throws Exception {
        host = UniHost.start();
    }

    @Test
    public void showRouteHandsThePlacesToTheRoutePageAndItsEventsToTheCallback() throws Throwable {
        UniHost.Callback events = host.callback();
        host.call("AMap", "showRoute", JSON.parseObject("{\"start\":{\"name\":\"A\",\"latitude\":39.9,\"longitude\":116.3},"
                + "\"ways\":[{\"name\":\"W\",\"latitude\":39.91,\"longitude\":116.35}],"
                + "\"end\":{\"name\":\"B\",\"latitude\":39.92,\"longitude\":116.4,\"poiId\":\"B000A83M61\"},\"naviType\":1}"), events);
        AmapNaviPage page = AmapNaviPage.getInstance();
        Field paramsField = AmapNaviPage.class.getDeclaredField("mParams");
        paramsField.setAccessible(true);
        AmapNaviParams params = (AmapNaviParams) paramsField.get(page);
        assertEquals(AmapNaviType.WALK, params.getNaviType());
        assertEquals("A", params.getStart().getName());
        assertEquals(new LatLng(39.91, 116.35), params.getWays().get(0).getCoordinate());
        assertEquals("B000A83M61", params.getEnd().getPoiId());

        page.getCallback().onStartNavi(1);
        page.getCallback().onArriveDestination(false);
        assertNull(page.getCallback().getCustomNaviView());
        assertEquals("[{\"data\":1,\"type\":\"onStartNavi\"},{\"data\":false,\"type\":\"onArriveDestination\"}]", JSON.toJSONString(events.values));
    }

    @Test
    public void naviMarkersAndExitReachTheRoutePage() throws Throwable {
        RecordingRouteActivity routePage = Robolectric.buildActivity(RecordingRouteActivity.class).get();
        AmapNaviPage.getInstance().onRouteActivityCreated(routePage);
        host.call("AMap", "addMarker", JSON.parseObject("{\"latitude\":39.9,\"longitude\":116.3,\"title\":\"Gate\",\"zIndex\":2}"));
        host.call("AMap", "updateMarker", JSON.parseObject("{\"latitude\":39.91,\"longitude\":116.31,\"title\":\"Gate\"}"));
        host.call("AMap", "removeMarker", JSON.parseObject("{\"title\":\"Gate\"}"));
        assertEquals(Arrays.asList("add Gate " + new NaviLatLng(39.9, 116.3) + " 2.0", "update Gate " + new NaviLatLng(39.91, 116.31) + " 0.0",
                "remove Gate null 0.0"), routePage.markers);
        host.call("AMap", "exitRoute");
        assertTrue(routePage.isFinishing());
        AmapNaviPage.getInstance().onRouteActivityDestroyed();
    }

    @Test
    public void theAMapModuleAsksForLocationAndMeasures() throws Throwable {
        UniHost.Callback denied = host.callback();
        host.call("AMap", "checkLocationPermission", denied);
        host.host("deny", new ArrayList<>());
        UniHost.Callback granted = host.callback();
        host.call("AMap", "checkLocationPermission", granted);
        host.host("grant", new ArrayList<>());
        assertEquals(JSON.parseObject("{\"code\":-1,\"msg\":\"定位权限被禁止啦！\"}"), denied.values.get(0));
        assertEquals(JSON.parseObject("{\"code\":0,\"msg\":\"\"}"), granted.values.get(0));

        VelrotorAMapLocModuleTest.forget(VelrotorAMapLocManager.class);
        host.call("AMap", "setLocationOption", JSON.parseObject("{\"interval\":1000}"));
        host.call("AMap", "setLocationCallback", host.callback());
        host.call("AMap", "startLocation");
        host.waitFor(2000);
        assertFalse(shadowOf(host.app.getSystemService(LocationManager.class)).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        host.call("AMap", "stopLocation");

        JSONObject from = JSON.parseObject("{\"latitude\":39.91,\"longitude\":116.39}");
        JSONObject to = JSON.parseObject("{\"latitude\":39.9,\"longitude\":116.4}");
        assertEquals(host.call("AMap-Utils", "calculateLineDistance", from, to), host.call("AMap", "calculateLineDistance", from, to));
        assertEquals(host.call("AMap-Utils", "calculateArea", from, to), host.call("AMap", "calculateArea", from, to));
    }

    @Test
    public void amapNaviViewTakesItsSettingsAndSendsItsEvents() throws Throwable {
        host.host("component", Arrays.asList("amap_navi_view"));
        VelrotorAMapNaviView view = (VelrotorAMapNaviView) host.component("amap_navi_view").getHostView();
        AMapNaviView naviView = view.getMapNaviView();
        assertTrue(view.getChildAt(0) == naviView);
        UniHost.Callback events = host.callback();
        host.call("amap_navi_view", "setAMapNaviViewListener", events);
        view.onLockMap(true);
        view.onNaviViewShowMode(2);
        assertEquals("[{\"data\":true,\"type\":\"onLockMap\"},{\"data\":2,\"type\":\"onNaviViewShowMode\"}]", JSON.toJSONString(events.values));

        boolean compass = naviView.getViewOptions().isCompassEnabled();
        host.call("amap_navi_view", "setViewOptions", JSON.parseObject("{\"layoutVisible\":false,\"zoom\":16,\"lockMapDelayed\":3000}"));
        AMapNaviViewOptions options = naviView.getViewOptions();
        assertEquals(false, options.isLayoutVisible());
        assertEquals(16, options.getZoom());
        assertEquals(3000, options.getLockMapDelayed());
        assertEquals(compass, options.isCompassEnabled());

        host.call("amap_navi_view", "setNaviMode", 1);
        host.call("amap_navi_view", "setShowMode", 2);
        host.call("amap_navi_view", "setCarOverlayVisible", false);
        host.call("amap_navi_view", "setTrafficLightsVisible", false);
        host.call("amap_navi_view", "setRouteMarkerVisible", true, true, false);
        host.call("amap_navi_view", "displayOverview");
        host.call("amap_navi_view", "recoverLockMode");
    }

    @Test
    public void gaodeNaviViewAlsoFiresItsEventsThroughTheComponent() throws Throwable {
        host.host("component", Arrays.asList("gaode_navi_view"));
        GaodeNaviComponent component = (GaodeNaviComponent) host.component("gaode_navi_view");
        GaodeNaviView view = component.getHostView();
        UniHost.Callback events = host.callback();
        host.call("gaode_navi_view", "setAMapNaviViewListener", events);
        view.onNaviSetting();
        assertEquals("[{\"type\":\"onNaviSetting\"}]", JSON.toJSONString(events.values));
        assertEquals(Arrays.asList("event gaode_navi_view: onViewCreated", "callback 1 keepAlive: {\"data\":null,\"type\":\"onNaviSetting\"}",
                "event gaode_navi_view: onNaviSetting"), host.printed);

        host.call("gaode_navi_view", "setViewOptions", JSON.parseObject("{\"trafficLine\":false}"));
        assertEquals(false, view.getMapNaviView().getViewOptions().isTrafficLine());
        host.call("gaode_navi_view", "zoomIn");
        host.call("gaode_navi_view", "zoomOut");
        host.host("destroy", new ArrayList<>());
        component.destroy();
    }
}
