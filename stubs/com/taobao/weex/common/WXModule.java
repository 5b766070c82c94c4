/*
 * Stand-in for Weex's WXModule: the host sets mWXSDKInstance, hands it permission results and tells
 * it when the page's activity is destroyed.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityDestroy() {
    }
}
