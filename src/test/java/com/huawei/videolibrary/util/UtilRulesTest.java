package com.huawei.videolibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

    /** Only http, https and rtsp URLs take the player's analyser path and the image download path. */
    @Test
    public void networkUriIsHttpHttpsOrRtsp() {
        assertTrue(StringUtil.isNetworkURI("http://127.0.0.1/a.m3u8"));
        assertTrue(StringUtil.isNetworkURI("https://host/page.html"));
        assertTrue(StringUtil.isNetworkURI("rtsp://host/live"));
        assertFalse(StringUtil.isNetworkURI("/sdcard/movie.mp4"));
        assertFalse(StringUtil.isNetworkURI("file:///android_asset/a.png"));
    }

    /** The debug dialog saves the server address only for a numeric port and a dotted IPv4 address. */
    @Test
    public void debugServerAddressChecks() {
        assertTrue(StringUtil.isNum("8080"));
        assertFalse(StringUtil.isNum("80a"));
        assertFalse(StringUtil.isNum(""));
        assertTrue(IPUtil.isIpNumLegal("192.168.1.10"));
        assertTrue(IPUtil.isIpNumLegal("0.0.0.0"));
        assertFalse(IPUtil.isIpNumLegal("256.1.1.1"));
        assertFalse(IPUtil.isIpNumLegal("1.2.3"));
        assertFalse(IPUtil.isIpNumLegal("1.2.3.4."));
        assertFalse(IPUtil.isIpNumLegal("a.b.c.d"));
        assertFalse(IPUtil.isIpNumLegal("localhost"));
    }

    /** The player controllers pass whole seconds; the label reads hours, minutes and seconds. */
    @Test
    public void playerTimeFromSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("00:02:05", StringUtil.makeTimeString(app, 125));
        assertEquals("01:02:05", StringUtil.makeTimeString(app, 3725));
    }

    /** Blank strings count as empty, so a login with a blank user name is refused. */
    @Test
    public void blankIsEmpty() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty("  "));
        assertTrue(StringUtil.isNotEmpty(" a "));
    }
}
