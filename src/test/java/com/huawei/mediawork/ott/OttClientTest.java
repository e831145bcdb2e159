/*
 * Calls the OTT-only client methods directly, after OttScreensTest.toOtt has taken the app through
 * the area switch and the new login, so that CloudClientFactory hands back the OTT client. AppHost
 * starts the app with its server before each test and stops both after it. Many of the returned
 * beans are read by private field name through ReflectionHelpers. Lists are compared as their
 * toString form, so the expected strings carry brackets and ", " separators.
 */
package com.huawei.mediawork.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.huawei.android.mediawork.AppHost;
import com.huawei.mediawork.core.BaseCloudClient;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.CastAwardInfo;
import com.huawei.mediawork.data.CastInfo;
import com.huawei.mediawork.data.CinemaCondition;
import com.huawei.mediawork.data.CinemaInfo;
import com.huawei.mediawork.data.ModInfo;
import com.huawei.mediawork.data.ProductCondition;
import com.huawei.mediawork.data.ProductInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.SearchInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The OTT-only calls, made through the client that the area switch built, after the new login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OttClientTest {

    /**
     * Started before each test and stopped after it, so each test meets fresh server state.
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

    @Test
    public void starsCastNewsShopAndCinemaAnswerThroughTheClient() throws Exception {
        // With false the switch ends on the Chinese OTT client; the call must come before
        // getCloudClient so the right client is returned.
        OttScreensTest.toOtt(host, false);
        BaseCloudClient cc = CloudClientFactory.getCloudClient();
        // An empty type string is passed, while the EPG test passes video for the same id.
        ProgramInfo program = cc.getProgramInfo("300002", "");
        assertEquals("深海行动", program.getTitle());

        // the program's stars, a star's catalogue, profile, works, awards and news
        List<CastInfo> stars = field(cc.getStarList("300002", 0, 10), "list");
        // The stars come back in this fixed order.
        assertEquals("[韩立, 宋嘉, 林一峰]", names(stars, "mName"));
        // Index 2 is 林一峰, and that star's id drives the next five calls.
        String lin = stars.get(2).getStarId();
        assertEquals("[简介, 作品, 获奖, 新闻]", names(cc.getStarEncycCatalog(lin), "name"));
        assertEquals("北京", field(cc.getStarProfile(lin, "简介"), "birthPlace"));
        // The second argument of these calls is the catalogue entry name returned just above.
        assertEquals("[深海行动, 疾风追击, 长安少年]", names(cc.getProgram(lin, "作品", 0, 10).getCurrentPageProgramList(), "mTitle"));
        // The reward list's total is held only in a field, read as an Integer.
        assertEquals(1, ((Integer) field(cc.getProgramRewardListInfo(lin, "获奖", 0, 10), "total")).intValue());
        ProgramListInfo news = cc.getNewsListInfo(lin, "新闻", 0, 10);
        assertEquals("《深海行动》首映礼", news.getCurrentPageProgramList().get(0).getTitle());

        // the cast calls
        List<CastInfo> cast = cc.getProgramCastList(program);
        assertEquals("[韩立, 宋嘉, 林一峰]", names(cast, "mName"));
        assertEquals("1981-04-12", cc.getCastInfo(cast.get(2)).getBirthday());
        CastAwardInfo award = cc.getCastAwardList(cast.get(2)).get(0);
        // The award and its first detail's prize are joined with a space, so one assertion covers
        // both.
        assertEquals("金鹿奖 最佳男主角", award.getAward() + " " + award.getCastAwardDetailList().get(0).getPrize());
        assertEquals("[《深海行动》首映礼]", names(cc.getCastNewsList(cast.get(2)), "mediaName"));
        // A single space is passed as the second argument.
        assertEquals("[深海行动, 疾风追击, 长安少年]", names(cc.getCastPrograms(cast.get(2), " "), "mediaName"));

        // the shop: the program's mods and conditions, its products cheapest first
        ProgramInfo race = cc.getProgramInfo("300001", "");
        List<ModInfo> mods = cc.getMods(race);
        // Only this program's mods are asked for, and there is just one, shop.
        assertEquals("[shop]", names(mods, "modKey"));
        assertEquals("[filter, orderBy]", names(cc.getUICondition("shop", "adProduct"), "type"));
        ProductCondition byPrice = new ProductCondition();
        byPrice.setProgramId("300001");
        // Price ordering puts the cheapest product first, here 赛车手套 at 129.0.
        byPrice.setOrderPrice(true);
        byPrice.setCount(10);
        // The logged-in user that toOtt left behind is passed along with the application.
        List<ProductInfo> products = cc.getProductList(RuntimeEnvironment.getApplication(), byPrice,
                LoginManager.getInstance().getUserInfo(), race);
        assertEquals("赛车手套", products.get(0).getName());
        assertEquals(129.0f, products.get(0).getPrice(), 0.001f);
        // The same program's product list is fetched through the paged call, which returns both
        // products.
        assertEquals(2, cc.getProductsList("300001", 0, 10).size());

        // the cinemas near a place that show the program, nearest first; one's detail and shows
        CinemaCondition near = new CinemaCondition();
        // CinemaCondition's fields are set by reflection: program 300002, point 39.91, 116.40,
        // radius 20000, and the first page of ten.
        ReflectionHelpers.setField(near, "programId", "300002");
        ReflectionHelpers.setField(near, "lat", 39.91);
        ReflectionHelpers.setField(near, "lng", 116.40);
        ReflectionHelpers.setField(near, "radius", 20000);
        ReflectionHelpers.setField(near, "pageSize", 10);
        ReflectionHelpers.setField(near, "pageNum", 1);
        List<CinemaInfo> cinemas = cc.getCinemaList(near);
        // Nearest first, so index 0 is the cinema whose uid is used below.
        assertEquals("[星光影城, 海岸影院]", names(cinemas, "name"));
        String uid = field(cinemas.get(0), "cinemaUid");
        assertEquals("东城区星光路1号", field(cc.getDetailCinemaInfo(uid), "address"));
        // The schedule for this program at that cinema spans two days.
        assertEquals(2, cc.getFilmSchedule("300002", uid).getDays().size());
    }

    /** The search screens' calls as SearchActivity and SearchResultActivity make them; the word searched then ranks first among the hot words. */
    @Test
    public void searchFindsByTitleOrNameAndRanksTheKeywordsSearched() throws Exception {
        OttScreensTest.toOtt(host, false);
        BaseCloudClient cc = CloudClientFactory.getCloudClient();
        // Before any search 城市之光 leads the hot words; after the single search for 林一峰 below, that
        // name moves to first.
        assertEquals("城市之光", cc.searchHotKeyList(null, null, 0, 15).get(0));
        SearchInfo found = cc.searchGlobal("林一峰", 0, 10);
        assertEquals("[深海行动, 疾风追击, 长安少年]", names(found.getCurrentPageProgramList(), "mTitle"));
        // Results are also grouped by the program type's title.
        assertEquals("[电影, 电视剧]", names(found.getList(), "title"));
        // A name search also returns the matching cast member.
        assertEquals("[林一峰]", names(found.getCastInfoList(), "mName"));
        assertEquals("林一峰", cc.searchHotKeyList(null, null, 0, 15).get(0));
    }

    @Test
    public void userRoutesAnswerATokenErrorAsTheClientReadsIt() throws Exception {
        OttScreensTest.toOtt(host, false);
        BaseCloudClient cc = CloudClientFactory.getCloudClient();
        UserInfo user = LoginManager.getInstance().getUserInfo();
        // One favourite is stored first, so the later refusal cannot be an empty answer.
        cc.createUserFavorite(user, cc.getProgramInfo("300001", ""));
        assertEquals(1, cc.getUserFavoriteList(user, 0, 10, false).size());
        // Expires all tokens on the server side while the client still holds its own, so the next
        // user call meets a token error.
        host.getServer().getOtt().expireTokens();
        try {
            cc.getUserFavoriteList(user, 0, 10, false);
            fail("an expired token is refused");
        } catch (TokenException e) {
            // The client raises TokenException with the expired-token code rather than returning
            // an empty or null list.
            assertEquals(TokenException.OPEN_PLATFORM_TOKEN_EXPIRE, e.getError_code());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object bean, String name) {
        return (T) ReflectionHelpers.getField(bean, name);
    }

    /**
     * Reads one field from each bean and returns the list's toString, for example [韩立, 宋嘉, 林一峰];
     * an empty list gives [].
     */
    private static String names(List<?> beans, String name) {
        List<Object> values = new ArrayList<Object>();
        for (Object bean : beans) {
            values.add(field(bean, name));
        }
        return values.toString();
    }
}
