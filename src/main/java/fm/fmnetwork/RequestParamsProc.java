/*
 * Abstract hook that subclasses implement to turn a JSONObject into xUtils RequestParams.
 */
package fm.fmnetwork;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public abstract class RequestParamsProc {
public abstract RequestParams newRequestParams(JSONObject data);
}
