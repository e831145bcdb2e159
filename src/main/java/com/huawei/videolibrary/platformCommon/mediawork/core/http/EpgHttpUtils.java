package com.huawei.videolibrary.platformCommon.mediawork.core.http;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 该类是EPG系统中http请求的封装类
 * 
 */
public class EpgHttpUtils
{
    /**
     * jsonPost请求工具类方法
     * 
     * @param uri String 请求uri。
     * @param jsonObj JSONObject 请求内容。
     * @return EpgHttpResult 请求返回结果。
     * @throws EpgHttpException 请求异常
     */
    private static EpgHttpResult doJsonPost(String uri, Header[] headers, JSONObject jsonObj, boolean needAuthorization) throws EpgHttpException
    {
        // Logs the whole JSON body at verbose level, so every field of the request object appears
        // in the log.
        Log.V("EpgHttpUtils", "Enter doJsonPost with url: " + uri + "*****json=" + jsonObj);
        // URLs that URLUtil does not treat as http or https, including null or empty ones, are
        // rejected before any request object is built.
        if (!URLUtil.isNetworkUrl(uri))
        {
            throw new EpgHttpException(EpgHttpException.INVALID_URL);
        }
        HttpPost post = new HttpPost(uri);
        if (headers != null)
        {
            // setHeaders replaces any headers already on the request with the given array.
            post.setHeaders(headers);
        }
        
        if (jsonObj != null)
        {
            
            try
            {
                // The body is encoded as UTF-8, and setting the content type afterwards replaces
                // the entity's default text/plain type with application/json. A null jsonObj sends
                // a POST with no body.
                StringEntity strEntity = new StringEntity(jsonObj.toString(), "UTF-8");
                strEntity.setContentType("application/json");
                post.setEntity(strEntity);
            }
            catch (UnsupportedCharsetException e)
            {
                Log.E("EpgHttpUtils", "doJsonPost: UnsupportedEncoding in jsonObj", e);
                // The charset failure is logged with its cause, but the thrown exception carries
                // only a fixed description.
                throw new EpgHttpException("Unsupported jsonObj");
            }
        }
        
        EpgHttpResult httpResult = doUriRequest(post, needAuthorization);
        Log.V("EpgHttpUtils", "Exit doJsonPost (" + uri + ");httpResult= " + httpResult);
        return httpResult;
    }
    
    /**
     * EPG GET请求
     * 
     * @param url String 请求client URL
     * @return EpgHttpResult
     * @throws EpgHttpException
     */
    private static EpgHttpResult doGet(String url, Header[] headers, boolean needAuthorization) throws EpgHttpException
    {
        Log.V("EpgHttpUtils", "Enter doGet with url: " + url + ", headers: " + headersToString(headers));
        
        if (!URLUtil.isNetworkUrl(url))
        {
            throw new EpgHttpException(EpgHttpException.INVALID_URL);
        }
        HttpGet httpget = new HttpGet(url);
        if (headers != null)
        {
            httpget.setHeaders(headers);
        }
        EpgHttpResult httpResult = doUriRequest(httpget, needAuthorization);
        Log.V("EpgHttpUtils", "Exit doGet (" + url + " ); httpResult: " + httpResult);
        return httpResult;
    }
    
    /**
     * 将返回的http的Response解析成自定义的Object,包含正确的HTTP状态码，内容为string类型的HTTP 返回
     * 
     * @param response HTTP返回的response
     * @return EpgHttpResult或者null
     */
    private static EpgHttpResult responseToHttpResult(HttpResponse response)
    {
        // Returns null when the response is null or when reading the body runs out of memory;
        // otherwise it returns a result whose status code is always set.
        EpgHttpResult httpResult = null;
        if (response == null)
        {
            Log.W("EpgHttpUtils", "responseToHttpResult: response is null");
        }
        else
        {
            httpResult = new EpgHttpResult();
            HttpEntity httpEntity;
            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();
            httpResult.setHttpStatus(statusCode);
            String httpEntitystr = null;
            try
            {
                try
                {
                    // Gzip-encoded bodies are decompressed by readGzipContent and rejoined with
                    // CRLF line endings; other bodies are decoded whole as UTF-8 by EntityUtils.
                    if (isGzipResponse(response))
                    {
                        httpEntitystr = readGzipContent(response);
                    }
                    else
                    {
                        httpEntity = response.getEntity();
                        httpEntitystr = EntityUtils.toString(httpEntity, "utf-8");
                    }
                }
                catch (OutOfMemoryError e)
                {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch;
                    // this path drops the partly built result and returns null.
                    e.printStackTrace();
                    return null;
                }
                httpResult.setHttpContent(httpEntitystr);
                // Headers are copied only after the body was read, so a failure while reading the
                // body skips this loop and leaves the map empty.
                Header[] headersArr = response.getAllHeaders();
                if (headersArr != null)
                {
                    for (Header header : headersArr)
                    {
                        httpResult.getHeaders().put(header.getName(), header.getValue());
                    }
                }
            }
            catch (Exception e)
            {
                // Any other failure keeps the status code but replaces the content with an empty
                // string, so callers get a non-null result with blank content.
                Log.E("EpgHttpUtils", "responseToHttpResult: error occurs", e);
                // return with empty message;
                httpResult.setHttpContent("");
            }
        }
        return httpResult;
    }
    
    /**
     * 将Header数组转化为字符串
     * 
     * @param headers Header数组
     * @return String
     */
    private static String headersToString(Header[] headers)
    {
        // Null headers give an empty string; otherwise each Header's toString is wrapped in
        // brackets and concatenated, so two headers yield "[h1][h2]". Only the log lines of doGet
        // and doDelete use it.
        String returnHeaderString = "";
        if (headers != null)
        {
            StringBuffer stringBuf = new StringBuffer("");
            int len = headers.length;
            for (int i = 0; i < len; i++)
            {
                stringBuf.append('[');
                stringBuf.append(headers[i]);
                stringBuf.append(']');
            }
            returnHeaderString = stringBuf.toString();
        }
        return returnHeaderString;
    }
    
    /**
     * 创建https客户端
     * 
     * @return HttpClient
     */
    private static HttpClient createSslHttpClient()
    {
        HttpParams params = null;
        SchemeRegistry schReg = new SchemeRegistry();
        // The registry holds only the https scheme on port 443. A plain http request sent with
        // needAuthorization true therefore has no scheme to connect with, and it ends as
        // EpgHttpException.
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        params = new BasicHttpParams();
        // Redirects are not followed, so a 3xx response is returned to the caller as is. The
        // connect timeout is 20 000 ms and the socket read timeout 18 000 ms.
        params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
        HttpConnectionParams.setConnectionTimeout(params, 20*1000);
        HttpConnectionParams.setSoTimeout(params, 18*1000);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        HttpClient httpClient = new DefaultHttpClient(conMgr, params);
        HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
        return httpClient;
    }
    
    /**
     * delete方式请求HTTP
     * 
     * @param url HTTP请求URL
     * @return HTTP返回结果
     * @throws EpgHttpException
     */
    private static EpgHttpResult doDelete(String url, Header[] headers, boolean needAuthorization) throws EpgHttpException
    {
        Log.V("EpgHttpUtils", "Enter doDelete with url: " + url + ", headers: " + headersToString(headers));
        
        if (!URLUtil.isNetworkUrl(url))
        {
            throw new EpgHttpException(EpgHttpException.INVALID_URL);
        }
        HttpDelete httpDelete = new HttpDelete(url);
        if (headers != null)
        {
            httpDelete.setHeaders(headers);
        }
        EpgHttpResult httpResult = doUriRequest(httpDelete, needAuthorization);
        Log.V("EpgHttpUtils", "Exit doDelete url( " + url + ");httpResult=" + httpResult);
        return httpResult;
    }
    
    /**
     * Decompresses the entity stream and decodes it as UTF-8 line by line. Every line, including
     * the last one, gets "\r\n" appended, so "a\nb" becomes "a\r\nb\r\n" whatever the original
     * line endings were.
     */
    private static String readGzipContent(HttpResponse response) throws IllegalStateException, IOException
    {
        InputStream is = response.getEntity().getContent();
        GZIPInputStream gzin = new GZIPInputStream(is);
        String ecode = "utf-8";
        InputStreamReader isr = new InputStreamReader(gzin, ecode); // 设置读取流的编码格式
        BufferedReader reader = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer();
        String line = null;
        while ((line = reader.readLine()) != null)
        {
            sb.append(line);
            sb.append("\r\n");
        }
        isr.close();
        gzin.close();
        return sb.toString();
    }
    
    /**
     * Returns true when any Content-Encoding header, matched case-insensitively, contains "gzip"
     * anywhere in its lowercased value, such as "GZIP" or "x-gzip"; otherwise it returns false.
     */
    private static boolean isGzipResponse(HttpResponse response)
    {
        Header[] headers = response.getAllHeaders();
        if (headers != null)
        {
            for (Header header : headers)
            {
                if (header.getName().equalsIgnoreCase("Content-Encoding"))
                {
                    if (header.getValue().toLowerCase().indexOf("gzip") > -1)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * http请求，DELETE方式
     * 
     * @param url String 请求URL
     * @param headers Header[] 设置请求DELETE请求的HEAD
     */
    public static EpgHttpResult doHttpDelete(String url, Header[] headers) throws EpgHttpException
    {
        boolean needAuthorization = false;
        if (url.startsWith("https://"))
        {
            needAuthorization = true;
        }
        
        return doDelete(url, headers, needAuthorization);
    }
    
    /**
     * http请求,get方式
     * 
     * @param url 请求URL
     * @return HTTP请求结果
     */
    public static EpgHttpResult doHttpGet(String url) throws EpgHttpException
    {
        // A null header array means no extra headers are set on the request.
        return doHttpGet(url, null);
    }
    
    /**
     * http用GET方式请求
     * 
     * @param url String 请求URL
     * @param headers Header[] 请求的HTTP Header
     * @return HTTP请求结果
     * @throws EpgHttpException HTTP请求失败后抛出的异常
     */
    public static EpgHttpResult doHttpGet(String url, Header[] headers) throws EpgHttpException
    {
        boolean bIsHttps = false;
        if (url.startsWith("https://"))
        {
            bIsHttps = true;
        }
        
        return doGet(url, headers, bIsHttps);
    }
    
    /**
     * @param uri String 请求uri
     * @param headers Header[] HTTP 请求header
     * @param jsonObj JSONObject HTTP json格式的对象
     * @return EpgHttpResult HTTP 请求返回结果
     * @throws EpgHttpException HTTP 请求失败抛出的异常
     */
    public static EpgHttpResult doHttpJsonPost(String uri, Header[] headers, JSONObject jsonObj) throws EpgHttpException
    {
        boolean bIsHttps = false;
        if (uri.startsWith("https://"))
        {
            bIsHttps = true;
        }
        
        return doJsonPost(uri, headers, jsonObj, bIsHttps);
    }
    
    /**
     * 执行http请求
     * 
     * @param httpClient 请求用的httpclient
     * @param httpRequest http请求
     * @return http响应
     * @throws EpgHttpException
     */
    public static EpgHttpResult doHttpUriRequest(HttpClient httpClient, HttpUriRequest httpRequest) throws EpgHttpException
    {
        // Uses the caller's client and never shuts it down, so the caller owns its lifetime; the
        // URL scheme plays no part in which client runs the request.
        try
        {
            return responseToHttpResult(httpClient.execute(httpRequest));
        }
        catch (Exception e)
        {
            Log.E("EpgHttpUtils", "doHttpUriRequest(HttpClient): HTTP " + httpRequest.getMethod() + " failed", e);
            // The original exception is only logged; the thrown one carries just the method name,
            // as in "HTTP GET failed".
            throw new EpgHttpException("HTTP " + httpRequest.getMethod() + " failed");
        }
    }
    
    /**
     * 执行http请求<br>
     * 这个结果需要自己检查返回http status
     * 
     * @param httpRequest HTTP请求
     * @return HTTP请求结果
     * @throws EpgHttpException
     */
    public static EpgHttpResult doHttpUriRequest(HttpUriRequest httpRequest) throws EpgHttpException
    {
        // Always passes false, so the default client is used whatever the URL scheme.
        return doUriRequest(httpRequest, false);
    }
    
    /**
     * xml post请求, xml直接填充在请求请求体中
     * 
     * @param uri HTTP请求URL
     * @param xmlContent 请求体中需要传递的xml内容
     * @return EpgHttpResult
     * @throws EpgHttpException xml post 请求失败后抛出的异常
     */
    public static EpgHttpResult doHttpXmlPost(String uri, String xmlContent) throws EpgHttpException
    {
        return doHttpXmlPost(uri, null, xmlContent);
    }
    
    /**
     * xml post请求, xml直接填充在请求请求体中
     * 
     * @param uri HTTP请求URL
     * @param otherHeaders 需要另外设置的Header
     * @param xmlContent 请求体中需要传递的xml内容
     * @return EpgHttpResult
     * @throws EpgHttpException xml post 请求失败后抛出的异常
     */
    public static EpgHttpResult doHttpXmlPost(String uri, Header[] otherHeaders, String xmlContent) throws EpgHttpException
    {
        Log.V("EpgHttpUtils", "Enter doHttpXmlPost with url: " + uri);
        if (!URLUtil.isNetworkUrl(uri))
        {
            throw new EpgHttpException(EpgHttpException.INVALID_URL);
        }
        HttpPost post = new HttpPost(uri);
        if (otherHeaders != null)
        {
            post.setHeaders(otherHeaders);
        }
        
        // Null or empty xmlContent sends a POST without a body.
        if (!TextUtils.isEmpty(xmlContent))
        {
            try
            {
                StringEntity strEntity = new StringEntity(xmlContent, "UTF-8");
                strEntity.setContentType("text/xml");
                post.setEntity(strEntity);
            }
            catch (UnsupportedCharsetException e)
            {
                // A charset failure is only printed, and the POST is still sent without a body.
                e.printStackTrace();
            }
        }
        
        // Goes through doHttpUriRequest, so XML posts use the default client even for https URLs.
        EpgHttpResult httpResult = doHttpUriRequest(post);
        Log.V("EpgHttpUtils", "Exit doHttpXmlPost with httpResult: " + httpResult);
        return httpResult;
    }
    
    /**
     * 执行http请求
     * 
     * @param httpRequest http请求
     * @param needAuthorization 为true时使用https客户端
     * @return http响应
     * @throws EpgHttpException
     */
    public static EpgHttpResult doUriRequest(HttpUriRequest httpRequest, boolean needAuthorization) throws EpgHttpException
    {
        
        HttpClient httpClient = null;
        
        try
        {
            if (needAuthorization)
            {
                httpClient = createSslHttpClient();
            }
            else
            {
                
                httpClient = getDefaultHttpClient();
            }
            
            // responseToHttpResult reads the whole body into memory before returning. That read
            // must finish before the finally block shuts the connection manager down and closes
            // the underlying stream.
            return responseToHttpResult(httpClient.execute(httpRequest));
            
        }
        catch (Exception e)
        {
            Log.E("EpgHttpUtils", "doUriRequest: HTTP " + httpRequest.getMethod() + " failed", e);
            throw new EpgHttpException("HTTP " + httpRequest.getMethod() + " failed");
        }
        finally
        {
            if (httpClient != null)
            {
                // Each call builds its own client, so shutting it down here releases its
                // connections; no client is reused between calls.
                httpClient.getConnectionManager().shutdown();
            }
        }
        
    }
    
    /**
     * 得到默认的HttpClient
     * 
     * @return DefaultHttpClient
     */
    public static HttpClient getDefaultHttpClient()
    {
        // Applies the same redirect, timeout, charset and cookie settings as the SSL client, but
        // keeps DefaultHttpClient's own connection manager and scheme registry. Callers other than
        // doUriRequest must shut the returned client down themselves.
        HttpParams params = new BasicHttpParams();
        params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
        HttpConnectionParams.setConnectionTimeout(params, 20*1000);
        HttpConnectionParams.setSoTimeout(params, 18*1000);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
        return new DefaultHttpClient(params);
    }
    
    /**
     * 获取线程安全的httpclient
     * 
     * @return HttpClient
     */
    public static HttpClient getThreadSafeHttpClient()
    {
        HttpParams params = new BasicHttpParams();
        params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
        HttpConnectionParams.setConnectionTimeout(params, 20*1000);
        HttpConnectionParams.setSoTimeout(params, 18*1000);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Registers only plain http on port 80. The thread-safe manager lets several threads share
        // the returned client, which the caller must shut down.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(conMgr, params);
    }
    
    /**
     * 将输入流转换为String 字符串
     * 
     * @param in InputStream 需要转换的InputStream对象
     * @return 转换完成的String字符串
     */
    public static String inputStream2String(InputStream in)
    {
        StringBuffer out = null;
        String data = null;
        try
        {
            // Lines are joined with no separator, so "a\nb" yields "ab"; the input stream is never
            // closed here.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            out = new StringBuffer();
            String line = reader.readLine();
            while (line != null)
            {
                out.append(line);
                line = reader.readLine();
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // out is null only when the reader could not be built; an IOException after that point
        // still returns the text collected so far.
        if (out != null)
        {
            data = out.toString();
        }
        return data;
    }
    
    /**
     * 将流转换为String
     * 
     * @param in InputStream
     * @return 转换后的String字符串
     */
    public static String inputStreamToString(InputStream in)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bytes are collected in 4096-byte chunks and decoded as UTF-8 only once at the end. A
        // multi-byte character split across two reads therefore still decodes correctly, and line
        // endings are kept as they are.
        byte[] buffer = new byte[4096];
        int len;
        try
        {
            len = in.read(buffer);
            while (len != -1)
            {
                out.write(buffer, 0, len);
                len = in.read(buffer);
            }
            out.flush();
            return out.toString("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        // Reached only after an exception; in every case the stream is left open for the caller.
        return null;
    }
    
}
