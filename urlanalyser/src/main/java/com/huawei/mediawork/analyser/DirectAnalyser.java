/*
 * Resolves a web page URL to a video URL on a background thread, and gives subclasses HTTP helpers
 * that wrap every outcome as JSON. startAnalyse starts a thread that calls the subclass's
 * getVideoUrl and passes the result to setVideoUrl. Subclasses fetch pages through doHttpGet or
 * doHttpGetForRedirectsUrl. These return either an object with an ok string or an object with a
 * nested error object, and subclasses unwrap them with getHtmlFromHttpResult or
 * getErrorInfoFromHttpResult. Redirects are followed by hand, with a fresh client for each hop and
 * a set of visited URIs that stops loops.
 */
package com.huawei.mediawork.analyser;

import android.text.TextUtils;

import com.huawei.mediawork.analyser.utils.Log;

import java.io.IOException;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DirectAnalyser extends AbsAnalyser {

    private static final String TAG = "UrlAnalyserPluginLib." + DirectAnalyser.class.getSimpleName();

    /**
     * Top-level keys of the wrapper JSON: ok holds the response text as a string value, and error
     * holds the nested error object.
     */
    public static final String KEY_OK = "ok";
    public static final String KEY_ERROR = "error";

    /**
     * Final, so every subclass gets the same threading: getVideoUrl runs on a new thread named
     * UrlAnalyser and may block on network calls without holding up the caller.
     */
    @Override
    public final void startAnalyse(String url) {
        // The base call comes first; the thread then reads the URL back through getWebUrl rather
        // than using the argument directly.
        super.startAnalyse(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.D(TAG, "begin getVideoUrl webUrl = " + getWebUrl());
                String videoUrl = getVideoUrl(getWebUrl());
                Log.D(TAG, "end getVideoUrl webUrl = " + getWebUrl() + "; videoUrl = " + videoUrl);
                // Whatever getVideoUrl returns, including null, is passed on unchanged.
                setVideoUrl(videoUrl);
            }
        }, "UrlAnalyser").start();
    }

    /**
     * Runs off the caller's thread, and the returned string goes straight to setVideoUrl.
     */
    public abstract String getVideoUrl(String webUrl) ;

    /**
     * Builds a new array on each call, so a caller may change it without affecting later requests;
     * the headers present the client as a mobile tablet browser.
     */
    public Header[] getDefaultHeaders() {
        Header[] headers = {
                new BasicHeader("Connection", "Keep-Alive"),
                new BasicHeader("Accept-Language", "zh-CN, en-US"),
                new BasicHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8"),
                new BasicHeader("User-Agent",
                        "Mozilla/5.0 (iPad; U; CPU OS 5_0 like Mac OS X; zh-cn) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/5.0.2 Mobile/8J3 Safari/6533.18.5"),
                new BasicHeader("Accept-Charset", "utf-8"), };
        return headers;
    }

    /**
     * Null headers leave the request with only the client's defaults. The result is the wrapped
     * JSON string from doHttpUriRequest, or null.
     */
    public String doHttpGet(String url, Header[] headers) {
        Log.D(TAG, "begin doHttpGet() url = " + url);
        HttpGet req = new HttpGet(url);
        if (headers != null) {
            req.setHeaders(headers);
        }
        String respContent = doHttpUriRequest(req);
        Log.D(TAG, "end doHttpGet() " + url);
        return respContent;
    }

    /**
     * Starts redirect following with an empty visited set, so each top-level request tracks only
     * its own chain.
     */
    public String doHttpUriRequest(HttpUriRequest req) {
        return doHttpUriRequest(req, new HashSet<URI>());
    }

    /**
     * Returns the ok wrapper for a non-empty body. It returns an error wrapper with code 5 for an
     * empty body, code 2 for an IOException while reading, UNKNOWN_ERROR for OutOfMemoryError, and
     * NETWORK_ERROR for other exceptions or a redirect loop. It returns null when no response
     * comes back.
     */
    private String doHttpUriRequest(HttpUriRequest req, Set<URI> visited) {
        String respContent = null;
        HttpClient client = null;
        try {
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            // Automatic redirects are off so the code below can follow Location itself and detect
            // cycles. Timeouts are 20 s to connect and 18 s per read.
            basicHttpParams.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 20 * 1000);
            HttpConnectionParams.setSoTimeout(basicHttpParams, 18 * 1000);
            HttpProtocolParams.setContentCharset(basicHttpParams, HTTP.UTF_8);
            client = new DefaultHttpClient(basicHttpParams);
            HttpClientParams
                    .setCookiePolicy(client.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);

            // A new client is built for each call, including each redirect hop. Its connection
            // manager is shut down in finally, which runs only after any recursive call has
            // returned.
            HttpResponse resp = client.execute(req);
            if (resp != null) {
                if (resp.getStatusLine() != null) {
                    int statusCode = resp.getStatusLine().getStatusCode();
                    // Redirect codes are 301, 302, 303, 305 and 307. A redirect without a Location
                    // header falls through, and its body is read like any other response.
                    if (isRedirect(statusCode)) {
                        Header headers[] = resp.getHeaders("Location");
                        Log.D(TAG, "isRedirect,Location=" + headers);
                        if (headers != null && headers.length > 0) {
                            // The current URI is recorded before it is replaced, so a later hop
                            // back to it counts as a loop. Example: A redirects to B and B
                            // redirects to A; visited then holds A and B, A is found, and
                            // NETWORK_ERROR is returned.
                            visited.add(req.getURI());
                            // Location is resolved against the current URI, so a relative target
                            // such as /x keeps the scheme and host. The request is changed in
                            // place, which needs it to be an HttpGet; any other type makes the
                            // cast throw, and the outer catch reports a network error.
                            try {
                                ((HttpGet)req).setURI(req.getURI().resolve(headers[0].getValue()));
                                Log.D(TAG, "location[0].getValue()=" + headers[0].getValue());
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                respContent = errorInfo2JsonStr(5,
                                        "The html has not been found.");
                                return respContent;
                            }
                            if (visited.contains(req.getURI())) {
                                respContent = errorInfo2JsonStr(AnalyseConstants.ErrorCode.NETWORK_ERROR, "Network error.");
                                return respContent;
                            }
                            // Each hop recurses with the same request object and visited set. The
                            // chain ends at a non-redirect response or at a repeated URI.
                            return doHttpUriRequest(req, visited);
                        }
                    }
                } else {
                    Log.I(TAG, "resp getStatusLine == null");
                }

                // Reached for non-redirect codes, for redirects without Location and for responses
                // with a null status line; the body is decoded as UTF-8.
                try {
                    respContent = EntityUtils.toString(resp.getEntity(), "utf-8");
                    if (TextUtils.isEmpty(respContent)) {
                        Log.I(TAG, "Http content is empty!");
                        respContent = errorInfo2JsonStr(5,
                                "The html has not been found.");
                    } else {
                        Log.D(TAG, "DirectAnalyser -- " + respContent);
                        // The body is stored as a JSON string value, so callers get the raw text
                        // back through getHtmlFromHttpResult.
                        respContent = result2JsonStr(respContent);
                        return respContent;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    respContent = errorInfo2JsonStr(2,
                            "IOException .");
                }
            } else {
                Log.I(TAG, "resp == null");
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            respContent = errorInfo2JsonStr(AnalyseConstants.ErrorCode.UNKNOWN_ERROR,
                    "Unknown error.");
        } catch (Exception e) {
            e.printStackTrace();
            respContent = errorInfo2JsonStr(AnalyseConstants.ErrorCode.NETWORK_ERROR,
                    "Network error.");
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        // An error wrapper that failed to build is null, so both empty content and a missing
        // response end here as null.
        if (TextUtils.isEmpty(respContent)) {
            Log.I(TAG, "doHttpUriRequest() return null");
            return null;
        } else {
            return respContent;
        }
    }

    /**
     * Uses the same client setup as doHttpUriRequest but sends a single request. For a redirect,
     * the first Location value is returned under ok without being resolved or fetched. For a
     * non-redirect, the body is returned under ok, so the wrapper alone does not tell a target URL
     * from page text.
     */
    private String getRedirectsUrl(HttpUriRequest req) {
        String redirectsUrl = null;
        HttpClient client = null;
        try {
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            basicHttpParams.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 20 * 1000);
            HttpConnectionParams.setSoTimeout(basicHttpParams, 18 * 1000);
            HttpProtocolParams.setContentCharset(basicHttpParams, HTTP.UTF_8);
            client = new DefaultHttpClient(basicHttpParams);
            HttpClientParams.setCookiePolicy(client.getParams(),
                    CookiePolicy.BROWSER_COMPATIBILITY);
            HttpResponse resp = client.execute(req);
            if (resp != null) {
                if (resp.getStatusLine() != null) {
                    int statusCode = resp.getStatusLine().getStatusCode();
                    if (isRedirect(statusCode)) {
                        Header headers[] = resp.getHeaders("Location");
                        if (headers != null && headers.length > 0) {
                            redirectsUrl = result2JsonStr(headers[0].getValue());
                            return redirectsUrl;
                        }
                    }
                } else {
                    Log.I(TAG, "resp getStatusLine == null");
                }

                // Error codes match doHttpUriRequest: 5 for an empty body, 2 for an IOException,
                // and UNKNOWN_ERROR for OutOfMemoryError or ParseException. Any other failure
                // becomes NETWORK_ERROR in the outer catch.
                try {
                    String respContent = EntityUtils.toString(resp.getEntity(), "utf-8");
                    if (TextUtils.isEmpty(respContent)) {
                        Log.I(TAG, "Http content is empty");
                        redirectsUrl = errorInfo2JsonStr(5,
                                "The html has not been found.");
                    } else {
                        redirectsUrl = result2JsonStr(respContent);
                        return redirectsUrl;
                    }
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    redirectsUrl = errorInfo2JsonStr(AnalyseConstants.ErrorCode.UNKNOWN_ERROR,
                            "Unknown error.");
                } catch (ParseException e) {
                    e.printStackTrace();
                    redirectsUrl = errorInfo2JsonStr(AnalyseConstants.ErrorCode.UNKNOWN_ERROR,
                            "Unknown error.");
                } catch (IOException e) {
                    e.printStackTrace();
                    redirectsUrl = errorInfo2JsonStr(2, "IOException .");
                }
            } else {
                Log.I(TAG, "resp == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            redirectsUrl = errorInfo2JsonStr(AnalyseConstants.ErrorCode.NETWORK_ERROR, "Network error.");
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        if (TextUtils.isEmpty(redirectsUrl)) {
            Log.I(TAG, "doHttpUriRequest() return null");
            return null;
        } else {
            return redirectsUrl;
        }
    }

    /**
     * Like doHttpGet, but stops at the first redirect and returns its Location; see
     * getRedirectsUrl.
     */
    public String doHttpGetForRedirectsUrl(String webUrl, Header[] headers) {
        Log.D(TAG, "begin doHttpGet() url = " + webUrl);
        HttpGet req = new HttpGet(webUrl);
        if (headers != null) {
            req.setHeaders(headers);
        }
        String respContent = getRedirectsUrl(req);
        Log.D(TAG, "end getRedirectsUrl = " + respContent);
        return respContent;
    }

    /**
     * Logs every status code it checks, including non-redirects.
     */
    private boolean isRedirect(int statusCode) {
        Log.D(TAG, "statusCode = " + statusCode);
        return statusCode == HttpStatus.SC_MOVED_PERMANENTLY
                || statusCode == HttpStatus.SC_MOVED_TEMPORARILY
                || statusCode == HttpStatus.SC_SEE_OTHER
                || statusCode == HttpStatus.SC_USE_PROXY
                || statusCode == HttpStatus.SC_TEMPORARY_REDIRECT;
    }

    /**
     * The pattern is compiled on each call and must contain at least one capture group. The first
     * group of the first match is returned, or null when nothing matches. Example: text id=42 with
     * pattern id=(\d+) gives 42.
     */
    public String findTextByPattern(String text, String patternStr) {
        Pattern p = Pattern.compile(patternStr);
        Matcher m = p.matcher(text);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    /**
     * Parses the error JSON built by AnalyserResultUtil and nests it under the error key. Returns
     * null if that string is not a JSON object.
     */
    private String errorInfo2JsonStr(int errorCode, String exceptionInfo) {
        String exceptionInfoStr = AnalyserResultUtil.buildErrorResult2JsonStr(errorCode,
                exceptionInfo);
        String resultJsonStr = null;
        JSONObject resultJson;
        try {
            resultJson = new JSONObject();
            resultJson.put(KEY_ERROR, new JSONObject(exceptionInfoStr));
            resultJsonStr = resultJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJsonStr;
    }

    /**
     * Wraps text of any content, including a whole HTML or JSON page, as a single string under ok;
     * the JSON encoder escapes it.
     */
    private String result2JsonStr(String result) {
        String resultJsonStr = null;
        JSONObject resultJson;
        try {
            resultJson = new JSONObject();
            resultJson.put(KEY_OK, result);
            resultJsonStr = resultJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJsonStr;
    }

    /**
     * optString yields an empty string when ok is absent, as in an error wrapper, so callers test
     * the result with TextUtils.isEmpty before using it as page text. Returns null if the input is
     * not JSON.
     */
    protected String getHtmlFromHttpResult(String httpResult) {
        try {
            JSONObject result = new JSONObject(httpResult);
            if (result != null) {
                return result.optString(KEY_OK);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the inner error object as a string, the same shape
     * AnalyserResultUtil.buildErrorResult2JsonStr produces, so subclasses can return it as their
     * own result.
     */
    protected String getErrorInfoFromHttpResult(String httpResult) {
        try {
            JSONObject result = new JSONObject(httpResult);
            if (result != null) {
                Log.D(TAG, "getExceptionInfoFromHttpJsonResult = " + result.toString());
                JSONObject errorJson =  result.optJSONObject(KEY_ERROR);
                return errorJson.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
