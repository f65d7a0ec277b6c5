package com.obsarex.jimsdk.db.entity;

import android.text.TextUtils;

/**
 * A contact as the server describes it and the local store keeps it. status 1 is a disabled
 * account; the file helper is the account "100002".
 */
public class ContactEntity {
    private String userUid;
    private String userName;
    private String nickname;
    private String remark;
    private String avatar;
    private String roleName;
    private String roleNameEn;
    private String headWearUrl;
    private int status;
    private int userSessionStatus;
    private int userType;
    private long canMsgTime;

    public String getUserUid() {
        return userUid;
    }

    /** The nickname, else the user name. */
    public String getNickNameOrUserName() {
        return TextUtils.isEmpty(nickname) ? userName : nickname;
    }

    /** The remark given to the contact, else the nickname. */
    public String getNickNameOrRemark() {
        return TextUtils.isEmpty(remark) ? nickname : remark;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleNameEn() {
        return roleNameEn;
    }

    public String getHeadWearUrl() {
        return headWearUrl;
    }

    public boolean isStatusDisabled() {
        return status == 1;
    }

    public int getUserSessionStatus() {
        return userSessionStatus;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isUserFileHelper() {
        return "100002".equals(userUid);
    }

    /** Messages older than this time are deleted by the chat's schedule; 0 none. */
    public long getCanMsgTime() {
        return canMsgTime;
    }
}
