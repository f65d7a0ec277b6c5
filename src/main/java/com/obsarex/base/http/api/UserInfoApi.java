/*
 * Builds a user/info request for one user id. It also declares UserInfo, the profile the reply
 * carries: the id, the nickname, the avatar and two administrator flags.
 */
package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * The signed-in user's profile.
 */
public class UserInfoApi implements IRequestApi {
    private String userUid;

    @Override
    public String getApi() {
        return "user/info";
    }

    public UserInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public static class UserInfo {
        private String userUid;
        private String nickname;
        private String avatar;
        private boolean admin;
        private boolean superAdmin;

        public String getUserUid() {
            return userUid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        /** A platform administrator. */
        public boolean isAdmin() {
            return admin;
        }

        /**
         * This flag is read apart from isAdmin; nothing here makes one imply the other.
         */
        public boolean isSuperAdmin() {
            return superAdmin;
        }
    }
}
