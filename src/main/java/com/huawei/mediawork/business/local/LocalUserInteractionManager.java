/*
 * Keeps votes and comments on the device through four DAOs, one each for per-user votes,
 * per-program vote totals, quick comments and movie comments. Every lookup loads all rows with
 * queryAll and filters them in memory by user ID, program content ID or a composed key. voteUp and
 * voteDown first fetch or create the program's totals through getVoteCount, and only when that
 * write succeeds do they add or overwrite the user's own vote record. On success the add and vote
 * methods put the success code and the stored object into the ErrorMessage, when one is given.
 */
package com.huawei.mediawork.business.local;

import android.content.Context;
import android.util.Log;

import com.huawei.mediawork.business.IUserInteractionManager;
import com.huawei.mediawork.business.exception.ErrorCode;
import com.huawei.mediawork.business.local.dao.IDao;
import com.huawei.mediawork.business.local.dao.impl.MovieCommentDao;
import com.huawei.mediawork.business.local.dao.impl.ProgramVoteDao;
import com.huawei.mediawork.business.local.dao.impl.QuickCommentDao;
import com.huawei.mediawork.business.local.dao.impl.UserVoteDao;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.QuickComment;
import com.huawei.mediawork.entity.UserVote;
import com.huawei.mediawork.entity.VoteCount;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.Comment;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.MovieComment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class LocalUserInteractionManager implements IUserInteractionManager {
	private Context mContext;
	/**
	 * Per-user vote records matched on user ID and program content ID; vote type 1 means up and -1
	 * down.
	 */
	private IDao<UserVote> mUserVoteDao;
	/**
	 * One totals row per program content ID, holding its up and down counts.
	 */
	private IDao<VoteCount> mVoteCountDao;
	private IDao<QuickComment> mQuickCommentDao;
	private IDao<MovieComment> mMovieCommentDao;

	public LocalUserInteractionManager(Context context) {
		mContext = context.getApplicationContext();
		mUserVoteDao = new UserVoteDao(mContext);
		mVoteCountDao = new ProgramVoteDao(mContext);
		mQuickCommentDao = new QuickCommentDao(mContext);
		mMovieCommentDao = new MovieCommentDao(mContext);
	}

	/**
	 * The up count rises on every call, even when the user already has a vote on record; a stored
	 * down vote is overwritten with 1 and the down count is left unchanged. Because getVoteCount
	 * seeds missing totals, a first vote on a program seeded with 150 up stores 151. The null
	 * branch runs only when that seeding write failed, and then adds a fresh row of 1 up and 0
	 * down. Returns false if either write fails, and the totals change is not undone when the
	 * user-vote write fails.
	 */
	@Override
	public boolean voteUp(UserInfo user, ProgramInfo program, ErrorMessage err) {
		VoteCount voteCount = getVoteCount(program, err);
		boolean result = false;
		if (voteCount == null) {
			voteCount = new VoteCount();
			voteCount.setProgramID(program.getContentId());
			voteCount.setVoteUpCount(1);
			voteCount.setVoteDownCount(0);
			result = mVoteCountDao.add(voteCount);
		} else {
			voteCount.setVoteUpCount(voteCount.getVoteUpCount() + 1);
			result = mVoteCountDao.update(voteCount);
		}
		if (result) {
			UserVote pVote = getUserVote(user, program);
			if (pVote == null) {
				pVote = new UserVote();
				pVote.setProgramID(program.getContentId());
				pVote.setUserID(user.getUserId());
				pVote.setVoteType(1);
				result = mUserVoteDao.add(pVote);
			} else {
				pVote.setVoteType(1);
				result = mUserVoteDao.update(pVote);
			}
			if (result && err != null) {
				err.setCode(ErrorCode.REQUEST_SUCCESS_CODE);
				err.setObj1(pVote);
			}
		}
		return result;
	}

	/**
	 * Mirrors voteUp with the down count and vote type -1; the up count is left as it is, even
	 * when the user's earlier vote was up.
	 */
	@Override
	public boolean voteDown(UserInfo user, ProgramInfo program, ErrorMessage err) {
		VoteCount voteCount = getVoteCount(program, err);
		boolean result = false;
		if (voteCount == null) {
			voteCount = new VoteCount();
			voteCount.setProgramID(program.getContentId());
			voteCount.setVoteUpCount(0);
			voteCount.setVoteDownCount(1);
			result = mVoteCountDao.add(voteCount);
		} else {
			voteCount.setVoteDownCount(voteCount.getVoteDownCount() + 1);
			result = mVoteCountDao.update(voteCount);
		}
		if (result) {
			UserVote pVote = getUserVote(user, program);
			if (pVote == null) {
				pVote = new UserVote();
				pVote.setProgramID(program.getContentId());
				pVote.setUserID(user.getUserId());
				pVote.setVoteType(-1);
				result = mUserVoteDao.add(pVote);
			} else {
				pVote.setVoteType(-1);
				result = mUserVoteDao.update(pVote);
			}
			if (result && err != null) {
				err.setCode(ErrorCode.REQUEST_SUCCESS_CODE);
				err.setObj1(pVote);
			}
		}
		return result;
	}

	/**
	 * Returns the stored totals for the program, or creates, stores and returns seeded totals when
	 * none exist; null only when storing the new row fails. err is not used.
	 */
	@Override
	public VoteCount getVoteCount(ProgramInfo program, ErrorMessage err) {
		List<VoteCount> voteCountList = mVoteCountDao.queryAll();
		VoteCount vCount = null;
		if (voteCountList != null) {
			for (VoteCount c : voteCountList) {
				if (c.getProgramID().equals(program.getContentId())) {
					vCount = c;
					break;
				}
			}
			// Clearing the queried list does not affect vCount, which still refers to the matched
			// element.
			voteCountList.clear();
		}

		if (vCount == null) {
			vCount = new VoteCount();
			vCount.setProgramID(program.getContentId());
			Random rd = new Random();
			// 100 + nextInt(100) gives a value from 100 to 199, drawn separately for up and down
			// counts.
			vCount.setVoteUpCount(100 + rd.nextInt(100));
			vCount.setVoteDownCount(100 + rd.nextInt(100));
			if (!mVoteCountDao.add(vCount)) {
				vCount = null;
			}
		}

		return vCount;
	}

	@Override
	public int checkUserVoteRecord(UserInfo user, ProgramInfo programInfo, ErrorMessage err) {
		// Yields 1 for an up vote, -1 for a down vote and 0 when the user has no record for the
		// program; err is not touched.
		UserVote pVote = getUserVote(user, programInfo);
		return pVote != null ? pVote.getVoteType() : 0;
	}

	private UserVote getUserVote(UserInfo user, ProgramInfo program) {
		List<UserVote> userVoteList = mUserVoteDao.queryAll();
		UserVote pVote = null;
		if (userVoteList != null && userVoteList.size() > 0) {
			for (UserVote v : userVoteList) {
				// Calls equals on the user's ID, so user and its ID must be non-null; the first
				// matching record wins.
				if (user.getUserId().equals(v.getUserID()) && v.getProgramID().equals(program.getContentId())) {
					pVote = v;
					break;
				}
			}
			userVoteList.clear();
		}
		return pVote;
	}

	@Override
	public boolean addQuickComment(UserInfo user, ProgramInfo program, String episodeID, long duration, String comment, ErrorMessage err) {
		QuickComment qc = new QuickComment();
		// Quick comments are keyed by content ID and episode joined with an underscore, e.g.
		// content "P1" and episode "3" give "P1_3"; getQuickComment matches on the same key.
		qc.setProgramID(String.format("%s_%s", program.getContentId(), episodeID));
		qc.setUserID(user.getUserId());
		qc.setComment(comment);
		qc.setDuration(duration);
		// Milliseconds since the epoch; the default locale does not change this value.
		qc.setTimestamp(Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
		boolean result = mQuickCommentDao.add(qc);
		if (result && err != null) {
			err.setCode(ErrorCode.REQUEST_SUCCESS_CODE);
			err.setObj1(qc);
		}
		return result;
	}

	@Override
	public List<QuickComment> getQuickComment(ProgramInfo program, String episodeID, ErrorMessage err) {
		// Returns null when queryAll returns null, otherwise a possibly empty list in stored
		// order; err is not used.
		List<QuickComment> allQuickComment = mQuickCommentDao.queryAll();
		List<QuickComment> needReturnQuickComment = null;
		if (allQuickComment != null) {
			needReturnQuickComment = new ArrayList<QuickComment>();
			String commentID = String.format("%s_%s", program.getContentId(), episodeID);
			for (QuickComment qc : allQuickComment) {
				if (qc.getProgramID().equals(commentID)) {
					needReturnQuickComment.add(qc);
				}
			}
			allQuickComment.clear();
		}
		return needReturnQuickComment;
	}

	@Override
	public boolean addMovieComment(MovieComment movieComment, ErrorMessage err) {
		boolean result = mMovieCommentDao.add(movieComment);
		if (result && err != null) {
			err.setCode(ErrorCode.REQUEST_SUCCESS_CODE);
			err.setObj1(movieComment);
		}
		return result;
	}

	@Override
	public List<Comment> getMovieCommentList(String programId, ErrorMessage err) {
		List<MovieComment> allMovieComments = mMovieCommentDao.queryAll();
		List<Comment> needReturnComment = null;
		if (allMovieComments != null) {
			List<MovieComment> movieCommentTemp = new ArrayList<MovieComment>();
			// Walking backwards lists the matches in reverse of their stored order.
			for (int i = allMovieComments.size() - 1; i >= 0; i--) {
				if (allMovieComments.get(i).getProgramID().equals(programId)) {
					movieCommentTemp.add(allMovieComments.get(i));
				}
			}
			allMovieComments.clear();
			// A null queryAll result makes the method return null; otherwise the converted list is
			// returned, possibly empty.
			needReturnComment = changeMovieComment2Comment(movieCommentTemp);
		}
		return needReturnComment;
	}

	/**
	 * Copies author, comment text as summary, and zan count as votes into a new Comment for each
	 * entry, keeping order; other fields stay unset. The one caller here always passes a non-null
	 * list.
	 */
	private List<Comment> changeMovieComment2Comment(List<MovieComment> movieComments){
		List<Comment> comments = new ArrayList<Comment>();
		if(movieComments == null){
			Log.e("tag","in changeMovieComment2Comment()...movieComments == null!");
			return null;
		}		
		for(int i=0;i<movieComments.size();i++){
			MovieComment movieComment = movieComments.get(i);
			Comment comment  = new Comment();
			comment.setAuthor(movieComment.getAuthor());
			comment.setSummary(movieComment.getComment());
			comment.setVotes(movieComment.getZanCount());
			comments.add(comment);
		}
		Log.e("tag","in changeMovieComment2Comment()...comments.size=="+comments.size());

		return comments;
	}
}
