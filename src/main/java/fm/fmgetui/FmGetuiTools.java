/*
 * Chooses one push SDK per device and records the choice in PUSH_SDK_TYPE. Xiaomi is used on MIUI,
 * a Huawei HMS client on EMUI above 4, and Getui otherwise. After choosing, init reads the
 * "message" extra of the launching intent, the same extra that FmNotice and MIUIMsgReceiver put
 * into launch intents, and passes it to MessageHandler.setStartMsg. getClientid repeats the same
 * device checks to return the matching id. On the Getui path it dereferences m_instance, so init
 * must run first.
 */
package fm.fmgetui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.qtproject.qt5.android.QtNative;

public class FmGetuiTools {

    /**
     * Set on the first user-resolvable connection error. Nothing in this class resets it, so at
     * most one resolution attempt is made per process.
     */
    private static boolean mResolvingError = false;

    private static Activity m_instance = null;

    public static int PUSH_SDK_TYPE  = 0;//0 、个推、1 小米 2、 华为

    public static void init(Activity instance){
        FmGetuiTools.m_instance = instance;

        if (SystemUtil.isMIUI()) {
            // When shouldInit is false, nothing registers and PUSH_SDK_TYPE keeps its previous
            // value, initially 0.
            if (SystemUtil.shouldInit(module.getContext())) {
                String[] metaDatas = SystemUtil.getMiPushMetaData(module.getContext());
                // The first two metadata values are passed as the Xiaomi app id and app key.
                MiPushClient.registerPush(module.getContext(), metaDatas[ 0 ], metaDatas[ 1 ]);
                PUSH_SDK_TYPE  = 1;
            }
        } else if (SystemUtil.isEmuiOver4()) {
            // The client is stored in the static field before connect, because onConnected and
            // getToken read it back from there.
            huaweiApiClient = new HuaweiApiClient.Builder(module.getContext())
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected() {
                            System.out.println("MessagePush:华为推送onConnected----------------2");
                            PendingResult<TokenResult> tokenResult =
                                    HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
                            // The result is not used here. getClientid instead returns whatever
                            // EMUIReceiver.onToken has stored.
                            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                                @Override
                                public void onResult(TokenResult result) {
                                }
                            });
                            // Turns on pass-through messages, which arrive in
                            // EMUIReceiver.onPushMsg.
                            HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(huaweiApiClient, true);
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {

                        }
                    }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            int errorCode = connectionResult.getErrorCode();
                            System.out.println("MessagePush:华为推送onConnectionFailed:" + errorCode);
                            // The flag is set before the null check on the activity. If no Qt
                            // activity exists, no dialog is shown and later failures are not
                            // retried either.
                            if (!mResolvingError) {
                                HuaweiApiAvailability apiAvailability = HuaweiApiAvailability.getInstance();
                                if (apiAvailability.isUserResolvableError(errorCode)) {
                                    mResolvingError = true;
                                    if(QtNative.activity() != null){
                                        // The resolution result is returned to that activity with
                                        // request code 1001.
                                        apiAvailability.resolveError(QtNative.activity(), errorCode, REQUEST_RESOLVE_ERROR);
                                    }

                                }
                            }
                        }
                    })
                    .build();

            // The connection uses the activity given to init, while error resolution uses
            // QtNative.activity().
            huaweiApiClient.connect(m_instance);
            PUSH_SDK_TYPE = 2;
        }else{
            PushManager.getInstance().initialize(module.getContext(), null);
            // Getui messages are routed to GeTuiIntentService.
            PushManager.getInstance().registerPushIntentService(module.getContext(), GeTuiIntentService.class);
            PUSH_SDK_TYPE = 0;
        }


        // On a cold start from a tapped notification, this hands that notification's payload on as
        // the start message.
        getMsgFromIntent(module.getActivity().getIntent());


    }

    private static final int REQUEST_RESOLVE_ERROR = 1001;
    private static final String TAG = "fm.fmgetui" ;
    public static HuaweiApiClient huaweiApiClient;


    /**
     * getStringExtra gives null when the extra is absent, and that null is passed to setStartMsg
     * and returned. A null intent throws, is caught and logged, and "" is returned. Both branches
     * of the SDK check call the same method.
     */
    public static String getMsgFromIntent(Intent intent) {
        String strMsg = "";
        try {
            strMsg = intent.getStringExtra("message");
            System.out.println("MessagePush:strMsg:" + strMsg);
            if(FmGetuiTools.PUSH_SDK_TYPE != 2){
                MessageHandler.setStartMsg(strMsg);
            }else{
                MessageHandler.setStartMsg(strMsg);
            }
        } catch (Exception e) {
            System.out.println("MessagePush:exception:" + e.toString());
        }
        return strMsg;
    }

    /**
     * On EMUI this returns "" until EMUIReceiver.onToken has saved a token.
     */
    public static String getClientid(){
        if(SystemUtil.isMIUI()){
            return MiPushClient.getRegId(module.getContext());
        }else if(SystemUtil.isEmuiOver4()){
            SharedPreferences sp = module.getContext().getSharedPreferences("token_config", Context.MODE_PRIVATE);
            return sp.getString("hwtoken","");

        }else{
            return PushManager.getInstance().getClientid(m_instance.getApplicationContext());
        }

    }
}
