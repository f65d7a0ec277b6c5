// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal;

import com.google.gson.reflect.TypeToken;
import com.owen.im.OIM;
import com.owen.im.OIMCenter;
import com.owen.im.callback.interfaces.GetChatHistoryCallback;
import com.owen.im.callback.interfaces.HistoryMessageCallback;
import com.owen.im.internal.connect.ImServer;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;
import com.owen.im.internal.connect.http.task.GetChatHistoryMessageTask;
import com.owen.im.internal.listener.MessageReceiveListener;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.listener.ReadStatusChangedListener;
import com.owen.im.internal.listener.SendMessageListener;
import com.owen.im.internal.model.message.MergeForwardMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * The messages: send, receive, history, read receipts, delete and recall. It keeps every message
 * of the session it saw, by client sequence; listeners hear on the main thread.
 */
public class MessageManager {
    private static final Type LIST = new TypeToken<List<MsgBean>>() { }.getType();
    private static final Type STRINGS = new TypeToken<List<String>>() { }.getType();
    private static final int PAGE = 10;
    private final Map<String, SendMessageListener> sendListeners = new HashMap<>();
    private final Map<String, MessageReceiveListener> receiveListeners = new HashMap<>();
    private final Map<String, MsgBean> messages = new ConcurrentHashMap<>();
    private ReadStatusChangedListener readStatusListener;
    private Runnable reloadHistoryListener;
    private Consumer<String[]> removeHistoryListener;
    private Consumer<String> msgTopRefreshListener;

    /**
     * Something the server tells the user besides messages: "read" (another user read the user's
     * messages), "reload" (a chat's history changed), "remove" (the messages of the senders uids
     * were deleted), "top" (a chat's pinned messages changed).
     */
    static class Event {
        String kind;
        String chatId;
        String fromUid;
        int chatType;
        long startTime;
        long endTime;
        String[] uids;
    }

    /** A new session forgets the last one's listeners and messages. */
    void clear() {
        sendListeners.clear();
        receiveListeners.clear();
        messages.clear();
        readStatusListener = null;
        reloadHistoryListener = null;
        removeHistoryListener = null;
        msgTopRefreshListener = null;
    }

    private List<MsgBean> keep(List<MsgBean> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        for (MsgBean bean : list) {
            messages.put(bean.clientSeq, bean);
        }
        return list;
    }

    /** What the server had new for the user: received messages and events (main thread). */
    void onFetched(List<MsgBean> received, List<Event> events) {
        for (MsgBean bean : keep(received)) {
            OIM.getInstance().getConversationManager().onReceived(bean);
            MessageReceiveListener listener = receiveListeners.get(bean.chatId);
            if (listener != null) {
                listener.onReceive(bean, bean.chatId);
            }
        }
        for (Event event : events) {
            if ("read".equals(event.kind) && readStatusListener != null) {
                readStatusListener.onReadStatusChanged(event.chatId, event.fromUid, event.chatType, event.startTime,
                        event.endTime);
            } else if ("reload".equals(event.kind) && reloadHistoryListener != null) {
                reloadHistoryListener.run();
            } else if ("remove".equals(event.kind)) {
                deleteSenderMessages(event.chatId, event.uids);
                if (removeHistoryListener != null) {
                    removeHistoryListener.accept(event.uids);
                }
            } else if ("top".equals(event.kind) && msgTopRefreshListener != null) {
                msgTopRefreshListener.accept(event.chatId);
            }
        }
    }

    public void addSendListener(String chatId, SendMessageListener listener) {
        sendListeners.put(chatId, listener);
    }

    public void removeSendListener(String chatId) {
        sendListeners.remove(chatId);
    }

    public void addReceiveListener(String chatId, MessageReceiveListener listener) {
        receiveListeners.put(chatId, listener);
    }

    public void removeReceiveListener(String chatId) {
        receiveListeners.remove(chatId);
    }

    public void setReadStatusListener(ReadStatusChangedListener listener) {
        readStatusListener = listener;
    }

    public void setReloadHistoryListener(Runnable listener) {
        reloadHistoryListener = listener;
    }

    public void setRemoveHistoryListener(Consumer<String[]> listener) {
        removeHistoryListener = listener;
    }

    public void setMsgTopRefreshListener(Consumer<String> listener) {
        msgTopRefreshListener = listener;
    }

    /**
     * Sends the message. The chat's send listener hears it sending (status 1), then sent with
     * its server id and time (2), or failed (3).
     */
    public void sendMessage(MsgBean bean) {
        bean.msgStatus = 1;
        messages.put(bean.clientSeq, bean);
        ImServer.post(() -> {
            SendMessageListener listener = sendListeners.get(bean.chatId);
            if (listener != null) {
                listener.onSend(bean);
            }
        });
        ImServer.<MsgBean>call("im/send", bean, MsgBean.class, (sent, e) -> {
            SendMessageListener listener = sendListeners.get(bean.chatId);
            if (sent == null) {
                bean.msgStatus = 3;
                if (listener != null) {
                    listener.onSendFail(bean, e);
                }
            } else {
                messages.put(sent.clientSeq, sent);
                if (listener != null) {
                    listener.onSend(sent);
                }
            }
        });
    }

    /**
     * Sends once the chat's send listener has preprocessed the message (upload, translation) and
     * called back; without a listener at once.
     */
    public void sendPreprocessMessage(MsgBean bean) {
        bean.msgStatus = 1;
        messages.put(bean.clientSeq, bean);
        SendMessageListener listener = sendListeners.get(bean.chatId);
        if (listener == null) {
            sendMessage(bean);
            return;
        }
        listener.onPreprocess(bean, new PreprocessingCallback() {
            @Override
            public void onComplete(MsgBean done) {
                sendMessage(done);
            }

            @Override
            public void onFail(MsgBean failed, Throwable e) {
                failed.msgStatus = 3;
                ImServer.post(() -> listener.onSendFail(failed, e));
            }
        });
    }

    /**
     * A page of the chat's history older than the anchor (null: the newest page), oldest first,
     * through the chat's history callback.
     */
    public void loadHistoryMessages(String chatId, boolean refresh, boolean isGroup,
                                    GetChatHistoryMessageTask.MsgInfoBean anchor, int listed, int historyCount) {
        HistoryMessageCallback callback = OIMCenter.getInstance().getHistoryCallback(chatId);
        if (callback != null) {
            callback.onLoadStart();
        }
        ImServer.<List<MsgBean>>call("im/history", ImServer.args("chatId", chatId, "before",
                anchor == null ? 0 : anchor.getMsgTime(), "size", PAGE), LIST, (list, e) -> {
            HistoryMessageCallback loaded = OIMCenter.getInstance().getHistoryCallback(chatId);
            if (loaded != null) {
                loaded.onHistoryLoaded(keep(list), refresh);
            }
        });
    }

    /** The chat's messages from the anchor time on (0: the newest page), oldest first. */
    public void getChatHistory(String chatId, boolean isGroup, long anchorMsgTime, GetChatHistoryCallback callback) {
        ImServer.<List<MsgBean>>call("im/history", ImServer.args("chatId", chatId, "after", anchorMsgTime,
                        "size", anchorMsgTime == 0 ? PAGE : 0), LIST,
                (list, e) -> callback.onResult(keep(list), false, anchorMsgTime == 0));
    }

    /** After a reconnect: the chat's newest page, as its whole list. */
    public void syncOfflineMessages(String chatId, boolean isGroup) {
        ImServer.<List<MsgBean>>call("im/history", ImServer.args("chatId", chatId, "size", PAGE), LIST, (list, e) -> {
            HistoryMessageCallback callback = OIMCenter.getInstance().getHistoryCallback(chatId);
            if (list != null && callback != null) {
                callback.onMessagesLoaded(keep(list), list.size());
            }
        });
    }

    /** The messages around one (by client sequence, else by time), oldest first; blocking. */
    public List<MsgBean> loadMessagesAround(boolean isGroup, String chatId, String clientSeq, long time) {
        return keep(ImServer.await("im/around", ImServer.args("chatId", chatId, "clientSeq", clientSeq, "time", time), LIST));
    }

    /** The message, or null when neither the SDK nor the server has it. */
    public void queryMessageBySeq(String chatId, String clientSeq, Consumer<MsgBean> callback) {
        if (messages.containsKey(clientSeq)) {
            ImServer.post(() -> callback.accept(messages.get(clientSeq)));
            return;
        }
        ImServer.<List<MsgBean>>call("im/around", ImServer.args("chatId", chatId, "clientSeq", clientSeq), LIST,
                (list, e) -> {
                    keep(list);
                    callback.accept(messages.get(clientSeq));
                });
    }

    /** A message the SDK holds, by server id; else null. */
    public MsgBean getMessage(String chatId, String msgId) {
        for (MsgBean bean : messages.values()) {
            if (bean.chatId.equals(chatId) && msgId != null && msgId.equals(bean.sMsgId)) {
                return bean;
            }
        }
        return null;
    }

    /** The chat's images and videos that the SDK holds, oldest first. */
    public void queryMediaMessages(String chatId, int offset, int limit, HashSet<String> excluded,
                                   Consumer<List<MsgBean>> callback) {
        List<MsgBean> media = new ArrayList<>();
        for (MsgBean bean : messages.values()) {
            if (bean.chatId.equals(chatId) && (bean.messageType == 1 || bean.messageType == 2)) {
                media.add(bean);
            }
        }
        media.sort(Comparator.comparingLong(bean -> bean.msgTime));
        ImServer.post(() -> callback.accept(media));
    }

    /** Marks a message read (1) or not here, as a played voice message is. */
    public void updateMessageRead(String chatId, String clientSeq, int read) {
        MsgBean bean = messages.get(clientSeq);
        if (bean != null) {
            bean.read = read == 1;
        }
    }

    /** Tells the server that the user read the messages whose server ids the receipt holds. */
    public void sendReadReceipt(MsgBean receipt) {
        List<String> msgIds = ImServer.GSON.fromJson(receipt.content, STRINGS);
        for (MsgBean bean : messages.values()) {
            if (msgIds.contains(bean.sMsgId)) {
                bean.read = true;
            }
        }
        ImServer.call("im/read", ImServer.args("chatId", receipt.chatId, "msgIds", msgIds), Object.class, (r, e) -> {
        });
    }

    /** Stores a message's new content, here and on the server. */
    public void updateMessageContent(String chatId, String clientSeq, String content) {
        MsgBean bean = messages.get(clientSeq);
        if (bean != null) {
            bean.content = content;
        }
        ImServer.call("im/update", ImServer.args("chatId", chatId, "clientSeq", clientSeq, "content", content),
                Object.class, (r, e) -> {
                });
    }

    /** Deletes the messages for the user, or for everyone in the chat; one never sent only here. */
    public void deleteMessages(List<MsgBean> beans, boolean forAll, BiConsumer<List<MsgBean>, Boolean> callback) {
        List<String> msgIds = new ArrayList<>();
        for (MsgBean bean : beans) {
            if (bean.sMsgId != null && !bean.sMsgId.isEmpty()) {
                msgIds.add(bean.sMsgId);
            }
        }
        ImServer.call("im/delete", ImServer.args("chatId", beans.get(0).chatId, "msgIds", msgIds, "forAll", forAll),
                Object.class, (r, e) -> {
                    if (e == null) {
                        for (MsgBean bean : beans) {
                            messages.remove(bean.clientSeq);
                        }
                    }
                    callback.accept(beans, e == null);
                });
    }

    /** Recalls an own message for everyone; the callback gets its client sequence. */
    public void recallMessage(MsgBean bean, BiConsumer<String, Boolean> callback) {
        ImServer.call("im/recall", ImServer.args("chatId", bean.chatId, "msgId", bean.sMsgId), Object.class,
                (r, e) -> callback.accept(bean.clientSeq, e == null));
    }

    /**
     * Sends copies of messages held here (by client sequence) to another chat, or with merge one
     * merged-forward message (type 18) holding them under the title.
     */
    public void forwardMessages(List<String> clientSeqs, String toChatId, boolean merge, String title) {
        List<MsgBean> beans = new ArrayList<>();
        for (String clientSeq : clientSeqs) {
            beans.add(messages.get(clientSeq));
        }
        if (merge) {
            MsgBean bean = new MsgBean();
            bean.messageType = 18;
            bean.content = ImServer.GSON.toJson(ImServer.args("title", title, "msgBeans", beans));
            beans = List.of(bean);
        }
        for (MsgBean bean : beans) {
            MsgBean copy = new MsgBean();
            copy.clientSeq = MsgBean.getFpMsgId();
            copy.chatId = toChatId;
            copy.messageType = bean.messageType;
            copy.displayType = bean.displayType;
            copy.content = bean.content;
            sendMessage(copy);
        }
    }

    /** Removes the chat's messages up to the time that the SDK holds; answers how many. */
    public int deleteMessagesBefore(String chatId, long time) {
        int before = messages.size();
        messages.values().removeIf(bean -> bean.chatId.equals(chatId) && bean.msgTime <= time);
        return before - messages.size();
    }

    /** Clears the chat's history for the user, on the server and here, then runs done. */
    public void clearHistory(String chatId, Runnable done) {
        deleteMessagesBefore(chatId, Long.MAX_VALUE);
        ImServer.<Boolean>call("im/history/clear", ImServer.args("chatId", chatId), Boolean.class, (ok, e) -> done.run());
    }

    /** Removes the messages of these senders in the chat that the SDK holds. */
    public void deleteSenderMessages(String chatId, String[] uids) {
        List<String> senders = Arrays.asList(uids);
        messages.values().removeIf(bean -> bean.chatId.equals(chatId) && senders.contains(bean.senderId));
    }

    /** Leaves the chat: its conversation, draft and messages go. */
    public void deleteConversation(String chatId, boolean isGroup) {
        OIM.getInstance().getConversationManager().delete(chatId);
        messages.values().removeIf(bean -> bean.chatId.equals(chatId));
    }

    /** A message of a server list (as pinned messages come) as a message of the chat. */
    public MsgBean toMsgBean(String chatId, FindMessageBean.RowsBean row) {
        row.chatId = chatId;
        messages.put(row.clientSeq, row);
        return row;
    }

    /**
     * The content of merged-forward message curMsgFp: rootMsgFp itself, or a merge nested in it.
     * Blocking.
     */
    public MergeForwardMessage getMergeForwardMessage(String chatId, String rootMsgFp, String curMsgFp, int layers) {
        if (!messages.containsKey(rootMsgFp)) {
            loadMessagesAround(false, chatId, rootMsgFp, 0);
        }
        MergeForwardMessage root = ImServer.GSON.fromJson(messages.get(rootMsgFp).content, MergeForwardMessage.class);
        return rootMsgFp.equals(curMsgFp) ? root : nested(root, curMsgFp);
    }

    private static MergeForwardMessage nested(MergeForwardMessage merge, String clientSeq) {
        for (MsgBean bean : merge.getMsgBeans()) {
            if (bean.messageType == 18) {
                MergeForwardMessage inner = ImServer.GSON.fromJson(bean.content, MergeForwardMessage.class);
                MergeForwardMessage found = clientSeq.equals(bean.clientSeq) ? inner : nested(inner, clientSeq);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
