/*
 * Checks the dialogs that the home screen's options menu opens: the server address, the player
 * choice and the area. Each test reaches home through the host, fills a fresh menu from the
 * activity and selects an item in the same way the options panel would. The settings are then read
 * back in two places: as stored by ConfigManager under their keys, and as they take effect in the
 * cloud client or in the player factory.
 */
package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.player.CloudVideoInfo;
import com.huawei.android.mediawork.player.NormalPlayerFactory;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.player.VLCVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/** The dialogs of every screen's options menu: the server address, the player choice and the area. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DebugSettingsTest {

    /**
     * Replaced before every test and stopped after it.
     */
    private AppHost host;

    @Before
    public void startTheStandIn() throws Exception {
        host = AppHost.start();
    }

    @After
    public void stopTheApp() {
        host.stop();
    }

    /** The user opens the options menu of the home screen and picks an entry ("Debug Setting" first). */
    private Dialog openDebugDialog(HomeActivity home) {
        return openMenuDialog(home, 0, "Debug Setting");
    }

    /**
     * Fills a new menu from the activity, checks the title at index, selects that item as an
     * options-panel choice, steps 200 ms and returns the newest showing dialog; index 0 is "Debug
     * Setting" and index 1 is "Language Choose".
     */
    private Dialog openMenuDialog(HomeActivity home, int index, String title) {
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertEquals(title, menu.getItem(index).getTitle().toString());
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(index));
        host.run(200);
        return host.showingDialogs().get(host.showingDialogs().size() - 1);
    }

    @Test
    public void aTypedServerAddressIsStoredAndUsedAndAMalformedOneRefused() {
        HomeActivity home = host.startToHome();
        String base = host.getServer().getBaseUrl();
        Dialog debug = openDebugDialog(home);
        EditText ip = (EditText) debug.findViewById(R.id.et_server_ip);
        EditText port = (EditText) debug.findViewById(R.id.et_server_port);
        assertEquals(base, "http://" + ip.getText() + ":" + port.getText());

        ip.setText("127.0.0.2");
        // A port with a letter is refused with the legal-port toast.
        port.setText("80a");
        debug.findViewById(R.id.submit_setting).performClick();
        assertTrue(host.texts().contains("[toast] " + home.getString(R.string.enter_legal_port)));
        // 256 is outside an IPv4 part's 0..255 range, so the address is refused even with a valid
        // port.
        ip.setText("127.0.0.256");
        port.setText("8090");
        debug.findViewById(R.id.submit_setting).performClick();
        assertTrue(host.texts().contains("[toast] " + home.getString(R.string.enter_valid_ip)));
        // After both refusals the dialog stays open and the stored address is unchanged.
        assertTrue(debug.isShowing());
        assertEquals(base, ConfigManager.get(home, "sever_url", ""));

        // The port still holds 8090 from before, so only the address changes and the pair is
        // valid.
        ip.setText("127.0.0.2");
        debug.findViewById(R.id.submit_setting).performClick();
        assertTrue(host.texts().contains("[toast] Config Changed, Please login agin!"));
        // The host steps 500 ms for the change to be applied; the key is spelled "sever_url" in
        // the code.
        host.run(500);
        assertEquals("http://127.0.0.2:8090", ConfigManager.get(home, "sever_url", ""));
        // The active cloud client points at the new address as well.
        assertEquals("http://127.0.0.2:8090", CloudClientFactory.getCloudClient().getCloudClientInfo().getServerPath());
    }

    @Test
    public void thePlayerChosenIsStoredAndMadeByTheFactory() {
        HomeActivity home = host.startToHome();
        Dialog debug = openDebugDialog(home);
        debug.findViewById(R.id.ckb_use_config).performClick();
        debug.findViewById(R.id.rb_vlc_video_player).performClick();
        debug.findViewById(R.id.submit_setting).performClick();
        assertTrue(!debug.isShowing());
        // Choosing the VLC radio stores 3 under "debug_video_player".
        assertEquals(3, ConfigManager.get(home, "debug_video_player", 0));
        CloudVideoInfo info = new CloudVideoInfo();
        info.setVideoURL(host.getServer().getBaseUrl() + "/media/hls/index.m3u8");
        // For an HLS address, the factory makes a VLC player, which follows the stored choice.
        assertSame(VLCVideoPlayer.class,
                new NormalPlayerFactory().createVideoPlayer(info, new FrameLayout(home), home).getClass());
    }

    @Test
    public void theAreaChosenSwitchesThePlatform() {
        HomeActivity home = host.startToHome();
        Dialog area = openMenuDialog(home, 1, "Language Choose");
        // China is the area checked when the dialog opens.
        assertTrue(((RadioButton) area.findViewById(R.id.setting_area_china)).isChecked());
        area.findViewById(R.id.setting_area_middleeast).performClick();
        area.findViewById(R.id.setting_ok).performClick();
        assertTrue(host.texts().contains("[toast] Config Changed, Please login agin!"));
        host.run(500);
        assertEquals("MiddleEast", ConfigManager.get(home, "setting_area", ""));
        // Choosing the Middle East stores "MiddleEast" and switches the active cloud client to the
        // OTT_EN type.
        assertEquals(CloudClientType.OTT_EN, CloudClientFactory.getCloudClient().getCloudClientType());
    }
}
