package com.obsarex.im.chat.bean;

import java.util.List;

/**
 * The content of the notice that members were removed from a group.
 */
public class GroupRemoveUserBean {
    private List<String> memberUserUids;

    public List<String> getMemberUserUids() {
        return memberUserUids;
    }
}
