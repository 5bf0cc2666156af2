/*
 * Game activity that, on creation, sets up the web-view helper on its frame layout, the push
 * client and the channel SDK, and keeps a file observer watching until onDestroy. Activity results
 * and the back key go to the web-view helper first. Back falls through to the default, which
 * finishes the activity, only when the helper doesn't consume it.
 */
package com.netease.stzb;

import android.content.Intent;
import android.os.Bundle;
import android.os.FileObserver;

import com.netease.pushclient.NativePushManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    private SysFileObserver mFileObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Cocos2dxWebViewHelper(mFrameLayout);
        NativePushManager.init(this);
        sdkHelper.init(this);
        mFileObserver = new SysFileObserver(null, FileObserver.MODIFY);
        mFileObserver.startWatching();
    }

    @Override
    protected void onDestroy() {
        // Stopping here pairs with startWatching in onCreate; AppActivityTest checks that no
        // screenshot notice arrives after destroy.
        mFileObserver.stopWatching();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Cocos2dxWebViewHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!Cocos2dxWebViewHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
