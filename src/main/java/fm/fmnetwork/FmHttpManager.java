/*
 * Sends HTTP requests for native code through one shared OkHttp client and reports the results
 * back by request id. get, post, put, deleteRc and upload all go through access, which reads url,
 * head and data from a JSON parameter string, builds the request and enqueues it; download builds
 * its own GET. Each call returns an FmHttpExtends at once, and the outcome arrives later in an
 * OkHttp callback. There, success stores the decoded text and calls finished, a failure calls
 * error, and file transfers call progress.
 */
package fm.fmnetwork;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NDK网络管理
 */
public class FmHttpManager {
    private static volatile OkHttpClient clientInstance = null;
    /**
     * Holds only the most recent upload's handle; each upload call overwrites it.
     */
    private static FmHttpExtends mExt;
    /**
     * Part name used for every file in an upload form; setFormKey changes it for uploads built
     * afterwards.
     */
    private static String FORM_KEY = "files[]";
    private static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Seconds; -1 selects the 5-second default.
     */
    private static int timeout = -1;
    /**
     * Cookies are keyed by host only. Each response replaces that host's whole list. OkHttp's
     * worker threads read and write it at once, hence the concurrent map.
     */
    private static Map<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

    /**setTimeout, -1 for the default**/
    public static void setTimeOut(int value) {
        // This reaches the shared client only if it is set before the client's first creation.
        // Upload timeouts read it on every call.
        timeout = value;
    }

    public static int getTimeOut() {
        return timeout;
    }

    public static void clearCooker(){
        cookieStore.clear();
    }

    public static void setFormKey(String key) {
        FORM_KEY = key;
    }

    /**
     * Double-checked locking on the volatile field builds the client once. The timeout is read
     * only at that point, so a value of 0 gives OkHttp's no-timeout, and later setTimeOut calls
     * leave this client unchanged.
     */
    public static OkHttpClient getOkClientInstance() {
        if (clientInstance == null) {
            synchronized (OkHttpClient.class) {
                if (clientInstance == null) {
                    int timeoutUnit = 5;
                    if (timeout > -1) {
                        timeoutUnit = timeout;
                    }
                    clientInstance = new OkHttpClient.Builder()
                            .cookieJar(new CookieJar() {
                                @Override
                                public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                                    cookieStore.put(httpUrl.host(), list);
                                }

                                @Override
                                public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                                    List<Cookie> cookies = cookieStore.get(httpUrl.host());
                                    return cookies != null ? cookies : new ArrayList<Cookie>();
                                }
                            })
                            .connectTimeout(timeoutUnit, TimeUnit.SECONDS)
                            .readTimeout(timeoutUnit, TimeUnit.SECONDS)
                            .writeTimeout(timeoutUnit, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return clientInstance;
    }

    private static String getCharsetCode(String strResponse){
        // Searches the lowercased text for a charset inside a meta tag after <head>. Group 4 is the
        // name after an optional double or single quote, up to a quote, space, '>', ';' or '/', so
        // content="text/html; charset=gbk", charset='gbk' and charset=gbk all yield "gbk". Without
        // a match the result is utf-8.
        Pattern p = Pattern.compile("<head>([\\s\\S]*?)<meta([\\s\\S]*?)charset\\s*=([\"'])?([^\"'\\s>;/]+)");
        // Lowercasing lets the pattern also match <HEAD>, <META> and CHARSET.
        Matcher searcher = p.matcher(strResponse.toLowerCase());
        String charset = "utf-8";
        if (searcher.find()) {
            charset = searcher.group(4).toLowerCase();
        }
        return charset;
    }

    /**
     * Any exception while building the request, such as invalid JSON or a missing url, is only
     * printed. The returned object then has no call, so no native callback ever fires for that id
     * and stop() does nothing.
     */
    private static FmHttpExtends access(long id, String methodType, String strParams, IPostFile fileb) {
        FmHttpExtends ext = new FmHttpExtends(id);
        OkHttpClient client = getOkClientInstance();
        Request.Builder builder = new Request.Builder();
        String strJson;
        try {
            // Expected shape: {"url": ..., "head": {"Accept": "text/plain"}, "data": "<body
            // text>"}. optString gives an empty body when data is absent.
            JSONObject params = new JSONObject(strParams);
            strJson = params.optString("data");
            JSONObject headers = params.optJSONObject("head");
            if(headers != null && headers.length() > 0) {
                JSONArray names = headers.names();
                for (int i = 0; i < names.length(); i++) {
                    String key = names.getString(i);
                    builder.addHeader(key, headers.getString(key));
                }
            }
            if(!params.has("url")) {
                throw new Exception("no url found !!!");
            }
            builder.url(params.getString("url"));
            RequestBody requestBody;
            if(fileb != null){
                // 上传文件时使用更长的超时
                int fileTimeout = getTimeOut() > -1 ? getTimeOut() : 5;
                client = client.newBuilder()
                        .readTimeout(fileTimeout * 4, TimeUnit.SECONDS)
                        .writeTimeout(fileTimeout * 2, TimeUnit.SECONDS)
                        .connectTimeout(fileTimeout * 4, TimeUnit.SECONDS)
                        .build();
                requestBody = fileb.createFormBody(params);
            } else {
                // Every request without files uses the data string as an application/json body;
                // for get, the body is built but not attached.
                requestBody = RequestBody.create(TYPE_JSON, strJson);
            }

            // A methodType outside these four leaves the builder at OkHttp's default GET.
            switch (methodType) {
                case "get":
                    builder.get();
                    break;
                case "deleteRc":
                    builder.delete(requestBody);
                    break;
                case "put":
                    builder.put(requestBody);
                    break;
                case "post":
                    builder.post(requestBody);
                    break;
            }

            Request request = builder.build();
            Call requestCall = client.newCall(request);
            requestCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Code 0 marks a transport failure with no HTTP status, distinct from the
                    // response codes passed below.
                    FmHttpExtends.error(ext.getId(), 0, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The whole body is read into memory before decoding; the charset probe
                        // decodes it with the platform default, which is UTF-8 on Android.
                        byte[] resBytes = response.body().bytes();
                        String charset = getCharsetCode(new String(resBytes));
                        // For another charset, the bytes are decoded with it and re-encoded with
                        // the platform default before the UTF-8 decode below.
                        if(!charset.equals("utf-8")) {
                            resBytes = new String(resBytes, charset).getBytes();
                        }
                        ext.setResult(new String(resBytes, "utf-8"));
                        // The result is stored before finished is called, so native code can read
                        // getResult when it is notified.
                        FmHttpExtends.finished(ext.getId());
                    } else {
                        System.out.println("an response error occurs:" + response.code());
                        FmHttpExtends.error(ext.getId(), response.code(), response.body().string());
                    }
                }
            });
            // Stored so that stop() can cancel the request.
            ext.setRequestCall(requestCall);
        } catch (Exception e) {
            System.out.println("an json error occurs:" + e.toString());
        }
        return ext;
    }

    public static FmHttpExtends get(long id, String strParams) {
        return access(id, "get", strParams, null);
    }

    public static FmHttpExtends post(long id, String strParams) {
        return access(id, "post", strParams, null);
    }

    public static FmHttpExtends put(long id, String strParams) {
        return access(id, "put", strParams, null);
    }

    public static FmHttpExtends deleteRc(long id, String strParams) {
        return access(id, "deleteRc", strParams, null);
    }

    /**
     * Here data is the destination file path given to ProgressFileCallback. The request is always
     * a GET, and head is ignored.
     */
    public static FmHttpExtends download(long id, String strParams) {
        FmHttpExtends ext = new FmHttpExtends(id);
        OkHttpClient client = getOkClientInstance();
        try {
            JSONObject params = new JSONObject(strParams);
            final String path = params.optString("data");
            Request request = new Request.Builder()
                    .get()
                    .url(params.getString("url"))
                    .build();
            Call requestCall = client.newCall(request);
            requestCall.enqueue(new ProgressFileCallback(path){
                @Override
                public void onDownloading(long current, long max) {
                    FmHttpExtends.progress(ext.getId(), current, max);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    FmHttpExtends.error(ext.getId(), 0, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.isSuccessful()) {
                        // Only a successful response reaches the superclass handling, and finished
                        // is sent after that handling returns.
                        super.onResponse(call, response);
                        FmHttpExtends.finished(ext.getId());
                    } else {
                        System.out.println("an response error occurs:" + response.code());
                        FmHttpExtends.error(ext.getId(), response.code(), response.body().string());
                    }
                }
            });
            ext.setRequestCall(requestCall);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return ext;
    }

    /**
     * data must be an array of objects with path and type, e.g. [{"path": "/sdcard/a.jpg", "type":
     * "image/jpeg"}]. Each file becomes one part under FORM_KEY, named by its file name.
     */
    public static FmHttpExtends upload(long id, String strParams) {
        mExt = access(id, "post", strParams, new IPostFile() {
                @Override
                public RequestBody createFormBody(JSONObject jb) throws JSONException {
                    JSONArray paths = jb.getJSONArray("data");
                    MultipartBody.Builder _multiBuild = new MultipartBody.Builder().setType(MultipartBody.FORM);  //创建上传表单
                    for(int i = 0; i < paths.length(); i++){
                        JSONObject fileobject = paths.getJSONObject(i);
                        File f  = new File(fileobject.getString("path"));   //要上传的文件路径
                        _multiBuild.addFormDataPart(FORM_KEY, f.getName(), new ProgressFileRequest(MediaType.parse(fileobject.getString("type")), f){
                            @Override
                            public void onUploading(long current, long max) {
                                // Uses the captured id, the same value that ext.getId() returns
                                // for this request.
                                FmHttpExtends.progress(id, current, max);
                            }
                        });
                    }
                    return _multiBuild.build();
                }
            });
        return mExt;
    }
    /**
     * A non-null implementation switches access into file mode, with longer timeouts and a body
     * built from the parsed params.
     */
    interface IPostFile{  RequestBody createFormBody(JSONObject jb) throws JSONException; }
}
