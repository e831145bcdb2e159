/*
 * Runs Twitter's OAuth sign-in inside a WebView and keeps the access token it yields. onCreate
 * builds a twitter4j client from the appKey and appSecret extras. ConnectTask then fetches a
 * request token off the main thread and loads its authorization URL with force_login added. When a
 * finished page under the authorization URL carries oauth_verifier, SaveTokenTask trades the
 * request token and that verifier for an access token, stores the token and the user id and name
 * in ShareManager, and finishes with the screen name as the result. The static twitter,
 * requestToken and accessToken fields are shared by both tasks, so ConnectTask must succeed before
 * SaveTokenTask can run.
 */
package com.huawei.mediawork.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.huawei.mediawork.entity.share.ShareUserInfo;
import com.huawei.mediawork.lib.R;
import com.huawei.mediawork.share.ShareManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterLoginBrowser extends Activity {
    Context context;
    /**
     * Set true in onCreate and onResume and false in onPause, so the progress dialog is only
     * re-shown while the activity is in the foreground.
     */
    private boolean isActivityRunning = false;
    ProgressDialog progressDialog;

    WebView webview;
    ConnectTask task;
    Bitmap userImage;
    public static Twitter twitter;
    /**
     * Written on ConnectTask's background thread, and read later by shouldOverrideUrlLoading and
     * SaveTokenTask.
     */
    public static RequestToken requestToken;
    public static AccessToken accessToken;
    String authenticateUrl = "";
    /**
     * oauthVerifier is set in onPageFinished just before SaveTokenTask starts, and its background
     * step reads it.
     */
    String oauthToken, oauthVerifier;
    String TAG = "TwitterLoginBrowser";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        isActivityRunning = true;
        progressDialog = new ProgressDialog(TwitterLoginBrowser.this);
        progressDialog.setTitle("loading");
        progressDialog.setMessage("loading");
        progressDialog.setCanceledOnTouchOutside(false); // cancel dialogbox
        // when touched ouside
        progressDialog.show();

        webview = (WebView) findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);
        Log.d(TAG, "webview setting ");
        webview.requestFocus();
        webview.setVisibility(80);
        Log.d(TAG, "webview requestfocus ");

        // The consumer credentials come only from the launching intent's extras.
        String key = getIntent().getStringExtra("appKey");
        Log.d(TAG, "key is" + key);
        String secret = getIntent().getStringExtra("appSecret");
        Log.d(TAG, "secret received");

        TwitterFactory factory = new TwitterFactory();
        twitter = factory.getInstance();
        twitter.setOAuthConsumer(key, secret);

        // The task starts before the WebViewClient below is set, but it loads its page in
        // onPostExecute on the main thread, which cannot run until onCreate returns, so the client
        // is already in place.
        task = new ConnectTask(twitter);
        task.execute("login");
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrl Loading in client,url= " + url);
                // Any URL other than the exact authorization URL (ignoring case) loads as is. The
                // bare authorization URL is swapped for the request token's own authorization URL,
                // which holds the oauth_token. Returning true keeps every navigation inside this
                // WebView.
                if (!twitter.getConfiguration().getOAuthAuthorizationURL()
                        .equalsIgnoreCase(url)) {
                    view.loadUrl(url);
                } else {
                    view.loadUrl(requestToken.getAuthorizationURL());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "start to load page ：" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "finish loading :" + url);
                if (url != null
                        && url.startsWith(twitter.getConfiguration().getOAuthAuthorizationURL())) {
                    // Everything after "oauth_verifier=" up to the end of the URL is taken. For
                    // example, ".../authorize?oauth_token=abc&oauth_verifier=xyz" gives "xyz".
                    int pos = url.indexOf("oauth_verifier=");

                    SaveTokenTask st;
                    // A page under the authorization URL without a verifier, such as the login
                    // form itself, starts no task.
                    if (pos >= 0) {
                        oauthVerifier = url.substring(pos
                                + "oauth_verifier=".length());
                        Log.d(TAG, "webview oauthVerifier: " + oauthVerifier);
                        st = new SaveTokenTask(twitter);
                        st.execute("savetoken");
                    }
                }

            }

        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The dialog stays up at any progress below 100 and is dismissed at 100, unless
                // the activity is already finishing.
                if (newProgress != 100) {
                    if (isActivityRunning) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                } else {
                    if (!isFinishing()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

            }
        });

    }

    @Override
    protected void onResume() {
        isActivityRunning = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isActivityRunning = false;
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back first walks the WebView's history. Only when there is none does it fall through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed and cleared here, so it is not left attached to a destroyed window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        progressDialog = null;
        super.onDestroy();
    }

    class ConnectTask extends AsyncTask<String, Void, String> {
        private Twitter mTwitter;

        public ConnectTask(Twitter twitter) {
            mTwitter = twitter;
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG, "doInBackground ");
            try {
                Log.d(TAG, "getOAuthRequestToken ");
                // This call goes over the network, which is why it runs in doInBackground rather
                // than on the main thread.
                requestToken = mTwitter.getOAuthRequestToken();
                // The authorization URL already has a query string (oauth_token), so the extra
                // parameter is joined with "&".
                authenticateUrl = requestToken.getAuthorizationURL()
                        + "&force_login=true";
            } catch (TwitterException e) {
                Log.d(TAG, "TwitterException ");
                e.printStackTrace();
                // On failure a fixed fallback URL is stored instead. onPostExecute spots it by its
                // host name and treats it as a failed login.
                authenticateUrl = "http://www.baidu.com";
            }
            Log.d(TAG, "authenticateUrl " + authenticateUrl);
            return authenticateUrl;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.d(TAG, "authenticateUrl " + authenticateUrl + "-result-"
                    + result);
            // On failure the code shows a toast and calls finish().
            if (authenticateUrl.indexOf("baidu") > 0) {

                Toast.makeText(
                        TwitterLoginBrowser.this,
                        "Fail to login, pls check network connetion and try again",
                        Toast.LENGTH_LONG).show();
                TwitterLoginBrowser.this.finish();
            }
            if (!result.equals("")) {
                Log.d(TAG, "authenticateUrl " + authenticateUrl);
                webview.loadUrl(result);
            } else {
                TwitterLoginBrowser.this.finish();
            }
            super.onPostExecute(result);
        }

    }

    class SaveTokenTask extends AsyncTask<String, Void, AccessToken> {
        private Twitter mTwitter;

        public SaveTokenTask(Twitter twitter) {
            mTwitter = twitter;
        }

        @Override
        protected AccessToken doInBackground(String... params) {
            try {
                Log.d(TAG, "accessToken begin: ");
                // This exchange needs the requestToken from ConnectTask and the verifier taken
                // from the redirect URL.
                AccessToken accessToken = mTwitter.getOAuthAccessToken(
                        requestToken, oauthVerifier);
                Log.d(TAG, "accessToken received");

                // The token and user info are saved on the background thread, before onPostExecute
                // runs.
                ShareManager.getInstance(getBaseContext()).setShareLoginToken(accessToken);

                ShareUserInfo twitterinfo = new ShareUserInfo();
                twitterinfo.setId(String.valueOf(accessToken.getUserId()));
                twitterinfo.setName(accessToken.getScreenName());

                ShareManager.getInstance(getBaseContext()).setShareUserInfo(twitterinfo);

                Log.d(TAG,
                        "accessToken.getScreenName() ="
                                + accessToken.getScreenName());
                Log.d(TAG, "accessToken end: ");
                return accessToken;
            } catch (TwitterException e) {
                Log.d(TAG, "webview TwitterException exeption: ");
                // Returning null is the failure signal that onPostExecute checks for.
                return null;
            }
        }

        @Override
        protected void onPostExecute(AccessToken result) {
            if (result != null) {
                Log.d(TAG, "this.finish");
                Toast.makeText(TwitterLoginBrowser.this,
                        " login successfully to twitter ", Toast.LENGTH_LONG)
                        .show();
                // This updates the static accessToken that the class exposes.
                accessToken = result;
                String name = accessToken.getScreenName();
                // The "name" extra and RESULT_OK are set only for a non-empty screen name.
                // Otherwise the activity finishes with the default RESULT_CANCELED.
                if (false == TextUtils.isEmpty(name)) {
                    Intent data = new Intent();
                    data.putExtra("name", name);
                    setResult(RESULT_OK, data);
                }
                TwitterLoginBrowser.this.finish();
            } else {
                Toast.makeText(
                        TwitterLoginBrowser.this,
                        " Fail to login, pls check network connetion and try again",
                        Toast.LENGTH_LONG).show();
                TwitterLoginBrowser.this.finish();
            }
            super.onPostExecute(result);
        }
    }
}
