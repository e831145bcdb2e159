package com.huawei.mediawork.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.core.update.VersionStringComparator;
import com.huawei.mediawork.lib.tools.DateUtil;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreRulesTest {

    /** Mutating calls return a result as JSON; managers and LoginManager read code, text and attribute back. */
    @Test
    public void operationResultSurvivesItsJsonString() {
        OperationResult result = OperationResultUtils.getOperationResultServer(1401);
        result.setOpCode(1200);
        result.setOpText("tok\"en, 令牌");
        result.setAttribute("fav-7");
        OperationResult back = OperationResultUtils.getOperationResult(
                OperationResultUtils.buildOperationJsonString(result));
        assertEquals(1200, back.getOpCode());
        assertEquals("tok\"en, 令牌", back.getOpText());
        assertEquals("fav-7", back.getAttribute());

        OperationResult bare = OperationResultUtils.getOperationResult(
                OperationResultUtils.buildOperationJsonString(OperationResultUtils.getOperationResultServer(0)));
        assertEquals(0, bare.getOpCode());
        assertNull(bare.getOpText());
        assertNull(bare.getAttribute());
    }

    /** IptvC58 and the C58 bookmark/favourite loops skip a result that can't be read: it comes back null. */
    @Test
    public void unreadableResultIsNull() {
        assertNull(OperationResultUtils.getOperationResult(null));
        assertNull(OperationResultUtils.getOperationResult(""));
        assertNull(OperationResultUtils.getOperationResult("502 Bad Gateway"));
        assertNull(OperationResultUtils.getOperationResult("{}"));
        assertNull(OperationResultUtils.getOperationResult("{\"opCode\":\"ok\"}"));
    }

    /** Utils' parsers throw on bad text, and the callers that catch it fall back as they say. */
    @Test
    public void badNumbersFallBackWhereCallersCatchThem() throws Exception {
        // update check: numeric segments compare as numbers, a segment that doesn't parse sorts last
        VersionStringComparator comparator = new VersionStringComparator();
        assertTrue(comparator.compare("2.10", "2.9") > 0);
        assertTrue(comparator.compare("2.beta", "2.9") > 0);

        // a time that isn't a number formats as now, not as 1970
        long before = System.currentTimeMillis() / 1000 * 1000;
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DateUtil.getTimeFormat("soon")).getTime();
        assertTrue(shown >= before && shown <= System.currentTimeMillis());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(0)),
                DateUtil.getTimeFormat("0"));
    }
}
