/*
 * Stand-in for the uni-app runtime's UniModule: the host sets mUniSDKInstance and, as it is also a
 * WXModule, mWXSDKInstance to the same page instance.
 */
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule extends WXModule {
    public UniSDKInstance mUniSDKInstance;
}
