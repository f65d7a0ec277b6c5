package com.obsarex.jimsdk.jetim.utils;

/**
 * The chat list's view type of a message: its message type for another's message, plus
 * {@link #SELF} for an own one; -1 for a row without a message.
 */
public final class ViewTypeConvert {
    public static final int SELF = 1000;

    private ViewTypeConvert() {
    }

    /** selfFlag: 1 own message, 0 another's. */
    public static int toViewType(int selfFlag, int messageType) {
        return messageType < 0 ? -1 : messageType + selfFlag * SELF;
    }

    public static int toMessageType(int viewType) {
        return viewType < 0 ? -1 : viewType % SELF;
    }
}
