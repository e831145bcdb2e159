/*
 * Holds a program's up and down vote counts as ints; equals and hashCode depend on programID
 * alone, so objects with different counts for one program are equal.
 */
package com.huawei.mediawork.entity;

public class VoteCount {
    private String programID;
    private int voteUpCount;
    private int voteDownCount;

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public int getVoteUpCount() {
        return voteUpCount;
    }

    public void setVoteUpCount(int voteUpCount) {
        this.voteUpCount = voteUpCount;
    }

    public int getVoteDownCount() {
        return voteDownCount;
    }

    public void setVoteDownCount(int voteDownCount) {
        this.voteDownCount = voteDownCount;
    }

    /**
     * One count per program; the counts change on every vote, so only programID is identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VoteCount)) {
            return false;
        }
        VoteCount count = (VoteCount) o;
        // Two null programIDs count as equal, matching hashCode's 0 for null.
        return programID == null ? count.programID == null : programID.equals(count.programID);
    }

    @Override
    public int hashCode() {
        // Uses the String hash directly, so equal programIDs always give equal hashes; programID p
        // gives 112.
        return programID == null ? 0 : programID.hashCode();
    }
}
