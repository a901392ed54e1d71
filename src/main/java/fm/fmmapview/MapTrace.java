/*
 * Connects the Baidu trace SDK to native Qt code through static state that all calls share.
 * startTrack moves the client through two stages: first it starts the trace service, then it
 * starts location gathering. The listener callbacks record each stage in isStartedService and
 * isStartedGather and report gathering changes through the native isStartedGather. Client work for
 * tracking runs on the Qt activity's UI thread via runAction. getHistoryTrack queries one page of
 * stored points and hands them to native code as a JSON string built with pointToMpoint and
 * trackpointToJSObj.
 */
package fm.fmmapview;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.Point;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.TransportMode;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.qtproject.qt5.android.QtNative;

public class MapTrace {

    public static boolean bInitCallback = false;
    /**
     * Created by initCallback or by the first startTrack, on the UI thread; it stays null until
     * that runnable has run.
     */
    static LBSTraceClient client = null;
    /**
     * Created once by the first startTrack and reused by later calls and by the callbacks that
     * start gathering.
     */
    static OnTraceListener traceListener = null;
    /**
     * Built once from the serviceId and entityName of the first startTrack; later calls with other
     * values keep this Trace.
     */
    static Trace trace = null;
    static int interval = 0;
    static int packInterval = 0;
    static int serviceId = 0;
    static String entityName = "";
    static int startTime = 0;
    static int endTime = 0;
    static String m_attachInfoKey = "";
    static String m_attachInfoValue = "";
    /**
     * Only the trace callbacks set or clear these flags, and only on the codes checked there;
     * startTrack reads both to choose its next step.
     */
    static boolean isStartedService = false;  // 监听服务启动
    static boolean isStartedGather = false;    // 监听手机位置变化启动

    /**
     * The client is created asynchronously because the runnable is posted to the UI thread, so
     * client can still be null when this returns. Nothing is created if no Qt activity exists yet.
     */
    public static void initCallback(){
        System.out.println("FmMapTrace 已经注册了");
        bInitCallback = true;
        try {
            MapTrace.runAction(new Runnable() {
                @Override
                public void run() {
                    client = new LBSTraceClient(module.getContext());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds QtNative's main-activity mutex across both the check and the post. With no activity
     * the action is dropped and false is returned.
     */
    private static boolean runAction(final Runnable action)
    {
        synchronized(QtNative.m_mainActivityMutex) {
            if (null != QtNative.activity()) {
                QtNative.activity().runOnUiThread(action);
            }
            return (null != QtNative.activity());
        }
    }

    // 设置附带信息
    public static void setAttachInfoKey(String keyName){
        m_attachInfoKey = keyName;
    }

    /**
     * The key and value are read each time the SDK asks for track attributes, so a change applies
     * to points gathered afterwards; only this one pair is ever sent.
     */
    public static void setAttachInfoValue(String value){
        m_attachInfoValue = value;
    }

    /*
    * 开始轨迹采集
    * */
    public static void startTrack(final int newInterval, final int newPackInterval, final int newServiceId, final String newEntityName) {
        // The UI-thread runnable reads these statics later, so it uses the values from the latest
        // call.
        interval = newInterval;
        packInterval = newPackInterval;
        serviceId = newServiceId;
        entityName = newEntityName;

        // 设置 Trace 回调接口
        if (traceListener == null) {
            traceListener = new OnTraceListener() {
                // 绑定服务回调接口
                @Override
                public void onBindServiceCallback(int errNo, String message) {
                    System.out.println("onBindServiceCallback: " + errNo + " :" + message);
                }

                // 初始化BOS回调接口
                @Override
                public void onInitBOSCallback(int errNo, String message) {
                    System.out.println("onInitBOSCallback: " + errNo + " :" + message);
                }

                // 开启服务回调接口
                @Override
                public void onStartTraceCallback(int errNo, String message) {
                    // Gathering starts only after the service reports success. On failure
                    // isStartedService stays false, so the next startTrack calls startTrace
                    // again.
                    if (errNo == 0) {
                        isStartedService = true;
                        client.startGather(traceListener);
                    } else{
                        System.out.println("onStartTraceCallback: " + errNo + " :" + message);
                    }
                }

                // 停止服务回调接口
                @Override
                public void onStopTraceCallback(int errNo, String message) {
                    // Only a successful stop clears the flag, so after a failed stop startTrack
                    // still treats the service as running.
                    if (errNo == 0) {
                        isStartedService = false;
                    }
                    System.out.println("onStopTraceCallback: " + errNo + " :" + message);
                }

                // 开启采集回调接口
                @Override
                public void onStartGatherCallback(int errNo, String message) {
                    System.out.println("onStartGatherCallback: " + errNo + " :" + message);
                    // Code 12003 still tells native code that gathering is on but leaves
                    // isStartedGather false, so the next startTrack calls startGather again.
                    if (errNo == 0) {
                        isStartedGather = true;
                        isStartedGather(1);
                    } else if (errNo == 12003) {
                        isStartedGather(1);
                    }
                }

                // 停止采集回调接口
                @Override
                public void onStopGatherCallback(int errNo, String message) {
                    System.out.println("onStopGatherCallback: " + errNo + " :" + message);
                    // Code 13003 reports gathering off to native code without clearing
                    // isStartedGather.
                    if (errNo == 0) {
                        isStartedGather = false;
                        isStartedGather(0);
                    } else if (errNo == 13003) {
                        isStartedGather(0);
                    }
                }

                @Override
                public void onPushCallback(byte messageType, PushMessage pushMessage) {
                    System.out.println("onPushCallback: " + messageType + " :" + pushMessage);
                }
            };
        }
        try {
            MapTrace.runAction(new Runnable() {
                @Override
                public void run() {
                    if (client == null) {
                        client = new LBSTraceClient(module.getContext());
                    }
                    // Reapplied on every call, as is the attribute listener below, so each
                    // startTrack refreshes these client settings.
                    client.setLocationMode(LocationMode.Battery_Saving);

                    if (trace == null) {
                        trace = new Trace(serviceId, entityName);
                    }

                    //自定义属性设置
                    client.setOnCustomAttributeListener(new OnCustomAttributeListener() {

                        @Override
                        public Map<String, String> onTrackAttributeCallback() {
                            // Both callbacks return a new one-entry map of the current key and
                            // value; the locTime argument is not used.
                            Map<String, String> trackAttrs = new HashMap< String, String >();
                            trackAttrs.put(m_attachInfoKey, m_attachInfoValue);
                            return trackAttrs;
                        }

                        @Override
                        public Map<String, String> onTrackAttributeCallback(long locTime) {
                            Map<String, String> trackAttrs = new HashMap< String, String >();
                            trackAttrs.put(m_attachInfoKey, m_attachInfoValue);
                            return trackAttrs;
                        }
                    });
                    // interval and packInterval go straight to the SDK with no range check here.
                    client.setInterval(interval, packInterval);
                    // Three cases. If the service is not started, startTrace runs and its callback
                    // starts gathering. If the service is started but not gathering, startGather
                    // is called directly. If both are started, only the settings above are
                    // applied.
                    if (isStartedService == false) {
                        client.startTrace(trace, traceListener);
                    } else{
                        if (isStartedService == true && isStartedGather == false) {
                            client.startGather(traceListener);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 结束轨迹采集
    public static void endTrace() {
        // Stops gathering only, so the service stays started and the next startTrack takes the
        // startGather branch. Any exception, including one from a call made before a client
        // exists, is only printed.
        try {
            // 停止采集
            client.stopGather(traceListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns JSON text with loc_time, longitude and latitude, or an empty string for null. The
     * caller stores this text as a string property, so start_point and end_point arrive as nested
     * JSON strings rather than objects.
     */
    public static String pointToMpoint(Point point) {
        if (point == null) {
            return "";
        }

        JsonObject pointObj = new JsonObject();
        pointObj.addProperty("loc_time", point.getLocTime());
        pointObj.addProperty("longitude", point.getLocation().getLongitude());
        pointObj.addProperty("latitude", point.getLocation().getLatitude());
        return pointObj.toString();
    }

    // TrackPoint类转换成JS对象
    public static JsonObject trackpointToJSObj(TrackPoint point) {
        // point must not be null. The columns value is serialized by Gson into a JSON string and
        // stored as a string property, unlike the numeric fields above.
        JsonObject pointObj = new JsonObject();
        // 轨迹点时间
        pointObj.addProperty("loc_time", point.getLocTime());
        // 经度
        pointObj.addProperty("longitude", point.getLocation().getLongitude());
        // 纬度
        pointObj.addProperty("latitude", point.getLocation().getLatitude());
        // 精度
        pointObj.addProperty("radius", point.getRadius());
        // 方向
        pointObj.addProperty("direction", point.getDirection());
        // 速度
        pointObj.addProperty("speed", point.getSpeed());
        // 高度
        pointObj.addProperty("height", point.getHeight());
        // 创建时间
        pointObj.addProperty("createTime", point.getCreateTime());
        System.out.println("历史轨迹请求返回9 : " + point.getColumns());
        Gson gson =  new Gson();
        pointObj.addProperty("columns", gson.toJson(point.getColumns()));
        return pointObj;
    }

    /**
     * Fetches only page 1 with at most 5000 points, and points beyond that are not requested.
     * Unlike startTrack, it uses client directly on the calling thread.
     */
    public static void getHistoryTrack(int newStartTime, int newEndTime, int newServiceId, String newEntityName) {
        startTime = newStartTime;
        endTime = newEndTime;
        serviceId = newServiceId;
        entityName = newEntityName;
        int pageSize = 5000;
        int pageIndex = 1;
        try {
            // The tag 1 comes back in response.tag and is copied into the result JSON.
            HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(1, serviceId, entityName);

            historyTrackRequest.setStartTime(startTime);
            historyTrackRequest.setEndTime(endTime);
            historyTrackRequest.setPageIndex(pageIndex);
            historyTrackRequest.setPageSize(pageSize);
            //补偿模式
            historyTrackRequest.setSupplementMode(SupplementMode.walking);

            // 设置处理过程选项
            ProcessOption processOption = new ProcessOption();
            //是否需要去噪
            processOption.setNeedDenoise(false);
            //是否需要抽稀
            processOption.setNeedVacuate(true);
            //是否需要绑路
            processOption.setNeedMapMatch(false);
            //设置精度过滤，0为不过滤
            processOption.setRadiusThreshold(0);
            //设置交通方式
            processOption.setTransportMode(TransportMode.walking);
            //为历史轨迹设置处理阀值与交通方式方式
            historyTrackRequest.setProcessOption(processOption);
            //是否返回纠偏后的轨迹
            historyTrackRequest.setProcessed(true);

            OnTrackListener trackListener = new OnTrackListener() {
                // 历史轨迹回调
                @Override
                public void onHistoryTrackCallback(HistoryTrackResponse response) {
                    // Native code receives the whole response as one JSON string holding the
                    // summary fields and a points array.
                    JsonObject jsObject = new JsonObject();
                    Gson gson = new Gson();
                    jsObject.addProperty("status", response.status);
                    jsObject.addProperty("distance", response.getDistance());
                    jsObject.addProperty("message", response.message);
                    jsObject.addProperty("size", response.getSize());
                    jsObject.addProperty("start_point", MapTrace.pointToMpoint(response.getStartPoint()));
                    jsObject.addProperty("total", response.getTotal());
                    jsObject.addProperty("tag", response.tag);
                    jsObject.addProperty("toll_distance", response.getTollDistance());
                    jsObject.addProperty("end_point", MapTrace.pointToMpoint(response.getEndPoint()));

                    List<TrackPoint> pointList = response.getTrackPoints();
                    // 历史轨迹点
                    JsonArray jarray = new JsonArray();
                    if (null != pointList) {
                        for (int i = 0; i < pointList.size(); i++) {
                            TrackPoint point = pointList.get(i);
                            jarray.add(MapTrace.trackpointToJSObj(point));
                        }
                    }
                    // A response with no points, including a failed one, never reaches native
                    // code, so the caller gets no callback for it.
                    if (jarray.size() != 0) {
                        jsObject.add("points", jarray);
                        onReviceHistoryTrack(jsObject.toString());
                    }
                }
            };
            // 查询历史轨迹
            client.queryHistoryTrack(historyTrackRequest, trackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the history callback with the JSON string built there.
     */
    public static native void onReviceHistoryTrack(String point);
    /**
     * Receives 1 when gathering starts or on code 12003, and 0 when it stops or on code 13003.
     */
    public static native void isStartedGather(int isStarted);
}
