/*
 * Extends UserInfo with four avatar image strings for a user entry, each with a plain getter and
 * setter. LoginManager reads only the inherited name, password, role and remember-password fields
 * from it, so these avatar fields never reach a login.
 */
package com.huawei.mediawork.login;

public class UserItemInfo extends UserInfo {

    private static final long serialVersionUID = 1L;

    private String avatarSelectImage;// 选择的头像
    private String avatarUnselectImage;// 未选择的头像背景

    private String avatarThumbnail;// 选中-标准

    private String avatarSelectIcon;// 选中-非正常状态 icon

    public String getAvatarSelectImage() {
        return avatarSelectImage;
    }

    public void setAvatarSelectImage(String avatarSelectImage) {
        this.avatarSelectImage = avatarSelectImage;
    }

    public String getAvatarUnselectImage() {
        return avatarUnselectImage;
    }

    public void setAvatarUnselectImage(String avatarUnselectImage) {
        this.avatarUnselectImage = avatarUnselectImage;
    }

    public String getAvatarThumbnail() {
        return avatarThumbnail;
    }

    public void setAvatarThumbnail(String avatarThumbnail) {
        this.avatarThumbnail = avatarThumbnail;
    }

    public String getAvatarSelectIcon() {
        return avatarSelectIcon;
    }

    public void setAvatarSelectIcon(String avatarSelectIcon) {
        this.avatarSelectIcon = avatarSelectIcon;
    }
}
