/*
 * Obtains an access token in two HTTP GET round trips. getEncryToken first asks the request-token
 * url for an EncryToken. getEncryAuthInfo joins that token with a random number, the user id and
 * device data, then encrypts the result with a DES key made from the password. getAccessKoken
 * sends the encrypted auth info to the access-token url and turns the JSON reply into an
 * OperationResult, returned as a JSON string. On a parsed 200 reply the token's expiry and
 * last-use time go into the LoginManager singleton; the handler itself keeps only the two urls
 * fixed at construction.
 */
package com.huawei.mediawork.openapi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.tools.DeviceMessageReader;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpResult;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpUtils;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;
import com.huawei.videolibrary.util.RandomUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler {
    private static final String TAG = "Login";

    /**
     * The request-token url must already carry a query string, because getEncryToken appends its
     * parameters starting with an ampersand; OpenApiWrapper's REQUEST_TOKEN_URL ends in
     * ?response_type=EncryToken.
     */
    private String mRequestTokenUrl;
    /**
     * Must not carry a query string yet, since getAccessKoken adds one starting with a question
     * mark.
     */
    private String mAccessTokenUrl;

    public LoginHandler(String requestTokenUrl,String accessTokenUrl){
        this.mRequestTokenUrl = requestTokenUrl;
        this.mAccessTokenUrl = accessTokenUrl;
    }

    /**
     * Requests an access token with the encrypted auth info.
     * @return the operation result as a JSON string
     */
    public String getAccessKoken(Context context,String client_id, String userid, String pwd) throws EpgHttpException {
        // Starts from code 1401 and keeps it when no branch sets another: null auth info, an
        // auth-info code other than 1200 or 1470, a null HTTP result, an empty body, a status
        // other than 200, 404 or 400, or JSON that fails to parse.
        OperationResult operationResult=OperationResultUtils.getOperationResultServer(1401);
        OperationResult temp =getEncryAuthInfo(context,client_id,userid,pwd);
        if(null!=temp){
            switch (temp.getOpCode()) {
                case 1200:
                    String encryAuthInfo = temp.getOpText();
                    // Only the user id is URL-encoded; the auth info goes in as DESUtils.byte2hex
                    // produced it, and the Build device and display strings go in raw, which is
                    // why spaces are patched below.
                    String strUrl =new StringBuilder()
                            .append("&authinfo=").append(encryAuthInfo)
                            .append("&UserID=").append(encodeParam(userid))
                            .append("&DeviceType=").append(Build.DEVICE)
                            .append("&DeviceVersion=").append(Build.DISPLAY).toString();
                    // Turns spaces left in the raw parts into %20, e.g. a display string "ABC 1.0"
                    // becomes "ABC%201.0"; the encoded user id has none left, since URLEncoder
                    // writes a space as a plus sign.
                    strUrl = strUrl.replaceAll(" ", "%20");
                    // strUrl begins with an ampersand, so it follows client_id directly, giving
                    // token?grant_type=EncryToken&client_id=C&authinfo=...; client_id itself is
                    // not encoded.
                    String url = new StringBuilder().append(mAccessTokenUrl)
                            .append("?grant_type=EncryToken&client_id=")
                            .append(client_id).append(strUrl).toString();
                    EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url);
                    if (null != httpResult) {
                        String body = httpResult.getHttpContent();
                        if(HttpStatus.SC_OK == httpResult.getHttpStatus() && !TextUtils.isEmpty(body)){
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(body);
                                // getLong throws if expires_in is missing or not numeric, which
                                // skips every update below and leaves code 1401; expiry and the
                                // current time are stored in LoginManager before the code is set.
                                long expires_in = jsonObject.getLong("expires_in");
                                LoginManager.getInstance().setTokenExpiresTime(expires_in);
                                LoginManager.getInstance().setTokenUsedLastTime(System.currentTimeMillis());
                                // optString yields an empty string when access_token is absent, so
                                // such a 200 reply still gives code 1200 with empty text.
                                String token = jsonObject.optString("access_token");
                                operationResult.setOpCode(1200);
                                operationResult.setOpText(token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.E(TAG, "Response json is invalid: "+e.toString());
                            }
                        }
                        else if(httpResult.getHttpStatus() == HttpStatus.SC_NOT_FOUND){
                            operationResult.setOpCode(1403);
                            operationResult.setOpText("The request resource is not available!");
                        }else if(HttpStatus.SC_BAD_REQUEST== httpResult.getHttpStatus() && !TextUtils.isEmpty(body)){
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                String errorCode = jsonObject.getString("error");
                                String errorDiscription = jsonObject.getString("error_description");
                                // Error codes compare case-insensitively: user_notexist gives
                                // 1480, invalid_password 1481, anything else 1400; the error code
                                // becomes the text and the description the attribute.
                                if("user_notexist".equalsIgnoreCase(errorCode)){
                                    operationResult.setOpCode(1480);
                                }else if("invalid_password".equalsIgnoreCase(errorCode)){
                                    operationResult.setOpCode(1481);
                                }
                                else{
                                    operationResult.setOpCode(1400);
                                }
                                operationResult.setOpText(errorCode);
                                operationResult.setAttribute(errorDiscription);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // getEncryAuthInfo returns 1470 when no usable EncryToken came back; the code is
                // carried over with its own message.
                case 1470:
                    operationResult.setOpCode(1470);
                    operationResult.setOpText("Unable to respond to any of these challenges");
                    break;
                default:
                    break;
            }
        }
        // Returns a serialized result rather than null on every path through this method;
        // EpgHttpException from either request is the declared way out.
        return OperationResultUtils.buildOperationJsonString(operationResult);

    }

    /**
     * Builds the DES-encrypted auth info from the server's EncryToken.
     * @return the result holding the hex auth info, or null if encryption failed
     */
    private OperationResult getEncryAuthInfo(Context context,
                                      String client_id, String userid, String pwd) throws EpgHttpException {
        // A null (request or parse failure), empty (EncryToken key absent) or literal {} token
        // leads to code 1470 instead of encryption.
        String encryWord = getEncryToken(client_id, userid);
        OperationResult operationResult=null;
        if(!TextUtils.isEmpty(encryWord) && !"{}".equals(encryWord)){
            // Eight fields are joined by dollar signs in fixed order: random number, token, user
            // id, device id, IP address, MAC address, then the literals Reserved and OTT, e.g.
            // 4711$T$u1$D$I$M$Reserved$OTT; changing order or separator changes the plaintext that
            // is sent.
            int number = RandomUtil.nextInt(100000000);
            String srcAuthInfo =new StringBuilder()
                    .append(number).append("$")
                    .append(encryWord).append("$")
                    .append(userid).append("$")
                    .append(DeviceMessageReader.getDeviceID(context)).append("$")
                    .append(DeviceMessageReader.getIPAddress()).append("$")
                    .append(DeviceMessageReader.getMacAddress(context)).append("$")
                    .append("Reserved").append("$")
                    .append("OTT").toString();
            // The password itself is never put into a request; it only derives the DES key that
            // encrypts the auth info.
            byte[] key = DESUtils.generateKeyBytes(pwd);
            byte[] encryptByteAuthInfo=null;
            try {
                encryptByteAuthInfo = DESUtils.encryptMode(key,srcAuthInfo.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // If encryption yields null, or the UTF-8 conversion throws, the method returns null
            // and getAccessKoken keeps its 1401 result.
            if(null!=encryptByteAuthInfo){
                String encryptAuthInfo = DESUtils.byte2hex(encryptByteAuthInfo);
                operationResult= OperationResultUtils.getOperationResultServer(1200);
                operationResult.setOpText(encryptAuthInfo);
            }
        }
        else{
            Log.E(TAG, "Unable to respond to any of these challenges: "+encryWord);
            operationResult=OperationResultUtils.getOperationResultServer(1470);
        }
        return operationResult;

    }


    /**
     * Encodes form-style in UTF-8, e.g. "a b@c" becomes "a+b%40c"; null passes through and is
     * later appended as the text null, and the raw value is the fallback if the charset is
     * refused.
     */
    private static String encodeParam(String value) {
        if (null == value) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * get encryToken from server
    **/
    private String getEncryToken(String client_id, String userid) throws EpgHttpException {

        // Appends with an ampersand onto the existing query, e.g.
        // host/EPG/oauth/v2/authorize?response_type=EncryToken&client_id=C&userid=u1.
        String url = new StringBuilder().append(mRequestTokenUrl)
                .append("&client_id=").append(client_id)
                .append("&userid=").append(encodeParam(userid)).toString();

        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url);
        // Returns the EncryToken value, an empty string when that key is absent, or null for a
        // null result, a status other than 200, an empty body or unparseable JSON.
        if (null != httpResult && HttpStatus.SC_OK == httpResult.getHttpStatus()
                && !TextUtils.isEmpty(httpResult.getHttpContent())) {
            try {
                JSONObject jsonObject = new JSONObject(httpResult.getHttpContent());
                return jsonObject.optString("EncryToken", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;

    }
}
