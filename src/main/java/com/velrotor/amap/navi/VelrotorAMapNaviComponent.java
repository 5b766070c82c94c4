/*
 * Wraps VelrotorAMapNaviView as a uni-app component. Each JS method reaches the AMap navigation
 * view through the host view and passes its arguments straight through. setViewOptions first
 * combines the view's current options with the supplied JSON.
 */
package com.velrotor.amap.navi;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNaviViewOptions;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class VelrotorAMapNaviComponent extends UniComponent<VelrotorAMapNaviView> {

    public VelrotorAMapNaviComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public VelrotorAMapNaviView initComponentHostView(Context context) {
        VelrotorAMapNaviView mapNaviView = new VelrotorAMapNaviView(context);
        mapNaviView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mapNaviView;
    }

    @UniJSMethod
    public void setAMapNaviViewListener(UniJSCallback jsCallback) {
        // Hands the JS callback to the host view, which decides how navigation view events reach
        // it.
        getHostView().setAMapNaviViewListener(jsCallback);
    }

    @UniJSMethod
    public void displayOverview() {
        getHostView().getMapNaviView().displayOverview();
    }

    @UniJSMethod
    public void recoverLockMode() {
        getHostView().getMapNaviView().recoverLockMode();
    }

    @UniJSMethod
    public void setViewOptions(JSONObject naviViewOptions) {
        // A null options object leaves the view's settings unchanged.
        if (naviViewOptions != null) {
            // The current options are passed alongside the JSON so the converter has an existing
            // object to build from.
            AMapNaviViewOptions viewOptions = VelrotorAMapNaviConverter.convertToAMapNaviViewOptions(
                    getHostView().getMapNaviView().getViewOptions(),
                    naviViewOptions
            );
            getHostView().getMapNaviView().setViewOptions(viewOptions);
        }
    }

    @UniJSMethod
    public void setShowMode(int showMode) {
        // The mode integer is passed to AMap without any range check here.
        getHostView().getMapNaviView().setShowMode(showMode);
    }

    @UniJSMethod
    public void setNaviMode(int viewMode) {
        getHostView().getMapNaviView().setNaviMode(viewMode);
    }

    @UniJSMethod
    public void setCarOverlayVisible(boolean enable) {
        getHostView().getMapNaviView().setCarOverlayVisible(enable);
    }

    @UniJSMethod
    public void setTrafficLightsVisible(boolean enable) {
        getHostView().getMapNaviView().setTrafficLightsVisible(enable);
    }

    @UniJSMethod
    public void setRouteOverlayVisible(boolean enable) {
        // Intentionally does nothing.
    }

    @UniJSMethod
    public void setRouteMarkerVisible(boolean enableStartMarker, boolean turnEndMarker, boolean enableWayMarker) {
        // The arguments are forwarded in the same order: start marker, end marker, then waypoint
        // markers.
        getHostView().getMapNaviView().setRouteMarkerVisible(enableStartMarker, turnEndMarker, enableWayMarker);
    }
}
