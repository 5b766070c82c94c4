/*
 * Provides a uni-app component whose host view is a GaodeNaviView that fills its parent.
 * initComponentHostView builds the view and links it back to the component, and createViewImpl
 * fires "onViewCreated" once the base setup is done. Both activity destruction and component
 * destroy call the view's onActivityDestroyed, so it can run twice for one view. Most JavaScript
 * methods forward straight to the navigation view from getMapNaviView. setAMapNaviViewListener
 * instead passes its callback to the host view, and setViewOptions builds new options from the
 * current ones and the JSON.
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

public class GaodeNaviComponent extends UniComponent<GaodeNaviView> {

    public GaodeNaviComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public GaodeNaviView initComponentHostView(Context context) {
        GaodeNaviView mapView = new GaodeNaviView(context);
        // Linking the view back to this component lets the view reach its owning component.
        mapView.setComponent(this);
        mapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mapView;
    }

    @Override
    public void createViewImpl() {
        super.createViewImpl();
        // Fired after the base call so the host view already exists when JavaScript reacts.
        fireEvent("onViewCreated");
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Either teardown path may run first, so each one tells the host view to release itself.
        getHostView().onActivityDestroyed();
    }

    @Override
    public void destroy() {
        super.destroy();
        getHostView().onActivityDestroyed();
    }

    @UniJSMethod()
    public void setAMapNaviViewListener(UniJSCallback callback) {
        // The callback goes to the host view, not the navigation view, so the host view decides
        // which events reach JavaScript.
        getHostView().setAMapNaviViewListener(callback);
    }

    @UniJSMethod()
    public void displayOverview() {
        getHostView().getMapNaviView().displayOverview();
    }

    @UniJSMethod()
    public void recoverLockMode() {
        getHostView().getMapNaviView().recoverLockMode();
    }

    @UniJSMethod()
    public void setCarOverlayVisible(boolean visible) {
        getHostView().getMapNaviView().setCarOverlayVisible(visible);
    }

    @UniJSMethod()
    public void setNaviMode(int mode) {
        getHostView().getMapNaviView().setNaviMode(mode);
    }

    @UniJSMethod()
    public void setRouteMarkerVisible(boolean showStartMarker, boolean showEndMarker, boolean showBarrierMarker) {
        getHostView().getMapNaviView().setRouteMarkerVisible(showStartMarker, showEndMarker, showBarrierMarker);
    }

    @UniJSMethod()
    public void setShowMode(int showMode) {
        getHostView().getMapNaviView().setShowMode(showMode);
    }

    @UniJSMethod()
    public void setTrafficLightsVisible(boolean visible) {
        getHostView().getMapNaviView().setTrafficLightsVisible(visible);
    }

    @UniJSMethod()
    public void setViewOptions(JSONObject args) {
        // A null argument leaves the view options unchanged.
        if (args != null) {
            AMapNaviViewOptions currentOptions = getHostView().getMapNaviView().getViewOptions();
            // The converter receives the view's current options together with args, and its result
            // replaces them whole.
            AMapNaviViewOptions newOptions = VelrotorAMapNaviConverter.convertToAMapNaviViewOptions(currentOptions, args);
            getHostView().getMapNaviView().setViewOptions(newOptions);
        }
    }

    @UniJSMethod()
    public void zoomIn() {
        getHostView().getMapNaviView().zoomIn();
    }

    @UniJSMethod()
    public void zoomOut() {
        getHostView().getMapNaviView().zoomOut();
    }
}
