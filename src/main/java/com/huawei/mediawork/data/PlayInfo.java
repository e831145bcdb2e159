/*
 * Bundles a ProgramInfo, an EpisodeInfo and the cp id string mCpId. The constructor sets all
 * three, each can be replaced later through its setter, and nothing is checked for null.
 */
package com.huawei.mediawork.data;

public class PlayInfo {

	private ProgramInfo mProgramInfo;

	private EpisodeInfo mEpisodeInfo;

	private String mCpId;

	public PlayInfo(ProgramInfo hProgramInfo, EpisodeInfo hEpisodeInfo,
			String hCpId) {
		this.mCpId = hCpId;
		this.mProgramInfo = hProgramInfo;
		this.mEpisodeInfo = hEpisodeInfo;
	}

	public ProgramInfo getProgramInfo() {
		return mProgramInfo;
	}

	public void setProgramInfo(ProgramInfo hProgramInfo) {
		this.mProgramInfo = hProgramInfo;
	}

	public EpisodeInfo getEpisodeInfo() {
		return mEpisodeInfo;
	}

	public void setEpisodeInfo(EpisodeInfo hEpisodeInfo) {
		this.mEpisodeInfo = hEpisodeInfo;
	}

	public String getCpId() {
		return mCpId;
	}

	public void setCpId(String hCpId) {
		this.mCpId = hCpId;
	}

}
