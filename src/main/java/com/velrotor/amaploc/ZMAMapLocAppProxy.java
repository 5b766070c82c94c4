/*
 * Runs at app start inside the uni-app host. It registers two more JS modules under their names,
 * sets up the shared location client, and starts a check whose result gates the location module. A
 * registration failure is printed and does not stop the steps after it.
 */
package com.velrotor.amaploc;

import android.app.Application;

import com.velrotor.amaploc.lbstrace.ZMAMapLBSTraceModule;
import com.velrotor.amaploc.smooth.ZMAMapSmoothModule;
import com.velrotor.amaploc.util.CheckUtil;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;

public class ZMAMapLocAppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        try {
            UniSDKEngine.registerUniModule("AMap-LBSTrace", ZMAMapLBSTraceModule.class);
            UniSDKEngine.registerUniModule("AMap-Smooth", ZMAMapSmoothModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZMAMapLocManager.getInstance().init(application);
        // Stays enabled until the check's callback says otherwise, so module calls made before
        // that callback returns are not blocked.
        CheckUtil.enable = true;
        CheckUtil.getInstance().check(application, new CheckUtil.OnResultListener() {
            @Override
            public void onResult(boolean enable, String msg) {
                CheckUtil.enable = enable;
                CheckUtil.msg = msg;
            }
        });
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}
