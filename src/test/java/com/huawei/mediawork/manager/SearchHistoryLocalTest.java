/*
 * Checks, with no signed-in user, how SearchHistoryManager keeps keywords on the device: it lists
 * the newest first, moves a repeated keyword to the front and counts it, keeps at most six, and
 * empties on clear. Each test starts its own AppHost before it runs and stops it afterwards, and
 * fetches the manager through getSingleInstance on the Robolectric application.
 */
package com.huawei.mediawork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.android.mediawork.AppHost;
import com.huawei.mediawork.data.SearchHistoryInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The search history kept on the phone (SearchHistoryLocalManager's table), through SearchHistoryManager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchHistoryLocalTest {

    private AppHost host;

    @Before
    public void freshInstall() throws Exception {
        host = AppHost.start();
    }

    @After
    public void stopTheApp() {
        // Runs in @After, so the host is stopped even when an assertion in the test has failed.
        host.stop();
    }

    /** Without a signed-in user: newest first, a repeated keyword moves up and counts, at most six kept, then cleared. */
    @Test
    public void addListNewestFirstAndClear() {
        SearchHistoryManager history = SearchHistoryManager.getSingleInstance(RuntimeEnvironment.getApplication());
        // Eight adds of seven distinct words, with 深海 repeated last. Newest first, that gives 深海
        // (moved up), 周末, 长安, 爸爸, 开心, 疾风, 城市, and the cap of six drops 城市, the oldest.
        for (String word : new String[] {"城市", "深海", "疾风", "开心", "爸爸", "长安", "周末", "深海"}) {
            SearchHistoryInfo info = new SearchHistoryInfo();
            info.setSearchKeyword(word);
            history.addHistoryInfo(info);
        }
        List<String> words = new ArrayList<String>();
        for (SearchHistoryInfo info : history.getAllHistoryInfo()) {
            words.add(info.getSearchKeyword());
        }
        assertEquals(Arrays.asList("深海", "周末", "长安", "爸爸", "开心", "疾风"), words);
        // The count of 2 comes from the two adds of 深海; the repeat updates the same entry instead
        // of adding a second one.
        assertEquals(2, history.getHistoryInfoBySearchKeyword("深海").getFrequency());
        history.delAllHistoryInfo();
        // After clearing, the list is empty rather than null, because isEmpty is called on it
        // directly.
        assertTrue(history.getAllHistoryInfo().isEmpty());
    }
}
