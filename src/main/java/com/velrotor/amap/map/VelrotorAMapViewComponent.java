/*
 * Registers the map view as a uni-app component: it builds a full-size VelrotorAMapView as the
 * host view and, when the activity is destroyed, tells VelrotorAMapManager to drop its map.
 */
package com.velrotor.amap.map;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velrotor.amap.VelrotorAMapManager;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class VelrotorAMapViewComponent extends UniComponent<VelrotorAMapView> {

    public VelrotorAMapViewComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public VelrotorAMapView initComponentHostView(Context context) {
        VelrotorAMapView mapView = new VelrotorAMapView(context);
        mapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mapView;
    }

    @Override
    public void onActivityDestroy() {
        // The base class cleanup runs first, then removeAMap clears the map the view constructor
        // handed to the manager.
        super.onActivityDestroy();

        // 销毁
        VelrotorAMapManager.getInstance().removeAMap();
    }
}
