// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.List;

/**
 * A group's members, or the failure.
 */
public interface GroupGetMemberListener {
    void onSuccess(List<GroupMember> memberList);

    void onFail(int errCode, String errMsg);
}
