/*
 * Routes login and logout either to a per-platform system flow or to subclass hooks, chosen by
 * isHandleLogin, and reports each outcome as an operation-result JSON string. The platform comes
 * from the client returned by CloudClientFactory. OTT types run a two-step user login plus device
 * registration, while IPTV types call the client directly. login stores the passed user info in a
 * field that the OTT logout reads, so that logout depends on a prior login. Token timing values
 * live in Configuration and drive isTokenValid, whose rule differs between platform groups.
 */
package com.huawei.mediawork.login;

import android.text.TextUtils;

import com.huawei.mediawork.core.BaseCloudClient;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.config.Configuration;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.tools.DeviceMessageReader;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.iptv.v1r5.IptvV1R5;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

/**
 * It is used to adapt different login interfaces.
 *
 */
public abstract class LoginBaseAdapter implements ILogin {
    
    protected static final String TAG = "LoginBaseAdapter";
    
    /**
     * User information.
     */
    protected UserInfo mUserInfo = null;
    
    @Override
    public String login(UserInfo userInfo) throws EpgHttpException,
            TokenException {
        
        BaseCloudClient cc = CloudClientFactory.getCloudClient();
        CloudClientType ccType = cc.getCloudClientType();
        Log.V(TAG,
                new StringBuilder().append("Cloud client type: ")
                        .append(ccType).toString());
        mUserInfo = userInfo;
        String returnValue = null;
        
        // The base class returns true here, so subclasses use their own hooks unless they override
        // isHandleLogin, as LoginDefaultAdapter does.
        if (!isHandleLogin()) {
            //系统登录
            Log.V(TAG, "Using the system login.");
            switch (ccType) {
            case OTT_ZH:
            case OTT_EN:
                // The OTT flow returns an OperationResult rather than a string, so it is
                // serialized here to match the IPTV branch.
                OperationResult operationResult = login_OTT(userInfo);
                returnValue = OperationResultUtils.buildOperationJsonString(operationResult);
                break;
            case IPTV_C70:
            case IPTV_C60:
            case IPTV_C58:
            case IPTV_V1R5:
                returnValue = cc.login(userInfo);
                break;
            // An unknown type leaves returnValue null, which the empty check below turns into a
            // failure result.
            default:
                Log.E(TAG, "Unknown client cloud type.");
                break;

            }
        } else {
            //自定义登录
            Log.V(TAG, "Using the custom login.");
            returnValue = loginCustom(userInfo);
        }
        
        // Any null or empty result, from either path, becomes the code 1401 result that loginOut
        // also uses for failure.
        if (TextUtils.isEmpty(returnValue)) {
            returnValue = OperationResultUtils
                    .buildOperationJsonString(OperationResultUtils
                            .getOperationResultServer(1401));
        }
        
        return returnValue;
    }
    
    @Override
    public String loginOut() throws EpgHttpException {
        String returnValue = null;
        // 判断是使用系统的Token验证还是自定义的Token验证
        if (!isHandleLogin()) {
            Log.V(TAG, "Using the system loginOut.");
            // 使用系统登出
            BaseCloudClient cc = CloudClientFactory.getCloudClient();
            CloudClientType ccType = cc.getCloudClientType();
            Log.V(TAG,
                    new StringBuilder().append("Cloud client type: ")
                            .append(ccType).toString());
            boolean loginout = false;
            // IPTV_C types use a hook that returns true by default, while V1R5 asks the client
            // itself to log out; an unknown type leaves loginout false.
            switch (ccType) {
            case OTT_ZH:
            case OTT_EN:
                loginout = loginOut_OTT();
                break;
            case IPTV_C70:
            case IPTV_C60:
            case IPTV_C58:
                loginout = loginOut_IPTV_C();
                break;
            case IPTV_V1R5:
                loginout = loginOut_IPTV_V1R5();
                break;
            default:
                Log.E(TAG, "Unknown client cloud type.");
                break;

            }
            // The boolean is mapped to a 1200 or 1401 result with a fixed message, so callers get
            // the same JSON shape as from login.
            if (loginout) {
                OperationResult or = OperationResultUtils.getOperationResultServer(1200);
                or.setOpText("Login out successful.");
                returnValue = OperationResultUtils.buildOperationJsonString(or);
            } else {
                OperationResult or = OperationResultUtils.getOperationResultServer(1401);
                or.setOpText("Login out failed.");
                returnValue = OperationResultUtils.buildOperationJsonString(or);
            }
        } else {//使用自定义登出
            Log.V(TAG, "Using the custom loginOut.");
            returnValue = loginOutCustom();
        }
        return returnValue;
    }
    
    /**
     * Returns true without any server call; subclasses can override it to do real work.
     */
    protected boolean loginOut_IPTV_C() throws EpgHttpException{
        return true;
    }
    
    /**
     * Use OTT login as the bottom layer.
     * @param info
     * @return
     * @throws EpgHttpException
     * @throws TokenException
     */
    protected OperationResult login_OTT(UserInfo info) throws EpgHttpException,
            TokenException {
        // Step one: the cloud client's login must return 1200 with the user ID in the result text.
        String returnValue = CloudClientFactory.getCloudClient().login(info);
        // 先判断返回结果登录是否成功，如果成功在判断是否需要验证终端
        OperationResult or = OperationResultUtils
                .getOperationResult(returnValue);
        if (or.getOpCode() == 1200) {
            // 获取成功userId返回Token
            Log.V(TAG,
                    new StringBuilder()
                            .append("OTT login successful, return userId. UserId: ")
                            .append(or.getOpText()).toString());
            // The passed info is updated in place, so the caller's object keeps the user ID even
            // if registration then fails.
            info.setUserId(or.getOpText());
            //通过MediaWorks进行终端验证
            String result = CloudClientFactory.getCloudClient()
                    .deviceRegistration(info.getUserId(),
                            DeviceMessageReader.getDeviceId(OTTLibrary
                                    .getInstance().getClientContext()));
            // Step two replaces the result, so a registration failure is what the caller sees.
            or = OperationResultUtils.getOperationResult(result);
            if (or.getOpCode() == 1200) {
                Log.V(
                        TAG,
                        new StringBuilder()
                                .append("OTT device registration successful, return token. Token: ")
                                .append(or.getOpText()).toString());
                // On success the result carries the token as its text and the user ID as its
                // attribute, and the token is also stored in info.
                info.setToken(or.getOpText());
                or.setOpCode(1200);
                or.setOpText(or.getOpText());
                or.setAttribute(info.getUserId());
            } else {
                Log.E(TAG, "OTT device registration fail, can't not get a correct token.");
            }
        } else {
            Log.E(TAG, "OTT login fail, can't not get a correct userId.");
        }
        // If either step fails, that step's result is returned as received.
        return or;
    }
    
    /**
     * Use OTT loginOut as the bottom layer.
     * @return
     * @throws EpgHttpException
     */
    protected boolean loginOut_OTT() throws EpgHttpException {
        boolean flag = false;
        // 在用户登录信息不为空情况下，执行登出
        if (null != mUserInfo) {
            flag = true;
        } else {
            Log.W(TAG, "OTT login out failed.");
        }

        return flag;
    }
    
    protected boolean loginOut_IPTV_V1R5() throws EpgHttpException {
        // The cast holds only for the V1R5 client, and IPTV_V1R5 is the one branch in loginOut
        // that calls this method.
        return ((IptvV1R5) CloudClientFactory.getCloudClient())
                .logout(0);
    }
    
    public boolean isTokenValid() {
        
        BaseCloudClient cloudClient = CloudClientFactory.getCloudClient();
        CloudClientType ccType = cloudClient.getCloudClientType();
        
        switch (ccType) {
        case OTT_ZH:
        case OTT_EN:
        case IPTV_V1R5:
            // For OTT and V1R5 the token is checked only when AuthType is the string "1" and a
            // token has been used; otherwise it is treated as valid.
            Object cloudConfigValue = cloudClient.getCloudConfig("AuthType");
            if (null != cloudConfigValue) {
                String authType = (String) cloudConfigValue;
                if ("1".equals(authType)) {
                    long usedLast = getTokenUsedLastTime();
                    long now = System.currentTimeMillis();
                    long expires = getTokenExpiresTime();
                    // 表明已经使用过Token了，则验证是否超时
                    if (usedLast > 0) {
                        // Here the stored expiry is compared directly with the current time in
                        // milliseconds: now 10000 and expires 9000 gives false and logs a timeout
                        // of 1.
                        if (now < expires) {
                            Log.V(TAG, "Local token is valid.");
                            return true;
                        }
                        Log.V(TAG, new StringBuilder()
                                .append("tokenUsedLastTime: ").append(usedLast)
                                .append(", currentTimeMillis: ").append(now)
                                .toString());
                        Log.V(
                                TAG,
                                new StringBuilder()
                                        .append("tokenExpiresTime: ")
                                        .append(expires).toString());
                        Log.W(TAG,
                                new StringBuilder()
                                        .append("Local token is timeout. Timeout: ")
                                        .append((now - expires) / 1000L)
                                        .toString());
                        return false;
                    }
                }
            }
            return true;
        case IPTV_C70:
        case IPTV_C60:
        case IPTV_C58:
            // For IPTV_C types the expiry is a length in seconds measured from the last use, and a
            // token never used counts as invalid.
            long usedLast = getTokenUsedLastTime();
            long now = System.currentTimeMillis();
            long expires = getTokenExpiresTime();
            // 表明已经使用过Token了，则验证是否超时
            if (usedLast > 0) {
                // 距离上次访问Token时间多于允许结束时间，则返回失败
                if ((now - usedLast) / 1000L < expires) {
                    Log.V(TAG, "Local token is valid.");
                    return true;
                }
                Log.V(TAG,
                        new StringBuilder()
                                .append("tokenUsedLastTime: ")
                                .append(usedLast).append(", currentTimeMillis: ")
                                .append(now).toString());
                Log.V(TAG, new StringBuilder()
                        .append("tokenExpiresTime: ").append(expires)
                        .toString());
                Log.W(TAG,
                        new StringBuilder()
                                .append("Local token is timeout. Timeout: ")
                                .append((now - usedLast) / 1000L - expires)
                                .toString());
                return false;
            }
            Log.W(TAG, "There is not token.");
            break;
        default:
            Log.E(TAG, "Unknown client cloud type.");
            break;
        }
        
        return false;
    }
    
    /**
     * Token times are kept in Configuration rather than in fields of the adapter, so isTokenValid
     * reads whatever was last saved there.
     */
    public void setTokenExpiresTime(long second) {
        Configuration.saveTokenExpiresTime(second);
    }
    
    public long getTokenExpiresTime() {
        return Configuration.getTokenExpiresTime();
    }
    
    public long getTokenUsedLastTime() {
        return Configuration.getUsingTokenLastTime();
    }
    
    public void setTokenUsedLastTime(long millis) {
        Configuration.setUsingTokenLastTime(millis);
    }
    
    /**
     * Only logs the call; a subclass that must renew a token needs to override it.
     */
    public void refreshToken(UserInfo userInfo, String... value) {
        Log.V(TAG, "refreshToken...");
    }
    
    /**
     * Decides which path login and loginOut take; true means the abstract custom hooks are used.
     */
    public boolean isHandleLogin() {
        return true;
    }
    
    /**
     * Called by login in the custom path; a null or empty return is turned into a failure result.
     */
    public abstract String loginCustom(UserBaseInfo info)
            throws EpgHttpException;
    
    /**
     * Called by loginOut in the custom path; its string is returned unchanged.
     */
    public abstract String loginOutCustom() throws EpgHttpException;
}
