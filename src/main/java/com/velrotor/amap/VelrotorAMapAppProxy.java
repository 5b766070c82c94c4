/*
 * The runtime builds this hook from the descriptor's hooksClass with its no-arg constructor. The
 * listener is registered on the application, so the manager singleton receives events from every
 * activity in the process, not only the page holding a map. The activity argument is dropped in
 * each callback, so the manager cannot tell activities apart. Sub-processes get no setup.
 */
package com.velrotor.amap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velrotor.amap.map.VelrotorAMapPlugin;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/**
 * Runs at application start: registers the map plugin's names and hands the application's activity
 * lifecycle to VelrotorAMapManager, which passes it on to the map view.
 */
public class VelrotorAMapAppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        VelrotorAMapPlugin.initPlugin(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the Bundle is passed on; on a fresh start it is null.
                VelrotorAMapManager.getInstance().setSavedInstanceState(savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                VelrotorAMapManager.getInstance().onActivityStarted();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                VelrotorAMapManager.getInstance().onActivityResumed();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                VelrotorAMapManager.getInstance().onActivityPaused();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                VelrotorAMapManager.getInstance().onActivityStoped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // outState is the Bundle the framework saves for the activity, so what the manager
                // puts in it comes back as savedInstanceState on re-creation.
                VelrotorAMapManager.getInstance().onActivitySaveInstanceState(outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                VelrotorAMapManager.getInstance().onActivityDestroyed();
            }
        });
    }

    /**
     * Nothing runs in a sub-process: no plugin init and no lifecycle forwarding.
     */
    @Override
    public void onSubProcessCreate(Application application) {
    }
}
