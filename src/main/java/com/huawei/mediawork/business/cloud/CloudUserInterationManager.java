/*
 * Implements the user interaction interface with fixed results and no other work. Every vote and
 * comment submission returns false, every lookup returns null, and the vote record check returns
 * 0. No method reads its arguments or writes anything into the ErrorMessage passed in, so callers
 * can't tell these results apart from a real failure by checking the error.
 */
package com.huawei.mediawork.business.cloud;

import com.huawei.mediawork.business.IUserInteractionManager;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.QuickComment;
import com.huawei.mediawork.entity.VoteCount;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.Comment;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.MovieComment;

import java.util.List;

/**
 * 用户交互业务接口
 *
 */
public class CloudUserInterationManager implements IUserInteractionManager
{
    @Override
    public boolean voteUp(UserInfo user, ProgramInfo programInfo, ErrorMessage error)
    {
        // Both vote methods report failure at once; the ErrorMessage stays as the caller passed
        // it.
        return false;
    }

    @Override
    public boolean voteDown(UserInfo user, ProgramInfo programInfo, ErrorMessage error)
    {
        return false;
    }

    @Override
    public VoteCount getVoteCount(ProgramInfo programInfo, ErrorMessage error)
    {
        return null;
    }

    @Override
    public int checkUserVoteRecord(UserInfo user, ProgramInfo programInfo, ErrorMessage error)
    {
        // Returns 0 for any user and program.
        return 0;
    }

    @Override
    public boolean addQuickComment(UserInfo userInfo,ProgramInfo programInfo, String CommentType, long commentTime,
        String content, ErrorMessage error)
    {
        return false;
    }
    
    @Override
    public List<QuickComment> getQuickComment(ProgramInfo programInfo, String GUID, ErrorMessage error)
    {
        return null;
    }

	@Override
	public boolean addMovieComment(MovieComment mCom, ErrorMessage error) {
		return false;
	}

	@Override
	public List<Comment> getMovieCommentList(String programId,
			ErrorMessage error) {
		return null;
	}


}
