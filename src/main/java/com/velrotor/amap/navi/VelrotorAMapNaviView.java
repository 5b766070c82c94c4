/*
 * Hosts one AMapNaviView and ties it to the plugin's activity lifecycle. The constructor creates
 * the inner view with the manager's saved state, then registers itself as the view's listener and
 * as the manager's activity listener. From then on, the manager's resume, pause, save and destroy
 * calls are relayed to the inner view. Every navigation view event passes through onNaviViewEvent,
 * which a subclass can override to add handling as long as it also calls super.
 */
package com.velrotor.amap.navi;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.velrotor.amap.VelrotorAMapManager;
import com.velrotor.amap.util.CallbackUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Wraps an AMapNaviView as VelrotorAMapView wraps MapView: it fills itself, is created with the
 * manager's saved state and follows the activity as the manager's listener. Each view event goes to
 * the JS callback, kept alive, as {"type", "data"}.
 */
public class VelrotorAMapNaviView extends FrameLayout implements VelrotorAMapManager.OnActivityListener, AMapNaviViewListener {
    private AMapNaviView mMapNaviView = null;
    private UniJSCallback mNaviViewCallback = null;

    public VelrotorAMapNaviView(Context context) {
        super(context);
        mMapNaviView = new AMapNaviView(context);
        addView(mMapNaviView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // onCreate must come before any of the onResume or onPause calls relayed later. It
        // receives whatever state the manager currently holds, which may be null.
        mMapNaviView.onCreate(VelrotorAMapManager.getInstance().getSavedInstanceState());
        mMapNaviView.setAMapNaviViewListener(this);
        // The manager learns of this view through a setter, and onActivityDestroyed later sets it
        // to null again.
        VelrotorAMapManager.getInstance().setActivityListener(this);
    }

    public AMapNaviView getMapNaviView() {
        return mMapNaviView;
    }

    /**
     * The name mirrors the SDK listener, but the argument is a JS callback. Until it is set, every
     * view event is dropped, because CallbackUtil skips a null callback.
     */
    public void setAMapNaviViewListener(UniJSCallback callback) {
        mNaviViewCallback = callback;
    }

    /**
     * All view events pass through this single method, so an override such as GaodeNaviView's sees
     * every one of them. An override that skips super stops delivery to the JS callback.
     */
    protected void onNaviViewEvent(String type, Object data) {
        CallbackUtil.onKeepAliveCallback(type, data, mNaviViewCallback);
    }

    /**
     * Start and stop are not relayed; the inner view receives only resume, pause, save and
     * destroy.
     */
    @Override
    public void onActivityStarted() {
    }

    @Override
    public void onActivityResumed() {
        mMapNaviView.onResume();
    }

    @Override
    public void onActivityPaused() {
        mMapNaviView.onPause();
    }

    @Override
    public void onActivityStoped() {
    }

    @Override
    public void onActivityDestroyed() {
        // The inner view is destroyed before the listener is cleared, and once cleared, no later
        // lifecycle call from the manager reaches it.
        mMapNaviView.onDestroy();
        VelrotorAMapManager.getInstance().setActivityListener(null);
    }

    @Override
    public void onActivitySaveInstanceState(Bundle outState) {
        // Lets the inner view write its state into the bundle the activity is saving.
        mMapNaviView.onSaveInstanceState(outState);
    }

    @Override
    public void onNaviSetting() {
        onNaviViewEvent("onNaviSetting", null);
    }

    @Override
    public void onNaviCancel() {
        onNaviViewEvent("onNaviCancel", null);
    }

    /**
     * Returns false so the SDK goes on with its own back handling.
     */
    @Override
    public boolean onNaviBackClick() {
        onNaviViewEvent("onNaviBackClick", null);
        return false;
    }

    @Override
    public void onNaviMapMode(int mode) {
        onNaviViewEvent("onNaviMapMode", mode);
    }

    @Override
    public void onNaviTurnClick() {
        onNaviViewEvent("onNaviTurnClick", null);
    }

    @Override
    public void onNextRoadClick() {
        onNaviViewEvent("onNextRoadClick", null);
    }

    @Override
    public void onScanViewButtonClick() {
        onNaviViewEvent("onScanViewButtonClick", null);
    }

    @Override
    public void onLockMap(boolean isLock) {
        onNaviViewEvent("onLockMap", isLock);
    }

    @Override
    public void onNaviViewLoaded() {
        onNaviViewEvent("onNaviViewLoaded", null);
    }

    @Override
    public void onMapTypeChanged(int mapType) {
        onNaviViewEvent("onMapTypeChanged", mapType);
    }

    @Override
    public void onNaviViewShowMode(int showMode) {
        onNaviViewEvent("onNaviViewShowMode", showMode);
    }
}
