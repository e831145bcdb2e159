/*
 * Instrumentation tests that run an IptvC60 client against a live server, so they need network
 * access and their results depend on that server's data. Before each test, setUp initializes
 * OTTLibrary with the test context and builds the client through CloudClientFactory from a type, a
 * name and a server path. It then logs a test user in through the LoginManager singleton. Each
 * test calls one or more C60 queries, and tearDown waits five seconds before the next test starts.
 */
package com.huawei.mediawork.test;

import android.os.SystemClock;
import android.test.AndroidTestCase;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientInfo;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.openapi.c60.IptvC60;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;

public class IptvC60Test extends AndroidTestCase {
	private static final String TAG = "IptvC60Test";

	private static final String SERVER_PATH = "http://203.0.113.11:33200";

	private IptvC60 C60 = null;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		OTTLibrary.initialize(getContext());
		CloudClientInfo Info = new CloudClientInfo(CloudClientType.IPTV_C60,
				CloudClientType.IPTV_C60.toString(), SERVER_PATH);
		CloudClientFactory factory = CloudClientFactory.createCloudClient(Info);
		// The cast throws ClassCastException, which fails setUp, if the factory returns a client
		// of another type.
		C60 = (IptvC60) factory.getConcreteCloudClient();
		LoginManager.getInstance().init();
		UserInfo loginInfo = new UserInfo();
		loginInfo.setUserId("testuser1");
		loginInfo.setUserName("testuser1");
		loginInfo.setUserPwd("PASSWORD");
		// The login result is not checked; an exception from it fails setUp and with it the test.
		LoginManager.getInstance().login(loginInfo);
	}

	@Override
	protected void tearDown() throws Exception {
		// Sleeps 5000 ms after every test, which adds at least five seconds to each test's run
		// time.
		SystemClock.sleep(5000);
		super.tearDown();
	}

	public void testGetCpInfos() throws EpgHttpException {

	}

	public void testGetCpInfoList() throws EpgHttpException {

	}

	public void testGetRecommendList() throws EpgHttpException {
		CategoryInfo category = new CategoryInfo();

		// flag is fixed at 2, so only the second case sets the category. Setting it to 1 selects
		// the other category, and any other value leaves the category with no id, name or parent
		// id.
		int flag = 2;
		switch (flag) {
		case 1:
			category.setCid("9900000100000001081211");
			category.setName("电影");
			category.setParentId("99000001000000010812");
			break;
		case 2:
			category.setCid("9900000100000001081115");
			category.setName("推荐");
			category.setParentId("99000001000000010811");
			break;
		}

		ProgramListInfo programListInfo = C60
				.getRecommendList("userId", category, 0, 10);
		// The total is printed only for a non-null result; the assertion that follows fails the
		// test if the call returned null.
		if (programListInfo != null) {
			System.out.println(programListInfo.getTotal());
		}
		assertNotNull(programListInfo);
	}

	public void testGetProgramInfoFull() throws EpgHttpException {
		ProgramInfo programInfo = C60.getProgramInfo("721564", "series");
		System.out.println("tvUpdate: " + programInfo.getTvUpdate());
		assertNotNull(programInfo);
	}

	/**
	 * Makes no assertions, so it passes unless a call throws. It tries six named categories and a
	 * null category with both "area" and "genre", then null for both arguments.
	 */
	public void testGetProgramFilter() throws EpgHttpException {
		C60.getProgramFilter(new CategoryInfo("电影"), "area");
		C60.getProgramFilter(new CategoryInfo("电视剧"), "area");
		C60.getProgramFilter(new CategoryInfo("综艺"), "area");
		C60.getProgramFilter(new CategoryInfo("动漫"), "area");
		C60.getProgramFilter(new CategoryInfo("UGC"), "area");
		C60.getProgramFilter(new CategoryInfo("LIVE"), "area");
		C60.getProgramFilter(null, "area");
		C60.getProgramFilter(new CategoryInfo("电影"), "genre");
		C60.getProgramFilter(new CategoryInfo("电视剧"), "genre");
		C60.getProgramFilter(new CategoryInfo("综艺"), "genre");
		C60.getProgramFilter(new CategoryInfo("动漫"), "genre");
		C60.getProgramFilter(new CategoryInfo("UGC"), "genre");
		C60.getProgramFilter(new CategoryInfo("LIVE"), "genre");
		C60.getProgramFilter(null, "genre");
		C60.getProgramFilter(null, null);
	}
}
