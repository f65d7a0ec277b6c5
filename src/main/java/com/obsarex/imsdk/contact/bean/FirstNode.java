/*
 * Expandable group row of a contact picker, holding a type, a title and its child rows. The
 * adapter reads the children through getChildNode to lay them out under the group.
 */
package com.obsarex.imsdk.contact.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * A group of contacts in a picker; type 0 is the root group (recent chats).
 */
public class FirstNode extends BaseExpandNode {
    private final int type;
    private final String title;
    private final List<BaseNode> childNode;

    public FirstNode(int type, String title, List<BaseNode> childNode) {
        this.type = type;
        this.title = title;
        this.childNode = childNode;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // The list given to the constructor is returned as is, so changes to it show up as the
        // group's rows.
        return childNode;
    }
}
