/*
 * Holds one share entry: ids for the entry, the user and the content, a user name, content text,
 * two image sources, an int image resource id and a long creation time. compareTo reads only
 * createTime while equals is not overridden, so ordering and equality do not agree.
 */
package com.huawei.mediawork.entity.share;

/**
 * One shared post, or one entry of the share menu (contentId, contentText, imgResid).
 */
public class ShareInfo implements Comparable<ShareInfo> {
    private String id;
    private String userId;
    private String userName;
    private String contentId;
    private String contentText;
    private long createTime;
    private int imgResid;
    private String imgSource;
    private String userImgSource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getImgResid() {
        return imgResid;
    }

    public void setImgResid(int imgResid) {
        this.imgResid = imgResid;
    }

    public void setImgSource(String imgSource) {
        this.imgSource = imgSource;
    }

    public void setUserImgSource(String userImgSource) {
        this.userImgSource = userImgSource;
    }

    /**
     * Newest first, as a timeline.
     */
    @Override
    public int compareTo(ShareInfo another) {
        // Comparisons rather than subtraction avoid overflow of the long difference. Example: 200
        // against 100 gives -1, so the later entry sorts first. In a TreeSet, two entries with the
        // same createTime collapse into one.
        return createTime > another.createTime ? -1 : (createTime == another.createTime ? 0 : 1);
    }
}
