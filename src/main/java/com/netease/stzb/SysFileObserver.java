/*
 * Watches the external storage Pictures/Screenshots directory and, when a newly named file there
 * is modified, sends a screenShot notice to the game on its GL thread.
 */
package com.netease.stzb;

import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SysFileObserver extends FileObserver {
    private static final String TAG = "SysFileObserver";
    private static final String PATH = Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots/";
    /**
     * Name of the last file reported; it suppresses the burst of MODIFY events one file produces
     * while it is being written.
     */
    private String lastTakenPath = "";

    public SysFileObserver(String path, int mask) {
        // The watched directory and the MODIFY mask are fixed here whatever arguments are passed.
        super(PATH, MODIFY);
        Log.d(TAG,"SysFileObserver init");
    }

    @Override
    public void onEvent(int event, final String path) {
        // Masking with ALL_EVENTS strips flag bits above the event bits, so the comparison with
        // MODIFY matches.
        event &=  FileObserver.ALL_EVENTS;
        Log.i(TAG, "onEvent event:"+event+" path:"+path);
        if(event == FileObserver.MODIFY){
            // Repeats are dropped only when they come right after each other, and names are
            // compared case-insensitively.
            if(path.equalsIgnoreCase(lastTakenPath)) return;
            Log.i(TAG, " maybe screenShot event");
            lastTakenPath = path;
            final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The notice sent is the JSON text {"screenShot":"1"}; a JSONException is
                        // rethrown unchecked on the GL thread.
                        JSONObject gameData = new JSONObject();
                        gameData.put("screenShot", "1");
                        sdkHelper.sendSDKNoticication(gameData.toString());

                    } catch (JSONException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            });
        }
    }
}
