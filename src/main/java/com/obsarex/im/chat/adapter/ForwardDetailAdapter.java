package com.obsarex.im.chat.adapter;

import java.util.ArrayList;

/**
 * The messages of a merged forward, shown as the chat list shows them, in forward mode.
 */
public class ForwardDetailAdapter extends ChatListExtAdapter {

    /** maxLayerReached: this page is the deepest one; its screen opens no further merges. */
    public ForwardDetailAdapter(boolean isGroup, boolean maxLayerReached) {
        super(new ArrayList<>(), "", isGroup);
        setForwardMode(true);
    }
}
