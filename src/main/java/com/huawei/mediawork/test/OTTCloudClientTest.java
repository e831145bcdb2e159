/*
 * Runs single calls against the OTT_ZH cloud client. setUp initializes the library, registers a
 * client configured with country, language and server path in CloudClientFactory, and sets device
 * type 1 on the shared client context. Each test then fetches that client through the static
 * CloudClientFactory.getCloudClient(), so setUp must run first. Responses are only logged, so a
 * test fails only when a call throws.
 */
package com.huawei.mediawork.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientInfo;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.ott.OTTCloudClient;
import com.huawei.mediawork.core.tools.DeviceMessageReader;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

public class OTTCloudClientTest extends AndroidTestCase {

	private static final String TAG = "OTTCloudClientTest";
	private static final String SERVER_PATH = "http://10.0.165.23:8080";
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		OTTLibrary.initialize(getContext());
		CloudClientInfo cloudClient = new CloudClientInfo(CloudClientType.OTT_ZH, CloudClientType.OTT_ZH.toString(), SERVER_PATH);
		cloudClient.setCountry("China");
		cloudClient.setLanguage("language_chinese");
		// The returned factory is dropped, and the client stays reachable through
		// getCloudClient(), which every test in this class uses.
		CloudClientFactory.createCloudClient(cloudClient);
		// Set after the client is created, on the same client context that testDeviceRegister
		// later reads the device id from.
		OTTLibrary.getInstance().getClientContext().setDeviceType(1);
	}

	public void testCreateUser() throws EpgHttpException {
		String userName = "1";
		String userPwd = "1";
		Log.d(TAG, "testCreateUser userName=" + userName);
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(userName);
		userInfo.setUserPwd(userPwd);
		
		// createUser is reached through the OTTCloudClient type, so this cast throws
		// ClassCastException if the registered client is of another type.
		OperationResult res = ((OTTCloudClient) CloudClientFactory.getCloudClient()).createUser(userInfo);
		Log.d(TAG, "testLogin res=" + res);
	}
	
	public void testLogin() throws EpgHttpException, TokenException {
		String userName = "sample_user1";
		String userPwd = userName;
		Log.d(TAG, "testLogin getMacAddr=" + userName);
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(userName);
		userInfo.setUserPwd(userPwd);

		String res = CloudClientFactory.getCloudClient().login(userInfo);
		Log.d(TAG, "testLogin res=" + res);
	}
	
	public void testCreateUserFavorite() throws EpgHttpException, TokenException {
		UserInfo user = new UserInfo();
        user.setUserId("10");
        ProgramInfo favorite = new ProgramInfo();
        favorite.setContentId("1800");
        favorite.setTitle("红色假期黑色婚礼");
        String res = CloudClientFactory.getCloudClient().createUserFavorite(user, favorite);
        Log.d(TAG, "createUserFavor res="+res);
	}
	
	public void testDeviceRegister() throws EpgHttpException, TokenException {
		String res = CloudClientFactory.getCloudClient().deviceRegistration("11", DeviceMessageReader.getDeviceId(OTTLibrary.getInstance().getClientContext()));
        Log.d(TAG, "TestDeviceRegister res="+res);
	}
	
	public void testFavorList() throws EpgHttpException, TokenException {
		UserInfo user = new UserInfo();
        user.setUserId("10");
        // The returned list is discarded, so this test passes whenever the request completes
        // without throwing.
        CloudClientFactory.getCloudClient().getUserFavoriteList(user, 0, 10, false);
	}
}
