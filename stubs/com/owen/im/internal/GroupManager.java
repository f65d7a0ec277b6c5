// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal;

import com.obsarex.jimsdk.jetim.callback.simple.SimpleGroupGetInfoListener;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.internal.connect.ImServer;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * The user's groups and their members, as the server last described them.
 */
public final class GroupManager {
    private final Map<String, GroupEntity> groups = new ConcurrentHashMap<>();

    void clear() {
        groups.clear();
    }

    private void load(String groupId, BiConsumer<GroupEntity, Exception> done) {
        ImServer.<GroupEntity>call("im/group/info", ImServer.args("groupId", groupId), GroupEntity.class, (group, e) -> {
            if (group != null) {
                groups.put(groupId, group);
            }
            done.accept(group, e);
        });
    }

    public void getGroupInfo(String groupId, SimpleGroupGetInfoListener listener) {
        load(groupId, (group, e) -> {
            if (group != null) {
                listener.onSuccess(group);
            } else {
                listener.onFail(-1, e.getMessage());
            }
        });
    }

    /** The group as last described, or null. */
    public GroupEntity getGroup(String groupId) {
        return groups.get(groupId);
    }

    public void updateLocalSendTime(String groupId, long time) {
        GroupEntity group = groups.get(groupId);
        if (group != null) {
            group.setLocalSendTime(time);
        }
    }

    /** A member of a group described before, or null. */
    public GroupMember getGroupMember(String groupId, String uid) {
        GroupEntity group = groups.get(groupId);
        if (group != null) {
            for (GroupMember member : group.getGroupMemberList()) {
                if (member.getUserUid().equals(uid)) {
                    return member;
                }
            }
        }
        return null;
    }

    public void getGroupMembers(String groupId, GroupGetMemberListener listener) {
        load(groupId, (group, e) -> {
            if (group != null) {
                listener.onSuccess(group.getGroupMemberList());
            } else {
                listener.onFail(-1, e.getMessage());
            }
        });
    }
}
