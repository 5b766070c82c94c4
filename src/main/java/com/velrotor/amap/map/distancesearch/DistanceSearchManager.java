/*
 * Bridges uni-app JavaScript calls to AMap's route-distance search. A lazily created singleton
 * owns one DistanceSearch and registers itself as its listener. calculateRouteDistance turns a
 * JSON query into a DistanceQuery and runs it asynchronously, and onDistanceSearched later hands
 * the error code and results to the stored callback. calculateRouteTotalDistance instead walks
 * consecutive point pairs with blocking calls and sums their distance and duration. The convert
 * helpers map JSON objects with latitude and longitude keys to LatLonPoints, and absent values
 * become 0.
 */
package com.velrotor.amap.map.distancesearch;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

public class DistanceSearchManager implements DistanceSearch.OnDistanceSearchListener {
    /**
     * Set only once a manager with a working DistanceSearch exists, so later calls reuse that
     * search and its listener registration.
     */
    private static DistanceSearchManager instance = null;
    private DistanceSearch mDistanceSearch = null;
    /**
     * Holds only the latest callback: each calculateRouteDistance replaces it, and
     * onDistanceSearched answers whichever callback is stored when the result arrives.
     */
    private UniJSCallback mDistanceSearchCallback = null;

    /**
     * AMapException is caught here, so construction never throws, but mDistanceSearch then stays
     * null.
     */
    private DistanceSearchManager(Context context) {
        try {
            mDistanceSearch = new DistanceSearch(context);
            mDistanceSearch.setDistanceSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * The outer check skips the lock once a manager is cached, and the inner check stops two
     * threads from both installing one. Only the context from the first successful call is used.
     */
    public static DistanceSearchManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DistanceSearchManager.class) {
                if (instance == null) {
                    DistanceSearchManager manager = new DistanceSearchManager(context);
                    // Kept only with a search, so a failed construction is tried again next time.
                    if (manager.mDistanceSearch == null) {
                        // This caller still gets a manager whose calls do nothing, but it is not
                        // cached.
                        return manager;
                    }
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public void calculateRouteDistance(JSONObject arg, UniJSCallback callback) {
        this.mDistanceSearchCallback = callback;
        // Null if the DistanceSearch constructor threw for this manager, in which case the request
        // is silently dropped and the callback never fires; the next getInstance tries again.
        if (mDistanceSearch != null) {
            mDistanceSearch.calculateRouteDistanceAsyn(convertToDistanceQuery(arg));
        }
    }

    /**
     * Makes one synchronous request per leg, so it blocks the calling thread. For points A, B, C
     * it queries A to B and then B to C and adds both results. With null or fewer than two points
     * it returns zeros, and a leg that throws or returns no items adds nothing while the loop
     * continues.
     */
    public JSONObject calculateRouteTotalDistance(JSONArray points, int type) {
        float totalDistance = 0F;
        float totalDuration = 0F;

        if (mDistanceSearch != null && points != null && points.size() >= 2) {
            for (int i = 0; i < points.size() - 1; i++) {
                DistanceSearch.DistanceQuery query = new DistanceSearch.DistanceQuery();
                List<LatLonPoint> origins = new ArrayList<>();
                origins.add(convertToLatLonPoint(points.getJSONObject(i)));
                query.setOrigins(origins);
                query.setDestination(convertToLatLonPoint(points.getJSONObject(i + 1)));
                query.setType(type);

                try {
                    DistanceResult result = mDistanceSearch.calculateRouteDistance(query);
                    if (result != null) {
                        List<DistanceItem> results = result.getDistanceResults();
                        if (results != null && results.size() > 0) {
                            // Each leg has a single origin, so only the first item carries its
                            // figures.
                            totalDistance += results.get(0).getDistance();
                            totalDuration += results.get(0).getDuration();
                        }
                    }
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }
        }

        // Both totals are floats in whatever units the SDK reports for distance and duration.
        JSONObject resultJson = new JSONObject();
        resultJson.put("totalDistance", totalDistance);
        resultJson.put("totalDuration", totalDuration);

        return resultJson;
    }

    /**
     * Keys that are absent leave the query's defaults, and a null argument yields an all-default
     * query.
     */
    public DistanceSearch.DistanceQuery convertToDistanceQuery(JSONObject distanceQueryJson) {
        DistanceSearch.DistanceQuery distanceQuery = new DistanceSearch.DistanceQuery();

        if (distanceQueryJson != null) {
            if (distanceQueryJson.containsKey("origins")) {
                distanceQuery.setOrigins(convertToLatLonPoints(distanceQueryJson.getJSONArray("origins")));
            }

            if (distanceQueryJson.containsKey("destination")) {
                distanceQuery.setDestination(convertToLatLonPoint(distanceQueryJson.getJSONObject("destination")));
            }

            if (distanceQueryJson.containsKey("type")) {
                distanceQuery.setType(distanceQueryJson.getIntValue("type"));
            }
        }

        return distanceQuery;
    }

    /**
     * A null object gives the point (0, 0).
     */
    public LatLonPoint convertToLatLonPoint(JSONObject obj) {
        double latitude = 0;
        double longitude = 0;

        if (obj != null) {
            latitude = obj.getDoubleValue("latitude");
            longitude = obj.getDoubleValue("longitude");
        }

        return new LatLonPoint(latitude, longitude);
    }

    /**
     * A null or empty array gives an empty list; a null element becomes (0, 0) through
     * convertToLatLonPoint.
     */
    public List<LatLonPoint> convertToLatLonPoints(JSONArray array) {
        List<LatLonPoint> latLonPoints = new ArrayList<>();

        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                latLonPoints.add(convertToLatLonPoint(array.getJSONObject(i)));
            }
        }

        return latLonPoints;
    }

    /**
     * Called by the SDK when an asynchronous calculateRouteDistance request completes.
     */
    @Override
    public void onDistanceSearched(DistanceResult distanceResult, int errorCode) {
        if (mDistanceSearchCallback != null) {
            JSONObject object = new JSONObject();
            object.put("errorCode", errorCode);
            // Results are attached only on success; otherwise the caller receives just the error
            // code.
            if (errorCode == AMapException.CODE_AMAP_SUCCESS && distanceResult != null) {
                // JSON.toJSON turns the item list into a JSON array built from each item's bean
                // properties.
                object.put("distanceResults", JSON.toJSON(distanceResult.getDistanceResults()));
            }
            mDistanceSearchCallback.invoke(object);
        }
    }
}
