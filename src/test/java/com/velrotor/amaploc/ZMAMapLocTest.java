package com.velrotor.amaploc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.amap.loc.VelrotorAMapLocModuleTest;
import com.velrotor.amaploc.util.CheckUtil;

import host.UniHost;

import io.dcloud.feature.uniapp.UniSDKEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZMAMapLocTest {
    private UniHost host;
    private String refusal;

    @Before
    public void start() throws Exception {
        VelrotorAMapLocModuleTest.forget(ZMAMapLocManager.class);
        host = UniHost.start();
        refusal = "应用 " + host.app.getPackageName() + " 没有本插件的授权";
    }

    @Test
    public void startRegistersItsModulesMakesTheClientAndKeepsTheRefusal() {
        assertTrue(UniSDKEngine.MODULES.keySet().containsAll(Arrays.asList("AMap-LBSTrace", "AMap-Smooth", "ZM-AMapLoc")));
        assertNotNull(ZMAMapLocManager.getInstance().getVersion());
        assertFalse(CheckUtil.enable);
        assertEquals(refusal, CheckUtil.msg);
    }

    @Test
    public void locationStaysBehindTheLicence() throws Throwable {
        host.host("grant", Arrays.asList("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"));
        JSONObject refused = new JSONObject().fluentPut("code", -1).fluentPut("msg", refusal);
        for (String method : new String[]{"setLocationListener", "setLocationCallback"}) {
            UniHost.Callback callback = host.callback();
            host.call("ZM-AMapLoc", method, callback);
            assertEquals(Arrays.asList(refused), callback.values);
        }
        host.call("ZM-AMapLoc", "setLocationOption", JSON.parseObject("{\"interval\":1000}"));
        host.call("ZM-AMapLoc", "startLocation");
        host.call("ZM-AMapLoc", "enableBackgroundLocation");
        host.waitFor(2000);
        assertTrue(shadowOf(host.app.getSystemService(LocationManager.class)).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        for (Intent service; (service = shadowOf(host.app).getNextStartedService()) != null; ) {
            for (String key : service.getExtras().keySet()) {
                assertFalse(service.getExtras().get(key) instanceof Notification);
            }
        }

        host.call("ZM-AMapLoc", "stopLocation");
        host.call("ZM-AMapLoc", "disableBackgroundLocation", true);
        host.call("ZM-AMapLoc", "isStarted");
        assertEquals("6.4.5", host.call("ZM-AMapLoc", "getVersion"));
        assertNotNull(host.call("ZM-AMapLoc", "getDeviceId"));
        host.call("ZM-AMapLoc", "setApiKey", "0123456789abcdef0123456789abcdef");
    }

    @Test
    public void permissionAppChecksAndMeasures() throws Throwable {
        UniHost.Callback permission = host.callback();
        host.call("ZM-AMapLoc", "checkLocationPermission", permission);
        host.host("grant", Arrays.asList());
        assertEquals(Arrays.asList(JSON.parseObject("{\"result\":true,\"msg\":\"\"}")), permission.values);

        assertEquals(true, host.call("ZM-AMapLoc", "areNotificationsEnabled"));
        assertEquals(false, host.call("ZM-AMapLoc", "isIgnoringBatteryOptimizations"));
        host.call("ZM-AMapLoc", "requestIgnoreBatteryOptimizations");
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(host.activity).getNextStartedActivity().getAction());
        host.call("ZM-AMapLoc", "openSetting");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host.activity).getNextStartedActivity().getAction());

        JSONObject from = JSON.parseObject("{\"latitude\":39.91,\"longitude\":116.39}");
        JSONObject to = JSON.parseObject("{\"latitude\":39.9,\"longitude\":116.4}");
        assertEquals(host.call("AMap-Utils", "calculateLineDistance", from, to), host.call("ZM-AMapLoc", "calculateLineDistance", from, to));
        assertEquals(host.call("AMap-Utils", "calculateArea", from, to), host.call("ZM-AMapLoc", "calculateArea", from, to));
    }
}
