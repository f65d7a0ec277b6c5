// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.model.message.call;

import java.io.Serializable;
import java.util.Objects;

/**
 * A member of a group call; two are the same member when their ids match.
 */
public class CallMemberDTO implements Serializable {
    private String id;
    private String name;
    private String avatar;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CallMemberDTO && Objects.equals(id, ((CallMemberDTO) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
