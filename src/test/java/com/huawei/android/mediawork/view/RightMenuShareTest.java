/*
 * Drives the home screen's right menu through Robolectric and checks what each share entry hands
 * on: a WeChat request to a friend or to the timeline, a toast when WeChat is absent, and the SMS
 * composer intent. A fresh host and home activity are built before every test, with the menu
 * already opened, and the host is stopped after it. A test calls tap with a child index in the
 * share group and inspects the Intent that tap returns. The WeChat tests must call installWechat
 * before tapping so the SDK finds a matching package, and wechatReceives then rebuilds the request
 * from the Intent's extras.
 */
package com.huawei.android.mediawork.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.HomeActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Sharing from the home screen's right menu, from the app's start: WeChat friend, WeChat moments and SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RightMenuShareTest {

    /**
     * Group position of the share group in the expandable menu; the tests use its children as 0
     * WeChat friend, 1 WeChat moments, 2 SMS.
     */
    private static final int SHARE = 1;

    private AppHost host;
    private HomeActivity home;

    @Before
    public void openTheRightMenu() throws Exception {
        host = AppHost.start();
        home = host.startToHome();
        // The settings button opens the right menu, and host.run(1000) lets queued work run before
        // any test looks up the list view.
        home.findViewById(R.id.nav_btn_setting).performClick();
        host.run(1000);
    }

    @After
    public void stopTheApp() {
        host.stop();
    }

    @Test
    public void wechatFriendGetsTheAppsPage() throws Exception {
        installWechat();
        // tap(0) must start an activity here, or wechatReceives fails on a null Intent.
        SendMessageToWX.Req req = wechatReceives(tap(0));
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(home.getString(R.string.app_name), req.message.title);
        assertEquals(home.getString(R.string.share_content), req.message.description);
        assertEquals(home.getString(R.string.share_url), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Only a non-empty thumbnail is checked, not its bytes.
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void wechatMomentsGetsTheAppsPage() throws Exception {
        installWechat();
        SendMessageToWX.Req req = wechatReceives(tap(1));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(home.getString(R.string.share_url), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void withoutWechatAToastSaysSo() {
        // No WeChat package is installed, so the tap starts nothing and tap returns null; the
        // notice arrives as a toast instead.
        assertNull(tap(0));
        assertEquals(home.getString(R.string.no_wechat), host.newToast());
    }

    @Test
    public void smsOpensTheComposerWithTheShareText() {
        Intent sms = tap(2);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // No recipient is set, so the composer opens with only the body filled in.
        assertEquals("smsto:", sms.getDataString());
        // Body layout is name, colon, newline, content, newline, URL, newline; with strings "A",
        // "B" and "C" it would be "A:\nB\nC\n".
        assertEquals(home.getString(R.string.app_name) + ":\n" + home.getString(R.string.share_content) + "\n"
                + home.getString(R.string.share_url) + "\n", sms.getStringExtra("sms_body"));
    }

    /** Opens the share group and taps an entry; returns the activity that the tap starts, before the host starts it. */
    private Intent tap(int entry) {
        ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.ex_listview);
        // The group row is clicked first to expand it, and the child's flat position is looked up
        // only afterwards, once the child rows are part of the list.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(SHARE)), SHARE);
        int child = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(SHARE, entry));
        menu.performItemClick(null, child, entry);
        // Idling the main looper runs the click work posted there before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities instead of launching them; this takes the next
        // one off that record, or null if the tap started none.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The host's part: WeChat on the device, signed as the SDK checks, with an open SDK version. */
    private void installWechat() throws Exception {
        // The signature the SDK compares against is read from the SDK's own private constant by
        // reflection, so the fake package carries exactly what the SDK checks.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        // The open SDK version metadata is set to the SDK's own version so the SDK's version check
        // on the installed package passes.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(home.getPackageManager()).installPackage(wechat);
    }

    /** WeChat's side: the request that its entry activity is started with. */
    private static SendMessageToWX.Req wechatReceives(Intent intent) {
        // The share must target WeChat's entry activity by class name; any other component fails
        // here.
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", intent.getComponent().getClassName());
        // The Bundle constructor reads the request fields back from the extras the SDK wrote into
        // the Intent.
        return new SendMessageToWX.Req(intent.getExtras());
    }
}
