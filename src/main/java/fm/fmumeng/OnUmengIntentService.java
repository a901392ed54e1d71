/*
 * Base push intent service that unwraps the custom field from the JSON in the body extra and hands
 * it to dealMessage, which subclasses override.
 */
package fm.fmumeng;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengBaseIntentService;

import org.json.JSONObject;

public class OnUmengIntentService extends UmengBaseIntentService{
    // Overridden by subclasses to handle the custom payload
    protected void dealMessage(String msg,Context context)
    {

    }
    @Override
    protected void onMessage(Context context, Intent intent){
        super.onMessage(context, intent);
        String message = intent.getStringExtra("body");
        try
        {
            JSONObject obj_msg=new JSONObject(message);
            // Expects a body object nested inside the top-level JSON, holding a custom string; if
            // any level is missing or body is not JSON, the exception is logged and nothing is
            // passed on.
            dealMessage(obj_msg.getJSONObject("body").getString("custom"),context);
        }catch(Exception e)
        {   System.out.println(e); }
    }
}
