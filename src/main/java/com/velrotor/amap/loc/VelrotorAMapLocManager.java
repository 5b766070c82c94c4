/*
 * Wraps one AMapLocationClient for the whole process and turns its results into JSON for a uni-app
 * callback. getInstance builds the client on first use in high-accuracy mode and wires the
 * internal listener. setLocationOption replaces the client's options from a JSON object, and the
 * start, stop and background calls pass straight to the client. Each fix is converted by
 * mLocationListener into a code plus data or msg object and pushed to the callback from
 * setLocationListener, which stays alive for repeated fixes. Set the callback before
 * startLocation, since fixes arriving without one are dropped.
 */
package com.velrotor.amap.loc;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velrotor.amap.loc.util.Utils;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class VelrotorAMapLocManager {

    /**
     * Volatile so a thread reading it outside the lock sees a fully initialised manager.
     */
    private static volatile VelrotorAMapLocManager instance;

    private AMapLocationClient mLocationClient = null;
    private UniJSCallback mLocationCallback = null;

    private VelrotorAMapLocManager() {

    }

    /**
     * The context is used only when the client is first built; later calls ignore it. If init
     * throws, instance stays null and the next call tries again.
     */
    public static VelrotorAMapLocManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VelrotorAMapLocManager.class) {
                if (instance == null) {
                    // Published only once its client is built, so no thread sees it without one.
                    VelrotorAMapLocManager manager = new VelrotorAMapLocManager();
                    manager.init(context);
                    instance = manager;
                }
            }
        }

        return instance;
    }

    /**
     * The client constructor can throw a checked exception; it is rethrown unchanged through
     * sneakyThrow, so init and getInstance need no throws clause.
     */
    private void init(Context context) {
        try {
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(context);
                mLocationClient.setLocationListener(mLocationListener);
                AMapLocationClientOption locationOption = new AMapLocationClientOption();
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationClient.setLocationOption(locationOption);
            }
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so this throw is never reached; it only ends the path.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable propagates
        // as is, not wrapped.
        throw (T) thrown;
    }

    /**
     * A null or empty object changes nothing. Otherwise a fresh option object is built, so earlier
     * settings, including the high-accuracy mode from init, are not kept; absent keys take the
     * option's defaults.
     */
    public void setLocationOption(JSONObject optionObj) {
        if (optionObj == null || optionObj.size() <= 0) {
            return;
        }

        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        if (optionObj.containsKey("locationMode")) {
            // getIntValue yields 0 for a null value, so {"locationMode": null} selects
            // Battery_Saving; codes other than 0, 1 and 2 leave setLocationMode uncalled.
            int locationMode = optionObj.getIntValue("locationMode");
            if (locationMode == 0) {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            } else if (locationMode == 1) {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            } else if (locationMode == 2) {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            }
        }

        if (optionObj.containsKey("interval")) {
            // Read with getIntValue, so a null value becomes 0.
            locationOption.setInterval(optionObj.getIntValue("interval"));
        }

        if (optionObj.containsKey("needAddress")) {
            locationOption.setNeedAddress(optionObj.getBooleanValue("needAddress"));
        }

        if (optionObj.containsKey("onceLocation")) {
            locationOption.setOnceLocation(optionObj.getBooleanValue("onceLocation"));
        }

        if (optionObj.containsKey("onceLocationLatest")) {
            locationOption.setOnceLocationLatest(optionObj.getBooleanValue("onceLocationLatest"));
        }

        if (optionObj.containsKey("mockEnable")) {
            locationOption.setMockEnable(optionObj.getBooleanValue("mockEnable"));
        }

        if (optionObj.containsKey("httpTimeOut")) {
            locationOption.setHttpTimeOut(optionObj.getIntValue("httpTimeOut"));
        }

        if (optionObj.containsKey("locationCacheEnable")) {
            locationOption.setLocationCacheEnable(optionObj.getBooleanValue("locationCacheEnable"));
        }

        if (optionObj.containsKey("lastLocationLifeCycle")) {
            // This key and gpsFirstTimeout are read as longs; the rest are read as int, float or
            // boolean.
            locationOption.setLastLocationLifeCycle(optionObj.getLongValue("lastLocationLifeCycle"));
        }

        if (optionObj.containsKey("locationProtocol")) {
            int locationProtocol = optionObj.getIntValue("locationProtocol");
            if (locationProtocol == 0) {
                // The protocol is set through a static method, so it applies to every client at
                // once and stays in force even when a later call without this key replaces the
                // other options.
                AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
            } else if (locationProtocol == 1) {
                AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
            }
        }

        if (optionObj.containsKey("geoLanguage")) {
            // 1 is ZH and 2 is EN; any other value, including null read as 0, falls back to
            // DEFAULT, while the other enum keys ignore unknown codes.
            int geoLanguage = optionObj.getIntValue("geoLanguage");
            if (geoLanguage == 1) {
                locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
            } else if (geoLanguage == 2) {
                locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
            } else {
                locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
            }
        }

        if (optionObj.containsKey("sensorEnable")) {
            locationOption.setSensorEnable(optionObj.getBooleanValue("sensorEnable"));
        }

        if (optionObj.containsKey("wifiScan")) {
            locationOption.setWifiScan(optionObj.getBooleanValue("wifiScan"));
        }

        if (optionObj.containsKey("wifiActiveScan")) {
            locationOption.setWifiActiveScan(optionObj.getBooleanValue("wifiActiveScan"));
        }

        if (optionObj.containsKey("gpsFirst")) {
            locationOption.setGpsFirst(optionObj.getBooleanValue("gpsFirst"));
        }

        if (optionObj.containsKey("gpsFirstTimeout")) {
            locationOption.setGpsFirstTimeout(optionObj.getLongValue("gpsFirstTimeout"));
        }

        if (optionObj.containsKey("deviceModeDistanceFilter")) {
            locationOption.setDeviceModeDistanceFilter(optionObj.getFloatValue("deviceModeDistanceFilter"));
        }

        if (optionObj.containsKey("killProcess")) {
            locationOption.setKillProcess(optionObj.getBooleanValue("killProcess"));
        }

        if (optionObj.containsKey("offset")) {
            locationOption.setOffset(optionObj.getBooleanValue("offset"));
        }

        if (optionObj.containsKey("locationPurpose")) {
            int locationPurpose = optionObj.getIntValue("locationPurpose");
            // 0 is SignIn, 1 Transport, 2 Sport; other codes set no purpose.
            if (locationPurpose == 0) {
                locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            } else if (locationPurpose == 1) {
                locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
            } else if (locationPurpose == 2) {
                locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            }
        }

        // mLocationClient is non-null here because getInstance publishes only a manager whose init
        // succeeded.
        mLocationClient.setLocationOption(locationOption);
    }

    /**
     * Replaces any earlier callback; null makes later fixes be dropped.
     */
    public void setLocationListener(UniJSCallback jsCallback) {
        mLocationCallback = jsCallback;
    }

    /**
     * Start, stop and the queries below guard against a missing client and otherwise defer to the
     * SDK.
     */
    public void startLocation() {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    public boolean isStarted() {
        if (mLocationClient != null) {
            return mLocationClient.isStarted();
        }

        return false;
    }

    public void enableBackgroundLocation(Context context, JSONObject notificationObj) {
        if (mLocationClient != null) {
            // Utils turns notificationObj into the Notification the client shows while locating in
            // the background.
            mLocationClient.enableBackgroundLocation(2001, Utils.buildNotification(context, notificationObj));
        }
    }

    public void disableBackgroundLocation(boolean isDeleteNotification) {
        if (mLocationClient != null) {
            mLocationClient.disableBackgroundLocation(isDeleteNotification);
        }
    }

    public String getVersion() {
        if (mLocationClient != null) {
            return mLocationClient.getVersion();
        }

        return null;
    }

    /**
     * Assigned during construction, before init runs, so the listener exists when init registers
     * it with the client.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Null results, and results arriving while no callback is set, are discarded rather
            // than queued.
            if (location != null) {
                if (mLocationCallback != null) {
                    JSONObject resultObj = new JSONObject();
                    // code carries the SDK error code; a successful fix adds a data object, and
                    // any other code adds msg with the SDK's error text.
                    resultObj.put("code", location.getErrorCode());
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("accuracy", location.getAccuracy());
                        dataObj.put("adCode", location.getAdCode());
                        dataObj.put("address", location.getAddress());
                        dataObj.put("altitude", location.getAltitude());
                        dataObj.put("aoiName", location.getAoiName());
                        dataObj.put("bearing", location.getBearing());
                        dataObj.put("buildingId", location.getBuildingId());
                        dataObj.put("city", location.getCity());
                        dataObj.put("cityCode", location.getCityCode());
                        dataObj.put("conScenario", location.getConScenario());
                        dataObj.put("coordType", location.getCoordType());
                        dataObj.put("country", location.getCountry());
                        dataObj.put("description", location.getDescription());
                        dataObj.put("district", location.getDistrict());
                        dataObj.put("floor", location.getFloor());
                        dataObj.put("gpsAccuracyStatus", location.getGpsAccuracyStatus());
                        dataObj.put("latitude", location.getLatitude());
                        dataObj.put("locationDetail", location.getLocationDetail());
                        // The quality report is an SDK object, so JSON.toJSON turns it into nested
                        // JSON first.
                        dataObj.put("locationQualityReport", JSON.toJSON(location.getLocationQualityReport()));
                        dataObj.put("locationType", location.getLocationType());
                        dataObj.put("longitude", location.getLongitude());
                        dataObj.put("poiName", location.getPoiName());
                        dataObj.put("provider", location.getProvider());
                        dataObj.put("province", location.getProvince());
                        dataObj.put("satellites", location.getSatellites());
                        dataObj.put("speed", location.getSpeed());
                        dataObj.put("street", location.getStreet());
                        dataObj.put("streetNum", location.getStreetNum());
                        dataObj.put("trustedLevel", location.getTrustedLevel());
                        resultObj.put("data", dataObj);
                    } else {
                        resultObj.put("msg", location.getErrorInfo());
                    }

                    // invokeAndKeepAlive keeps the callback usable, so continuous locating can
                    // call it once per fix.
                    mLocationCallback.invokeAndKeepAlive(resultObj);
                }
            }
        }

    };

}
