/*
 * Stand-in for the uni-app runtime's UniComponent: createViewImpl makes the host view, fireEvent
 * hands an event to the page instance.
 */
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/**
 * Keeps the constructor's instance; createViewImpl stores initComponentHostView's view for
 * getHostView, and fireEvent forwards to that instance.
 */
public abstract class UniComponent<T extends View> {
    private final UniSDKInstance mInstance;
    private T mHost;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        mInstance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public void createViewImpl() {
        mHost = initComponentHostView(getContext());
    }

    public T getHostView() {
        return mHost;
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public void fireEvent(String type) {
        mInstance.fireEvent(this, type);
    }

    public void onActivityDestroy() {
    }

    public void destroy() {
    }
}
