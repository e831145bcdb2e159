package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.R;
import com.huawei.mediawork.core.update.VersionManager;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.videolibrary.widget.CommonTabScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The search jobs from the app's start: hot words, suggestions, results by type, history, refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = AppHost.AndroidBitmapFactory.class)
public class SearchTest {

    private AppHost host;

    @Before
    public void startTheStandIn() throws Exception {
        host = AppHost.start();
    }

    @After
    public void stopTheApp() {
        host.stop();
    }

    /** From the app's start to the home screen, then its search button, until the hot words show. */
    private SearchActivity openSearch() {
        // Clicking the home screen's search button is what opens SearchActivity; runUntil then
        // waits up to 5000 ms for it to come to the front.
        host.startToHome().findViewById(R.id.nav_btn_search).performClick();
        SearchActivity search = host.runUntil(SearchActivity.class, 5000);
        assertNotNull(search);
        ListView hot = (ListView) search.findViewById(R.id.search_hotkey_autolinview);
        // The hot-word adapter is only set once the server's answer arrives, so this polls at most
        // 100 times at 100 ms, about 10 s, and returns even if it never came, leaving the failure
        // to the caller's assertions.
        for (int i = 0; i < 100 && hot.getAdapter() == null; i++) {
            host.run(100);
        }
        return search;
    }

    /**
     * Reads each adapter row as text through String.valueOf, so a null item shows as the text
     * "null" instead of throwing.
     */
    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    @Test
    public void theHotWordsAreListedInTheStandInsOrder() {
        SearchActivity search = openSearch();
        ListView hot = (ListView) search.findViewById(R.id.search_hotkey_autolinview);
        // nothing searched yet: the titles most played first
        assertEquals(Arrays.asList("城市之光", "深海行动", "周末去哪儿", "疾风追击"), items(hot).subList(0, 4));
        // Eleven rows in all, though only the first four are checked by title.
        assertEquals(11, hot.getAdapter().getCount());
        // The rank numbers and titles must also be drawn on screen, not only held by the adapter.
        assertTrue(host.texts().containsAll(Arrays.asList("1", "城市之光", "2", "深海行动")));
        // Hidden as GONE, not merely INVISIBLE, while there is no history.
        assertEquals(View.GONE, search.findViewById(R.id.history_layout).getVisibility());
    }

    /** Types the word into the search box and presses Enter, as a user does. */
    private void search(SearchBaseActivity screen, String word) {
        EditText input = (EditText) screen.findViewById(R.id.search_key_input);
        input.setText(word);
        // The field is focused before Enter so the key event reaches it.
        input.requestFocus();
        host.pressKey(KeyEvent.KEYCODE_ENTER);
    }

    /** The result screen for the word, once its answers are shown. */
    private SearchResultActivity result(String word) {
        // Checks that the word was carried into the result screen's own search box, then waits up
        // to about 10 s for loading dialogs to close and 500 ms more for the lists to fill.
        SearchResultActivity result = host.runUntil(SearchResultActivity.class, 5000);
        assertNotNull(result);
        assertEquals(word, ((EditText) result.findViewById(R.id.search_key_input)).getText().toString());
        for (int i = 0; i < 100 && !host.showingDialogs().isEmpty(); i++) {
            host.run(100);
        }
        host.run(500);
        return result;
    }

    private ListView page(SearchResultActivity result, int index) {
        // listViews is the result screen's private list of tab pages; the tests treat index 0 as
        // the all-types page and each later index as one type, in tab order.
        List<View> pages = ReflectionHelpers.getField(result, "listViews");
        return (ListView) pages.get(index).findViewById(R.id.lv_container);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Unlike items, this casts each row to ProgramInfo, so it suits only result lists.
            titles.add(((ProgramInfo) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** A finger drag up the list, to its end. */
    private void dragUp(View view) {
        // Starts 10 px above the bottom, moves 400 px up every 50 ms for 20 steps, then lifts 8000
        // px above the start at 1050 ms; the long, fast drag flings the list to its end so the
        // next page is asked for.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 400, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1050, MotionEvent.ACTION_UP, x, y - 8000, 0));
        host.run(500);
    }

    @Test
    public void typingShowsSuggestionsThatSearch() {
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_key_input)).setText("疾风");
        ListView links = (ListView) search.findViewById(R.id.search_linkword_listview);
        for (int i = 0; i < 50 && links.getVisibility() != View.VISIBLE; i++) {
            host.run(100);
        }
        assertEquals(View.VISIBLE, links.getVisibility());
        assertEquals(Arrays.asList("疾风追击", "疾风追击 预告片"), items(links));
        // Position 1 is the second suggestion; clicking it must open the result screen with
        // exactly that text.
        links.performItemClick(null, 1, 1);
        result("疾风追击 预告片");
    }

    @Test
    public void aWordOfTwoTypesShowsTheirTabsPagesAndOpensADetail() {
        // twenty more films with the same actor, so that the results run to two pages
        JSONArray programs = host.getServer().getData().getJSONArray("programs");
        // Each copy takes ids 301101 to 301120 and titles 追击1 to 追击20 while sharing the first
        // program's actor; with the three matches already present, the tabs count 23 in all.
        for (int i = 1; i <= 20; i++) {
            // Round-trips through JSON text to get an independent copy, so changing id and title
            // leaves the first program as it was.
            JSONObject p = JSONObject.parseObject(programs.getJSONObject(0).toJSONString());
            p.put("id", String.valueOf(301100 + i));
            p.put("title", "追击" + i);
            programs.add(p);
        }
        search(openSearch(), "林一峰");
        SearchResultActivity result = result("林一峰");
        assertEquals(View.VISIBLE, result.findViewById(R.id.search_hasdata_layout).getVisibility());
        CommonTabScrollView tabs = (CommonTabScrollView) result.findViewById(R.id.search_tabscrollview);
        assertEquals(Arrays.asList("全部(23)", "电影(22)", "电视剧(1)"), Arrays.asList(tabs.getItemNames()));
        ListView all = page(result, 0);
        // The all page starts with 20 rows and the films page with 10; the remaining rows arrive
        // only with later pages.
        assertEquals(20, all.getCount());
        assertEquals(Arrays.asList("长安少年"), titles(page(result, 2)));
        assertEquals(10, page(result, 1).getCount());

        // the next page comes when the list is scrolled to its end
        dragUp(all);
        // Waits up to 5 s for the last 3 of the 23 rows.
        for (int i = 0; i < 50 && all.getCount() < 23; i++) {
            host.run(100);
        }
        List<String> titles = titles(all);
        assertEquals(23, titles.size());
        // The set has the same size as the list, so no row was added twice when the second page
        // was appended.
        assertEquals(23, new HashSet<String>(titles).size());
        // and on a type's tab, within that type
        host.swipeLeft(result.findViewById(R.id.search_pageview));
        ListView films = page(result, 1);
        dragUp(films);
        for (int i = 0; i < 50 && films.getCount() < 22; i++) {
            host.run(100);
        }
        assertEquals(22, films.getCount());
        // The series title must not appear on the films page.
        assertTrue(!titles(films).contains("长安少年"));
        // one page for "all" and one a type, however the types and the first page came in
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(result, "listViews")).size());

        // a result opens its detail, after the traffic prompt off Wi-Fi
        all.performItemClick(null, 0, 0);
        host.run(200);
        // The latest dialog is the traffic prompt raised by the click; its positive button lets
        // the detail open.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.positiveButton).performClick();
        DetailActivity detail = host.runUntil(DetailActivity.class, 5000);
        assertNotNull(detail);
        // The detail must carry the program of row 0, whose title was read from the all page
        // before the click.
        assertEquals(titles.get(0), ((ProgramInfo) detail.getIntent().getSerializableExtra("VOD_PROGRAM_INFO")).getTitle());
    }

    @Test
    public void aSecondWordOnTheResultScreenShowsItsOwnTabs() {
        search(openSearch(), "疾风追击");
        SearchResultActivity result = result("疾风追击");
        search(result, "周末去哪儿");
        // The second search reuses the same result screen, and its tabs must be rebuilt for the
        // new word.
        assertEquals(result, result("周末去哪儿"));
        CommonTabScrollView tabs = (CommonTabScrollView) result.findViewById(R.id.search_tabscrollview);
        assertEquals(Arrays.asList("全部(1)", "综艺(1)"), Arrays.asList(tabs.getItemNames()));
        assertEquals(Arrays.asList("周末去哪儿"), titles(page(result, 0)));
    }

    @Test
    public void theWordJoinsTheHistoryAndShowsAsAChipNextTime() {
        search(openSearch(), "陈晴");
        result("陈晴");
        // The first Back closes the result screen and the second the search screen, bringing home
        // to the front.
        host.pressKey(KeyEvent.KEYCODE_BACK);
        host.pressKey(KeyEvent.KEYCODE_BACK);
        HomeActivity home = host.runUntil(HomeActivity.class, 5000);
        home.findViewById(R.id.nav_btn_search).performClick();
        SearchActivity search = host.runUntil(SearchActivity.class, 5000);
        // One second for the history and hot words to load.
        host.run(1000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.history_layout).getVisibility());
        List<TextView> chips = chips((ViewGroup) search.findViewById(R.id.search_history_autolinview), new ArrayList<TextView>());
        assertEquals(1, chips.size());
        assertEquals("陈晴", chips.get(0).getText().toString());
        // the stand-in now ranks the word searched first among the hot words
        assertEquals("陈晴", items((ListView) search.findViewById(R.id.search_hotkey_autolinview)).get(0));
        // Tapping the chip must search its word again.
        chips.get(0).performClick();
        result("陈晴");
    }

    /**
     * Walks the tree depth-first in child order, appending each TextView to found, and returns
     * that same list.
     */
    private static List<TextView> chips(ViewGroup group, List<TextView> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                found.add((TextView) child);
            } else if (child instanceof ViewGroup) {
                chips((ViewGroup) child, found);
            }
        }
        return found;
    }

    @Test
    public void clearingTheFieldReturnsToTheSearchScreen() {
        SearchActivity search = openSearch();
        search(search, "宋嘉");
        SearchResultActivity result = result("宋嘉");
        // The clear button must close the result screen and return to the search screen with an
        // empty field.
        result.findViewById(R.id.search_input_clear).performClick();
        host.run(500);
        assertTrue(result.isFinishing());
        assertEquals(search, host.current());
        assertEquals("", ((EditText) search.findViewById(R.id.search_key_input)).getText().toString());
    }

    /** A newer version found while the search screen is in front is offered there. */
    @Test
    public void anUpdateFoundOnTheSearchScreenIsOffered() {
        // The VersionManager singleton can outlive an app; clearing its instance makes getInstance
        // build a new one for this search screen.
        ReflectionHelpers.setStaticField(VersionManager.class, "instance", null);
        SearchActivity search = openSearch();
        host.getServer().getData().getJSONObject("version").put("versionInfo", "1.1");
        VersionManager.getInstance(search).manualCheckVersionUpdate();
        // Waits up to 5000 ms for the update text to be shown.
        assertTrue(host.runUntilShown(search.getString(R.string.update_info), 5000));
    }

    @Test
    public void anEmptySearchIsRefused() {
        SearchActivity search = openSearch();
        // Two spaces only, so a word made of whitespace must be refused.
        search(search, "  ");
        host.run(200);
        assertEquals(search.getString(R.string.search_key_null), host.newToast());
        assertEquals(search, host.current());
        // started() names the activities launched; the result screen must not be among them.
        assertTrue(!host.started().contains("SearchResultActivity"));
    }

    @Test
    public void aWordWithNoMatchShowsTheEmptyResult() {
        search(openSearch(), "无此节目");
        SearchResultActivity result = result("无此节目");
        assertEquals(View.VISIBLE, result.findViewById(R.id.search_nodata_layout).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.search_hasdata_layout).getVisibility());
        // An empty answer must not leave a dialog open.
        assertTrue(host.showingDialogs().isEmpty());
    }
}
