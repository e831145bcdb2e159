/*
 * Checks AddtionValueManager's linked books, games, advertisements and lottery page for one fixed
 * user and program, and LocalProductManager's product ordering, against the data files bundled
 * with the app. setUp first waits in OfflineFiles.await for those files and then fetches the
 * manager singleton. The manager's page URLs are file paths: the tests parse them with Jsoup and
 * check elements by id. The user and program are rebuilt before each test, so no test sees
 * another's changes to them.
 */
package com.huawei.mediawork.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.mediawork.business.manager.AddtionValueManager;
import com.huawei.mediawork.core.ott.LocalProductManager;
import com.huawei.mediawork.data.ProductCondition;
import com.huawei.mediawork.data.ProductInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.entity.Advertisement;
import com.huawei.mediawork.entity.BookInfo;
import com.huawei.mediawork.entity.GameInfo;
import com.huawei.mediawork.login.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Books, games, ads and lottery of AddtionValueManager, and LocalProductManager's book products. */
@RunWith(RobolectricTestRunner.class)
public class AddtionValueTest {

    private AddtionValueManager manager;
    private UserInfo user;
    private ProgramInfo chase;

    @Before
    public void setUp() throws Exception {
        // The bundled pages and data are copied in the background, so this wait has to finish
        // before any manager call reads a page asserted below.
        OfflineFiles.await();
        manager = AddtionValueManager.getInstance(RuntimeEnvironment.getApplication());
        user = new UserInfo();
        user.setUserId("10001");
        user.setUserName("guest");
        chase = new ProgramInfo();
        // The expected book, game and ads below all belong to this content id. Changing it changes
        // every expectation in the class.
        chase.setContentId("300001");
        chase.setTitle("疾风追击");
        chase.setGenre("动作");
    }

    /**
     * Page URLs from the manager are local paths, so the page is read from disk as UTF-8 rather
     * than fetched.
     */
    private static Document page(String path) throws Exception {
        return Jsoup.parse(new File(path), "UTF-8");
    }

    /**
     * Gathers the text of each element that matches the id selector, in document order. A page
     * that repeats an id, one per listed book, yields several entries, and a missing id yields an
     * empty list.
     */
    private static List<String> texts(Document doc, String id) {
        List<String> texts = new ArrayList<String>();
        for (Element e : doc.select("#" + id)) {
            texts.add(e.text());
        }
        return texts;
    }

    @Test
    public void booksOfAProgramMakeTheBookPage() throws Exception {
        List<BookInfo> books = manager.queryLinkedBooks(user, chase);
        assertEquals(1, books.size());
        assertEquals("疾风追击（原著小说）", books.get(0).getName());
        // The page is built for this program, so its name list holds only the one linked book. The
        // poster's src stays relative to the page's folder.
        Document doc = page(manager.getLinkedBookPageUrl(user, chase));
        assertEquals(Arrays.asList("疾风追击（原著小说）"), texts(doc, "book_name"));
        assertEquals("./book_chase.png", doc.getElementById("book_poster").attr("src"));
        // without a program every book is listed
        assertEquals(Arrays.asList("疾风追击（原著小说）", "喜剧表演入门", "城市之光摄影集"),
                texts(page(manager.getLinkedBookPageUrl(user, null)), "book_name"));
    }

    @Test
    public void gamesMatchTheProgramOrElseTheUser() throws Exception {
        List<GameInfo> games = manager.queryLinkedGames(user, chase);
        assertEquals(1, games.size());
        assertEquals("疾风赛车", games.get(0).getName());
        // With no program, the game comes from the user instead. It is a different game from the
        // one linked to the program.
        Document doc = page(manager.getLinkedGamePageUrl(user, null));
        assertEquals(Arrays.asList("开心消消看"), texts(doc, "game_name"));
        assertEquals("http://www.example.com/game/2", doc.getElementById("game_link").attr("href"));
    }

    @Test
    public void adsByTypeAndTheAdPage() throws Exception {
        // Type 0 selects the image ad and type 1 the pause video. The paths are joined with the
        // platform separator, so the expected endings are built with File.separator.
        Advertisement image = manager.queryAdvertisement(user, chase, 0);
        assertEquals("新片预告", image.getName());
        assertTrue(image.getPath().endsWith("images" + File.separator + "adv_trailer.png"));
        Advertisement pause = manager.queryAdvertisement(user, chase, 1);
        assertTrue(pause.getPath().endsWith("videos" + File.separator + "adv_pause.mp4"));
        // no ad of an unknown type
        assertNull(manager.queryAdvertisement(user, chase, 2));

        // The page for the type 0 ad carries that ad's link and a fixed image width.
        Document doc = page(manager.getAdvertisePageUrl(user, chase, 0));
        assertEquals("http://www.example.com/trailer", doc.getElementById("adv_link").attr("href"));
        assertEquals("300px", doc.getElementById("adv_image").attr("width"));
    }

    @Test
    public void lotteryHasNoLocalDataAndNeedsAProgram() {
        // The lottery has no local data, so a program with a content id gives null. A ProgramInfo
        // with no content id throws IllegalArgumentException instead.
        assertNull(manager.getLotteryPageUrl(user, chase));
        try {
            manager.getLotteryPageUrl(user, new ProgramInfo());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void localProductsAreTheBooksInTheAskedOrder() {
        // Ordering by price puts the highest first: 35.5, 28.0, then 12.0. Ordering by sold count
        // likewise puts 960 first and 80 last of the three books.
        ProductCondition byPrice = new ProductCondition();
        byPrice.setOrderPrice(true);
        List<String> names = new ArrayList<String>();
        for (ProductInfo p : LocalProductManager.getSingleInstance().getLocalProductInfos(RuntimeEnvironment.getApplication(), byPrice, user, null)) {
            names.add(p.getName() + " " + p.getPrice());
        }
        assertEquals(Arrays.asList("喜剧表演入门 35.5", "疾风追击（原著小说） 28.0", "城市之光摄影集 12.0"), names);
        ProductCondition bySold = new ProductCondition();
        bySold.setOrderSold(true);
        List<ProductInfo> sold = LocalProductManager.getSingleInstance().getLocalProductInfos(RuntimeEnvironment.getApplication(), bySold, user, null);
        assertEquals(960, sold.get(0).getSold());
        assertEquals(80, sold.get(2).getSold());
    }
}
