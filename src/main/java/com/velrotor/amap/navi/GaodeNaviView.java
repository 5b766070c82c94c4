package com.velrotor.amap.navi;

import android.content.Context;

/**
 * The navigation view of gaode_navi_view: VelrotorAMapNaviView that also fires each view event
 * through its component.
 */
public class GaodeNaviView extends VelrotorAMapNaviView {
    /**
     * Stays null until setComponent; until then events go only to the JS callback.
     */
    private GaodeNaviComponent mComponent = null;

    public GaodeNaviView(Context context) {
        super(context);
    }

    public void setComponent(GaodeNaviComponent component) {
        mComponent = component;
    }

    @Override
    protected void onNaviViewEvent(String type, Object data) {
        // super runs first, so the JS callback gets {"type", "data"} before the component fires.
        // The component gets only the type; data is dropped.
        super.onNaviViewEvent(type, data);
        if (mComponent != null) {
            mComponent.fireEvent(type);
        }
    }
}
