package com.velrotor.amaploc.lbstrace;

import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Registered as AMap-LBSTrace by ZMAMapLocAppProxy; it offers no methods yet.
 */
public class ZMAMapLBSTraceModule extends UniModule {
}
