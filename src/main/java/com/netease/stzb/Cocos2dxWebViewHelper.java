/*
 * Hosts a single WebView on top of a Cocos2d-x game layout, and lets the game create, place,
 * resize, navigate, show and remove it through static calls. Every method shares the static view,
 * layout and activity fields, so the constructor must run first, because the other methods
 * dereference the activity and layout it stores. View work is posted to the UI thread, and most
 * posted tasks check the view for null again in case removeWebView ran first. File uploads from
 * pages go like this: the WebChromeClient stores the page's callback and starts a chooser activity
 * with a request code. The activity's result then has to be forwarded to onActivityResult, which
 * answers the callback once and clears it.
 */
package com.netease.stzb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Cocos2dxWebViewHelper {
    /**
     * The one hosted view; null means none exists, which getInstance reports and most methods
     * treat as a no-op.
     */
    private static WebView m_webView;
    private static FrameLayout sLayout;
    /**
     * Height given to the last setWebViewRect call, restored by setViewHeight when isVisible is
     * false.
     */
    private static int m_height;
    /**
     * Pending array callback from onShowFileChooser; it is answered once, with a result or null,
     * and then cleared.
     */
    private static ValueCallback<Uri[]> uploadMessage;
    private static Cocos2dxActivity sCocos2dxActivity;
    /**
     * Pending single-Uri callback from the openFileChooser overloads, handled by uploadFile_ on
     * devices below API 21.
     */
    private static ValueCallback<Uri> mUploadMessage;
    /**
     * Request codes that tie a chooser result back to the callback kind; results with any other
     * code are ignored.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private static final int REQUEST_SELECT_FILE = 100;

    /**
     * Each construction overwrites the shared static activity and layout; the context must be a
     * Cocos2dxActivity or the cast throws.
     */
    public Cocos2dxWebViewHelper(FrameLayout layout) {
        Cocos2dxWebViewHelper.sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        Cocos2dxWebViewHelper.sLayout = layout;
    }

    public static void uploadFile_h( int requestCode, int resultCode, Intent intent ) {
        if(m_webView==null)
            return;
        Log.d("onActivityResult image", "requestCode="+requestCode+" resultCode="+resultCode);
        if(requestCode== FILECHOOSER_RESULTCODE){
            if(uploadMessage==null)
                return;
            // A null intent or any result code other than RESULT_OK, such as RESULT_CANCELED after
            // the user backs out, counts as no selection.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            if(result==null){
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
                return;
            }
            Log.d("UPFILE", "onActivityResult" + result.toString());

            // FileUtils.getPath turns the returned Uri into a filesystem path; a null or empty
            // path is treated like a cancel.
            String filePath = FileUtils.getPath(sCocos2dxActivity, result);
            if (TextUtils.isEmpty(filePath)) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
                return;
            }

            Uri uri = Uri.fromFile(new File(filePath));
            Log.d("UPFILE", "onActivityResult after parser uri:" + uri.toString());

            Uri[] results = new Uri[1];
            results[0] = uri;
            uploadMessage.onReceiveValue(results);
            uploadMessage = null;
        }
    }

    /**
     * Same flow as uploadFile_h, but for the single-Uri callback used below API 21;
     * onActivityResult forwards old devices here.
     */
    public static void uploadFile_( int requestCode, int resultCode, Intent intent ) {
        if(m_webView==null)
            return;
        Log.d("onActivityResult image", "requestCode="+requestCode+" resultCode="+resultCode);
        if(requestCode==FILECHOOSER_RESULTCODE){
            if(mUploadMessage==null)
                return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            if(result==null){
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }
            Log.d("UPFILE", "onActivityResult" + result.toString());

            String filePath = FileUtils.getPath(sCocos2dxActivity, result);
            if (TextUtils.isEmpty(filePath)) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }

            Uri uri = Uri.fromFile(new File(filePath));
            Log.d("UPFILE", "onActivityResult after parser uri:" + uri.toString());
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }

    @SuppressLint("NewApi")
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(m_webView==null)
            return;

        if (Build.VERSION.SDK_INT >= 21) { //Android 5.0
            if(requestCode==REQUEST_SELECT_FILE){
                if(uploadMessage==null)
                    return;
                // parseResult converts the result code and intent into the Uri array the page
                // expects, or null when nothing was chosen.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else {
            uploadFile_(requestCode, resultCode, intent);
        }
    }

    /**
     * All setup runs in one UI-thread task: settings, attaching to the layout, sizing, loading the
     * url, then installing both clients.
     */
    public static void createWebView(final String url, final int left, final int top, final int maxWidth, final int maxHeight, final String backgroundColor) {
        sCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("SetJavaScriptEnabled")
            public void run() {
                m_webView = new WebView(sCocos2dxActivity);
                m_webView.setFocusable(true);
                m_webView.setFocusableInTouchMode(true);
                m_webView.getSettings().setDomStorageEnabled(true);
                m_webView.getSettings().setAllowFileAccess(true);
                m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                m_webView.getSettings().setAppCacheEnabled(true);
                m_webView.getSettings().setSupportZoom(false);
                m_webView.getSettings().setJavaScriptEnabled(true);
                // Any reflection failure is swallowed, so view creation goes on where the method
                // is absent.
                try {
                    // Remove the searchBoxJavaBridge_ interface where the WebView exposes it
                    Method m = m_webView.getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
                    m.invoke(m_webView, "searchBoxJavaBridge_");
                }catch (Exception e){

                }
                // Placeholder WRAP_CONTENT params, replaced by the explicit rectangle from
                // setWebViewRect.
                FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                // Color 0 is fully transparent ARGB, so the game stays visible behind the view
                // until the page draws.
                m_webView.setBackgroundColor(0);
                sLayout.addView(m_webView, lParams);

                // setWebViewRect posts its own UI task, so the rectangle is applied after this
                // task finishes.
                setWebViewRect(left, top, maxWidth, maxHeight);

                m_webView.loadUrl(url);
                m_webView.setWebChromeClient(new WebChromeClient() {

                    // These overloads are not public WebChromeClient API. Older WebViews find them
                    // by name and signature, so both must stay exactly as written; the framework's
                    // hidden three-argument one is public. Each overload answers a pending callback
                    // with null before replacing it.
                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
                        Log.d("UPFILE", "in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture);
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                        }
                        mUploadMessage = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                        // The pick returns through onActivityResult with FILECHOOSER_RESULTCODE,
                        // which below API 21 reaches uploadFile_.
                        sCocos2dxActivity.startActivityForResult(Intent.createChooser(i,
                                "File Chooser"), FILECHOOSER_RESULTCODE);
                    }

                    protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                        Log.d("UPFILE", "in openFile Uri Callback has accept Type" + acceptType);
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                        }
                        mUploadMessage = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                        sCocos2dxActivity.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                    }

                    protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                        Log.d("UPFILE", "in openFile Uri Callback");
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                        }
                        mUploadMessage = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("*/*");
                        sCocos2dxActivity.startActivityForResult(Intent.createChooser(i,
                                "File Chooser"), FILECHOOSER_RESULTCODE);
                    }

                    @Override
                    @SuppressLint("NewApi") // For Android 5.0+
                    public boolean onShowFileChooser(WebView webView,
                                                   ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
                        // A chooser still open from before is answered with null before its
                        // callback is replaced, so each page callback is answered once.
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }

                        uploadMessage = filePathCallback;
                        // createIntent builds the chooser intent from the file input's own
                        // parameters, such as its accepted types.
                        Intent intent = fileChooserParams.createIntent();
                        try      {
                            sCocos2dxActivity.startActivityForResult(intent, REQUEST_SELECT_FILE);
                        } catch (ActivityNotFoundException e) {
                            uploadMessage = null;
                            return false;
                        }

                        // Returning true commits to answering filePathCallback later, from
                        // onActivityResult with REQUEST_SELECT_FILE.
                        return true;
                    }

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        Log.d("", "onJsAlert:" + message);
                        AlertDialog.Builder builder = new AlertDialog.Builder(sCocos2dxActivity);
                        builder.setTitle("\ufffd\ufffd\u02be");
                        builder.setMessage(message);
                        builder.setCancelable(false);
                        builder.setPositiveButton("confire", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // The result is confirmed right after the dialog appears, so the script's
                        // alert() returns without waiting for the button.
                        result.confirm();
                        return true;
                    }

                    @Override
                    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                        Log.d("", "onJsConfirm:" + message);
                        return super.onJsConfirm(view, url, message, result);
                    }

                    @Override
                    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                        Log.d("", "onJsPrompt:" + message);
                        return super.onJsPrompt(view, url, message, defaultValue, result);
                    }

                });

                m_webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if(url.startsWith("mailto:")){
                            // A mailto: link becomes an ACTION_SEND intent carrying its to, body,
                            // subject and cc, with type message/rfc822, and then the current page
                            // is reloaded.
                            MailTo mt = MailTo.parse(url);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
                            intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                            intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                            intent.putExtra(Intent.EXTRA_CC, mt.getCc());
                            intent.setType("message/rfc822");
                            sCocos2dxActivity.startActivity(intent);
                            view.reload();
                        }else{
                            if(url.indexOf("tel:")<0 && (!isFileUrl(url) || isFileUrl(view.getUrl()))){
                                view.loadUrl(url);
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // The view is shown and the game is notified on success and on error
                        // alike, so the game side hears back from every load that ends.
                        view.setVisibility(View.VISIBLE);
                        Cocos2dxGLSurfaceView.getInstance().webviewLoadFinished();
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        view.setVisibility(View.VISIBLE);
                        Cocos2dxGLSurfaceView.getInstance().webviewLoadFinished();
                    }
                });
            }
        });
    }

    /**
     * The outer check avoids posting a task when no view exists; the inner one covers a
     * removeWebView that runs before this task.
     */
    public static void loadUrl(final String url){
        if(m_webView!=null){
            sCocos2dxActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_webView != null) {
                        m_webView.loadUrl(url);
                    }
                }
            });
        }
    }

    private static boolean isFileUrl(String url) {
        return url != null && "file".equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    public static void setWebViewVisible(final boolean visible) {
        sCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_webView != null) {
                    // GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
                    m_webView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Margins and size are in pixels, measured from the layout's top-left corner because of the
     * gravity. For example, (10, 20, 300, 400) puts a 300x400 view at x 10, y 20 and records 400
     * as m_height.
     */
    public static void setWebViewRect( final int left, final int top, final int maxWidth, final int maxHeight)  {
        sCocos2dxActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if (m_webView != null)  {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    m_height = maxHeight;
                    layoutParams.leftMargin = left;
                    layoutParams.topMargin = top;
                    layoutParams.width = maxWidth;
                    layoutParams.height = maxHeight;
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    m_webView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Accepts "forward", "goback" and "reload"; any other string does nothing, and forward or back
     * moves only when the history allows it.
     */
    public static void setWebViewOption(final  String option ) {
        if (m_webView != null) {
            sCocos2dxActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if( sLayout != null && m_webView != null ) {
                        if (option.equals("forward") && m_webView.canGoForward())
                            m_webView.goForward();
                        else if (option.equals("goback") && m_webView.canGoBack())
                            m_webView.goBack();
                        else if (option.equals("reload")) {
                            m_webView.reload();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the current page URL, or an empty string when no view exists.
     */
    public static String getUrl() {
        if(m_webView !=null)
            return m_webView.getUrl();
        return "";
    }

    /**
     * Returns true when the press was used to go back in the page history, and false so the caller
     * handles the press itself.
     */
    public static boolean onBackPressed() {
        if( m_webView != null && m_webView.canGoBack() )
        {
            m_webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Reports whether a view currently exists, not an instance.
     */
    public static boolean getInstance() {
        return m_webView != null;
    }

    /**
     * The view is destroyed and detached and the field is nulled, so later calls become no-ops;
     * focus goes back to the game view even when the inner check fails.
     */
    public static void removeWebView()  {
        if( m_webView != null ) {
            sCocos2dxActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if( sLayout != null && m_webView != null ) {
                        m_webView.removeAllViews();
                        m_webView.destroy();
                        sLayout.removeView(m_webView);
                        m_webView = null;
                    }
                    Cocos2dxGLSurfaceView.getInstance().requestFocus();
                }
            });
        }
    }

    /**
     * Keeps the view's current position and width from its on-screen geometry and changes only its
     * height. For example, after setWebViewRect with height 400, setViewHeight(250, true) gives
     * 250 and setViewHeight(250, false) gives 400 again.
     */
    public static void setViewHeight( final int height, final  boolean isVisible ) {
        if( m_webView != null ) {
            sCocos2dxActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if( sLayout != null && m_webView != null ) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = m_webView.getLeft();
                        layoutParams.topMargin = m_webView.getTop();
                        if( isVisible ) {
                            layoutParams.height = height;
                        }
                        else {
                            layoutParams.height = m_height;
                        }
                        layoutParams.width = m_webView.getWidth();
                        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                        Log.d("setViewHeight", "left ="+layoutParams.leftMargin +" top="+layoutParams.topMargin +" width="+layoutParams.width + " layoutParams.height="+layoutParams.height);
                        m_webView.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }
}
