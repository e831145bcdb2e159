/*
 * Checks CommentManager's comment fetch against a StandinServer whose base URL is written under
 * the douban_url config key before each test. A comment published through the manager leads each
 * fetched page, followed by the server's comments. Results arrive through a callback, so the
 * comments helper blocks on a latch until that callback has run. A new server is started before
 * each test and stopped after it.
 */
package com.huawei.mediawork.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.mediawork.comment.CommentManager;
import com.huawei.mediawork.comment.IGetCommentsCallback;
import com.huawei.mediawork.comment.IMovieComment;
import com.huawei.mediawork.comment.ReqResultConstant;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.Comment;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.MovieComment;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.PageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandinServer;

/** CommentManager's Douban client: comments published here, then the comment API's page. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    private StandinServer server;

    @Before
    public void pointTheCommentApiAtTheStandIn() throws Exception {
        // The port is not fixed, so the address is read back with getBaseUrl and stored before any
        // fetch is made.
        server = new StandinServer(0);
        server.start();
        // NewsTest.set writes the key into both the application context and OTTLibrary's context.
        NewsTest.set("douban_url", server.getBaseUrl());
        OfflineFiles.await();
    }

    @After
    public void stopTheStandIn() {
        server.stop();
    }

    /** The summaries and the result code that the callback gets, on the client's own thread. */
    private static List<String> comments(String programId, String reviewId, int start, int count) throws Exception {
        // got receives each summary, then one final "code N" entry, so a single list comparison
        // checks both the comments and the result code. The latch releases the test thread once
        // the callback has run, and the ten-second limit fails the test instead of letting it
        // hang.
        final List<String> got = new ArrayList<String>();
        final CountDownLatch done = new CountDownLatch(1);
        PageInfo page = new PageInfo();
        page.setStartIndex(start);
        page.setCount(count);
        CommentManager.getInstance().getComments(IMovieComment.DOUBAN, programId, reviewId, page, new IGetCommentsCallback() {
            @Override
            public void onGetComments(List<Comment> commentList, PageInfo pageInfo, int errorCode) {
                for (Comment c : commentList) {
                    got.add(c.getSummary());
                }
                got.add("code " + errorCode);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return got;
    }

    @Test
    public void publishedCommentsLeadTheServersPage() throws Exception {
        MovieComment mine = new MovieComment();
        mine.setProgramID("300001");
        mine.setAuthor("guest");
        mine.setComment("追车戏拍得真好。");
        mine.setZanCount("0");
        CommentManager.getInstance().publishComment(IMovieComment.DOUBAN, mine);

        int ok = ReqResultConstant.ResultCode.RESULT_SUCCESS;
        // Start 0 and count 2 give the published comment plus two server comments. Start 2 gives
        // the published comment again, then the server's third and last comment. So the published
        // comment is added to every page and does not count toward the server's paging.
        assertEquals(Arrays.asList("追车戏拍得真好。", "结尾有点仓促。", "剧情一般，动作不错。", "code " + ok),
                comments("300001", "300001", 0, 2));
        assertEquals(Arrays.asList("追车戏拍得真好。", "节奏很快，追车戏好看。", "code " + ok), comments("300001", "300001", 2, 2));
        // a film that the server has no comments for (404): only the published ones, as an error
        assertEquals(Arrays.asList("code " + ReqResultConstant.ResultCode.ERROR_CODE_002), comments("300009", "300009", 0, 2));
    }

    @Test
    public void aSubjectsCommentsComeNewestFirst() throws Exception {
        // This comment is added to the server's data at run time. The expected list puts the
        // existing comment before it.
        server.getData().getJSONArray("comments").add(JSONObject.parseObject(
                "{subject: '300003', author: '阿明', content: '搬家那段好笑。', created_at: '2015-12-01 10:00:00'}"));
        assertEquals(Arrays.asList("一家人看得很开心。", "搬家那段好笑。", "code " + ReqResultConstant.ResultCode.RESULT_SUCCESS),
                comments("300003", "300003", 0, 2));
    }
}
