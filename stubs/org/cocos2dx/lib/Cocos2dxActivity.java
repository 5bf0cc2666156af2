// Stand-in for the Cocos2d-x engine's activity (not the engine: no native code, no GL thread).
// It holds the frame layout with the game's view, and runs the game thread's tasks on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(new Cocos2dxGLSurfaceView(this));
        setContentView(mFrameLayout);
    }

    public static Context getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable task) {
        runOnUiThread(task);
    }
}
