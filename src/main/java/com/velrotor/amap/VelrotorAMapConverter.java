/*
 * Static and stateless conversions between fastjson objects from page JS and map SDK value types.
 * Option readers start from the SDK builder's defaults, apply the keys present, and build nested
 * values through the point and bitmap readers, so a marker's "position" and "icon" follow the same
 * rules as a lone point or image. Null handling differs: the point, list, options and
 * location-style readers accept null, but convertToCameraUpdate and convertToLatLngBounds read
 * from the object directly. Writers turn SDK values back into the key names the readers expect, so
 * a camera position read can be passed back to move the camera.
 */
package com.velrotor.amap;

import android.graphics.Color;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON from page JS to SDK types and back. A point is {"latitude", "longitude"}; options objects
 * use the SDK builders' names, and only the keys present are applied.
 */
public class VelrotorAMapConverter {

    /**
     * Missing keys read as 0; a null object yields null.
     */
    public static LatLng convertToLatLng(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        // For example {"latitude":39.9} gives LatLng(39.9, 0.0).
        return new LatLng(obj.getDoubleValue("latitude"), obj.getDoubleValue("longitude"));
    }

    public static List<LatLng> convertToLatLngs(JSONArray array) {
        List<LatLng> latLngs = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // A null element yields a null entry, so the list always has the array's size and
                // order.
                latLngs.add(convertToLatLng(array.getJSONObject(i)));
            }
        }
        return latLngs;
    }

    public static JSONObject convertLatLng(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        obj.put("latitude", latLng.latitude);
        obj.put("longitude", latLng.longitude);
        return obj;
    }

    public static JSONArray convertLatLngs(List<LatLng> latLngs) {
        JSONArray array = new JSONArray();
        if (latLngs != null) {
            for (LatLng latLng : latLngs) {
                // A null LatLng becomes a JSON null at the same index.
                array.add(convertLatLng(latLng));
            }
        }
        return array;
    }

    /**
     * {"path": "<image file>"}; without a path, the SDK's default marker.
     */
    public static BitmapDescriptor convertToBitmapDescriptor(JSONObject obj) {
        if (obj != null && obj.containsKey("path")) {
            // The image is loaded from the given file path; a null object or one without "path"
            // gets the default marker.
            return BitmapDescriptorFactory.fromPath(obj.getString("path"));
        }
        return BitmapDescriptorFactory.defaultMarker();
    }

    public static MarkerOptions convertToMarkerOptions(JSONObject obj) {
        MarkerOptions options = new MarkerOptions();
        if (obj == null) {
            return options;
        }
        if (obj.containsKey("position")) {
            // A present but null "position" reaches convertToLatLng as null and sets a null
            // position.
            options.position(convertToLatLng(obj.getJSONObject("position")));
        }
        if (obj.containsKey("title")) {
            options.title(obj.getString("title"));
        }
        if (obj.containsKey("snippet")) {
            options.snippet(obj.getString("snippet"));
        }
        if (obj.containsKey("icon")) {
            // An "icon" object without "path" also falls back to the default marker.
            options.icon(convertToBitmapDescriptor(obj.getJSONObject("icon")));
        }
        if (obj.containsKey("zIndex")) {
            options.zIndex(obj.getFloatValue("zIndex"));
        }
        if (obj.containsKey("visible")) {
            options.visible(obj.getBooleanValue("visible"));
        }
        if (obj.containsKey("draggable")) {
            options.draggable(obj.getBooleanValue("draggable"));
        }
        if (obj.containsKey("alpha")) {
            options.alpha(obj.getFloatValue("alpha"));
        }
        if (obj.containsKey("anchor")) {
            JSONObject anchor = obj.getJSONObject("anchor");
            // When the key is present the value must be an object; a missing u or v reads as 0, so
            // {"u":0.5} anchors at (0.5, 0).
            options.anchor(anchor.getFloatValue("u"), anchor.getFloatValue("v"));
        }
        if (obj.containsKey("flat")) {
            options.setFlat(obj.getBooleanValue("flat"));
        }
        if (obj.containsKey("rotateAngle")) {
            options.rotateAngle(obj.getFloatValue("rotateAngle"));
        }
        if (obj.containsKey("infoWindowEnable")) {
            options.infoWindowEnable(obj.getBooleanValue("infoWindowEnable"));
        }
        return options;
    }

    /**
     * Colours are strings such as "#RRGGBB"; Color.parseColor throws on one it cannot read.
     */
    public static PolylineOptions convertToPolylineOptions(JSONObject obj) {
        PolylineOptions options = new PolylineOptions();
        if (obj == null) {
            return options;
        }
        if (obj.containsKey("points")) {
            // Points are appended in array order to the options' own list.
            options.addAll(convertToLatLngs(obj.getJSONArray("points")));
        }
        if (obj.containsKey("width")) {
            options.width(obj.getFloatValue("width"));
        }
        if (obj.containsKey("color")) {
            // Six hex digits give an opaque colour; eight put alpha first, as Color.parseColor
            // reads them.
            options.color(Color.parseColor(obj.getString("color")));
        }
        if (obj.containsKey("zIndex")) {
            options.zIndex(obj.getFloatValue("zIndex"));
        }
        if (obj.containsKey("visible")) {
            options.visible(obj.getBooleanValue("visible"));
        }
        if (obj.containsKey("dottedLine")) {
            options.setDottedLine(obj.getBooleanValue("dottedLine"));
        }
        if (obj.containsKey("geodesic")) {
            options.geodesic(obj.getBooleanValue("geodesic"));
        }
        if (obj.containsKey("transparency")) {
            options.transparency(obj.getFloatValue("transparency"));
        }
        if (obj.containsKey("customTexture")) {
            // A texture without "path" falls back to the default marker image.
            options.setCustomTexture(convertToBitmapDescriptor(obj.getJSONObject("customTexture")));
        }
        return options;
    }

    /**
     * The shape convertCameraPosition gives, so a position read can be moved back to.
     */
    public static CameraUpdate convertToCameraUpdate(JSONObject obj) {
        // The object must not be null; a missing zoom, tilt or bearing reads as 0, so
        // {"target":{...},"zoom":15} gives tilt 0 and bearing 0.
        return CameraUpdateFactory.newCameraPosition(new CameraPosition(
                convertToLatLng(obj.getJSONObject("target")),
                obj.getFloatValue("zoom"),
                obj.getFloatValue("tilt"),
                obj.getFloatValue("bearing")));
    }

    public static JSONObject convertCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        obj.put("target", convertLatLng(cameraPosition.target));
        // The values are stored as floats, the types convertToCameraUpdate reads back.
        obj.put("zoom", cameraPosition.zoom);
        obj.put("tilt", cameraPosition.tilt);
        obj.put("bearing", cameraPosition.bearing);
        return obj;
    }

    /**
     * {"southwest", "northeast"}.
     */
    public static LatLngBounds convertToLatLngBounds(JSONObject obj) {
        // The object must not be null; the corner keys are read into points with the same
        // missing-key rule as convertToLatLng.
        return new LatLngBounds(convertToLatLng(obj.getJSONObject("southwest")), convertToLatLng(obj.getJSONObject("northeast")));
    }

    public static MyLocationStyle convertToMyLocationStyle(JSONObject obj) {
        MyLocationStyle style = new MyLocationStyle();
        if (obj == null) {
            return style;
        }
        if (obj.containsKey("myLocationType")) {
            // The integer goes to the SDK as is, so it must be one of MyLocationStyle's location
            // type values.
            style.myLocationType(obj.getIntValue("myLocationType"));
        }
        if (obj.containsKey("interval")) {
            style.interval(obj.getLongValue("interval"));
        }
        if (obj.containsKey("showMyLocation")) {
            style.showMyLocation(obj.getBooleanValue("showMyLocation"));
        }
        if (obj.containsKey("myLocationIcon")) {
            style.myLocationIcon(convertToBitmapDescriptor(obj.getJSONObject("myLocationIcon")));
        }
        if (obj.containsKey("anchor")) {
            JSONObject anchor = obj.getJSONObject("anchor");
            style.anchor(anchor.getFloatValue("u"), anchor.getFloatValue("v"));
        }
        if (obj.containsKey("radiusFillColor")) {
            // Both colours use the same string form as the polyline colour and throw the same way
            // on an unreadable one.
            style.radiusFillColor(Color.parseColor(obj.getString("radiusFillColor")));
        }
        if (obj.containsKey("strokeColor")) {
            style.strokeColor(Color.parseColor(obj.getString("strokeColor")));
        }
        if (obj.containsKey("strokeWidth")) {
            style.strokeWidth(obj.getFloatValue("strokeWidth"));
        }
        return style;
    }
}
