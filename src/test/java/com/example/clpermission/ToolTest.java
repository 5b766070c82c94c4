/*
 * Robolectric tests of the CL-Permission module, run through the UniHost harness. Each check call
 * registers a callback, and the harness then plays the user's answers to permission dialogs or
 * settings screens as named steps. The test compares the callback's collected values with the
 * GRANTED payload (code 1) and the DENIED payload (code 0).
 */
package com.example.clpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import host.UniHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {
    private static final String GRANTED = "{\"msg\":\"已授权\",\"code\":1}";
    private static final String DENIED = "{\"msg\":\"未授权\",\"code\":0}";
    private UniHost host;

    @Before
    public void start() throws Exception {
        host = UniHost.start();
    }

    /**
     * Returns the callback's values as a list string; for example, one denial gives "[" + DENIED +
     * "]". Each step is passed to host.host with an empty argument list.
     */
    private String answers(String method, String... steps) throws Throwable {
        UniHost.Callback callback = host.callback();
        host.call("CL-Permission", method, callback);
        for (String step : steps) {
            host.host(step, Collections.emptyList());
        }
        return callback.values.toString();
    }

    @Test
    public void aRuntimeCheckAsksWhenNotHeld() throws Throwable {
        assertEquals("[" + DENIED + "]", answers("checkCamera", "deny"));
        assertEquals("[" + GRANTED + "]", answers("checkCamera", "grant"));
        // Held now: answered at once, with nothing asked.
        assertEquals("[" + GRANTED + "]", answers("checkCamera"));
        // After the check is answered, nothing has been started for a result.
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
    }

    @Test
    public void aPartGrantIsNotAuthorised() throws Throwable {
        // One of the two storage permissions is already held before the check, yet a deny still
        // yields DENIED, and it is reported twice.
        host.host("grant", Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertEquals("[" + DENIED + ", " + DENIED + "]", answers("checkSaveAndRead", "deny"));
        assertEquals("[" + GRANTED + "]", answers("checkSaveAndRead", "grant"));
        // Only coarse location is held, so checkLoaction still asks, and a deny reports DENIED.
        host.host("grant", Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION));
        assertEquals("[" + DENIED + "]", answers("checkLoaction", "deny"));
    }

    @Test
    public void aSpecialCheckOpensItsSettingsScreen() throws Throwable {
        UniHost.Callback callback = host.callback();
        host.call("CL-Permission", "checkSystemAlertWindow", callback);
        Intent screen = shadowOf(host.activity).peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, screen.getAction());
        // No answer arrives while the settings screen is open; the deny step that follows resolves
        // it.
        assertTrue(callback.values.isEmpty());
        host.host("deny", Collections.emptyList());
        assertEquals("[" + DENIED + "]", callback.values.toString());
        assertEquals("[" + GRANTED + "]", answers("checkSystemAlertWindow", "grant"));
        // The grant step really grants the overlay permission, which is confirmed through the
        // platform API.
        assertTrue(Settings.canDrawOverlays(host.app));
    }

    @Test
    public void goSettingPageOpensTheAppsDetails() throws Throwable {
        host.call("CL-Permission", "goSettingPage");
        Intent details = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The intent targets this app through a package: URI.
        assertEquals("package:" + host.app.getPackageName(), details.getDataString());
    }
}
