/*
 * Robolectric tests of the web view that scripts drive through Cocos2dxWebViewHelper's static
 * calls: layout, navigation, link handling, file upload and JavaScript dialogs. Each test starts
 * the app, creates a web view at 10,20 sized 300x200, and finds it beside the GL surface view.
 * Calls that the helper posts to the UI thread take effect only after idle() runs the main looper.
 * answer captures what the page receives from a file chooser.
 */
package com.netease.stzb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxWebViewHelperTest {
    private AppActivity activity;
    private FrameLayout layout;
    private WebView webView;
    private Object[] answer;

    /**
     * Wraps each value in a one-element array, so a null delivered to the page, {null}, differs
     * from no delivery at all, where answer stays null.
     */
    private final ValueCallback<Object> page = new ValueCallback<Object>() {
        @Override
        public void onReceiveValue(Object value) {
            answer = new Object[]{value};
        }
    };

    /**
     * Minimal chooser settings: open mode, no accepted types, and a createIntent that asks for any
     * content.
     */
    private final WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[0]; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
    };

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The game calls from its GL thread; the web view is touched on the UI thread only.
    private static void onGameThread(Runnable calls) throws InterruptedException {
        // join ensures every call has been made, and so posted, before the test idles the looper.
        Thread game = new Thread(calls);
        game.start();
        game.join();
    }

    @Before
    public void create() throws Exception {
        activity = AppActivityTest.start().get();
        // Clears any web view left from startup before creating the one that each test checks.
        Cocos2dxWebViewHelper.removeWebView();
        Cocos2dxWebViewHelper.createWebView("https://example.com/a", 10, 20, 300, 200, "");
        idle();
        layout = (FrameLayout) Cocos2dxGLSurfaceView.getInstance().getParent();
        // The layout holds only the GL view and the web view, so index 1 is the web view.
        webView = (WebView) layout.getChildAt(1);
    }

    private List<Integer> rect() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
        return Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height);
    }

    @Test
    public void webViewFollowsTheScript() throws Exception {
        assertEquals(2, layout.getChildCount());
        assertEquals("https://example.com/a", Cocos2dxWebViewHelper.getUrl());
        assertEquals(Arrays.asList(10, 20, 300, 200), rect());
        Cocos2dxWebViewHelper.setWebViewRect(1, 2, 30, 40);
        // The forced height of 99 wins over the rect's 40 while the flag is true; clearing the
        // flag restores 40.
        Cocos2dxWebViewHelper.setViewHeight(99, true);
        idle();
        assertEquals(99, rect().get(3).intValue());
        Cocos2dxWebViewHelper.setViewHeight(99, false);
        Cocos2dxWebViewHelper.setWebViewVisible(false);
        idle();
        assertEquals(40, rect().get(3).intValue());
        assertEquals(View.GONE, webView.getVisibility());

        // From another thread loadUrl only queues the change, so the old URL holds until idle().
        onGameThread(() -> Cocos2dxWebViewHelper.loadUrl("https://example.com/b"));
        assertEquals("https://example.com/a", Cocos2dxWebViewHelper.getUrl());
        idle();
        assertEquals("https://example.com/b", Cocos2dxWebViewHelper.getUrl());
        shadowOf(webView).pushEntryToHistory("https://example.com/a");
        shadowOf(webView).pushEntryToHistory("https://example.com/b");
        // The history is a then b, so goback lands on a; forward returns to b, and reload is
        // counted once.
        Cocos2dxWebViewHelper.setWebViewOption("goback");
        idle();
        assertEquals("https://example.com/a", Cocos2dxWebViewHelper.getUrl());
        Cocos2dxWebViewHelper.setWebViewOption("forward");
        Cocos2dxWebViewHelper.setWebViewOption("reload");
        idle();
        assertEquals("https://example.com/b", Cocos2dxWebViewHelper.getUrl());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // The web history consumes the back key, moving to a, so the activity keeps running.
        activity.onBackPressed();
        assertEquals("https://example.com/a", Cocos2dxWebViewHelper.getUrl());
        assertFalse(activity.isFinishing());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.com/a");
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://example.com/a");
        // Neither the page-finished nor the error callback hides the view, and two entries are
        // logged under the Cocos2dxGLSurfaceView tag by now.
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(2, ShadowLog.getLogsForTag("Cocos2dxGLSurfaceView").size());

        onGameThread(() -> {
            // A second remove, and the option, height and load calls after removal, must all pass
            // without error.
            Cocos2dxWebViewHelper.removeWebView();
            Cocos2dxWebViewHelper.removeWebView();
            Cocos2dxWebViewHelper.setWebViewOption("reload");
            Cocos2dxWebViewHelper.setViewHeight(99, true);
            Cocos2dxWebViewHelper.loadUrl("https://example.com/c");
        });
        idle();
        // Afterwards no instance exists and only the GL view remains. The URL reads empty, and
        // back falls through to finish the activity.
        assertFalse(Cocos2dxWebViewHelper.getInstance());
        assertEquals(1, layout.getChildCount());
        assertEquals("", Cocos2dxWebViewHelper.getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksMailOrLoadInPlace() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A mailto link becomes an ACTION_SEND intent, with the address, subject and body split
        // out of the query.
        client.shouldOverrideUrlLoading(webView, "mailto:help@example.com?subject=Hi&body=Text");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));
        client.shouldOverrideUrlLoading(webView, "tel:123");
        client.shouldOverrideUrlLoading(webView, "file:///sdcard/a.html");
        // Neither the tel link nor the file link replaces the page, which stays at a.
        assertEquals("https://example.com/a", Cocos2dxWebViewHelper.getUrl());
        client.shouldOverrideUrlLoading(webView, "https://example.com/c");
        // An https link loads at once, without idling the looper.
        assertEquals("https://example.com/c", Cocos2dxWebViewHelper.getUrl());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void pickedFileReachesThePage() throws Exception {
        // Android's WebView provider, which Robolectric lacks: a chooser's result is the picked Uri.
        Object statics = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> (int) args[0] == Activity.RESULT_OK ? new Uri[]{((Intent) args[1]).getData()} : null);
        // Setting WebViewFactory's private static sProviderInstance makes this proxy the provider.
        // Whatever method is called on it returns statics, and the statics proxy reads each call
        // as a result code followed by an Intent.
        Field provider = WebViewFactory.class.getDeclaredField("sProviderInstance");
        provider.setAccessible(true);
        provider.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{WebViewFactoryProvider.class},
                (proxy, method, args) -> statics));
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        ShadowActivity shadow = shadowOf(activity);
        Uri picked = Uri.parse("content://test.files/1");
        // true means the helper has taken the request. It starts a chooser activity whose result
        // the shadow feeds back through the activity's onActivityResult.
        assertTrue(chrome.onShowFileChooser(webView, (ValueCallback) page, params));
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Object[]{new Uri[]{picked}}, answer);
        chrome.onShowFileChooser(webView, (ValueCallback) page, params);
        // Cancelling still answers the page, with null, so the callback isn't left pending.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Object[]{null}, answer);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void legacyUploadsResolveTheContentPath() throws Exception {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("_data"));
        // The content Uri maps to a row whose _data column holds the path, as FileUtils.getPath
        // expects.
        cursor.setResults(new Object[][]{{"/sdcard/DCIM/pic.png"}});
        Uri known = Uri.parse("content://test.files/1");
        shadowOf(activity.getContentResolver()).setCursor(known, cursor);
        Uri file = Uri.parse("file:///sdcard/DCIM/pic.png");
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // getDeclaredMethod finds only methods declared in the client's own class, so
        // openFileChooser(ValueCallback, String) must be defined there.
        Method open = chrome.getClass().getDeclaredMethod("openFileChooser", ValueCallback.class, String.class);
        open.setAccessible(true);

        open.invoke(chrome, page, "image/*");
        Cocos2dxWebViewHelper.uploadFile_(1, Activity.RESULT_OK, new Intent().setData(known));
        assertArrayEquals(new Object[]{file}, answer);
        open.invoke(chrome, page, "image/*");
        // A content Uri with no cursor set up resolves to no path, so the page gets null.
        Cocos2dxWebViewHelper.uploadFile_(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://other/1")));
        assertArrayEquals(new Object[]{null}, answer);

        chrome.onShowFileChooser(webView, (ValueCallback) page, params);
        Cocos2dxWebViewHelper.uploadFile_h(1, Activity.RESULT_OK, new Intent().setData(known));
        // uploadFile_h answers a chooser opened through onShowFileChooser with an array holding
        // the same file Uri.
        assertArrayEquals(new Object[]{new Uri[]{file}}, answer);
    }

    @Test
    public void jsDialogsAreAnswered() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<JsResult> answered = new ArrayList<>();
        JsResult.ResultReceiver receiver = answered::add;
        JsResult alert = new JsResult(receiver);
        assertTrue(chrome.onJsAlert(webView, "https://example.com/a", "Saved", alert));
        // onJsAlert returns true and shows the message in an AlertDialog.
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        JsResult confirm = new JsResult(receiver);
        // Not handled here: the web view's own dialogs answer confirm and prompt with the user's choice.
        assertFalse(chrome.onJsConfirm(webView, "https://example.com/a", "Sure?", confirm));
        JsPromptResult prompt = new JsPromptResult(receiver);
        assertFalse(chrome.onJsPrompt(webView, "https://example.com/a", "Name?", "Ann", prompt));
        // Only the alert appears in the receiver's list: the helper completed it, and nothing has
        // touched the confirm or prompt results.
        assertEquals(Arrays.asList(alert), answered);
    }
}
