/*
 * Stand-in for Weex's WXSDKInstance (the host program's page): its context, and the page's end of
 * a component's fireEvent.
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The body is empty here, while Weex's instance passes the event on to the page's JS.
     */
    public void fireEvent(Object component, String type) {
    }
}
