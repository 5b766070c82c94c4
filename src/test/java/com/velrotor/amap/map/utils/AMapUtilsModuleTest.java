package com.velrotor.amap.map.utils;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import host.UniHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AMapUtilsModuleTest {

    @Test
    public void distanceAndAreaThroughTheRegisteredModule() throws Throwable {
        UniHost host = UniHost.start();
        JSONObject from = new JSONObject().fluentPut("latitude", 39.908).fluentPut("longitude", 116.397);
        JSONObject to = new JSONObject().fluentPut("latitude", 31.230).fluentPut("longitude", 121.473);

        float distance = (float) host.call("AMap-Utils", "calculateLineDistance", from, to);
        assertEquals(AMapUtils.calculateLineDistance(new LatLng(39.908, 116.397), new LatLng(31.230, 121.473)), distance, 0);
        assertEquals(1_067_000, distance, 5_000);

        // A point left out is (0, 0).
        assertEquals(AMapUtils.calculateLineDistance(new LatLng(0, 0), new LatLng(31.230, 121.473)),
                (float) host.call("AMap-Utils", "calculateLineDistance", null, to), 0);
        assertEquals(AMapUtils.calculateArea(new LatLng(39.908, 116.397), new LatLng(31.230, 121.473)),
                (float) host.call("AMap-Utils", "calculateArea", from, to), 0);
    }
}
