package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * A card: the user it introduces, by id, name and avatar.
 */
public class MsgCardContent extends MsgBaseContent {
    private String userUid;
    private String nickname;
    private String avatar;

    public String getUserUid() {
        return userUid;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String getDigest() {
        return nickname;
    }
}
