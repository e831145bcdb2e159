/*
 * Exercises UserInteractionManager's votes, quick comments and film comments over the user data
 * files copied from the app's assets, for one fixed user. Each test works on a different content
 * id. setUp waits for the file copy before fetching the manager singleton. Results are read from
 * boolean returns and, for votes, from the ErrorMessage passed in, whose first object holds the
 * stored vote.
 */
package com.huawei.mediawork.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.mediawork.business.manager.UserInteractionManager;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.QuickComment;
import com.huawei.mediawork.entity.UserVote;
import com.huawei.mediawork.entity.VoteCount;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.Comment;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.MovieComment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UserInteractionManager over the user data files that ship in assets. */
@RunWith(RobolectricTestRunner.class)
public class UserInteractionTest {

    private UserInteractionManager manager;
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        OfflineFiles.await();
        manager = UserInteractionManager.getInstance(RuntimeEnvironment.getApplication());
        user = new UserInfo();
        user.setUserId("10001");
        user.setUserName("guest");
    }

    /**
     * Only the content id is set, because every call below identifies the program by that id.
     */
    private static ProgramInfo program(String id) {
        ProgramInfo program = new ProgramInfo();
        program.setContentId(id);
        return program;
    }

    @Test
    public void votesCountUpAndDownAndRememberTheUsersVote() {
        ProgramInfo program = program("310001");
        // The starting up-count is only bounded, from 100 to 199, and the later checks are
        // relative to it rather than fixed numbers.
        VoteCount before = manager.getVoteCount(program, null);
        assertTrue(before.getVoteUpCount() >= 100 && before.getVoteUpCount() < 200);
        // checkUserVoteRecord gives 0 before any vote, 1 after an up vote and -1 after a down
        // vote. The down vote replaces the user's record, yet both counts grow by one.
        assertEquals(0, manager.checkUserVoteRecord(user, program, null));

        ErrorMessage err = new ErrorMessage();
        assertTrue(manager.voteUp(user, program, err));
        assertEquals(1, ((UserVote) err.getObj1()).getVoteType());
        assertEquals(1, manager.checkUserVoteRecord(user, program, null));
        assertTrue(manager.voteDown(user, program, null));
        VoteCount after = manager.getVoteCount(program, null);
        assertEquals(before.getVoteUpCount() + 1, after.getVoteUpCount());
        assertEquals(before.getVoteDownCount() + 1, after.getVoteDownCount());
        assertEquals(-1, manager.checkUserVoteRecord(user, program, null));
    }

    @Test
    public void quickCommentsBelongToTheirEpisode() {
        ProgramInfo program = program("310002");
        // The text is stored with episode "2" and position 35000. Reading episode "1" of the same
        // program returns an empty list.
        assertTrue(manager.addQuickComment(user, program, "2", 35000, "这集好看", null));
        List<QuickComment> second = manager.getQuickComment(program, "2", null);
        assertEquals(1, second.size());
        assertEquals("这集好看", second.get(0).getComment());
        assertEquals(35000, second.get(0).getDuration());
        assertTrue(manager.getQuickComment(program, "1", null).isEmpty());
        // an empty comment is turned away
        assertFalse(manager.addQuickComment(user, program, "2", 36000, "", null));
        assertEquals(1, manager.getQuickComment(program, "2", null).size());
    }

    @Test
    public void filmCommentsAreKeptNewestFirst() {
        // The second comment added comes back first: index 0 is its summary, and index 1 is the
        // first comment, whose zan count "3" returns through getVotes.
        MovieComment first = new MovieComment();
        first.setProgramID("300004");
        first.setAuthor("guest");
        first.setComment("温馨");
        first.setZanCount("3");
        assertTrue(manager.addMovieComment(first, null));
        MovieComment second = new MovieComment();
        second.setProgramID("300004");
        second.setAuthor("demo");
        second.setComment("适合全家");
        second.setZanCount("1");
        assertTrue(manager.addMovieComment(second, null));
        // without a zan count the comment is not stored
        MovieComment incomplete = new MovieComment();
        incomplete.setProgramID("300004");
        incomplete.setAuthor("demo");
        incomplete.setComment("无赞数");
        assertFalse(manager.addMovieComment(incomplete, null));

        List<Comment> comments = manager.getMovieCommentList("300004", null);
        assertEquals(2, comments.size());
        assertEquals("适合全家", comments.get(0).getSummary());
        assertEquals("guest", comments.get(1).getAuthor());
        assertEquals("3", comments.get(1).getVotes());
    }
}
