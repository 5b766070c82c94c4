/*
 * Wraps one AMap location client for the whole process and relays each location update to a
 * JavaScript callback as JSON. init must run first, and the app proxy calls it at startup. Until
 * then, the control methods do nothing and getVersion returns null, while setLocationOption needs
 * the client to exist. Options sent from JS replace the client's option set, and start, stop and
 * background mode are forwarded to the client. The singleton's shared state is the client and the
 * one current callback.
 */
package com.velrotor.amaploc;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velrotor.amap.loc.util.Utils;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class ZMAMapLocManager {
    /**
     * Created once by init; a second init call leaves the existing client and its options
     * untouched.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * Holds one JS callback at a time: setting a new one replaces the old, and setting null stops
     * delivery.
     */
    private UniJSCallback mLocationCallback = null;
    private static ZMAMapLocManager instance = null;

    private ZMAMapLocManager() {
    }

    public static ZMAMapLocManager getInstance() {
        if (instance == null) {
            synchronized (ZMAMapLocManager.class) {
                if (instance == null) {
                    instance = new ZMAMapLocManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        try {
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(context);
                //设置定位回调监听
                mLocationClient.setLocationListener(mLocationListener);

                //初始化AMapLocationClientOption对象
                AMapLocationClientOption locationOption = new AMapLocationClientOption();
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // Starts in high-accuracy mode, with every other option at the defaults of a new
                // AMapLocationClientOption.
                mLocationClient.setLocationOption(locationOption);
            }
        } catch (Throwable throwable) {
            // Any Throwable from creating or configuring the client is rethrown unwrapped through
            // sneakyThrow, so init declares no checked exception.
            throw sneakyThrow(throwable);
        }
    }

    public void setLocationOption(JSONObject locationOptions) {
        // A null or empty object changes nothing. Otherwise a new option object is built, so keys
        // left out take that object's defaults rather than earlier values; sending only interval,
        // for example, drops a mode that was set before.
        if (locationOptions != null && locationOptions.size() > 0) {
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            if (locationOptions.containsKey("locationMode")) {
                int locationMode = locationOptions.getIntValue("locationMode");
                // Codes 0, 1 and 2 pick battery saving, device sensors and high accuracy; any
                // other code keeps the new object's default mode.
                if (locationMode == 0) {
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                } else if (locationMode == 1) {
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                } else if (locationMode == 2) {
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                }
            }
            if (locationOptions.containsKey("interval")) {
                // Values reach the SDK as given, with no range check, and fastjson's getIntValue
                // reads a null value as 0.
                locationOption.setInterval(locationOptions.getIntValue("interval"));
            }
            if (locationOptions.containsKey("needAddress")) {
                locationOption.setNeedAddress(locationOptions.getBooleanValue("needAddress"));
            }
            if (locationOptions.containsKey("onceLocation")) {
                locationOption.setOnceLocation(locationOptions.getBooleanValue("onceLocation"));
            }
            if (locationOptions.containsKey("onceLocationLatest")) {
                locationOption.setOnceLocationLatest(locationOptions.getBooleanValue("onceLocationLatest"));
            }
            if (locationOptions.containsKey("mockEnable")) {
                locationOption.setMockEnable(locationOptions.getBooleanValue("mockEnable"));
            }
            if (locationOptions.containsKey("httpTimeOut")) {
                locationOption.setHttpTimeOut(locationOptions.getIntValue("httpTimeOut"));
            }
            if (locationOptions.containsKey("locationCacheEnable")) {
                locationOption.setLocationCacheEnable(locationOptions.getBooleanValue("locationCacheEnable"));
            }
            if (locationOptions.containsKey("lastLocationLifeCycle")) {
                locationOption.setLastLocationLifeCycle(locationOptions.getLongValue("lastLocationLifeCycle"));
            }
            if (locationOptions.containsKey("locationProtocol")) {
                int locationProtocol = locationOptions.getIntValue("locationProtocol");
                // The protocol is a static setting on AMapLocationClientOption, so it applies
                // beyond this option object; codes other than 0 or 1 leave it unchanged.
                if (locationProtocol == 0) {
                    AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
                } else if (locationProtocol == 1) {
                    AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
                }
            }
            if (locationOptions.containsKey("geoLanguage")) {
                int geoLanguage = locationOptions.getIntValue("geoLanguage");
                // Unlike the other coded options, an unrecognised code here is not ignored:
                // anything but 1 or 2 selects DEFAULT.
                if (geoLanguage == 1) {
                    locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
                } else if (geoLanguage == 2) {
                    locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
                } else {
                    locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
                }
            }
            if (locationOptions.containsKey("sensorEnable")) {
                locationOption.setSensorEnable(locationOptions.getBooleanValue("sensorEnable"));
            }
            if (locationOptions.containsKey("wifiScan")) {
                locationOption.setWifiScan(locationOptions.getBooleanValue("wifiScan"));
            }
            if (locationOptions.containsKey("wifiActiveScan")) {
                locationOption.setWifiActiveScan(locationOptions.getBooleanValue("wifiActiveScan"));
            }
            if (locationOptions.containsKey("gpsFirst")) {
                locationOption.setGpsFirst(locationOptions.getBooleanValue("gpsFirst"));
            }
            if (locationOptions.containsKey("gpsFirstTimeout")) {
                locationOption.setGpsFirstTimeout(locationOptions.getLongValue("gpsFirstTimeout"));
            }
            if (locationOptions.containsKey("deviceModeDistanceFilter")) {
                locationOption.setDeviceModeDistanceFilter(locationOptions.getFloatValue("deviceModeDistanceFilter"));
            }
            if (locationOptions.containsKey("killProcess")) {
                locationOption.setKillProcess(locationOptions.getBooleanValue("killProcess"));
            }
            if (locationOptions.containsKey("offset")) {
                locationOption.setOffset(locationOptions.getBooleanValue("offset"));
            }
            if (locationOptions.containsKey("locationPurpose")) {
                int locationPurpose = locationOptions.getIntValue("locationPurpose");
                // Codes 0, 1 and 2 map to sign-in, transport and sport; other codes set no
                // purpose.
                if (locationPurpose == 0) {
                    locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
                } else if (locationPurpose == 1) {
                    locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
                } else if (locationPurpose == 2) {
                    locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
                }
            }
            // mLocationClient must already exist here, so init has to have run first.
            mLocationClient.setLocationOption(locationOption);
        }
    }

    //声明定位回调监听器
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Updates that arrive while no callback is registered are dropped.
            if (location != null && mLocationCallback != null) {
                JSONObject loc = new JSONObject();
                loc.put("code", location.getErrorCode());
                // Only a successful fix fills "data"; otherwise "msg" carries the error text.
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    JSONObject data = new JSONObject();
                    data.put("accuracy", location.getAccuracy());
                    data.put("adCode", location.getAdCode());
                    data.put("address", location.getAddress());
                    data.put("altitude", location.getAltitude());
                    data.put("aoiName", location.getAoiName());
                    data.put("bearing", location.getBearing());
                    data.put("buildingId", location.getBuildingId());
                    data.put("city", location.getCity());
                    data.put("cityCode", location.getCityCode());
                    data.put("conScenario", location.getConScenario());
                    data.put("coordType", location.getCoordType());
                    data.put("country", location.getCountry());
                    data.put("description", location.getDescription());
                    data.put("district", location.getDistrict());
                    data.put("floor", location.getFloor());
                    data.put("gpsAccuracyStatus", location.getGpsAccuracyStatus());
                    data.put("latitude", location.getLatitude());
                    data.put("locationDetail", location.getLocationDetail());
                    // fastjson converts the quality report into nested JSON instead of storing it
                    // as a Java object.
                    data.put("locationQualityReport", JSON.toJSON(location.getLocationQualityReport()));
                    data.put("locationType", location.getLocationType());
                    data.put("longitude", location.getLongitude());
                    data.put("poiName", location.getPoiName());
                    data.put("provider", location.getProvider());
                    data.put("province", location.getProvince());
                    data.put("satellites", location.getSatellites());
                    data.put("speed", location.getSpeed());
                    data.put("street", location.getStreet());
                    data.put("streetNum", location.getStreetNum());
                    data.put("trustedLevel", location.getTrustedLevel());
                    loc.put("data", data);
                } else {
                    loc.put("msg", location.getErrorInfo());
                }
                // invokeAndKeepAlive keeps the JS callback usable, so every later update reaches
                // it too, unlike a one-shot invoke.
                mLocationCallback.invokeAndKeepAlive(loc);
            }
        }
    };

    public void setLocationListener(UniJSCallback locationListener) {
        mLocationCallback = locationListener;
    }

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

    public void enableBackgroundLocation(Context context) {
        if (mLocationClient != null) {
            // Passes notification id 2001 together with a notification from
            // Utils.buildNotification; this and the calls below are skipped before init.
            mLocationClient.enableBackgroundLocation(2001, Utils.buildNotification(context, null));
        }
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        if (mLocationClient != null) {
            mLocationClient.disableBackgroundLocation(removeNotification);
        }
    }

    public String getVersion() {
        if (mLocationClient != null) {
            return mLocationClient.getVersion();
        }
        // null means init has not yet created the client.
        return null;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
