/*
 * Exposes location features to uni-app JavaScript: permission checks, notification and
 * battery-optimisation checks, control of the shared location manager, and distance and area
 * helpers. Permission results from the host are forwarded to PermissionUtil so that pending
 * requests finish. Registering a listener, starting location and enabling background mode are
 * blocked while CheckUtil.enable is false. Stopping, setting options and the query methods are not
 * blocked.
 */
package com.velrotor.amaploc;

import android.app.Activity;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.velrotor.amap.loc.util.AppCheckerUtil;
import com.velrotor.amaploc.util.CheckUtil;
import com.velrotor.amap.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class ZMAMapLocModule extends UniModule {

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, PermissionUtil's listener would never be called after the
        // system dialog closes.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @UniJSMethod
    public void checkLocationPermission(UniJSCallback jsCallback) {
        // When the context is not an Activity, nothing is requested and jsCallback is never
        // invoked.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean result, String msg) {
                    if (jsCallback != null) {
                        JSONObject data = new JSONObject();
                        data.put("result", result);
                        data.put("msg", msg);
                        // invoke delivers a single result, so this callback is not kept alive for
                        // later calls.
                        jsCallback.invoke(data);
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
        // Battery optimisation exists only from Android 6 (M); earlier versions report true
        // because there is nothing to ignore.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return AppCheckerUtil.isIgnoringBatteryOptimizations(mWXSDKInstance.getContext());
        }else{
            return true;
        }
    }

    @UniJSMethod
    public void requestIgnoreBatteryOptimizations() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            AppCheckerUtil.requestIgnoreBatteryOptimizations(mWXSDKInstance.getContext());
        }
    }

    @UniJSMethod
    public void setLocationListener(UniJSCallback callback) {
        // When the check has failed, the callback receives code -1 and CheckUtil.msg once and is
        // not registered.
        if (!CheckUtil.enable) {
            if (callback != null) {
                JSONObject value = new JSONObject();
                value.put("code", -1);
                value.put("msg", CheckUtil.msg);
                callback.invoke(value);
            }
            return;
        }
        ZMAMapLocManager.getInstance().setLocationListener(callback);
    }

    @UniJSMethod
    public void setLocationCallback(UniJSCallback callback) {
        if (!CheckUtil.enable) {
            if (callback != null) {
                JSONObject value = new JSONObject();
                value.put("code", -1);
                value.put("msg", CheckUtil.msg);
                callback.invoke(value);
            }
            return;
        }
        ZMAMapLocManager.getInstance().setLocationListener(callback);
    }

    @UniJSMethod
    public void setLocationOption(JSONObject locationOptions) {
        ZMAMapLocManager.getInstance().setLocationOption(locationOptions);
    }

    @UniJSMethod
    public void startLocation() {
        // Returns without any error reaching JS while disabled.
        if (!CheckUtil.enable) {
            return;
        }
        ZMAMapLocManager.getInstance().startLocation();
    }

    @UniJSMethod
    public void stopLocation() {
        ZMAMapLocManager.getInstance().stopLocation();
    }

    @UniJSMethod(uiThread = false)
    public boolean isStarted() {
        return ZMAMapLocManager.getInstance().isStarted();
    }

    @UniJSMethod
    public void enableBackgroundLocation() {
        if (!CheckUtil.enable) {
            return;
        }
        ZMAMapLocManager.getInstance().enableBackgroundLocation(mUniSDKInstance.getContext());
    }

    @UniJSMethod
    public void disableBackgroundLocation(boolean removeNotification) {
        ZMAMapLocManager.getInstance().disableBackgroundLocation(removeNotification);
    }

    @UniJSMethod(uiThread = false)
    public String getDeviceId() {
        return AMapLocationClient.getDeviceId(mUniSDKInstance.getContext());
    }

    @UniJSMethod(uiThread = false)
    public String getVersion() {
        return ZMAMapLocManager.getInstance().getVersion();
    }

    @UniJSMethod
    public void setApiKey(String apiKey) {
        AMapLocationClient.setApiKey(apiKey);
    }

    @UniJSMethod(uiThread = false)
    public float calculateLineDistance(JSONObject starPoint, JSONObject endPoint) {
        // Each point is read from its latitude and longitude fields; a null point becomes a null
        // LatLng that is passed to AMapUtils as is.
        return AMapUtils.calculateLineDistance(convertToLatLng(starPoint), convertToLatLng(endPoint));
    }

    @UniJSMethod(uiThread = false)
    public float calculateArea(JSONObject starPoint, JSONObject endPoint) {
        // Converts the two points the same way as the distance method and passes them to AMapUtils
        // as a pair.
        return AMapUtils.calculateArea(convertToLatLng(starPoint), convertToLatLng(endPoint));
    }

    private LatLng convertToLatLng(JSONObject obj) {
        if (obj != null) {
            // getDoubleValue reads an absent key as 0.0, so {latitude: 30} yields (30.0, 0.0).
            return new LatLng(obj.getDoubleValue("latitude"), obj.getDoubleValue("longitude"));
        }
        return null;
    }
}
