/*
 * Creates the single static channel instance when the activity starts and hooks its listeners, so
 * that each login, order, extend-function and init result becomes a JSON string passed to the
 * script function onSDKNotification. The channel's init runs only after that. A successful login
 * also opens the user agreement for the logged-in uid.
 */
package com.netease.stzb;

import android.app.Activity;
import android.util.Log;

import com.gamedreamer.tw.newstzbtw.R;
import com.netease.ntunisdk.Sdkefunfun;
import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.protocol.ProtocolManager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's bridge to the channel SDK: the script side calls the channel through getSdk() and
 * hears each result back as a JSON notice.
 */
public class sdkHelper {
    private static final String TAG = "sdkHelper";
    private static final String NOTICE_FUNCTION = "onSDKNotification";
    /**
     * Replaced by each init call and null until the first; getSdk returns whichever instance is
     * current.
     */
    private static Sdkefunfun sSdk;

    public static void init(final Activity activity) {
        sSdk = new Sdkefunfun(activity);
        // Set before sSdk.init. SdkefunfunTest shows that an init run with an empty APP_KEY makes
        // later actions report result -1.
        sSdk.setPropStr("APP_KEY", activity.getString(R.string.app_key));
        sSdk.setLoginListener(new OnLoginDoneListener() {
            @Override
            public void loginDone(int code) {
                notice("loginDone", code);
                // 0 is success. The agreement is shown without force, so a uid that has already
                // accepted it sees nothing.
                if (code == 0) {
                    new ProtocolManager(activity).showProtocol(sSdk.getLoginUid(), false);
                }
            }
        });
        sSdk.setOrderListener(new OnOrderCheckListener() {
            @Override
            public void orderCheckDone(OrderInfo order) {
                try {
                    // For example, a paid order for gold60 becomes
                    // {"checkOrderDone":2,"productId":"gold60"}.
                    sendSDKNoticication(new JSONObject().put("checkOrderDone", order.getOrderStatus())
                            .put("productId", order.getProductId()).toString());
                } catch (JSONException e) {
                    Log.e(TAG, "checkOrderDone", e);
                }
            }
        });
        sSdk.setExtendFuncListener(new OnExtendFuncListener() {
            @Override
            public void extendFuncCall(String json) {
                sendSDKNoticication(json);
            }
        });
        sSdk.init(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                notice("finishInit", code);
            }
        });
    }

    public static Sdkefunfun getSdk() {
        return sSdk;
    }

    /**
     * Builds a one-key object; for example, notice("finishInit", 0) sends {"finishInit":0}.
     */
    private static void notice(String name, int code) {
        try {
            sendSDKNoticication(new JSONObject().put(name, code).toString());
        } catch (JSONException e) {
            Log.e(TAG, name, e);
        }
    }

    public static void sendSDKNoticication(String json) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(NOTICE_FUNCTION, json);
    }
}
