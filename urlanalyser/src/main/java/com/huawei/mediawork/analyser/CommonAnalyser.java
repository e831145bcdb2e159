/*
 * Finds a page's video stream URL by loading the page in a supplied WebView. startAnalyse installs
 * a page client and a chrome client, then loads the page. When the chrome client is asked for a
 * video poster, onVideoDetected injects a script that alerts the video source every 500 ms. The
 * alert handler takes the first http: URL, stops the script and passes it through
 * onVideoUrlDetected to setVideoUrl, which notifies the listener. cancelAnalyse flags the cancel,
 * then release destroys the WebView and drops the reference.
 */
package com.huawei.mediawork.analyser;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.mediawork.analyser.utils.Log;

public class CommonAnalyser extends AbsAnalyser {
    private static final String TAG = "UrlAnalyserPluginLib.CommonAnalyser";

    protected Context mContext;
    protected WebView mWebView;
    /**
     * Set by the first accepted alert and never cleared, so the alert handler reports at most one
     * stream URL per instance; later alerts are only confirmed.
     */
    private boolean isPlayUrlDetected;

    // polls the page every 500 ms and alerts the src of the first video element or its first source
    private static final String MONITOR_JS_CODE = "javascript:var urltimer=setInterval('var playUrl = document.getElementsByTagName(\\'video\\')[0].src; if(playUrl!=\\'\\'&& playUrl!=document.baseURI){alert(playUrl);}else{playUrl=document.getElementsByTagName(\\'video\\')[0].getElementsByTagName(\\'source\\')[0].src;if(playUrl!=\\'\\'&& playUrl!=document.baseURI){alert(playUrl);}}', 500);";
    /**
     * Refers to the urltimer variable that MONITOR_JS_CODE creates in the page, so it only has
     * effect after the monitor script has run.
     */
    private static final String CLEAR_MONITOR_JS_CODE = "javascript:clearInterval(urltimer)";

    public CommonAnalyser(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void startAnalyse(String webUrl) {
        Log.D(TAG, "start startAnalyse: " + webUrl);
        super.startAnalyse(webUrl);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.D(TAG, "onPageFinished. url: " + url);
                CommonAnalyser.this.onPageFinished();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.D(TAG, "resouce: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.D(TAG, "shouldOverrideUrlLoading(): " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.D(TAG, "onJsPrompt, message: " + message);

                // Only messages starting with http: count, so https: sources and other alerts are
                // ignored; the flag keeps repeated alerts from the still-running timer out until
                // the clear takes effect.
                if (message.startsWith("http:") && !isPlayUrlDetected) {
                    // stop monitor task
                    mWebView.loadUrl(CLEAR_MONITOR_JS_CODE);

                    isPlayUrlDetected = true;
                    // not interested with following messages
                    String playUrl = message.replace("&amp;", "&");
                    Log.D(TAG, "playUrl: " + playUrl);
                    onVideoUrlDetected(playUrl);
                }

                // Confirming and returning true ends the alert without showing a dialog, letting
                // the page script continue.
                result.confirm();
                return true;
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                Log.D(TAG, "getDefaultVideoPoster()");
                onVideoDetected();
                return super.getDefaultVideoPoster();
            }

            @Override
            public View getVideoLoadingProgressView() {
                Log.D(TAG, "getVideoLoadingProgressView()");
                // A plain empty View is shown in place of the default video loading indicator.
                return new View(mContext);
            }
        });

        mWebView.loadUrl(getWebUrl());
    }

    @Override
    public void cancelAnalyse() {
        super.cancelAnalyse();
        release();
    }

    protected void onPageFinished() {
        // nothing to do
    }

    protected void onVideoDetected() {

        // monitor task
        mWebView.loadUrl(MONITOR_JS_CODE);
    }

    protected void onVideoUrlDetected(String videoUrl) {
        setVideoUrl(videoUrl);
    }

    @Override
    public void release() {
        if (mWebView != null) {
            Log.D(TAG, "relase webview....");
            mWebView.stopLoading();
            mWebView.clearFormData();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.clearCache(true/* include disk files */);
            mWebView.freeMemory();
            mWebView.destroy();
            // Nulling the field makes a second release call skip this block.
            mWebView = null;
            CookieSyncManager.getInstance().stopSync();
        }
        super.release();
    }

}
