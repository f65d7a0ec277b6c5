/*
 * Keeps one reusable MessageHandler per list kind in a static map keyed by the boolean kind, so at
 * most two exist at once. getHandler creates the handler on first use, writes the message type on
 * it and returns it. The caller then fills the fields it needs through the chaining setters, sets
 * the holder and calls bind, which passes the handler itself to the holder. Because the same
 * object is reused, its fields carry over between binds of the same kind until overwritten.
 * release drops the handler, so the next getHandler starts from default values.
 */
package com.obsarex.im.chat.factory;

import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.im.chat.adapter.ChatListExtAdapter;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.jimsdk.jetim.model.MessageModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Hands out the handler that binds a message to its row: one handler per kind of list, reused
 * for every bind and given everything the row shows.
 */
public final class MessageHandlerUtils {
    /**
     * Keys are the autoboxed kind, Boolean.TRUE or Boolean.FALSE, so the map holds at most two
     * entries. Being static, an entry lives until release removes it.
     */
    private static final Map<Boolean, MessageHandler> HANDLERS = new HashMap<>();

    private MessageHandlerUtils() {
    }

    /** The handler of the list kind (false: a chat's list), set for a message type. */
    public static MessageHandler getHandler(int messageType, boolean kind) {
        // Lazily creates the handler. For example, getHandler(3, false) followed by getHandler(7,
        // false) returns the same object both times, and both callers then see messageType 7.
        MessageHandler handler = HANDLERS.get(kind);
        if (handler == null) {
            handler = new MessageHandler();
            HANDLERS.put(kind, handler);
        }
        // Only messageType is reset here. Every other field keeps whatever the previous bind of
        // this kind left, so a caller must set each field the holder reads, or the holder sees the
        // last message's value.
        handler.messageType = messageType;
        return handler;
    }

    /** Drops the list kind's handler with what it holds. */
    public static void release(boolean kind) {
        // After removal the next getHandler for this kind builds a new handler with null
        // references, false flags and zero ints. A caller still holding the old handler can use
        // it, but getHandler no longer hands it out.
        HANDLERS.remove(kind);
    }

    /**
     * What a row shows: set field by field, then bind() hands it to the holder. messageType is the
     * row's type (500 for a quoting message).
     */
    public static final class MessageHandler {
        /**
         * Written by getHandler on every call rather than by a setter. Every field is public, so
         * any field can also be written directly.
         */
        public int messageType;
        /**
         * Must be set before bind, which calls holder.bind without a null check.
         */
        public BaseMessageHolder holder;
        public MessageModel message;
        public MessageModel previousMessage;
        public String sessionId;
        public String searchKeyword;
        public String localId;
        public String targetId;
        public boolean forwardMode;
        public boolean readReceiptEnabled;
        public boolean groupChat;
        public int languageType;
        /**
         * The listeners and callback are stored by reference, so they stay reachable from the
         * static map until they are replaced or the kind is released.
         */
        public MessageExtUtils.OnUrlMsgSpanClickListener urlListener;
        public BaseMessageHolder.OnSendFriendApplyCallback friendApplyCallback;
        public String chatId;
        public boolean multiSelectMode;
        public boolean previewMode;
        /**
         * selectedMessages and animatedIds hold the caller's own collections, since the setters
         * copy nothing. Changes the caller makes later show on the next bind.
         */
        public List<MessageModel> selectedMessages;
        public ChatListExtAdapter.OnGameMsgListener gameMsgListener;
        public ChatListExtAdapter.onGameStickersHasAnimationNumChangeListener animationNumListener;
        public HashSet<String> animatedIds;
        public GroupActiveConfigurationApi.Result activeConfiguration;
        public boolean hideTime;

        /**
         * Each setter stores its argument as given, null included, and returns this. Calls
         * therefore chain as getHandler(type, kind).setHolder(h).setMessage(m) and so on, ending
         * in bind().
         */
        public MessageHandler setHolder(BaseMessageHolder holder) {
            this.holder = holder;
            return this;
        }

        public MessageHandler setMessage(MessageModel message) {
            this.message = message;
            return this;
        }

        public MessageHandler setPreviousMessage(MessageModel previousMessage) {
            this.previousMessage = previousMessage;
            return this;
        }

        public MessageHandler setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public MessageHandler setSearchKeyword(String searchKeyword) {
            this.searchKeyword = searchKeyword;
            return this;
        }

        public MessageHandler setLocalId(String localId) {
            this.localId = localId;
            return this;
        }

        public MessageHandler setTargetId(String targetId) {
            this.targetId = targetId;
            return this;
        }

        public MessageHandler setForwardMode(boolean forwardMode) {
            this.forwardMode = forwardMode;
            return this;
        }

        public MessageHandler setReadReceiptEnabled(boolean readReceiptEnabled) {
            this.readReceiptEnabled = readReceiptEnabled;
            return this;
        }

        public MessageHandler setGroupChat(boolean groupChat) {
            this.groupChat = groupChat;
            return this;
        }

        public MessageHandler setLanguageType(int languageType) {
            this.languageType = languageType;
            return this;
        }

        public MessageHandler setOnUrlMsgSpanClickListener(MessageExtUtils.OnUrlMsgSpanClickListener urlListener) {
            this.urlListener = urlListener;
            return this;
        }

        public MessageHandler setOnSendFriendApplyCallback(BaseMessageHolder.OnSendFriendApplyCallback callback) {
            this.friendApplyCallback = callback;
            return this;
        }

        public MessageHandler setChatId(String chatId) {
            this.chatId = chatId;
            return this;
        }

        public MessageHandler setMultiSelectMode(boolean multiSelectMode) {
            this.multiSelectMode = multiSelectMode;
            return this;
        }

        public MessageHandler setPreviewMode(boolean previewMode) {
            this.previewMode = previewMode;
            return this;
        }

        public MessageHandler setSelectedMessages(List<MessageModel> selectedMessages) {
            this.selectedMessages = selectedMessages;
            return this;
        }

        public MessageHandler setOnGameMsgListener(ChatListExtAdapter.OnGameMsgListener listener) {
            this.gameMsgListener = listener;
            return this;
        }

        public MessageHandler setOnGameStickersHasAnimationNumChangeListener(
                ChatListExtAdapter.onGameStickersHasAnimationNumChangeListener listener) {
            this.animationNumListener = listener;
            return this;
        }

        public MessageHandler setAnimatedIds(HashSet<String> animatedIds) {
            this.animatedIds = animatedIds;
            return this;
        }

        public MessageHandler setActiveConfiguration(GroupActiveConfigurationApi.Result activeConfiguration) {
            this.activeConfiguration = activeConfiguration;
            return this;
        }

        public MessageHandler setHideTime(boolean hideTime) {
            this.hideTime = hideTime;
            return this;
        }

        /** Shows the message in the holder. */
        public void bind() {
            // Passes the handler itself, so the holder reads the public fields directly. A null
            // holder throws NullPointerException here.
            holder.bind(this);
        }
    }
}
