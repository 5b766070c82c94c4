/*
 * Turns uni-app JS calls into native work. Permission requests go to the shared PermissionUtil,
 * and the module relays its answer once the platform reports back. The two measuring methods
 * convert JSON points and call AMapUtils synchronously.
 */
package com.velrotor.amap;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.velrotor.amap.loc.VelrotorAMapLocManager;
import com.velrotor.amap.navi.VelrotorAMapNaviUIManager;
import com.velrotor.amap.util.CallbackUtil;
import com.velrotor.amap.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Map module exposed to uni-app JS; location calls delegate to the shared VelrotorAMapLocManager, and
 * route and marker calls to VelrotorAMapNaviUIManager.
 */
public class VelrotorAMapModule extends UniModule {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to PermissionUtil is what completes a pending request started by
        // checkLocationPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @UniJSMethod
    public void checkLocationPermission(final UniJSCallback jsCallback) {
        // A permission prompt needs an Activity; from any other context nothing is requested and
        // jsCallback is never invoked.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {

                @Override
                public void onCompleted(boolean result, String msg) {
                    // Granted maps to code 0 and refused to -1, with PermissionUtil's message
                    // passed along.
                    CallbackUtil.onCallback(result ? 0 : -1, msg, jsCallback);
                }

            });
        }
    }

    @UniJSMethod
    public void initWithKey(String key) {
    }

    @UniJSMethod
    public void setLocationOption(JSONObject optionObj) {
        // Each location call fetches the process-wide VelrotorAMapLocManager, whose client is
        // built from the context given on the first call only.
        VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).setLocationOption(optionObj);
    }

    @UniJSMethod
    public void setLocationCallback(UniJSCallback jsCallback) {
        VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).setLocationListener(jsCallback);
    }

    @UniJSMethod
    public void startLocation() {
        VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).startLocation();
    }

    @UniJSMethod
    public void stopLocation() {
        VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).stopLocation();
    }

    @UniJSMethod
    public void showRoute(JSONObject routeObj, final UniJSCallback jsCallback) {
        VelrotorAMapNaviUIManager.getInstance().showRoute(mWXSDKInstance.getContext(), routeObj, jsCallback);
    }

    @UniJSMethod
    public void exitRoute() {
        VelrotorAMapNaviUIManager.getInstance().exitRoute();
    }

    @UniJSMethod
    public void addMarker(JSONObject markerOptionsObj) {
        VelrotorAMapNaviUIManager.getInstance().addMarker(markerOptionsObj);
    }

    @UniJSMethod
    public void updateMarker(JSONObject markerOptionsObj) {
        VelrotorAMapNaviUIManager.getInstance().updateMarker(markerOptionsObj);
    }

    @UniJSMethod
    public void removeMarker(JSONObject markerOptionsObj) {
        VelrotorAMapNaviUIManager.getInstance().removeMarker(markerOptionsObj);
    }

    /**
     * uiThread = false makes the call synchronous, so the float returns to JS directly; it is the
     * straight-line distance in metres.
     */
    @UniJSMethod(uiThread = false)
    public float calculateLineDistance(JSONObject point1Obj, JSONObject point2Obj) {
        LatLng point1 = VelrotorAMapConverter.convertToLatLng(point1Obj);
        LatLng point2 = VelrotorAMapConverter.convertToLatLng(point2Obj);

        return AMapUtils.calculateLineDistance(point1, point2);
    }

    /**
     * Area of the rectangle whose opposite corners are the two points converted by
     * VelrotorAMapConverter.
     */
    @UniJSMethod(uiThread = false)
    public float calculateArea(JSONObject lowerLeftPointObj, JSONObject upperRightPointObj) {
        LatLng lowerLeftPoint = VelrotorAMapConverter.convertToLatLng(lowerLeftPointObj);
        LatLng upperRightPoint = VelrotorAMapConverter.convertToLatLng(upperRightPointObj);

        return AMapUtils.calculateArea(lowerLeftPoint, upperRightPoint);
    }

}
