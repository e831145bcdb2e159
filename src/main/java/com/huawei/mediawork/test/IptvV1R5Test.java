/*
 * Instrumentation tests that run an IptvV1R5 client against a live server, covering browsing,
 * search, recommendations, favorites, bookmarks and play URLs. setUp builds the client through
 * CloudClientFactory, logs in with it through getSessionId and stores the returned session id on
 * the client, so a login happens again before every test. Tests differ in how they treat
 * EpgHttpException. testGetCategoryList and testPlayUrl fail on it, and testSearchProgramRecommend
 * lets exceptions propagate. Most others only print it, so those pass when the server call fails.
 */
package com.huawei.mediawork.test;

import android.os.SystemClock;
import android.test.AndroidTestCase;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientInfo;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.iptv.v1r5.IptvV1R5;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.util.List;

public class IptvV1R5Test extends AndroidTestCase {
    private static final String TAG = "IptvVR5Test";
    
    private static final String SERVER_PATH = "http://203.0.113.30:33200";
    
    private IptvV1R5 iptvVR5 = null;
    
    @Override
    protected void setUp()
        throws Exception
    {
        super.setUp();
        OTTLibrary.initialize(getContext());
        CloudClientInfo cloudClientInfo =
            new CloudClientInfo(CloudClientType.IPTV_V1R5,
                CloudClientType.IPTV_V1R5.toString(),
                SERVER_PATH);
        CloudClientFactory factory =
            CloudClientFactory.createCloudClient(cloudClientInfo);
        // Must be assigned before getSessionId runs, because that method logs in through this
        // field.
        iptvVR5 = (IptvV1R5)factory.getConcreteCloudClient();
        
        // If login throws EpgHttpException, the error is printed and setUp fails.
        String sessionid = getSessionId();
        // Stored on the client before any test method executes; the tests themselves never set it.
        iptvVR5.setSessionid(sessionid);
    }
    
    @Override
    protected void tearDown()
        throws Exception
    {
        // Five-second pause after every test.
        SystemClock.sleep(5000);
        super.tearDown();
    }
    
    /**
     * Logs in with fixed test credentials and returns the session id. A null id fails the
     * assertion, and fail() throws, so the return is reached only with a non-null id.
     */
    public String getSessionId()
    {
        UserInfo loginInfo = new UserInfo();
        loginInfo.setUserName("testuser2");
        loginInfo.setUserPwd("PASSWORD");
        
        String sessionId = null;
        try
        {
            sessionId = iptvVR5.login(loginInfo);
            assertNotNull(sessionId);
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
            fail(e.toString());
        }
        return sessionId;
    }
    
    /**
     * Prints and fails on EpgHttpException, so a server or network failure fails it, as do
     * unchecked errors.
     */
    public void testGetCategoryList()
    {
        CategoryInfo category = new CategoryInfo();
        category.setCid("en");
        category.setName("en");
        try
        {
            iptvVR5.getSubCategoryList(category, 0, 2);
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
            fail(e.toString());
        }
    }
    
    private void testGetProgramList()
    {
        CategoryInfo category = new CategoryInfo();
        category.setCid("SeriesDrama");
        category.setName("Drama");
        try
        {
            // Logs the size of the current page in the returned list; an EpgHttpException is
            // printed and does not fail the method.
            ProgramListInfo programList =
                iptvVR5.getProgramList(category, null, 0, 10);
            Log.D(TAG, "size->"
                + programList.getCurrentPageProgramList().size());
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
    }
    
    public void testGetProgramInfo()
    {
        
    }
    
    public void testSearchAssociation()
    {
        try
        {
            List<String> result =
                iptvVR5.searchAssociation("Game", null, null, 0, 10);
            // A null result is logged as size 0 rather than failing the test.
            Log.D(TAG, "searchAssociation result size->"
                + (result == null ? 0 : result.size()));
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
    }
    
    public void testSearch()
    {
        try
        {
            // Called with an empty keyword. An exception is only printed, so the test passes
            // unless an unchecked error is thrown.
            iptvVR5.searchGlobal("", 0, 10);
			Log.D(TAG, "searchGlobal over");
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
    }
    
    public void testRecommendList()
    {
        try
        {
            // Both leading arguments are null; as in the neighbouring tests, only an unchecked
            // error can fail this one.
            iptvVR5.getRecommendList(null, null, 0, 10);
			Log.D(TAG, "test getRecommendList over");
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
    }
    
    public void testGetRecommendListRelative()
    {
        ProgramInfo program = new ProgramInfo();
        // Only the content id is set on the program that is passed in.
        program.setContentId("103");
        try
        {
            iptvVR5.getRecommendListRelative(program, 0, 10);
            Log.D(TAG, "test getRecommendListRelative over");
        }
        catch (EpgHttpException e)
        {
           e.printStackTrace();
        }
    }

    public void testFavorite()
    {
    	ProgramInfo program = new ProgramInfo();
        program.setContentId("64");
    	try
        {
    		// The create result is logged as returned. The list is then fetched with a null first
    		// argument, 0, 20 and false, and a null list logs size 0.
    		String createUserFavorite = iptvVR5.createUserFavorite(null, program );
    		Log.D(TAG, "create favorite result : "+createUserFavorite);
			List<FavoriteInfo> favoriteInfoList = iptvVR5.getUserFavoriteList( null, 0, 20, false);
			Log.D(TAG, "favorite list size : "+(favoriteInfoList != null ? favoriteInfoList.size() :0));
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
    }
    
    public void testBookmark()
    {
    	HistoryInfo  historyInfo = new HistoryInfo();
    	historyInfo.setContentId("2023");
    	// The bookmark carries content id "2023" and position 6. The create result is logged and
    	// the list read back, with a null list logged as size 0.
    	historyInfo.setPosition(6);
    	try
        {
    		String result = iptvVR5.createUserBookmark( null, historyInfo );
    		Log.D(TAG, "test create Bookmark result : "+result);
			List<HistoryInfo> history = iptvVR5.getUserBookmarkList( null, 0, 10);
			Log.D(TAG, "test getHistoryInfo result size : "+(history != null ? history.size() : 0));
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
    }
    
    public void testPlayUrl()
    {
    	
    	try
    	{
    		// As in testGetCategoryList, an EpgHttpException here fails the test; the returned
    		// value is not kept.
    		iptvVR5.getPlayUrl( "2157", null, null );
    	}
    	catch (EpgHttpException e)
    	{
    	    
    	    e.printStackTrace();
    	    fail(e.toString());
    	}
    	
    }

    public void testSearchProgramRecommend() throws Exception {
        // Any exception propagates and fails the test. The assertion runs before size(), so a null
        // list fails with the assertion message.
        List<ProgramInfo>  programs = iptvVR5.searchProgramRecommend( 0, 10);
        assertNotNull( programs );
        Log.D(TAG, "Search program recommend size: "+programs.size() );
    }
}
