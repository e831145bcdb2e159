/*
 * Holds one vote as a program ID, a user ID and an int voteType, with equals and hashCode built on
 * the two IDs in the same null-safe way as UserAccelerateOrder.
 */
package com.huawei.mediawork.entity;

public class UserVote {
    private String programID;
    private String userID;
    /**
     * 1 for up, -1 for down.
     */
    private int voteType;

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getVoteType() {
        return voteType;
    }

    /**
     * Any int is stored; nothing here limits voteType to the two documented values.
     */
    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    /**
     * One vote per user and program; voteType may change, so it is not part of identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserVote)) {
            return false;
        }
        UserVote vote = (UserVote) o;
        return (programID == null ? vote.programID == null : programID.equals(vote.programID))
                && (userID == null ? vote.userID == null : userID.equals(vote.userID));
    }

    @Override
    public int hashCode() {
        // Example: programID p (hash 112) and userID u (hash 117) give 112 * 31 + 117 = 3589.
        int code = programID == null ? 0 : programID.hashCode();
        return code * 31 + (userID == null ? 0 : userID.hashCode());
    }
}
