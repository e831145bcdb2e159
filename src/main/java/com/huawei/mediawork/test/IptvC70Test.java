/*
 * Instrumentation tests that run an IPTVC70 client against a live server, so they need network
 * access and depend on that server's data. Before each test, setUp initializes OTTLibrary with the
 * test context and builds the client through CloudClientFactory from a type, a name and a server
 * path. It then casts the client to IPTVC70 and logs a test user in through the LoginManager
 * singleton. Each test calls one or more C70 queries, and tearDown sleeps five seconds after it.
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
import com.huawei.mediawork.openapi.c70.IPTVC70;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;

import java.util.List;

public class IptvC70Test extends AndroidTestCase {
	private static final String TAG = "IPTVC70Test";

	private static final String SERVER_PATH = "http://203.0.113.7:33200";

	private IPTVC70 C70 = null;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		OTTLibrary.initialize(getContext());
		CloudClientInfo Info = new CloudClientInfo(CloudClientType.IPTV_C70,
				CloudClientType.IPTV_C70.toString(), SERVER_PATH);
		CloudClientFactory factory = CloudClientFactory.createCloudClient(Info);
		// Throws ClassCastException, which fails setUp, if the factory's client is not an IPTVC70.
		C70 = (IPTVC70) factory.getConcreteCloudClient();
		LoginManager.getInstance().init();
		UserInfo loginInfo = new UserInfo();
		loginInfo.setUserId("123");
		loginInfo.setUserName("123");
		loginInfo.setUserPwd("PASSWORD");
		// The login result is ignored; only an exception from the call stops setUp.
		LoginManager.getInstance().login(loginInfo);
	}

	@Override
	protected void tearDown() throws Exception {
		// Adds a fixed five-second pause after every test.
		SystemClock.sleep(5000);
		super.tearDown();
	}

	public void testGetCpInfos() throws EpgHttpException {

	}

	public void testGetCpInfoList() throws EpgHttpException {

	}

	public void testGetSubCategoryList() throws EpgHttpException {
		CategoryInfo category = new CategoryInfo();
        // With flag fixed at 3, case 3 runs and the category gets only an id, with an empty name
        // and parent id. Setting flag to 1 or 2 selects the other two categories, and the default
        // case leaves the category unset.
        int flag = 3;
        switch (flag)
        {
            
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
                
            case 3:
                category.setCid("10000100000000090000000000001105");
                category.setName("");
                category.setParentId("");
                break;
            default:
                break;
        }

        List<CategoryInfo> list = C70.getSubCategoryList(category, 0, 10);
        // The size is printed only for a non-null list. assertNotNull then fails the test on null,
        // while an empty list still passes.
        if (list != null) {
        	System.out.println(list.size());
        }
        assertNotNull(list);
	}

	public void testGetRecommendList() throws EpgHttpException {
		CategoryInfo category = new CategoryInfo();

		// flag 2 selects the second category. Since this switch has no default branch, any value
		// other than 1 or 2 leaves the category empty.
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

		ProgramListInfo programListInfo = C70
				.getRecommendList("userId", category, 0, 10);
		if (programListInfo != null) {
			System.out.println(programListInfo.getTotal());
		}
		assertNotNull(programListInfo);
	}

	public void testGetProgramInfoFull() throws EpgHttpException {
		ProgramInfo programInfo = C70.getProgramInfo("721564", "series");
		System.out.println("tvUpdate: " + programInfo.getTvUpdate());
		assertNotNull(programInfo);
	}

	/**
	 * Asserts nothing, so it passes unless a call throws. It covers six named categories and a
	 * null category with "area" and "genre", then null for both arguments.
	 */
	public void testGetProgramFilter() throws EpgHttpException {
		C70.getProgramFilter(new CategoryInfo("电影"), "area");
		C70.getProgramFilter(new CategoryInfo("电视剧"), "area");
		C70.getProgramFilter(new CategoryInfo("综艺"), "area");
		C70.getProgramFilter(new CategoryInfo("动漫"), "area");
		C70.getProgramFilter(new CategoryInfo("UGC"), "area");
		C70.getProgramFilter(new CategoryInfo("LIVE"), "area");
		C70.getProgramFilter(null, "area");
		C70.getProgramFilter(new CategoryInfo("电影"), "genre");
		C70.getProgramFilter(new CategoryInfo("电视剧"), "genre");
		C70.getProgramFilter(new CategoryInfo("综艺"), "genre");
		C70.getProgramFilter(new CategoryInfo("动漫"), "genre");
		C70.getProgramFilter(new CategoryInfo("UGC"), "genre");
		C70.getProgramFilter(new CategoryInfo("LIVE"), "genre");
		C70.getProgramFilter(null, "genre");
		C70.getProgramFilter(null, null);
	}
}
