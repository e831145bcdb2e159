/*
 * Checks a category's list screen under Robolectric through an AppHost. The setup first adds
 * programs and kinds to the server's catalogue, so paging and kind filtering have something to
 * show. Each test starts the app at its home screen and taps a category. It then finds the
 * sub-category pages by walking the view tree, telling them apart only by which program titles
 * their grids show. Loads and pulls finish later, so every check polls with host.run, under
 * wall-clock timeouts, until a grid count, a page or a toast appears.
 */
package com.huawei.android.mediawork.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.mediawork.AppHost;
import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.view.VodProgramRefreshView;
import com.huawei.android.mediawork.view.widget.RefreshableView;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.videolibrary.widget.PagerViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A category's sub-category tabs, pages of 18, filter list and refresh, from the home screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {AppHost.AndroidBitmapFactory.class, AppHost.RealSleep.class})
public class VodProgramListTest {
    private AppHost host;
    // Set by openCategory; page and the tests search this screen's views.
    private VodProgramListActivity list;

    @Before
    public void startTheStandIn() throws Exception {
        host = AppHost.start();
        // more action films than one page holds, in two kinds that the page filters by
        JSONArray categories = host.getServer().getData().getJSONArray("categories");
        // Both new kinds take 100201 as their parent, the category whose kinds the first tab's
        // list shows.
        categories.add(JSONObject.parseObject("{\"id\":\"10020101\",\"name\":\"枪战\",\"parent\":\"100201\"}"));
        categories.add(JSONObject.parseObject("{\"id\":\"10020102\",\"name\":\"武侠\",\"parent\":\"100201\"}"));
        JSONArray programs = host.getServer().getData().getJSONArray("programs");
        for (int i = 1; i <= 21; i++) {
            // A JSON round trip gives each copy its own object, so setting fields on one changes
            // neither the first program nor the other copies.
            JSONObject p = JSONObject.parseObject(programs.getJSONObject(0).toJSONString());
            // The ids run from 301001 to 301021. Programs 1 to 19 get the first kind, one more
            // than a page of 18, and programs 20 and 21 get the second kind.
            p.put("id", String.valueOf(301000 + i));
            p.put("title", (i <= 19 ? "枪战片" : "武侠片") + i);
            p.put("categories", Arrays.asList(i <= 19 ? "10020101" : "10020102"));
            programs.add(p);
        }
    }

    @After
    public void stopTheApp() {
        host.stop();
    }

    /** From the start, a tap on a top category in the home screen's strip. */
    private void openCategory(String name) {
        RecyclerView strip = (RecyclerView) host.startToHome().findViewById(R.id.topColumn_horizontallist);
        // Searches only the strip's laid-out children and clicks every row whose name matches.
        for (int i = 0; i < strip.getChildCount(); i++) {
            View item = strip.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.tv_Name)).getText().toString())) {
                item.performClick();
            }
        }
        list = host.runUntil(VodProgramListActivity.class, 10000);
    }

    // Walks the tree pre-order depth-first, checking the view itself first and adding matches to
    // the caller's list.
    private static <T extends View> List<T> findAll(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Returns the first match in pre-order, and throws IndexOutOfBoundsException when there is
        // none.
        return findAll(view, type, new ArrayList<T>()).get(0);
    }

    /** The page whose grid shows the program of that title, once it has loaded. */
    private VodProgramRefreshView page(String title) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Searches the whole window, since the pager may keep several pages attached; the
            // first page whose grid has the title wins.
            for (VodProgramRefreshView page : findAll(list.getWindow().getDecorView(),
                    VodProgramRefreshView.class, new ArrayList<VodProgramRefreshView>())) {
                if (titles(find(page, GridView.class)).contains(title)) {
                    return page;
                }
            }
            host.run(100);
        }
        throw new AssertionError("no page shows " + title);
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<String>();
        // A grid with no adapter yet gives an empty list, which lets page keep polling.
        for (int i = 0; grid.getAdapter() != null && i < grid.getCount(); i++) {
            titles.add(((ProgramInfo) grid.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private void waitForCount(GridView grid, int count) {
        long end = System.currentTimeMillis() + 20000;
        while (grid.getCount() != count && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertEquals(count, grid.getCount());
    }

    /** A user's slow drag of a view by dy pixels, from its middle. */
    private void drag(View view, int dy) {
        // The drag starts from the view's middle.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sends twenty moves 100 ms apart, each adding a twentieth of dy; for example, dy = -5000
        // moves 250 px up per step. The up comes at 2100 ms, which keeps the drag slow.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2100, MotionEvent.ACTION_UP, x, y + dy, 0));
        host.run(1000);
    }

    @Test
    public void browsesTheTabsPagesFilterAndRefreshOfACategory() {
        openCategory("电影");
        assertEquals("电影", ((TextView) list.findViewById(R.id.txt_title)).getText().toString());
        PagerViewLayout pager = (PagerViewLayout) list.findViewById(R.id.pagerview);
        // The pager holds two tabs, 动作 and 喜剧.
        assertEquals(2, pager.getAdapter().getCount());

        // the first tab, 动作, lists its kinds and shows the first kind 18 at a time
        VodProgramRefreshView action = page("枪战片1");
        ListView kinds = find(action, ListView.class);
        assertEquals(View.VISIBLE, kinds.getVisibility());
        assertEquals(Arrays.asList("枪战", "武侠"), Arrays.asList(((CategoryInfo) kinds.getItemAtPosition(0)).getName(),
                ((CategoryInfo) kinds.getItemAtPosition(1)).getName()));
        GridView grid = find(action, GridView.class);
        // The first page shows 18 of the 19 programs of the first kind.
        assertEquals(18, grid.getCount());

        // the next page comes when the grid is scrolled to its end
        drag(grid, -5000);
        // The upward drag scrolls past the end of the grid, which loads the second page: 18 + 1 =
        // 19.
        waitForCount(grid, 19);
        assertEquals("枪战片19", titles(grid).get(18));

        // Choosing the second kind reloads the grid with that kind's two programs.
        kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, 1);
        waitForCount(grid, 2);
        assertEquals(Arrays.asList("武侠片20", "武侠片21"), titles(grid));

        // the second tab, 喜剧, has no kinds; pulling its grid down asks for more
        pager.setCurrentItem(1);
        VodProgramRefreshView comedy = page("开心搬家");
        assertEquals(View.GONE, find(comedy, ListView.class).getVisibility());
        // A 400 px downward drag on the refreshable view pulls to refresh.
        drag(find(comedy, RefreshableView.class), 400);
        long end = System.currentTimeMillis() + 10000;
        while (!"没有更多数据了".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        GridView comedies = find(comedy, GridView.class);
        // The comedy grid still holds its two programs after the pull.
        assertEquals(2, comedies.getCount());
    }

    /** A pull whose request fails leaves the next pull free to ask again. */
    @Test
    public void aPullWhoseRequestFailsLetsTheNextPullAskAgain() {
        openCategory("电影");
        ((PagerViewLayout) list.findViewById(R.id.pagerview)).setCurrentItem(1);
        VodProgramRefreshView comedy = page("开心搬家");
        JSONArray categories = host.getServer().getData().getJSONArray("categories");
        JSONObject kind = null;
        for (int i = 0; i < categories.size(); i++) {
            if ("喜剧".equals(categories.getJSONObject(i).getString("name"))) {
                kind = categories.getJSONObject(i);
            }
        }
        // With the category removed, the first pull's request fails; the 3 s run lets that failure
        // settle before the category is put back.
        categories.remove(kind);
        drag(find(comedy, RefreshableView.class), 400);
        host.run(3000);
        categories.add(kind);
        // The second pull must send a request of its own and end in the no-more-data toast.
        drag(find(comedy, RefreshableView.class), 400);
        long end = System.currentTimeMillis() + 10000;
        while (!"没有更多数据了".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }
}
