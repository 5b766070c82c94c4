/*
 * Static helpers over whatever context is passed. Two of them read current state, and two only
 * start a settings screen and return at once; the user's choice is not reported back. start adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android refuses to start an
 * activity from such a context without it.
 */
package com.velrotor.amap.loc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Asks Android about the app's notifications and battery optimisation, and opens its settings.
 */
public class AppCheckerUtil {

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The app's details page in Settings.
     */
    public static void goSelfSetting(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null)));
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // PowerManager.isIgnoringBatteryOptimizations exists from API 23.
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Android's request screen to exempt this package from battery optimisation.
     */
    public static void requestIgnoreBatteryOptimizations(Context context) {
        // The data Uri names this package in the form "package:<name>".
        start(context, new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.getPackageName())));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
