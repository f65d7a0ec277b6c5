package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Takes the manager role away from a member of a group; the member stays in the group.
 */
public class GroupRemoveAdminApi implements IRequestApi {
    private String groupId;
    private String memberUserUid;

    @Override
    public String getApi() {
        return "group/admin/remove";
    }

    public GroupRemoveAdminApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupRemoveAdminApi setMemberUserUid(String memberUserUid) {
        this.memberUserUid = memberUserUid;
        return this;
    }
}
