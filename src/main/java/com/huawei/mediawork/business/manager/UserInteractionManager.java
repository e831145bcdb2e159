/*
 * Process-wide singleton that validates user, program and comment arguments, then forwards each
 * call to a LocalUserInteractionManager built from the Context given to the first getInstance
 * call. A missing user or content ID raises IllegalArgumentException, while missing comment text
 * makes the add methods return false without reaching the delegate. The ErrorMessage argument is
 * passed straight through to the delegate.
 */
package com.huawei.mediawork.business.manager;

import android.content.Context;

import com.huawei.mediawork.business.IUserInteractionManager;
import com.huawei.mediawork.business.local.LocalUserInteractionManager;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.QuickComment;
import com.huawei.mediawork.entity.VoteCount;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.Comment;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.MovieComment;
import com.huawei.videolibrary.util.StringUtil;

import java.util.List;

public final class UserInteractionManager implements IUserInteractionManager {

	/**
	 * Set once in the private constructor, so only the Context from the first getInstance call is
	 * ever stored.
	 */
	private Context mContext;
	/**
	 * Every public method forwards to this delegate after its own checks have passed.
	 */
	private IUserInteractionManager mUserInteractionManager;
	private static UserInteractionManager sInstance;

	/**
	 * SingleTon method
	 */
	public synchronized static UserInteractionManager getInstance(Context context) {
		// The method is synchronized, so two threads racing on the first call still create only
		// one instance; the context passed on any later call is ignored.
		if (sInstance == null) {
			sInstance = new UserInteractionManager(context);
		}
		return sInstance;
	}

	private UserInteractionManager(Context context) {
		mContext = context;
		mUserInteractionManager = new LocalUserInteractionManager(mContext);
	}

	@Override
	public boolean voteUp(UserInfo user, ProgramInfo program, ErrorMessage err) {
		// A user counts as missing when it is null or its user ID is empty; every method that
		// takes a user applies the same rule.
		if (user == null || StringUtil.isEmpty(user.getUserId())) {
			throw new IllegalArgumentException("User should not be null ");
		}
		if (program == null || StringUtil.isEmpty(program.getContentId())) {
			throw new IllegalArgumentException("Program info should not be null ");
		}

		return mUserInteractionManager.voteUp(user, program, err);
	}

	@Override
	public boolean voteDown(UserInfo user, ProgramInfo program, ErrorMessage err) {
		if (user == null || StringUtil.isEmpty(user.getUserId())) {
			throw new IllegalArgumentException("User should not be null ");
		}
		if (program == null || StringUtil.isEmpty(program.getContentId())) {
			throw new IllegalArgumentException("Program info should not be null ");
		}

		return mUserInteractionManager.voteDown(user, program, err);
	}

	@Override
	public VoteCount getVoteCount(ProgramInfo program, ErrorMessage err) {
		// A vote count depends only on the program, so no user is checked here.
		if (program == null || StringUtil.isEmpty(program.getContentId())) {
			throw new IllegalArgumentException("Program info should not be null ");
		}

		return mUserInteractionManager.getVoteCount(program, err);
	}

	@Override
	public int checkUserVoteRecord(UserInfo user, ProgramInfo program,
			ErrorMessage err) {
		if (user == null || StringUtil.isEmpty(user.getUserId())) {
			throw new IllegalArgumentException("User should not be null ");
		}
		if (program == null || StringUtil.isEmpty(program.getContentId())) {
			throw new IllegalArgumentException("Program info should not be null ");
		}

		return mUserInteractionManager.checkUserVoteRecord(user, program, err);
	}

	@Override
	public boolean addQuickComment(UserInfo user, ProgramInfo program,
			String episodeID, long duration, String comment, ErrorMessage err) {
		if (user == null || StringUtil.isEmpty(user.getUserId())) {
			throw new IllegalArgumentException("User should not be null ");
		}
		if (program == null || StringUtil.isEmpty(program.getContentId())) {
			throw new IllegalArgumentException("Program info should not be null ");
		}
		// An empty comment is not treated as an error: the method returns false instead of
		// throwing, and the delegate is never called.
		if (StringUtil.isEmpty(comment)) {
			return false;
		}

		return mUserInteractionManager.addQuickComment(user, program,
				episodeID, duration, comment, err);
	}

	@Override
	public List<QuickComment> getQuickComment(ProgramInfo program,
			String episodeID, ErrorMessage err) {
		// episodeID is not checked and is handed to the delegate as it is, including null or
		// empty.
		if (program == null || StringUtil.isEmpty(program.getContentId())) {
			throw new IllegalArgumentException("Program should not be null!");
		}
		return mUserInteractionManager.getQuickComment(program, episodeID, err);
	}

	@Override
	public boolean addMovieComment(MovieComment movieComment, ErrorMessage err) {
		// A null movieComment returns false rather than throwing.
		if (movieComment != null) {
			if (movieComment.getProgramID() == null
					|| StringUtil.isEmpty(movieComment.getProgramID())) {
				throw new IllegalArgumentException("ProgramId should not be null ");
			}
			// Comment text, author and zan count must all be non-empty; if any one is empty, the
			// method returns false without throwing.
			if (StringUtil.isEmpty(movieComment.getComment())
					|| StringUtil.isEmpty(movieComment.getAuthor())
					|| StringUtil.isEmpty(movieComment.getZanCount())) {

				return false;
			}
			return mUserInteractionManager.addMovieComment(movieComment, err);
		} else {
			return false;
		}

	}

	@Override
	public List<Comment> getMovieCommentList(String programId, ErrorMessage err) {
		// Applies the same rule as the program ID check in addMovieComment.
		if (programId == null || StringUtil.isEmpty(programId)) {
			throw new IllegalArgumentException("ProgramId should not be null ");
		}
		return mUserInteractionManager.getMovieCommentList(programId, err);
	}

}
