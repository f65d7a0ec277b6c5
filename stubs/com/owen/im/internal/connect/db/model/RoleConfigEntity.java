// Part of the IM SDK stand-in (see com.owen.im.OIM): the names of one group role.
package com.owen.im.internal.connect.db.model;

public class RoleConfigEntity {
    private int roleId;
    private String roleName;
    private String enName;

    public int getRoleId() {
        return roleId;
    }

    /** The name in Chinese. */
    public String getRoleName() {
        return roleName;
    }

    public String getEnName() {
        return enName;
    }
}
