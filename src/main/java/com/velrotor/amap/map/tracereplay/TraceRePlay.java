package com.velrotor.amap.map.tracereplay;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Replays a trace on the thread that runs it: one onTraceUpdating a point, the duration (in
 * milliseconds, the whole replay) spread evenly between them, then onTraceUpdateFinish. After
 * stopTrace no further call is made.
 */
public class TraceRePlay implements Runnable {
    private final List<LatLng> mTrace;
    private final int mDuration;
    private final TraceRePlayListener mListener;
    private volatile boolean mStopped = false;

    public TraceRePlay(List<LatLng> trace, int duration, TraceRePlayListener listener) {
        mTrace = trace;
        mDuration = duration;
        mListener = listener;
    }

    public void stopTrace() {
        mStopped = true;
    }

    @Override
    public void run() {
        // The first point is sent at once and the duration is split between the gaps, with integer
        // division. 2000 ms over 5 points waits 500 ms each; 1000 ms over 4 points waits 333 ms,
        // 999 in all. With one point there is no wait; with none, only onTraceUpdateFinish is
        // called.
        long interval = mTrace.size() > 1 ? mDuration / (mTrace.size() - 1) : 0;
        for (int i = 0; i < mTrace.size(); i++) {
            if (i > 0) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    // An interrupt ends the replay without onTraceUpdateFinish.
                    return;
                }
            }
            // Checked after each wait, so a stop during a wait prevents the next point.
            if (mStopped) {
                return;
            }
            mListener.onTraceUpdating(mTrace.get(i));
        }
        // A stop after the last point still prevents onTraceUpdateFinish.
        if (!mStopped) {
            mListener.onTraceUpdateFinish();
        }
    }

    public interface TraceRePlayListener {
        void onTraceUpdating(LatLng latLng);

        void onTraceUpdateFinish();
    }
}
