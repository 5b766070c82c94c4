/*
 * Exposes location features to uni-app JS without a map. Permission, notification and
 * battery-optimisation checks go to PermissionUtil and AppCheckerUtil, and location control goes
 * to the shared manager. The two measuring methods convert plain latitude and longitude JSON
 * themselves. Methods marked uiThread = false return their value to JS synchronously; the others
 * act through callbacks or side effects.
 */
package com.velrotor.amap.loc;

import android.app.Activity;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.velrotor.amap.loc.util.AppCheckerUtil;
import com.velrotor.amap.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Location-only module for uni-app JS; every location call shares the one VelrotorAMapLocManager, so
 * options and callbacks set here also affect VelrotorAMapModule.
 */
public class VelrotorAMapLocModule extends UniModule {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding lets PermissionUtil finish the request started by checkLocationPermission.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @UniJSMethod
    public void checkLocationPermission(final UniJSCallback jsCallback) {
        // Without an Activity context no request is made and jsCallback never fires.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {

                @Override
                public void onCompleted(boolean result, String msg) {
                    // Answers once with result and msg through invoke, unlike the map module's
                    // code-based reply to the same call.
                    if (jsCallback != null) {
                        JSONObject resultObj = new JSONObject();
                        resultObj.put("result", result);
                        resultObj.put("msg", msg);
                        jsCallback.invoke(resultObj);
                    }
                }

            });
        }
    }

    @UniJSMethod(uiThread = false)
    public boolean areNotificationsEnabled() {
        return AppCheckerUtil.areNotificationsEnabled(mWXSDKInstance.getContext());
    }

    @UniJSMethod
    public void openSetting() {
        AppCheckerUtil.goSelfSetting(mWXSDKInstance.getContext());
    }

    @UniJSMethod(uiThread = false)
    public boolean isIgnoringBatteryOptimizations() {
        // Battery optimisation for apps arrived with Android 6.0 (API 23), so older devices are
        // reported as already exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AppCheckerUtil.isIgnoringBatteryOptimizations(mWXSDKInstance.getContext());
        }

        return true;
    }

    @UniJSMethod
    public void requestIgnoreBatteryOptimizations() {
        // Below API 23 there is nothing to request, so the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppCheckerUtil.requestIgnoreBatteryOptimizations(mWXSDKInstance.getContext());
        }
    }

    @UniJSMethod
    public void setLocationListener(UniJSCallback jsCallback) {
        // setLocationListener and setLocationCallback both store into the same slot, so whichever
        // is called last wins.
        VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).setLocationListener(jsCallback);
    }

    @UniJSMethod
    public void setLocationCallback(UniJSCallback jsCallback) {
        VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).setLocationListener(jsCallback);
    }

    @UniJSMethod
    public void setLocationOption(JSONObject optionObj) {
        VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).setLocationOption(optionObj);
    }

    @UniJSMethod
    public void startLocation() {
        VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).startLocation();
    }

    @UniJSMethod
    public void stopLocation() {
        VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).stopLocation();
    }

    @UniJSMethod(uiThread = false)
    public boolean isStarted() {
        // Reports false when no client exists, since the manager guards for that case.
        return VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).isStarted();
    }

    @UniJSMethod
    public void enableBackgroundLocation(JSONObject notificationObj) {
        // The module's context is used twice: once to reach the manager, once to build the
        // notification.
        VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).enableBackgroundLocation(mUniSDKInstance.getContext(), notificationObj);
    }

    @UniJSMethod
    public void disableBackgroundLocation(boolean isDeleteNotification) {
        VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).disableBackgroundLocation(isDeleteNotification);
    }

    @UniJSMethod(uiThread = false)
    public String getDeviceId() {
        // Static SDK call; it neither touches the shared manager nor builds its client.
        return AMapLocationClient.getDeviceId(mUniSDKInstance.getContext());
    }

    @UniJSMethod(uiThread = false)
    public String getVersion() {
        return VelrotorAMapLocManager.getInstance(mUniSDKInstance.getContext()).getVersion();
    }

    @UniJSMethod
    public void setApiKey(String key) {
        // Also static, so the key applies to the SDK as a whole rather than to one client.
        AMapLocationClient.setApiKey(key);
    }

    @UniJSMethod(uiThread = false)
    public float calculateLineDistance(JSONObject point1Obj, JSONObject point2Obj) {
        LatLng point1 = convertToLatLng(point1Obj);
        LatLng point2 = convertToLatLng(point2Obj);

        return AMapUtils.calculateLineDistance(point1, point2);
    }

    @UniJSMethod(uiThread = false)
    public float calculateArea(JSONObject lowerLeftPointObj, JSONObject upperRightPointObj) {
        LatLng lowerLeftPoint = convertToLatLng(lowerLeftPointObj);
        LatLng upperRightPoint = convertToLatLng(upperRightPointObj);

        return AMapUtils.calculateArea(lowerLeftPoint, upperRightPoint);
    }

    /**
     * Missing coordinates read as 0.0, so {"latitude": 39.9} becomes (39.9, 0.0); a null object
     * yields null, which is passed on to AMapUtils as is.
     */
    private LatLng convertToLatLng(JSONObject obj) {
        if (obj != null) {
            double latitude = obj.getDoubleValue("latitude");
            double longitude = obj.getDoubleValue("longitude");

            return new LatLng(latitude, longitude);
        }

        return null;
    }

}
