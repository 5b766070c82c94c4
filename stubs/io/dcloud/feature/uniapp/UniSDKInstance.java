/*
 * Stand-in for the uni-app runtime's page instance (the host program). One object serves as both
 * mWXSDKInstance and mUniSDKInstance of a module.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

public class UniSDKInstance extends WXSDKInstance {
    public UniSDKInstance(Context context) {
        super(context);
    }
}
