// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.model.message.at;

import java.io.Serializable;
import java.util.Objects;

/**
 * A mentioned member. Two are the same member when their uids match.
 */
public class AtUser implements Serializable {
    private final String uid;
    private String name;

    public AtUser(String uid) {
        this.uid = uid;
    }

    public AtUser(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AtUser && Objects.equals(uid, ((AtUser) o).uid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uid);
    }
}
