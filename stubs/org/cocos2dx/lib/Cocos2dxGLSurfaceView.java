// Stand-in for the Cocos2d-x engine's game view (not the engine: it draws nothing).
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public void webviewLoadFinished() {
        Log.d("Cocos2dxGLSurfaceView", "web view page ended");
    }
}
