/*
 * Stand-in for the Baidu trace SDK's client and its track server (no registry serves that SDK, and
 * the server can't be had): a small working replacement in memory. startTrace answers 0;
 * startGather answers 0 (12003 when already gathering) and then, every gather interval, stores the
 * device's newest last known fix (LocationClient.lastKnownFix) with the custom attributes as its
 * columns; stopGather answers 0 (13003 when not gathering); queryHistoryTrack answers the stored
 * points of that service and entity within [start, end], a page of them, with the distance summed.
 * Answers come on the main thread. The points are stored at once, so the pack interval is unused.
 */
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {
    /** The server's points, by "serviceId/entityName", in loc_time order. */
    private static final Map<String, List<TrackPoint>> store = new HashMap<String, List<TrackPoint>>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Trace trace;
    private OnCustomAttributeListener attributes;
    private int gatherInterval = 5; // seconds
    private boolean gathering = false;

    private final Runnable gather = new Runnable() {
        @Override
        public void run() {
            if (!gathering)
                return;
            store(trace);
            handler.postDelayed(this, Math.max(1, gatherInterval) * 1000L);
        }
    };

    public LBSTraceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOnCustomAttributeListener(OnCustomAttributeListener listener) {
        attributes = listener;
    }

    /** Both in seconds. */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        this.trace = trace;
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onStartTraceCallback(0, "成功");
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        final boolean already = gathering;
        if (!already) {
            gathering = true;
            handler.postDelayed(gather, Math.max(1, gatherInterval) * 1000L);
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(already ? 12003 : 0, already ? "已在采集" : "成功");
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        final boolean was = gathering;
        gathering = false;
        handler.removeCallbacks(gather);
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(was ? 0 : 13003, was ? "成功" : "未在采集");
            }
        });
    }

    public void queryHistoryTrack(final HistoryTrackRequest request, final OnTrackListener listener) {
        List<TrackPoint> matched = new ArrayList<TrackPoint>();
        synchronized (store) {
            List<TrackPoint> points = store.get(request.getServiceId() + "/" + request.getEntityName());
            for (TrackPoint point : points != null ? points : new ArrayList<TrackPoint>()) {
                if (point.getLocTime() >= request.getStartTime() && point.getLocTime() <= request.getEndTime())
                    matched.add(point);
            }
        }
        double distance = 0;
        float[] metres = new float[1];
        for (int i = 1; i < matched.size(); i++) {
            LatLng a = matched.get(i - 1).getLocation(), b = matched.get(i).getLocation();
            Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), metres);
            distance += metres[0];
        }
        int from = Math.min(Math.max(0, request.getPageIndex() - 1) * request.getPageSize(), matched.size());
        int to = Math.min(from + request.getPageSize(), matched.size());
        final HistoryTrackResponse response = new HistoryTrackResponse(request.getTag(), 0, "成功", matched.size(), distance,
                new ArrayList<TrackPoint>(matched.subList(from, to)), matched.isEmpty() ? null : matched.get(0),
                matched.isEmpty() ? null : matched.get(matched.size() - 1));
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(response);
            }
        });
    }

    private void answer(Runnable answer) {
        handler.post(answer);
    }

    /** Stores the newest last known fix when it is newer than the entity's last point. */
    private void store(Trace trace) {
        Location fix = LocationClient.lastKnownFix(context, true);
        if (fix == null)
            return;
        long locTime = fix.getTime() / 1000;
        String key = trace.serviceId + "/" + trace.entityName;
        synchronized (store) {
            List<TrackPoint> points = store.get(key);
            if (points == null)
                store.put(key, points = new ArrayList<TrackPoint>());
            if (!points.isEmpty() && points.get(points.size() - 1).getLocTime() >= locTime)
                return;
            Map<String, String> columns = new HashMap<String, String>();
            if (attributes != null)
                columns.putAll(attributes.onTrackAttributeCallback(locTime));
            points.add(new TrackPoint(locTime, new LatLng(fix.getLatitude(), fix.getLongitude()), fix.getAccuracy(),
                    fix.getBearing(), fix.getSpeed(), fix.getAltitude(),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), columns));
        }
    }
}
