/*
 * Drives the real activities under Robolectric the way a user would. AppHost starts the app on
 * IPTV, toOtt switches the area through the options menu, restarts the app and logs in, and each
 * test then taps shown texts, presses keys and runs the looper for set times. The tests check what
 * the screens show and which URLs the player was handed. The static helpers toOtt, toOttLogin,
 * home and tap are also used by OttClientTest, so changing their steps changes that class's setup
 * too. Bitmap decoding and sleeping run through AppHost's shadow classes, named in @Config.
 */
package com.huawei.mediawork.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.HomeActivity;
import com.huawei.android.mediawork.activity.NewLoginActivity;
import com.huawei.android.mediawork.activity.RegisterActivity;
import com.huawei.android.mediawork.activity.SearchActivity;
import com.huawei.android.mediawork.activity.SearchResultActivity;
import com.huawei.android.mediawork.activity.DetailActivity;
import com.huawei.android.mediawork.activity.VodProgramListActivity;
import com.huawei.android.mediawork.logic.LiveDataManager;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.videolibrary.widget.CommonTabScrollView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The OTT platform's screens: from the start on IPTV, the area switch, the new login, then the user's jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {AppHost.AndroidBitmapFactory.class, AppHost.RealSleep.class})
public class OttScreensTest {

    // A new app and server for each test, started in @Before and stopped in @After.
    private AppHost host;


    @Before
    public void startTheStandIn() throws Exception {
        host = AppHost.start();
    }


    @After
    public void stopTheApp() {
        host.stop();
    }

    @Test
    public void theHomeScreenShowsTheOttCatalogue() {
        HomeActivity home = toOtt(host, false);
        // With english false the switch ends on OTT_ZH.
        assertEquals(CloudClientType.OTT_ZH, CloudClientFactory.getCloudClient().getCloudClientType());
        List<String> texts = host.texts();
        // The message lists every shown text, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.contains("城市之光"));
    }

    @Test
    public void aCategoryListsItsProgramsFromTheFirst() {
        toOtt(host, false);
        tap(host, "电视剧");
        // Waits, up to the given limit, for the first list to show the series, then checks that
        // the list screen is the current activity.
        assertTrue(host.runUntilShown("城市之光", 10000));
        assertTrue(host.current() instanceof VodProgramListActivity);
    }

    @Test
    public void aSeriesShowsItsEpisodesAndPlaysTheChosenOneFromItsCpUrl() {
        toOtt(host, false);
        openCityLights();
        List<String> texts = host.texts();
        // The detail page shows the 选集 section, the episode count, the cast line, and the episode
        // buttons 1 and 5.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("选集", "5集全", "主演：陈晴/宋嘉", "1", "5")));
        // Opening the page already played episode 1: played() holds the URLs handed to the player
        // in order, so entry 0 belongs to 31000101.
        assertTrue(host.played().toString(), host.played().get(0).contains("/play/vod/31000101/"));
        tap(host, "3");
        host.run(3000);
        // After the tap on 3, the newest entry is episode 31000103.
        assertTrue(host.played().toString(), host.played().get(host.played().size() - 1).contains("/play/vod/31000103/"));
    }

    @Test
    public void aFavouriteIsKeptAndTheViewHistoryShowsWhatWasPlayed() throws Exception {
        toOtt(host, false);
        Activity detail = openCityLights();
        // The favourite button sits in the full-screen controller, so full screen comes first.
        detail.findViewById(R.id.ib_full_screen_btn).performClick();
        host.run(1000);
        View favourite = detail.findViewById(R.id.full_player_controller).findViewById(R.id.ib_favorite_btn);
        favourite.performClick();
        host.run(2000);
        // The selected state shows the tap took effect on the screen; the next check confirms that
        // the server stored it.
        assertTrue(favourite.isSelected());
        UserInfo user = LoginManager.getInstance().getUserInfo();
        assertEquals("310001", CloudClientFactory.getCloudClient().getUserFavoriteList(user, 0, 10, false).get(0).getContentId());
        // Three back presses, then the setting button on whatever screen results, which opens the
        // menu holding the view history.
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.run(2000);
        host.current().findViewById(R.id.nav_btn_setting).performClick();
        host.run(1000);
        ExpandableListView menu = (ExpandableListView) host.current().findViewById(R.id.ex_listview);
        // The history's first child is what was just played, 城市之光.
        assertEquals("城市之光", ((HistoryInfo) menu.getExpandableListAdapter().getChild(0, 0)).getContentName());
    }

    @Test
    public void liveTvPlaysTheOttChannelsAndAnotherChannelOnATap() {
        toOtt(host, false);
        tap(host, "直播");
        // Opening 直播 plays channel 200001 with no tap.
        host.run(4000);
        assertTrue(host.played().toString(), host.played().get(0).endsWith("/play/live/200001/index.m3u8"));
        // the channels' programmes on now: 综合频道's, then a tap on it
        assertTrue(host.runUntilShown(host.onNow(2), 10000));
        // A tap on that programme's text switches playback to channel 200003.
        tap(host, host.onNow(2));
        host.run(3000);
        assertTrue(host.played().toString(), host.played().get(host.played().size() - 1).endsWith("/play/live/200003/index.m3u8"));
    }

    @Test
    public void aNewAccountRegistersAndLogsIn() {
        // Stops at the login screen without logging in, so a new account can be registered first.
        NewLoginActivity login = toOttLogin(host, false);
        Activity register = register(login, "viewer1", "view2016");
        host.run(3000);
        // A successful registration finishes the register screen with RESULT_OK.
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // back on the login screen, which the form filled in with the new account
        assertTrue(host.current() == login);
        login.findViewById(R.id.btn_login).performClick();
        home(host);
        assertEquals("viewer1", LoginManager.getInstance().getUserInfo().getUserName());
        // The new account still runs on the OTT client chosen before the restart.
        assertEquals(CloudClientType.OTT_ZH, CloudClientFactory.getCloudClient().getCloudClientType());
    }

    @Test
    public void aTakenNameShowsTheAccountExistsPrompt() {
        // demo already exists on the server, so registration is refused.
        Activity register = register(toOttLogin(host, false), "demo", "demo2017");
        host.run(3000);
        TextView prompt = (TextView) register.findViewById(R.id.tv_register_user_account_prompt);
        assertEquals(register.getString(R.string.register_user_account_exist), prompt.getText().toString());
        assertEquals(View.VISIBLE, register.findViewById(R.id.lin_register_account_prompt).getVisibility());
        // On refusal the register screen stays open, with the prompt visible.
        assertFalse(register.isFinishing());
    }

    @Test
    public void inEnglishTheSameJobsRunOnOttEn() throws Exception {
        // With english true the switch stops at the Middle East, which gives OTT_EN and an English
        // locale.
        HomeActivity home = toOtt(host, true);
        assertEquals(CloudClientType.OTT_EN, CloudClientFactory.getCloudClient().getCloudClientType());
        assertEquals("en", home.getResources().getConfiguration().locale.getLanguage());
        Activity detail = openCityLights();
        // The same episode texts appear in English, and the same player, favourite, history and
        // live checks follow.
        assertTrue(host.texts().containsAll(Arrays.asList("5集全", "3")));
        tap(host, "3");
        host.run(3000);
        assertTrue(host.played().toString(), host.played().get(host.played().size() - 1).contains("/play/vod/31000103/"));
        detail.findViewById(R.id.ib_full_screen_btn).performClick();
        host.run(1000);
        detail.findViewById(R.id.full_player_controller).findViewById(R.id.ib_favorite_btn).performClick();
        host.run(2000);
        UserInfo user = LoginManager.getInstance().getUserInfo();
        assertEquals("310001", CloudClientFactory.getCloudClient().getUserFavoriteList(user, 0, 10, false).get(0).getContentId());
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.run(2000);
        host.current().findViewById(R.id.nav_btn_setting).performClick();
        host.run(1000);
        ExpandableListView menu = (ExpandableListView) host.current().findViewById(R.id.ex_listview);
        assertEquals("城市之光", ((HistoryInfo) menu.getExpandableListAdapter().getChild(0, 0)).getContentName());
        host.pressKey(KeyEvent.KEYCODE_BACK);
        tap(host, "直播");
        host.run(4000);
        // Live playback starts on channel 200001 here as well.
        assertTrue(host.played().toString(), host.played().get(host.played().size() - 1).endsWith("/play/live/200001/index.m3u8"));
    }

    @Test
    public void aSearchListsTheOttResultsAndOpensADetail() {
        // The search button on the home screen opens SearchActivity.
        toOtt(host, false).findViewById(R.id.nav_btn_search).performClick();
        SearchActivity search = host.runUntil(SearchActivity.class, 5000);
        EditText input = (EditText) search.findViewById(R.id.search_key_input);
        input.setText("林一峰");
        // The input needs focus, so that the Enter key press below reaches it and starts the
        // search.
        input.requestFocus();
        host.pressKey(KeyEvent.KEYCODE_ENTER);
        SearchResultActivity result = host.runUntil(SearchResultActivity.class, 5000);
        assertTrue(host.runUntilShown("深海行动", 10000));
        assertTrue(host.texts().containsAll(Arrays.asList("疾风追击", "长安少年")));
        CommonTabScrollView tabs = (CommonTabScrollView) result.findViewById(R.id.search_tabscrollview);
        // The tab counts match the client-level search in OttClientTest: four results in all, one
        // cast member, two 电影 and one 电视剧.
        assertEquals(Arrays.asList("全部(4)", "影人(1)", "电影(2)", "电视剧(1)"), Arrays.asList(tabs.getItemNames()));
        tap(host, "深海行动");
        // The prompt has to be confirmed before the detail page opens.
        tap(host, "确定");
        DetailActivity detail = host.runUntil(DetailActivity.class, 5000);
        // The detail screen receives the chosen program as a serialized extra.
        assertEquals("深海行动", ((ProgramInfo) detail.getIntent().getSerializableExtra("VOD_PROGRAM_INFO")).getTitle());
        assertTrue(host.texts().toString(), host.runUntilShown("主演：宋嘉/林一峰", 10000));
    }

    /** On the login screen the user opens the register screen, fills it in and taps 注册. */
    private Activity register(NewLoginActivity login, String name, String password) {
        // The register link on the login screen.
        login.findViewById(R.id.tv_regist).performClick();
        Activity register = host.runUntil(RegisterActivity.class, 5000);
        ((EditText) register.findViewById(R.id.et_register_user_account)).setText(name);
        ((EditText) register.findViewById(R.id.et_register_user_password)).setText(password);
        ((EditText) register.findViewById(R.id.et_register_user_pass_agin)).setText(password);
        // The confirm field gets the same password, so only the server's answer decides the
        // outcome.
        register.findViewById(R.id.btn_register_next_step).performClick();
        return register;
    }

    /** From the home screen's TV series to 城市之光, past the traffic prompt; its page plays the first episode. */
    private Activity openCityLights() {
        tap(host, "电视剧");
        // The list loads from the server, so the title is waited for before the tap.
        host.runUntilShown("城市之光", 10000);
        tap(host, "城市之光");
        tap(host, "确定");
        // Gives the detail page time to load and to start playing the first episode.
        host.run(5000);
        return host.current();
    }

    /** A user's tap on the shown text: on the view that takes clicks, or the list item that holds it. */
    static void tap(AppHost host, String text) {
        View view = null;
        // Open dialogs are searched before the activity, so a prompt shown over the screen takes
        // the tap; the first dialog holding the text wins.
        for (Dialog dialog : host.showingDialogs()) {
            view = view != null ? view : AppHost.shownText(dialog.getWindow().getDecorView(), text);
        }
        view = view != null ? view : AppHost.shownText(host.current().getWindow().getDecorView(), text);
        // Fails with every shown text, so a missing label is easy to trace.
        assertNotNull("no " + text + " in " + host.texts(), view);
        // Climbs from the text to the nearest clickable ancestor, but stops at a direct child of
        // an AdapterView, because list rows take item clicks rather than plain clicks.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // A non-clickable view here means the climb stopped at a list row, so the tap becomes
        // performItemClick with that row's position and id.
        if (!view.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Half a second of looper time lets the click's handlers run before the caller checks
        // anything.
        host.run(500);
    }

    /**
     * The guest logs in on IPTV; the options menu's area dialog picks the Middle East (OTT_EN) and,
     * for Chinese, China again (OTT_ZH); the app is closed and started again, and the user logs in
     * on the login screen as the toast asks.
     */
    static HomeActivity toOtt(AppHost host, boolean english) {
        // The login form is already filled in, so a click on login is enough.
        toOttLogin(host, english).findViewById(R.id.btn_login).performClick();
        return home(host);
    }

    /** The area switch from the home screen, the app closed and started again: the login screen. */
    static NewLoginActivity toOttLogin(AppHost host, boolean english) {
        HomeActivity home = host.startToHome();
        // The Middle East is chosen in both cases; for Chinese, China is chosen after it.
        chooseArea(host, home, R.id.setting_area_middleeast);
        if (!english) {
            chooseArea(host, home, R.id.setting_area_china);
        }
        // Two back presses close the app before it is launched again.
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.run(1000);
        // a new process: the live data that the old one loaded is gone
        LiveDataManager.getInstance().clearData();
        // The finished flag is reset as well, so the relaunched app loads the live data again.
        ReflectionHelpers.setField(LiveDataManager.getInstance(), "isFinished", false);
        host.launch();
        // After the area change, the relaunch ends on the login screen rather than the home
        // screen.
        return host.runUntil(NewLoginActivity.class, 10000);
    }

    /** The home screen that the login leads to, once its rows are there. */
    static HomeActivity home(AppHost host) {
        // Waits up to 20000 for the home activity, and the assertion fails if it never arrives.
        HomeActivity home = host.runUntil(HomeActivity.class, 20000);
        assertNotNull(home);
        View rows = home.findViewById(R.id.homeDataLinearLayout);
        // Polls the rows container for up to 20000 ms of wall time in 200-step looper runs, then
        // runs 2000 more so the rows can fill.
        long end = System.currentTimeMillis() + 20000;
        while (rows.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            host.run(200);
        }
        host.run(2000);
        return home;
    }

    private static void chooseArea(AppHost host, Activity activity, int area) {
        // The options item with id Menu.FIRST + 1 opens the area dialog.
        shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
        host.run(200);
        List<Dialog> dialogs = host.showingDialogs();
        // The area dialog is the most recently shown one.
        Dialog dialog = dialogs.get(dialogs.size() - 1);
        ((RadioButton) dialog.findViewById(area)).performClick();
        dialog.findViewById(R.id.setting_ok).performClick();
        // Each confirmed change of area shows this toast, which proves that the setting took
        // effect.
        assertEquals("Config Changed, Please login agin!", host.newToast());
        host.run(1000);
    }
}
