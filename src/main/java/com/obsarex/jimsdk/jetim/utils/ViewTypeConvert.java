package com.obsarex.jimsdk.jetim.utils;

/**
 * A list row's view type from a message's type and side, and back: own and others' messages of
 * one type get two view types; -1 (no message) stays -1.
 */
public final class ViewTypeConvert {
    private ViewTypeConvert() {
    }

    /** selfFlag 1 for own messages, 0 for others'. */
    public static int toViewType(int selfFlag, int messageType) {
        return messageType < 0 ? -1 : messageType * 2 + selfFlag;
    }

    public static int toMessageType(int viewType) {
        return viewType < 0 ? -1 : viewType / 2;
    }
}
