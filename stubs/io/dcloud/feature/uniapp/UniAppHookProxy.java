/*
 * Stand-in for the uni-app runtime's UniAppHookProxy: the runtime calls onCreate of each plugin's
 * hooksClass at app start.
 */
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
