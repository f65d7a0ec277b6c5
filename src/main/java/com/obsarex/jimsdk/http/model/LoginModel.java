/*
 * Holds the stored sign-in's user data; MessageModelBuilder reads its uid and nickname as the
 * sender of every new message.
 */
package com.obsarex.jimsdk.http.model;

/**
 * The signed-in user as the sign-in stored it; the token names the user to the server.
 */
public class LoginModel {
    private String userUID;
    private String nickname;
    private String token;
    private String roleName;
    private String roleNameEn;
    private String headWearUrl;

    /**
     * Sets only uid, nickname and token; the role names and head-wear url stay null from it, and
     * this class has no setters.
     */
    public LoginModel(String userUID, String nickname, String token) {
        this.userUID = userUID;
        this.nickname = nickname;
        this.token = token;
    }

    public String getUserUID() {
        return userUID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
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
}
