package com.velrotor.amap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Test
    public void resultsAnswerThePendingRequest() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> answers = new ArrayList<>();
        PermissionUtil.getInstance().requestPermissions(activity, (result, msg) -> answers.add(result + " " + msg));
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        PermissionUtil util = PermissionUtil.getInstance();

        // Another request code, or an empty result from a cancelled request, is ignored.
        util.onRequestPermissionsResult(code + 1, new String[]{FINE, COARSE}, new int[]{GRANTED, GRANTED});
        util.onRequestPermissionsResult(code, new String[]{}, new int[]{});
        assertTrue(answers.isEmpty());

        // The first denied permission's message, once.
        util.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA, FINE}, new int[]{DENIED, DENIED});
        util.onRequestPermissionsResult(code, new String[]{COARSE}, new int[]{GRANTED});
        assertEquals(List.of("false 相机权限被禁止啦！", "true "), answers);
    }
}
