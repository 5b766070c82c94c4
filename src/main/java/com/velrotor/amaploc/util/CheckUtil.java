package com.velrotor.amaploc.util;

import android.content.Context;

import com.velrotor.licence.LicenceServer;

/**
 * The plugin's licence check: asks the plugin's licence server whether this app, by its package
 * name, may use the plugin. The answer is kept in enable and msg by the listener that
 * ZMAMapLocAppProxy hands in.
 */
public class CheckUtil {
    /**
     * Reads false until a listener stores an answer from check.
     */
    public static boolean enable = false;
    public static String msg = "";
    private static CheckUtil instance = null;

    private CheckUtil() {
    }

    public static CheckUtil getInstance() {
        if (instance == null) {
            synchronized (CheckUtil.class) {
                if (instance == null) {
                    instance = new CheckUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The answer reaches only the listener; with a null listener it is dropped and enable and msg
     * stay as they were.
     */
    public void check(Context context, OnResultListener listener) {
        LicenceServer.Answer answer = LicenceServer.check(context.getPackageName());
        if (listener != null) {
            listener.onResult(answer.enable, answer.msg);
        }
    }

    public interface OnResultListener {
        void onResult(boolean enable, String msg);
    }
}
