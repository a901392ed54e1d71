/*
 * Acts as the per-request handle returned to native code. It carries the id that native callbacks
 * are keyed by, the response text stored on success, and the OkHttp Call that stop() cancels. The
 * static natives report error, progress and finished for an id.
 */
package fm.fmnetwork;

import okhttp3.Call;

public class FmHttpExtends {

    protected String _strResult;
    protected long _id = -1;
    private Call _call;

    public void setResult(String result) {
        _strResult = result;
    }

    public String getResult() {
        return _strResult;
    }

    public void setRequestCall(Call value) {
        _call = value;
    }

    public Call getRequestCall() {
        return _call;
    }

    public FmHttpExtends(){}

    public FmHttpExtends(long id) {
        this._id = id;
    }

    public long getId() {
        return _id;
    }

    public void stop() {
        if(_call != null) {
            _call.cancel();
        }
    }

    public static native void error(long id, int httpErrorCode, String errorInfo);
    public static native void progress(long id, long bytesReceived, long bytesTotal);
    public static native void finished(long id);
}
