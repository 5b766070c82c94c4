/*
 * Asks an Activity for location permissions and reports the outcome through one listener callback.
 * A request method stores the listener only when something still needs granting and then asks the
 * system. The host must forward the system result to onRequestPermissionsResult, which reports the
 * first denied permission or success. When nothing is missing, the listener hears success at once.
 * The singleton keeps only the most recent listener, so overlapping requests replace one another.
 */
package com.velrotor.amap.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    private static PermissionUtil instance = null;
    /**
     * One request code serves both request methods, so the result handler cannot tell which of
     * them started a request.
     */
    private static final int PERMISSION_REQ_ID = 0x27;
    /**
     * Set only when a system request is sent and never cleared, so any later result with this
     * request code reaches the last stored listener.
     */
    private OnPermissionListener mPermissionListener;

    private PermissionUtil() {
    }

    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    public void requestPermissions(Activity activity, OnPermissionListener listener) {
        if (activity != null) {
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // The system dialog is shown only for a non-empty list; with nothing missing, or with
            // a null activity, control falls through and the listener hears success with an empty
            // message.
            if (permissions.size() > 0) {
                mPermissionListener = listener;
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[]{}), PERMISSION_REQ_ID);
                return;
            }
        }
        if (listener != null) {
            listener.onCompleted(true, "");
        }
    }

    public void checkAlwaysLocationPermission(Activity activity, OnPermissionListener listener) {
        // Background location is a separate permission only from Android 10 (Q), so older versions
        // and a null activity report success at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activity != null) {
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
            if (permissions.size() > 0) {
                mPermissionListener = listener;
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[]{}), PERMISSION_REQ_ID);
                return;
            }
        }
        if (listener != null) {
            listener.onCompleted(true, "");
        }
    }

    public boolean grantedAlwaysLocation(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        } else {
            return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or empty result arrays (which the platform gives when a
        // request is interrupted), are ignored and leave the listener unnotified.
        if (requestCode != PERMISSION_REQ_ID || grantResults == null || grantResults.length <= 0) {
            return;
        }
        boolean allGranted = true;
        // Stops at the first denied entry and reports only that one; for example, results
        // [GRANTED, DENIED] for fine and coarse location give false with the coarse-location
        // message.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (mPermissionListener != null) {
                    mPermissionListener.onCompleted(false, getPermissionMsg(permissions[i]));
                }
                break;
            }
        }
        if (allGranted && mPermissionListener != null) {
            mPermissionListener.onCompleted(true, "");
        }
    }

    private String getPermissionMsg(String permission) {
        // Maps a permission name to a user-facing message; any permission not listed here,
        // including background location, gives an empty string.
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储卡写权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            return "相机权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return "麦克风权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "存储卡读权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return "定位权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return "定位权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.BLUETOOTH)) {
            return "蓝牙权限被禁止啦！";
        }
        return "";
    }

    public interface OnPermissionListener {
        void onCompleted(boolean result, String msg);
    }
}
