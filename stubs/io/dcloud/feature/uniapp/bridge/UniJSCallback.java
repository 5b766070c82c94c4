/*
 * Stand-in for the uni-app runtime's UniJSCallback: a JS function handed to native code.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
