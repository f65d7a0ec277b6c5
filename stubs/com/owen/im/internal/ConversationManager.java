// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obsarex.base.utils.SpManager;
import com.owen.im.internal.connect.ImServer;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.utils.MMKVUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's chats with their unread counts (as the server counted them at sign-in, then
 * counted here), and the drafts, kept per user and chat.
 */
public final class ConversationManager {
    private final Map<String, ConversationEntity> conversations = new ConcurrentHashMap<>();

    void load() {
        conversations.clear();
        ImServer.<List<ConversationEntity>>call("im/conversations", ImServer.args(),
                new TypeToken<List<ConversationEntity>>() { }.getType(), (list, e) -> {
                    for (ConversationEntity conversation : list == null ? new ArrayList<ConversationEntity>() : list) {
                        conversations.put(conversation.getChatId(), conversation);
                    }
                });
    }

    void onReceived(MsgBean bean) {
        ConversationEntity conversation = getConversation(bean.chatId);
        conversation.setUnreadCount(conversation.getUnreadCount() + 1);
    }

    void delete(String chatId) {
        conversations.remove(chatId);
        saveDraft(chatId, null, null);
        ImServer.call("im/conversation/clear", ImServer.args("chatId", chatId), Object.class, (r, e) -> {
        });
    }

    public ConversationEntity getConversation(String chatId) {
        return conversations.computeIfAbsent(chatId, ConversationEntity::new);
    }

    /** Sets the unread count; with sync, a count of 0 clears the server's count too. */
    public void setUnreadCount(ConversationEntity conversation, int count, boolean sync) {
        conversation.setUnreadCount(count);
        if (sync && count == 0) {
            ImServer.call("im/conversation/clear", ImServer.args("chatId", conversation.getChatId()), Object.class,
                    (r, e) -> {
                    });
        }
    }

    /** Keeps the typed text and its mentions (see TextMsgContent.obtain); empty text removes the draft. */
    public void saveDraft(String chatId, String text, ArrayList<HashMap<String, Object>> atList) {
        MMKVUtil.getDefault().putString(draftKey(chatId),
                TextUtils.isEmpty(text) ? null : ImServer.GSON.toJson(TextMsgContent.obtain(text, atList)));
    }

    /** The draft as TextMsgContent JSON, or "". */
    public String getDraft(String chatId) {
        return MMKVUtil.getDefault().getString(draftKey(chatId), "");
    }

    private static String draftKey(String chatId) {
        return "draft_" + SpManager.getInstance().getLoginModel().getUserUID() + "_" + chatId;
    }
}
