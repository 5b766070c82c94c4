package com.velrotor.amap.loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.APSService;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import host.UniHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VelrotorAMapLocModuleTest {
    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    private UniHost host;

    /** Each test has its own Application, so the process-wide client is made again for it. */
    public static void forget(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void start() throws Exception {
        forget(VelrotorAMapLocManager.class);
        host = UniHost.start();
    }

    @Test
    public void checkLocationPermissionAsksOnceAndAnswers() throws Throwable {
        UniHost.Callback denied = host.callback();
        host.call("AMap-Location", "checkLocationPermission", denied);
        assertEquals(Arrays.asList(FINE, COARSE), Arrays.asList(shadowOf(host.activity).getLastRequestedPermission().requestedPermissions));
        assertTrue(denied.values.isEmpty());
        host.host("deny", Collections.emptyList());
        assertEquals(Arrays.asList(JSON.parseObject("{\"result\":false,\"msg\":\"定位权限被禁止啦！\"}")), denied.values);

        UniHost.Callback granted = host.callback();
        host.call("AMap-Location", "checkLocationPermission", granted);
        host.host("grant", Collections.emptyList());
        assertEquals(Arrays.asList(JSON.parseObject("{\"result\":true,\"msg\":\"\"}")), granted.values);

        // Already held: answered at once, with no new request.
        Object lastRequest = shadowOf(host.activity).getLastRequestedPermission();
        UniHost.Callback held = host.callback();
        host.call("AMap-Location", "checkLocationPermission", held);
        assertEquals(1, held.values.size());
        assertTrue(lastRequest == shadowOf(host.activity).getLastRequestedPermission());
    }

    /** GPS fixes a second apart until the callback has had one; the SDK starts listening a little after startLocation. */
    private void fixUntilReported(UniHost.Callback fixes) throws Exception {
        for (int i = 0; i < 10 && fixes.values.isEmpty(); i++) {
            host.host("gps", Arrays.asList(39.908, 116.397));
            host.waitFor(1000);
        }
    }

    @Test
    public void eachFixReachesTheCallbackUntilStopped() throws Throwable {
        host.host("grant", Arrays.asList(FINE, COARSE));
        UniHost.Callback fixes = host.callback();
        host.call("AMap-Location", "setLocationCallback", fixes);
        host.call("AMap-Location", "setLocationOption", JSON.parseObject("{\"interval\":1000}"));
        host.call("AMap-Location", "startLocation");
        fixUntilReported(fixes);
        assertEquals(true, host.call("AMap-Location", "isStarted"));
        JSONObject fix = (JSONObject) fixes.values.get(0);
        assertEquals(0, fix.getIntValue("code"));
        // GCJ-02, a little off the GPS fix.
        assertEquals(39.908, fix.getJSONObject("data").getDoubleValue("latitude"), 0.01);
        assertEquals(116.397, fix.getJSONObject("data").getDoubleValue("longitude"), 0.01);
        assertTrue(host.printed.contains("callback 1 keepAlive: " + JSON.toJSONString(fix, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue)));

        host.call("AMap-Location", "stopLocation");
        host.waitFor(1000);
        int count = fixes.values.size();
        host.host("gps", Arrays.asList(39.92, 116.41));
        host.waitFor(3000);
        assertEquals(count, fixes.values.size());

        assertEquals("6.4.5", host.call("AMap-Location", "getVersion"));
        assertNotNull(host.call("AMap-Location", "getDeviceId"));
        host.call("AMap-Location", "setApiKey", "0123456789abcdef0123456789abcdef");
    }

    @Test
    public void aOnceOptionGivesOneFix() throws Throwable {
        host.host("grant", Arrays.asList(FINE, COARSE));
        UniHost.Callback fixes = host.callback();
        host.call("AMap-Location", "setLocationListener", fixes);
        host.call("AMap-Location", "setLocationOption", JSON.parseObject("{\"onceLocation\":true}"));
        host.call("AMap-Location", "startLocation");
        fixUntilReported(fixes);
        host.host("gps", Arrays.asList(39.92, 116.41));
        host.waitFor(2000);
        assertEquals(1, fixes.values.size());
    }

    @Test
    public void backgroundLocationRunsTheServiceWithTheNotification() throws Throwable {
        host.call("AMap-Location", "enableBackgroundLocation", JSON.parseObject("{\"title\":\"Velrotor\",\"content\":\"Locating\"}"));
        host.waitFor(500);
        Intent service = shadowOf(host.app).getNextStartedService();
        assertEquals(APSService.class.getName(), service.getComponent().getClassName());
        Notification notification = null;
        boolean id2001 = false;
        for (String key : service.getExtras().keySet()) {
            Object value = service.getExtras().get(key);
            notification = value instanceof Notification ? (Notification) value : notification;
            id2001 |= Integer.valueOf(2001).equals(value);
        }
        assertTrue(id2001);
        assertEquals("Velrotor", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Locating", notification.extras.getString(Notification.EXTRA_TEXT));
        host.call("AMap-Location", "disableBackgroundLocation", true);
    }

    @Test
    public void appChecksFollowAndroid() throws Throwable {
        assertEquals(true, host.call("AMap-Location", "areNotificationsEnabled"));
        shadowOf(host.app.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(false, host.call("AMap-Location", "areNotificationsEnabled"));

        assertEquals(false, host.call("AMap-Location", "isIgnoringBatteryOptimizations"));
        shadowOf(host.app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(host.app.getPackageName(), true);
        assertEquals(true, host.call("AMap-Location", "isIgnoringBatteryOptimizations"));

        host.call("AMap-Location", "requestIgnoreBatteryOptimizations");
        Intent request = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + host.app.getPackageName(), request.getDataString());
        host.call("AMap-Location", "openSetting");
        Intent details = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + host.app.getPackageName(), details.getDataString());
    }

    @Test
    public void distanceAndArea() throws Throwable {
        JSONObject from = JSON.parseObject("{\"latitude\":39.91,\"longitude\":116.39}");
        JSONObject to = JSON.parseObject("{\"latitude\":39.9,\"longitude\":116.4}");
        assertEquals(AMapUtils.calculateLineDistance(new LatLng(39.91, 116.39), new LatLng(39.9, 116.4)),
                (float) host.call("AMap-Location", "calculateLineDistance", from, to), 0);
        assertEquals(AMapUtils.calculateArea(new LatLng(39.91, 116.39), new LatLng(39.9, 116.4)),
                (float) host.call("AMap-Location", "calculateArea", from, to), 0);
    }
}
