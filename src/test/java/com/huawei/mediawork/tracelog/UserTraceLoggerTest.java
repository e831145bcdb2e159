/*
 * Checks that user trace records are held on the phone until there are more than two hundred, then
 * uploaded to the OTT server's trace log in the order they were logged. Each test starts a fresh
 * app host on OTT_ZH, opens the home screen and stops the host afterwards. The test logs 200
 * records, lets host time pass, and checks that nothing was sent. It then logs a 201st record and
 * polls the server until the batch arrives.
 */
package com.huawei.mediawork.tracelog;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.activity.HomeActivity;
import com.huawei.videolibrary.platformCommon.mediawork.tracelog.TraceParam;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user's trace, batched and uploaded to the OTT server's behaviour log after the login from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserTraceLoggerTest {

    private AppHost host;

    @Before
    public void startOnOtt() throws Exception {
        host = AppHost.start("OTT_ZH", "");
        host.startToHome();
    }

    @After
    public void stopTheApp() {
        host.stop();
    }

    /** Two hundred records stay on the phone; the next one sends them all, in order. */
    @Test
    public void uploadedPastTwoHundred() {
        UserTraceLogger.inActivity(HomeActivity.class);
        UserTraceLogger.browseContent("detail", new TraceParam("id", "300001"));
        // With the in-activity and browse records this makes exactly 200. Key i lands at index i +
        // 2, so key 197 is at index 199.
        for (int i = 0; i < 198; i++) {
            UserTraceLogger.keyPressed(i);
        }
        // A full second of host time passes with 200 records held, and the server still has none,
        // so the upload is set off by the count and not by elapsed time.
        host.run(1000);
        assertEquals(0, host.getServer().getOtt().getTraceLog().size());
        UserTraceLogger.outActivity(HomeActivity.class);
        // The upload arrives some time after the 201st record, so this polls in 100 ms steps for
        // up to 10 s of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (host.getServer().getOtt().getTraceLog().isEmpty() && System.currentTimeMillis() < end) {
            host.run(100);
        }
        List<JSONObject> log = host.getServer().getOtt().getTraceLog();
        assertEquals(201, log.size());
        assertEquals("in HomeActivity", log.get(0).getString("e") + " " + log.get(0).getString("ei"));
        // A browse record's "ei" holds the browsed info and its params as JSON.
        assertEquals("{\"info\":\"detail\",\"params\":[{\"name\":\"id\",\"value\":\"300001\"}]}", log.get(1).getString("ei"));
        assertEquals("key 197", log.get(199).getString("e") + " " + log.get(199).getString("ei"));
        assertEquals("out HomeActivity", log.get(200).getString("e") + " " + log.get(200).getString("ei"));
    }
}
