/*
 * Checks how playing screens react when the device moves from Wi-Fi to 4G. network() fakes the
 * ConnectivityManager state through Robolectric shadows and can send the connectivity broadcast,
 * so the app's receivers see the change. Each test opens a player from the home screen, polls with
 * playing() until it plays, then switches to mobile data and waits for the shown prompt text. The
 * first test expects a pause and a resume after the user agrees; the second expects live TV to
 * stop with its own message.
 */
package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView;
import com.huawei.android.mediawork.view.playerview.LiveTvPlayerView;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView.PlayerViewState;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Leaving Wi-Fi for the mobile network while a program plays: the prompts the code gives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {AppHost.RealSleep.class})
public class NetworkPromptTest {

    // Robolectric's application, used both for the connectivity service and for sending the
    // broadcast.
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void startTheStandIn() throws Exception {
        host = AppHost.start();
    }

    @After
    public void stopTheApp() {
        host.stop();
    }

    /** The device's networks: Wi-Fi or 4G active, the other one down; then Android's broadcast. */
    private void network(boolean wifi, boolean broadcast) {
        // Exactly one of the two networks is connected and is made the active one; the other is
        // reported as disconnected. The mobile one is of LTE subtype.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo w = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo m = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.DISCONNECTED
                : NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, wifi ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        shadowOf(cm).setActiveNetworkInfo(wifi ? w : m);
        // Without the broadcast only the state changes, so the first test can start on Wi-Fi
        // without the app being told of any change.
        if (broadcast) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** Taps the program in the home screen's rows. */
    private void tapOnHome(HomeActivity home, String title) {
        // Climbs from the title's view to the direct child of its AdapterView and clicks that
        // item, passing the position as the id too.
        View item = AppHost.shownText(home.findViewById(R.id.homeDataLinearLayout), title);
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, position);
    }

    @Test
    public void leavingWifiDuringAProgramPausesItUntilTheUserPlaysOn() {
        // The app starts already on Wi-Fi and gets no broadcast.
        network(true, false);
        HomeActivity home = host.startToHome();
        tapOnHome(home, "疾风追击");
        DetailActivity detail = host.runUntil(DetailActivity.class, 10000);
        assertNotNull(detail);
        GeneralPlayerView player = (GeneralPlayerView) detail.findViewById(R.id.general_player_view);
        assertTrue(playing(player));
        // The switch to 4G is announced, and the tip must appear within 3 s with the player
        // paused.
        network(false, true);
        assertTrue(host.runUntilShown(detail.getString(R.string.none_wifi_traffic_occur_tips), 3000));
        assertEquals(PlayerViewState.Paused, player.getState());
        // playing on over the mobile network
        List<Dialog> dialogs = host.showingDialogs();
        ((AlertDialog) dialogs.get(dialogs.size() - 1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the last dialog's positive button, the same player plays again over mobile data.
        assertTrue(playing(player));
    }

    @Test
    public void leavingWifiDuringLiveTvStopsItWithTheNotOnWifiMessage() {
        // the state Android's sticky broadcast gives the receiver when the app registers it
        network(true, true);
        // Row index 3 of the home screen is the live row.
        HomeActivity home = host.startToHome();
        // the live row's "more" opens its first channel
        ((ViewGroup) home.findViewById(R.id.homeDataLinearLayout)).getChildAt(3).findViewById(R.id.home_btn_more)
                .performClick();
        LiveTvPlayerActivity live = host.runUntil(LiveTvPlayerActivity.class, 10000);
        assertNotNull(live);
        // The first LiveTvPlayerView found under the live player view.
        GeneralPlayerView player = AppHost.first(live.findViewById(R.id.livetv_player_view), LiveTvPlayerView.class);
        assertTrue(playing(player));
        network(false, true);
        assertTrue(host.runUntilShown(live.getString(R.string.live_not_in_wifi), 3000));
        // Only requires that the player is no longer playing; the exact state it ends in is not
        // checked.
        assertTrue(player.getState() != PlayerViewState.Playing);
    }

    private boolean playing(GeneralPlayerView player) {
        // Polls in 200 ms steps for up to 20 s, then checks the state once more, so a player that
        // starts at the last moment still counts.
        long end = System.currentTimeMillis() + 20000;
        while (player.getState() != PlayerViewState.Playing && System.currentTimeMillis() < end) {
            host.run(200);
        }
        return player.getState() == PlayerViewState.Playing;
    }

}
