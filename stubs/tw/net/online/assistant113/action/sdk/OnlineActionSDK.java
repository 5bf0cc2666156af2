// Stand-in for the online action (ad/event) tracker SDK; not rebuilt here. It sends nothing:
// an action succeeds once the tracker was initialised with a key.
package tw.net.online.assistant113.action.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class OnlineActionSDK {
    private static String sAppKey;

    public static void initialize(Context context, String appKey) {
        sAppKey = appKey;
    }

    public static void action(String actionId, OnlineActionListener listener) {
        Log.i("OnlineActionSDK", "action " + actionId);
        if (TextUtils.isEmpty(sAppKey)) {
            listener.onFailure(actionId, -1);
        } else {
            listener.onSuccess(actionId);
        }
    }
}
