/*
 * Stand-in for Weex's WXSDKEngine: only its DestroyableModule, a module the page destroys with it.
 */
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {
    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
