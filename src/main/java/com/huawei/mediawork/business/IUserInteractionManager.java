package com.huawei.mediawork.business;

import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.QuickComment;
import com.huawei.mediawork.entity.VoteCount;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.Comment;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.MovieComment;

import java.util.List;

/**
 * @ClassName: IUserInteractionManager
 * @Description: 用户互动操作管理接口
 * 
 */
public interface IUserInteractionManager {

	/**
	 * 顶操作
	 * 
	 * @param programInfo
	 *            节目信息
	 * @param errorMsg
	 * @return
	 */
	public boolean voteUp(UserInfo userInfo, ProgramInfo programInfo,
			ErrorMessage errorMsg);

	/**
	 * 踩操作
	 * 
	 * @param programInfo
	 *            节目信息
	 * @param errorMsg
	 * @return
	 */
	public boolean voteDown(UserInfo userInfo, ProgramInfo programInfo,
			ErrorMessage errorMsg);

	/**
	 * 获取指定节目的顶踩统计信息
	 * 
	 * @param programInfo
	 *            节目信息
	 * @param errorMsg
	 * @return
	 */
	public VoteCount getVoteCount(ProgramInfo programInfo, ErrorMessage errorMsg);
	
	/**
	 * 顶踩记录查询
	 * 
	 * @param userInfo
	 *            用户信息
	 * @param errorMsg
	 * @return
	 */
	public int checkUserVoteRecord(UserInfo userInfo,ProgramInfo programInfo,ErrorMessage errorMsg);


	/**
	 * 获取快捷评论
	 * 
	 * @param programInfo
	 * @param programType
	 * @return
	 */
	public List<QuickComment> getQuickComment(ProgramInfo programInfo,
			String programType, ErrorMessage errorMsg);

	/**
	 * 添加快捷评论
	 * 
	 * @param programInfo
	 *            必填，节目信息
	 * @param programType
	 *            必填，0：普通节目，
	 * @param userInfo
	 *            提交评论用户的信息
	 * @param videoTime
	 *            必填，发表评论时视频所在的时间 Deprecated
	 * @param commentId
	 *            必填，快捷评论ID
	 * @return
	 */
	public boolean addQuickComment(UserInfo userInfo, ProgramInfo programInfo,
			String programType, long videoTime, String commentId,
			ErrorMessage errorMsg);

	/**
	 * 获取用户测评列表
	 * 
	 * @param programId
	 * @param errorMsg
	 * @return
	 */
	public List<Comment> getMovieCommentList(String programId,
			ErrorMessage errorMsg);

	/**
	 * 添加影评
	 * 
	 * @param errorMsg
	 * @return
	 */
	public boolean addMovieComment(MovieComment comment, ErrorMessage errorMsg);

}
