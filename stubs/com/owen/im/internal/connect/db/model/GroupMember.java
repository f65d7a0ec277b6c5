// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.connect.db.model;

import android.text.TextUtils;

/**
 * A member of a group. role: 0 member, 1 admin, 2 owner, 3 robot; roleId: the member's role
 * configuration (0 none).
 */
public class GroupMember {
    private String userUid;
    private String userNickname;
    private String userAvatar;
    private String nicknameInGroup;
    private String roleName;
    private String roleNameEn;
    private String headWearUrl;
    private int role;
    private int roleId;
    private long activityScore;
    private long dailyScore;

    public String getUserUid() {
        return userUid;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getNicknameInGroup() {
        return nicknameInGroup;
    }

    /** The nickname in the group, else the user's nickname. */
    public String getRealShowName() {
        return TextUtils.isEmpty(nicknameInGroup) ? userNickname : nicknameInGroup;
    }

    /** The name a mention of the member shows. */
    public String getRealSendName() {
        return getRealShowName();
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

    public int getRole() {
        return role;
    }

    public int getRoleId() {
        return roleId;
    }

    public long getActivityScore() {
        return activityScore;
    }

    public long getDailyScore() {
        return dailyScore;
    }
}
