/*
 * Leaf row of a contact picker, with selection, enabled and status flags. Equality and hash use
 * only peerUid, so the same contact under two groups counts as one item in sets or in contains
 * checks.
 */
package com.obsarex.imsdk.contact.bean;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;
import java.util.Objects;

/**
 * A contact (a user or a group) in a picker; the same contact in two groups is equal (peerUid).
 */
public class SecondNode extends BaseNode {
    private String peerUid;
    private String name;
    private boolean selected;
    private boolean enabled = true;
    private boolean statusDisabled;

    public String getPeerUid() {
        return peerUid;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isStatusDisabled() {
        return statusDisabled;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Null marks the node as a leaf with no rows below it.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Two nodes with null peerUid are equal, and flags and names are ignored.
        return o instanceof SecondNode && Objects.equals(peerUid, ((SecondNode) o).peerUid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(peerUid);
    }
}
