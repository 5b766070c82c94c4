/*
 * Copies navigation-view settings from a JSON object onto an AMapNaviViewOptions with one setter
 * per recognised key. Unknown keys are ignored, so callers can send partial updates and patch the
 * same options repeatedly. Each branch stands alone, so the order of keys in the JSON has no
 * effect.
 */
package com.velrotor.amap.navi;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNaviViewOptions;

public class VelrotorAMapNaviConverter {

    /**
     * Changes only the keys present, each named after the AMapNaviViewOptions setter it calls, on the
     * options given, and returns them.
     */
    public static AMapNaviViewOptions convertToAMapNaviViewOptions(AMapNaviViewOptions options, JSONObject obj) {
        // Every setter sits behind containsKey because getBooleanValue returns false for a missing
        // key. Without the guard, an omitted key would turn a feature off instead of leaving it
        // unchanged. A key that is present but holds JSON null still reaches its setter, as false,
        // 0 or 0L.
        if (obj.containsKey("layoutVisible")) {
            options.setLayoutVisible(obj.getBooleanValue("layoutVisible"));
        }
        if (obj.containsKey("settingMenuEnabled")) {
            options.setSettingMenuEnabled(obj.getBooleanValue("settingMenuEnabled"));
        }
        if (obj.containsKey("compassEnabled")) {
            options.setCompassEnabled(obj.getBooleanValue("compassEnabled"));
        }
        if (obj.containsKey("trafficBarEnabled")) {
            options.setTrafficBarEnabled(obj.getBooleanValue("trafficBarEnabled"));
        }
        if (obj.containsKey("trafficLayerEnabled")) {
            options.setTrafficLayerEnabled(obj.getBooleanValue("trafficLayerEnabled"));
        }
        if (obj.containsKey("trafficLine")) {
            options.setTrafficLine(obj.getBooleanValue("trafficLine"));
        }
        if (obj.containsKey("naviNight")) {
            options.setNaviNight(obj.getBooleanValue("naviNight"));
        }
        if (obj.containsKey("autoNaviViewNightMode")) {
            options.setAutoNaviViewNightMode(obj.getBooleanValue("autoNaviViewNightMode"));
        }
        if (obj.containsKey("autoChangeZoom")) {
            options.setAutoChangeZoom(obj.getBooleanValue("autoChangeZoom"));
        }
        if (obj.containsKey("autoDrawRoute")) {
            options.setAutoDrawRoute(obj.getBooleanValue("autoDrawRoute"));
        }
        if (obj.containsKey("autoLockCar")) {
            options.setAutoLockCar(obj.getBooleanValue("autoLockCar"));
        }
        if (obj.containsKey("autoDisplayOverview")) {
            options.setAutoDisplayOverview(obj.getBooleanValue("autoDisplayOverview"));
        }
        if (obj.containsKey("screenAlwaysBright")) {
            options.setScreenAlwaysBright(obj.getBooleanValue("screenAlwaysBright"));
        }
        if (obj.containsKey("laneInfoShow")) {
            options.setLaneInfoShow(obj.getBooleanValue("laneInfoShow"));
        }
        if (obj.containsKey("modeCrossDisplayShow")) {
            options.setModeCrossDisplayShow(obj.getBooleanValue("modeCrossDisplayShow"));
        }
        if (obj.containsKey("realCrossDisplayShow")) {
            options.setRealCrossDisplayShow(obj.getBooleanValue("realCrossDisplayShow"));
        }
        if (obj.containsKey("naviArrowVisible")) {
            options.setNaviArrowVisible(obj.getBooleanValue("naviArrowVisible"));
        }
        if (obj.containsKey("eagleMapVisible")) {
            options.setEagleMapVisible(obj.getBooleanValue("eagleMapVisible"));
        }
        // zoom and tilt are read as ints and handed to their setters unchanged, with no range
        // check here. For example, {"zoom":18,"tilt":30} calls setZoom(18) and setTilt(30), and a
        // null value under either key becomes 0.
        if (obj.containsKey("zoom")) {
            options.setZoom(obj.getIntValue("zoom"));
        }
        if (obj.containsKey("tilt")) {
            options.setTilt(obj.getIntValue("tilt"));
        }
        if (obj.containsKey("lockMapDelayed")) {
            // lockMapDelayed alone is read as a long, which matches the setter's parameter type.
            options.setLockMapDelayed(obj.getLongValue("lockMapDelayed"));
        }
        // The returned object is the argument, already changed. A caller that ignores the return
        // value still sees every update through its own reference.
        return options;
    }
}
