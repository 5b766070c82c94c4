/*
 * Replays a coordinate trace for JavaScript. The trace array is converted to LatLng points, and a
 * TraceRePlay runs them on a thread pool. Each position goes to the JS callback as a keep-alive
 * "onTraceUpdating" call, followed by a final "onTraceUpdateFinish". The module keeps only the
 * newest replay, which stopTraceRePlay targets, and activity destruction shuts the pool down.
 */
package com.velrotor.amap.map.tracereplay;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.model.LatLng;
import com.velrotor.amap.VelrotorAMapConverter;
import com.velrotor.amap.util.CallbackUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VelrotorAMapTraceRePlayModule extends UniModule {
    private ExecutorService mThreadPool = null;
    private TraceRePlay mTraceRePlay = null;

    @UniJSMethod
    public void startTraceRePlay(JSONArray trace, int duration, final UniJSCallback jsCallback) {
        // 路线坐标点
        List<LatLng> latLngs = VelrotorAMapConverter.convertToLatLngs(trace);
        // A null or empty trace starts nothing, and the callback is never invoked.
        if (latLngs != null && latLngs.size() > 0) {
            // 创建线程池
            if (mThreadPool == null) {
                // The pool is built lazily on the first replay and reused afterwards; for example,
                // 4 processors give 4 * 2 + 3 = 11 threads.
                int cpuNum = Runtime.getRuntime().availableProcessors();
                // 根据cpu数目配置线程数
                int threadNum = cpuNum * 2 + 3;
                mThreadPool = Executors.newFixedThreadPool(threadNum);
            }

            // A new replay ends the earlier one, which stopTraceRePlay could no longer reach
            if (mTraceRePlay != null) {
                mTraceRePlay.stopTrace();
            }

            // 创建回放
            mTraceRePlay = new TraceRePlay(latLngs, duration, new TraceRePlay.TraceRePlayListener() {
                @Override
                public void onTraceUpdating(LatLng latLng) {
                    // The keep-alive variant lets the same JS callback fire for each position,
                    // while onCallback below delivers the closing event.
                    CallbackUtil.onKeepAliveCallback("onTraceUpdating", VelrotorAMapConverter.convertLatLng(latLng), jsCallback);
                }

                @Override
                public void onTraceUpdateFinish() {
                    CallbackUtil.onCallback("onTraceUpdateFinish", null, jsCallback);
                }
            });

            // 启动回放
            mThreadPool.execute(mTraceRePlay);
        }
    }

    @UniJSMethod
    public void stopTraceRePlay() {
        if (mTraceRePlay != null) {
            mTraceRePlay.stopTrace();
        }
    }

    @Override
    public void onActivityDestroy() {
        // The page is gone: its replays end and the pool's threads with them.
        if (mThreadPool != null) {
            // shutdownNow interrupts running replays; resetting the field lets a later
            // startTraceRePlay build a fresh pool.
            mThreadPool.shutdownNow();
            mThreadPool = null;
        }
    }
}
