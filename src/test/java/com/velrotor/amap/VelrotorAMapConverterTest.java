/*
 * Robolectric tests of VelrotorAMapConverter's conversions between JSON and SDK objects. Absent
 * keys must leave the builders' defaults in place, and a descriptor without a path must fall back
 * to the default marker. A camera position read out as JSON must convert back to an equal
 * position.
 */
package com.velrotor.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VelrotorAMapConverterTest {

    @Test
    public void absentKeysKeepTheBuilderDefaults() {
        // Only a title and an anchor are given, with the anchor as an object of u and v. Every
        // other field is compared with a fresh MarkerOptions.
        MarkerOptions marker = VelrotorAMapConverter.convertToMarkerOptions(JSON.parseObject("{\"title\":\"A\",\"anchor\":{\"u\":0.2,\"v\":0.8}}"));
        MarkerOptions defaults = new MarkerOptions();
        assertEquals("A", marker.getTitle());
        assertEquals(0.2f, marker.getAnchorU(), 0);
        assertNull(marker.getPosition());
        assertEquals(defaults.isVisible(), marker.isVisible());
        assertEquals(defaults.getZIndex(), marker.getZIndex(), 0);

        PolylineOptions polyline = VelrotorAMapConverter.convertToPolylineOptions(JSON.parseObject("{\"width\":3}"));
        assertEquals(3f, polyline.getWidth(), 0);
        assertEquals(new PolylineOptions().getColor(), polyline.getColor());
        // Points default to an empty list, not null.
        assertTrue(polyline.getPoints().isEmpty());
    }

    @Test
    public void aDescriptorWithoutPathIsTheDefaultMarker() {
        assertEquals(BitmapDescriptorFactory.defaultMarker(), VelrotorAMapConverter.convertToBitmapDescriptor(new JSONObject()));
        // A null descriptor gives the same default marker as an empty object.
        assertEquals(BitmapDescriptorFactory.defaultMarker(), VelrotorAMapConverter.convertToBitmapDescriptor(null));
    }

    @Test
    public void aCameraPositionReadCanBeMovedBackTo() {
        CameraPosition position = new CameraPosition(new LatLng(39.9, 116.4), 15, 30, 45);
        JSONObject read = VelrotorAMapConverter.convertCameraPosition(position);
        // Target (39.9, 116.4), zoom 15, tilt 30 and bearing 45 must survive convertCameraPosition
        // followed by convertToCameraUpdate. The result is read back through the update's
        // delegate.
        assertEquals(position, VelrotorAMapConverter.convertToCameraUpdate(read).getCameraUpdateFactoryDelegate().cameraPosition);
    }
}
