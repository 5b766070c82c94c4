package com.velrotor.amaploc.smooth;

import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Registered as AMap-Smooth by ZMAMapLocAppProxy; it offers no methods yet.
 */
public class ZMAMapSmoothModule extends UniModule {
}
