/*
 * Hosts an AMap MapView that fills a FrameLayout and drives it from activity lifecycle events
 * relayed by VelrotorAMapManager. The constructor restores the map from the manager's saved state,
 * registers this view as the manager's activity listener and hands the AMap to the manager.
 * Resume, pause, save and destroy events are forwarded to the MapView.
 */
package com.velrotor.amap.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.MapView;
import com.velrotor.amap.VelrotorAMapManager;

public class VelrotorAMapView extends FrameLayout implements VelrotorAMapManager.OnActivityListener {
    private MapView mMapView = null;

    public VelrotorAMapView(Context context) {
        this(context, null);
    }

    public VelrotorAMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VelrotorAMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMapView = new MapView(context);
        addView(mMapView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // MapView needs onCreate before it is used; the bundle comes from the manager rather than
        // from an activity.
        mMapView.onCreate(VelrotorAMapManager.getInstance().getSavedInstanceState());

        VelrotorAMapManager.getInstance().setActivityListener(this);
        VelrotorAMapManager.getInstance().setAMap(mMapView.getMap());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a gesture is in progress, ancestors are asked not to intercept, so scroll
        // containers do not steal map pans; on ACTION_UP the request is released. Returning false
        // lets every event reach the MapView.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            requestDisallowInterceptTouchEvent(false);
        } else {
            requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches that the MapView leaves unhandled, so they stop at this view.
        return true;
    }

    @Override
    public void onActivityResumed() {
        mMapView.onResume();
    }

    @Override
    public void onActivityPaused() {
        mMapView.onPause();
    }

    @Override
    public void onActivityStoped() {

    }

    @Override
    public void onActivityStarted() {

    }

    @Override
    public void onActivityDestroyed() {
        mMapView.onDestroy();
        // Clears the listener so the manager no longer calls into a destroyed MapView.
        VelrotorAMapManager.getInstance().setActivityListener(null);
    }

    @Override
    public void onActivitySaveInstanceState(Bundle bundle) {
        mMapView.onSaveInstanceState(bundle);
    }
}
