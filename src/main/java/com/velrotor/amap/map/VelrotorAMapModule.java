/*
 * Forwards script calls to the AMap instance and UiSettings that VelrotorAMapManager holds, and
 * keeps no map state of its own. JSON arguments go through VelrotorAMapConverter, and results come
 * back as JSON or primitives. Because each method fetches the map again, a call acts on whichever
 * map view the manager holds at that moment. Methods marked uiThread = false return their value
 * directly to the script, while the rest report only through a UniJSCallback. The distance and
 * area helpers use coordinates alone, and the permission check relies on the host forwarding
 * results through onRequestPermissionsResult.
 */
package com.velrotor.amap.map;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.IndoorBuildingInfo;
import com.velrotor.amap.VelrotorAMapConverter;
import com.velrotor.amap.VelrotorAMapManager;
import com.velrotor.amap.util.CallbackUtil;
import com.velrotor.amap.util.ConvertUtil;
import com.velrotor.amap.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Bridge exposing the shared map and its UI settings to script. Every call reads the map from
 * VelrotorAMapManager at call time, so when no map view exists yet, setters do nothing, getters
 * return 0, false or null, and callback methods never invoke their callback.
 */
public class VelrotorAMapModule extends UniModule {

    /**
     * PermissionUtil receives the system's grant results only through this forwarding, so
     * checkLocationPermission depends on it to learn the user's answer. The superclass is called
     * first so that its own handling runs unchanged before the result is passed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Asks PermissionUtil to request permissions and reports through CallbackUtil with code 0 when
     * granted or -1 otherwise, along with PermissionUtil's message. If the module's context is not
     * an Activity, nothing is requested and the script callback is never invoked, so the caller
     * gets no answer at all.
     */
    @UniJSMethod
    public void checkLocationPermission(final UniJSCallback jsCallback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity context = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(context, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean granted, String message) {
                    CallbackUtil.onCallback(granted ? 0 : -1, message, jsCallback);
                }
            });
        }
    }

    /**
     * Both JSON points are turned into LatLng by the converter, and AMapUtils returns the
     * straight-line distance between them in meters. No map view is required, so this works even
     * before the component exists.
     */
    @UniJSMethod(uiThread = false)
    public float calculateLineDistance(JSONObject p1, JSONObject p2) {
        return AMapUtils.calculateLineDistance(VelrotorAMapConverter.convertToLatLng(p1), VelrotorAMapConverter.convertToLatLng(p2));
    }

    /**
     * AMapUtils treats the two points as opposite corners of a rectangle and returns that
     * rectangle's area in square meters. The result is a bounding-box area, not the area of a
     * polygon.
     */
    @UniJSMethod(uiThread = false)
    public float calculateArea(JSONObject p1, JSONObject p2) {
        return AMapUtils.calculateArea(VelrotorAMapConverter.convertToLatLng(p1), VelrotorAMapConverter.convertToLatLng(p2));
    }

    /**
     * The callback is only stored in the manager. This module never invokes it; map events reach
     * it from wherever the manager uses it.
     */
    @UniJSMethod
    public void setMapCallback(UniJSCallback callback) {
        VelrotorAMapManager.getInstance().setMapCallback(callback);
    }

    /**
     * duration is passed to the SDK in milliseconds, and the converter decides which kind of
     * camera change the JSON object describes. The callback receives the string "onFinish" when
     * the animation completes or "onCancel" when it is cancelled, each with null data.
     */
    @UniJSMethod
    public void animateCamera(JSONObject object, long duration, final UniJSCallback jsCallback) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            CameraUpdate cameraUpdate = VelrotorAMapConverter.convertToCameraUpdate(object);
            aMap.animateCamera(cameraUpdate, duration, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    CallbackUtil.onCallback("onFinish", null, jsCallback);
                }

                @Override
                public void onCancel() {
                    CallbackUtil.onCallback("onCancel", null, jsCallback);
                }
            });
        }
    }

    @UniJSMethod
    public void clear(boolean clearOverlay) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.clear(clearOverlay);
        }
    }

    @UniJSMethod
    public void setMapLanguage(String lang) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setMapLanguage(lang);
        }
    }

    /**
     * Returns null rather than an empty object when there is no map, so script code must check
     * before reading fields. The field layout comes from
     * VelrotorAMapConverter.convertCameraPosition.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject getCameraPosition() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            return VelrotorAMapConverter.convertCameraPosition(aMap.getCameraPosition());
        }
        return null;
    }

    @UniJSMethod(uiThread = false)
    public String getMapContentApprovalNumber() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            return aMap.getMapContentApprovalNumber();
        }
        return null;
    }

    /**
     * The capture result arrives asynchronously through one of two listener overloads. Both place
     * the image, converted by ConvertUtil.convertBitmap, under "bitmap"; only the two-argument
     * form adds "status". A null callback still triggers the capture, but the result is discarded.
     */
    @UniJSMethod
    public void getMapScreenShot(final UniJSCallback jsCallback) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    if (jsCallback != null) {
                        JSONObject object = new JSONObject();
                        object.put("bitmap", ConvertUtil.convertBitmap(bitmap));
                        jsCallback.invoke(object);
                    }
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int status) {
                    if (jsCallback != null) {
                        JSONObject object = new JSONObject();
                        object.put("bitmap", ConvertUtil.convertBitmap(bitmap));
                        object.put("status", status);
                        jsCallback.invoke(object);
                    }
                }
            });
        }
    }

    /**
     * Like the other numeric getters here, this returns 0 when no map exists, which the caller
     * cannot tell apart from a genuine 0 result.
     */
    @UniJSMethod(uiThread = false)
    public int getMapTextZIndex() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            return aMap.getMapTextZIndex();
        }
        return 0;
    }

    /**
     * The fallback of 0 is returned as a plain number, not checked against the SDK's map type
     * constants.
     */
    @UniJSMethod(uiThread = false)
    public int getMapType() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            return aMap.getMapType();
        }
        return 0;
    }

    /**
     * Reports the current upper zoom bound, which setMaxZoomLevel can change and
     * resetMinMaxZoomPreference restores.
     */
    @UniJSMethod(uiThread = false)
    public float getMaxZoomLevel() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            return aMap.getMaxZoomLevel();
        }
        return 0;
    }

    /**
     * Counterpart of getMaxZoomLevel. With no map, both return 0, so the bounds read as an empty
     * zoom range.
     */
    @UniJSMethod(uiThread = false)
    public float getMinZoomLevel() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            return aMap.getMinZoomLevel();
        }
        return 0;
    }

    @UniJSMethod(uiThread = false)
    public String getSatelliteImageApprovalNumber() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            return aMap.getSatelliteImageApprovalNumber();
        }
        return null;
    }

    /**
     * Returns the number of meters one screen pixel covers at the current zoom, so the value
     * changes after every zoom change.
     */
    @UniJSMethod(uiThread = false)
    public float getScalePerPixel() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            return aMap.getScalePerPixel();
        }
        return 0;
    }

    /**
     * The boolean getters return false when no map exists, which reads the same as the feature
     * being switched off.
     */
    @UniJSMethod(uiThread = false)
    public boolean isMyLocationEnabled() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            return aMap.isMyLocationEnabled();
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public boolean isTouchPoiEnable() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            return aMap.isTouchPoiEnable();
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public boolean isTrafficEnabled() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            return aMap.isTrafficEnabled();
        }
        return false;
    }

    /**
     * Uses the same camera conversion as animateCamera but applies the change at once, with no
     * animation and no completion callback.
     */
    @UniJSMethod
    public void moveCamera(JSONObject object) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.moveCamera(VelrotorAMapConverter.convertToCameraUpdate(object));
        }
    }

    @UniJSMethod
    public void reloadMap() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.reloadMap();
        }
    }

    /**
     * The callback receives a bare boolean success flag from the SDK, not a JSON object like the
     * screenshot result. It is skipped when the callback is null.
     */
    @UniJSMethod
    public void removecache(final UniJSCallback jsCallback) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.removecache(new AMap.OnCacheRemoveListener() {
                @Override
                public void onRemoveCacheFinish(boolean success) {
                    if (jsCallback != null) {
                        jsCallback.invoke(success);
                    }
                }
            });
        }
    }

    /**
     * Restores the SDK's default zoom range after setMinZoomLevel or setMaxZoomLevel.
     */
    @UniJSMethod
    public void resetMinMaxZoomPreference() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.resetMinMaxZoomPreference();
        }
    }

    /**
     * Takes no arguments and returns nothing, so the script gets no confirmation that a frame was
     * drawn.
     */
    @UniJSMethod
    public void runOnDrawFrame() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.runOnDrawFrame();
        }
    }

    @UniJSMethod
    public void setConstructingRoadEnable(boolean enable) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setConstructingRoadEnable(enable);
        }
    }

    /**
     * fastjson builds CustomMapStyleOptions by matching the object's keys to that class's bean
     * properties. The keys must therefore use the SDK class's property names, not a converter
     * format.
     */
    @UniJSMethod
    public void setCustomMapStyle(JSONObject object) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setCustomMapStyle(JSON.toJavaObject(object, CustomMapStyleOptions.class));
        }
    }

    /**
     * Uses the same fastjson bean mapping as setCustomMapStyle, here onto IndoorBuildingInfo.
     */
    @UniJSMethod
    public void setIndoorBuildingInfo(JSONObject object) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setIndoorBuildingInfo(JSON.toJavaObject(object, IndoorBuildingInfo.class));
        }
    }

    @UniJSMethod
    public void setLoadOfflineData(boolean enable) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setLoadOfflineData(enable);
        }
    }

    /**
     * The converter turns the object into a LatLngBounds, and the map limits its visible region to
     * that area.
     */
    @UniJSMethod
    public void setMapStatusLimits(JSONObject object) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setMapStatusLimits(VelrotorAMapConverter.convertToLatLngBounds(object));
        }
    }

    /**
     * The z-index is passed through without range checks.
     */
    @UniJSMethod
    public void setMapTextZIndex(int zIndex) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setMapTextZIndex(zIndex);
        }
    }

    /**
     * type is handed to the SDK unchanged, so it must be one of AMap's map type constants.
     */
    @UniJSMethod
    public void setMapType(int type) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setMapType(type);
        }
    }

    /**
     * The upper and lower bounds are set by separate calls, and this method does no cross-check
     * against the lower bound.
     */
    @UniJSMethod
    public void setMaxZoomLevel(float zoomLevel) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setMaxZoomLevel(zoomLevel);
        }
    }

    @UniJSMethod
    public void setMinZoomLevel(float zoomLevel) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setMinZoomLevel(zoomLevel);
        }
    }

    @UniJSMethod
    public void setMyLocationEnabled(boolean enable) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setMyLocationEnabled(enable);
        }
    }

    /**
     * The style object is built by VelrotorAMapConverter.convertToMyLocationStyle; it affects the
     * location layer that setMyLocationEnabled turns on.
     */
    @UniJSMethod
    public void setMyLocationStyle(JSONObject object) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setMyLocationStyle(VelrotorAMapConverter.convertToMyLocationStyle(object));
        }
    }

    /**
     * x and y are passed to the SDK unchanged as screen pixel coordinates, with no density scaling
     * applied here.
     */
    @UniJSMethod
    public void setPointToCenter(int x, int y) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setPointToCenter(x, y);
        }
    }

    @UniJSMethod
    public void setTouchPoiEnable(boolean enable) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setTouchPoiEnable(enable);
        }
    }

    @UniJSMethod
    public void setTrafficEnabled(boolean enable) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.setTrafficEnabled(enable);
        }
    }

    @UniJSMethod
    public void showBuildings(boolean show) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.showBuildings(show);
        }
    }

    @UniJSMethod
    public void showIndoorMap(boolean show) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.showIndoorMap(show);
        }
    }

    @UniJSMethod
    public void showMapText(boolean show) {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.showMapText(show);
        }
    }

    /**
     * Stops a camera animation started by animateCamera.
     */
    @UniJSMethod
    public void stopAnimation() {
        AMap aMap = VelrotorAMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.stopAnimation();
        }
    }

    /**
     * The UiSettings group reads its object from the manager's getUiSettings rather than from the
     * map fetched above, and uses the same fallbacks: 0 for positions and false for flags when it
     * is null.
     */
    @UniJSMethod(uiThread = false)
    public int getLogoPosition() {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            return uiSettings.getLogoPosition();
        }
        return 0;
    }

    /**
     * Position values are the SDK's own constants, returned unchanged, with 0 when no settings
     * object exists.
     */
    @UniJSMethod(uiThread = false)
    public int getZoomPosition() {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            return uiSettings.getZoomPosition();
        }
        return 0;
    }

    @UniJSMethod(uiThread = false)
    public boolean isCompassEnabled() {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            return uiSettings.isCompassEnabled();
        }
        return false;
    }

    /**
     * Reports whether pinch zoom scales around the map center instead of around the gesture point.
     */
    @UniJSMethod(uiThread = false)
    public boolean isGestureScaleByMapCenter() {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            return uiSettings.isGestureScaleByMapCenter();
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public boolean isIndoorSwitchEnabled() {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            return uiSettings.isIndoorSwitchEnabled();
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public boolean isMyLocationButtonEnabled() {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            return uiSettings.isMyLocationButtonEnabled();
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public boolean isRotateGesturesEnabled() {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            return uiSettings.isRotateGesturesEnabled();
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public boolean isScaleControlsEnabled() {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            return uiSettings.isScaleControlsEnabled();
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public boolean isScrollGesturesEnabled() {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            return uiSettings.isScrollGesturesEnabled();
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public boolean isTiltGesturesEnabled() {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            return uiSettings.isTiltGesturesEnabled();
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public boolean isZoomControlsEnabled() {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            return uiSettings.isZoomControlsEnabled();
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public boolean isZoomGesturesEnabled() {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            return uiSettings.isZoomGesturesEnabled();
        }
        return false;
    }

    /**
     * Switches every gesture type at once. The individual gesture setters below can then change a
     * single kind afterwards.
     */
    @UniJSMethod
    public void setAllGesturesEnabled(boolean enable) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setAllGesturesEnabled(enable);
        }
    }

    @UniJSMethod
    public void setCompassEnabled(boolean enable) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(enable);
        }
    }

    @UniJSMethod
    public void setGestureScaleByMapCenter(boolean enable) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setGestureScaleByMapCenter(enable);
        }
    }

    @UniJSMethod
    public void setIndoorSwitchEnabled(boolean enable) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setIndoorSwitchEnabled(enable);
        }
    }

    /**
     * The margin is passed to the SDK in pixels without any conversion.
     */
    @UniJSMethod
    public void setLogoBottomMargin(int bottomMargin) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setLogoBottomMargin(bottomMargin);
        }
    }

    @UniJSMethod
    public void setLogoLeftMargin(int leftMargin) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setLogoLeftMargin(leftMargin);
        }
    }

    /**
     * position must be one of the SDK's logo position constants; no validation is done here.
     */
    @UniJSMethod
    public void setLogoPosition(int position) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setLogoPosition(position);
        }
    }

    @UniJSMethod
    public void setMyLocationButtonEnabled(boolean enable) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setMyLocationButtonEnabled(enable);
        }
    }

    @UniJSMethod
    public void setRotateGesturesEnabled(boolean enable) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(enable);
        }
    }

    /**
     * Toggles the on-screen scale bar, read back by isScaleControlsEnabled.
     */
    @UniJSMethod
    public void setScaleControlsEnabled(boolean enable) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setScaleControlsEnabled(enable);
        }
    }

    @UniJSMethod
    public void setScrollGesturesEnabled(boolean enable) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setScrollGesturesEnabled(enable);
        }
    }

    @UniJSMethod
    public void setTiltGesturesEnabled(boolean enable) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setTiltGesturesEnabled(enable);
        }
    }

    /**
     * Controls the zoom buttons only; pinch zoom is set separately by setZoomGesturesEnabled.
     */
    @UniJSMethod
    public void setZoomControlsEnabled(boolean enable) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setZoomControlsEnabled(enable);
        }
    }

    @UniJSMethod
    public void setZoomGesturesEnabled(boolean enable) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setZoomGesturesEnabled(enable);
        }
    }

    /**
     * position must be one of the SDK's zoom control position constants and is passed through
     * unchanged.
     */
    @UniJSMethod
    public void setZoomPosition(int position) {
        UiSettings uiSettings = VelrotorAMapManager.getInstance().getUiSettings();
        if (uiSettings != null) {
            uiSettings.setZoomPosition(position);
        }
    }
}
