/*
 * Exercises the IPTV C60 client's login flow on a device. setUp initializes the library and builds
 * the client through CloudClientFactory. testLoginCustom then logs in, waits, logs out, waits and
 * logs in again through the LoginManager singleton. Results are only written to the log, so the
 * test fails only if a call throws.
 */
package com.huawei.mediawork.test;

import android.os.SystemClock;
import android.test.AndroidTestCase;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientInfo;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.openapi.c60.IptvC60;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

public class LogManagerIptvC60Test extends AndroidTestCase {
    private static final String TAG = "IptvC60Test";
    private static final String SERVER_PATH = "http://10.78.226.62:8080";
    /**
     * Set by setUp before each test method runs.
     */
    private IptvC60 C60;

    public LogManagerIptvC60Test() {
        C60 = null;
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // 初始化ＳＤＫ
        OTTLibrary.initialize(getContext());
        // 创建ＩptvＣ６０对象
        CloudClientInfo cloudClient = new CloudClientInfo(CloudClientType.IPTV_C60, CloudClientType.IPTV_C60.toString(), SERVER_PATH);
        CloudClientFactory cloudClientFactory = CloudClientFactory.createCloudClient(cloudClient);
        // The cast throws ClassCastException if the factory's concrete client for IPTV_C60 is not
        // an IptvC60, which fails setUp before any test body runs.
        C60 = (IptvC60) cloudClientFactory.getConcreteCloudClient();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testLoginCustom() throws Exception {
        Log.I(TAG, ">>>>> Login--->1");
        login();
        // SystemClock.sleep ignores interrupts, so with two 10000 ms pauses each run of this test
        // takes at least 20 seconds.
        SystemClock.sleep(10000);
        Log.I(TAG, ">>>>> After login.");
        Log.W(TAG, "UserInfo: " + LoginManager.getInstance().getUserInfo());

        loginOut();
        SystemClock.sleep(10000);
        Log.I(TAG, ">>>>> After login out.");
        
        Log.I(TAG, ">>>>> Login--->2");
        login();
    }

    /**
     * Without the test prefix, JUnit 3 does not run this method on its own, only through
     * testLoginCustom. The same value serves as user id, name and password.
     */
    public void login() throws Exception {
        LoginManager manager = LoginManager.getInstance();

        // 用户参数
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId("demo_user");
        userInfo.setUserName("demo_user");
        userInfo.setUserPwd("demo_user");

        OperationResult operationResult = manager.login(userInfo);
        Log.I(TAG, "Login--->OperationResult:" + operationResult);
    }

    public void loginOut() throws Exception {
        LoginManager manager = LoginManager.getInstance();
        OperationResult operationResult = manager.logout();
        Log.I(TAG, "loginOut()--->OperationResult:" + operationResult);
    }

}
