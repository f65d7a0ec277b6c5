package com.obsarex.base.http.model;

/**
 * A team with its invite code, its register page and how many people it invited: today,
 * yesterday, this month and in all. The home screen's totals come in the same shape.
 */
public class TeamInfoModel {
    private String teamId;
    private String teamName;
    private String inviteCode;
    private String registerHtml;
    private int todayInviteNum;
    private int yesterdayInviteNum;
    private int mouthInviteCount;
    private int totalInviteNum;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getRegisterHtml() {
        return registerHtml;
    }

    public int getTodayInviteNum() {
        return todayInviteNum;
    }

    public int getYesterdayInviteNum() {
        return yesterdayInviteNum;
    }

    /** This month's invites. */
    public int getMouthInviteCount() {
        return mouthInviteCount;
    }

    public int getTotalInviteNum() {
        return totalInviteNum;
    }
}
