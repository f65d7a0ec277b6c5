/*
 * Drives the chat message list. It holds the MessageModel rows and picks a view type per row from
 * direction, message type and quote state. On bind it hands each row, together with the adapter's
 * shared settings (session, search keyword, read receipts, multi-select state, callbacks), to a
 * handler from MessageHandlerUtils. Incoming changes find their row by client sequence, searching
 * from the newest end, and redraw only that row. Multi-select keeps a selection list capped at 100
 * and reports its size to OnMultiSelectCountChangeListener. Settings are read at bind time, so a
 * setter that does not notify takes effect only as rows are rebound.
 */
package com.obsarex.im.chat.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.MessageTypeExtUtils;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.utils.ViewTypeConvert;
import com.obsarex.jimsdk.language.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChatListExtAdapter extends RecyclerView.Adapter<BaseMessageHolder> implements BaseMessageHolder.OnItemSelectChangeListener {

    /**
     * The list passed to the constructor is kept by reference. A caller holding the same list sees
     * every insert, replace and clear made here.
     */
    public final List<MessageModel> messages;
    public final String chatId;
    public final boolean isGroupChat;
    public boolean readReceiptEnabled;
    public String sessionId;
    public String targetId;
    public String searchKeyword;
    public final int languageType;
    public boolean forwardMode;
    public String localId;
    public boolean multiSelectMode = false;
    /**
     * The set most recently reported through animationNumListener, passed back to every handler on
     * bind. It is null until the first report.
     */
    public HashSet<String> animatedIds;
    public boolean hideTime;
    /**
     * The row to flash when it is next bound; -1 means none.
     */
    public int pendingAnimPosition = -1;

    public GroupActiveConfigurationApi.Result activeConfig;

    /**
     * 多选时长按选定的消息
     */
    public final List<MessageModel> selectedMessages = new ArrayList<>();

    public BaseMessageHolder.OnLongClickCallback longClickCallback;
    public OnMultiSelectCountChangeListener multiSelectListener;

    public List<MessageModel> getData() {
        return messages;
    }

    public MessageModel getFirstMessage() {
        return messages.isEmpty() ? null : messages.get(0);
    }

    public interface OnMultiSelectCountChangeListener {
        void onCountChanged(int count);
    }

    /**
     * Returns false only when adding would go past the cap. With 100 already selected, a toast
     * shows and the 101st is refused, so toggleSelect skips its redraw and action callback.
     * Unchecking always succeeds. The removal uses MessageModel.equals.
     */
    @Override
    public boolean onItemSelectChanged(boolean checked, int position) {
        MessageModel msg = getMessageAt(position);

        if (checked)
        {
            if (selectedMessages.size() >= 100) {
                ToastUtil.show(StringUtils.getString(R.string.chat_select_max_msg));
                return false;
            }
            selectedMessages.add(msg);
        }
        else
            selectedMessages.remove(msg);

        if (null != multiSelectListener) multiSelectListener.onCountChanged(selectedMessages.size());
        return true;
    }

    /**
     * Fades the view from alpha 0 to 1 over 300 ms per pass. A repeat count of 5 in REVERSE mode
     * gives 6 passes (1.8 s) that end on a reverse pass at alpha 0. The end listener also sets
     * alpha to 0, so the highlight view is hidden afterwards.
     */
    public final void flashView(View view) {
        if (view == null) return;

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        objectAnimator.setDuration(300);
        objectAnimator.setRepeatCount(5);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                //恢复view原本显示状态
                view.setAlpha(0f);
            }
        });
    }

    /**
     * Stores the reference a handler reports, not a copy. The next bind passes it back to
     * handlers, and removeAnimatedId edits that same set.
     */
    public final onGameStickersHasAnimationNumChangeListener animationNumListener = new onGameStickersHasAnimationNumChangeListener() {
        @Override
        public void onAnimationNumChanged(HashSet<String> animatedIds) {
            ChatListExtAdapter.this.animatedIds = animatedIds;
        }
    };

    /**
     * Taps on URLs inside message text are ignored in multi-select mode. Otherwise they are
     * reported as action 6 with position 0, type -1 and the URL as the payload.
     */
    public final MessageExtUtils.OnUrlMsgSpanClickListener urlSpanClickListener = new MessageExtUtils.OnUrlMsgSpanClickListener() {
        @Override
        public void onUrlClick(String url) {
            if (multiSelectMode) {
                return;
            }
            if (actionCallback != null) {
                actionCallback.onMsgClick(0, -1, 6, false, url);
            }
        }
    };

    /**
     * @param messages      消息集合
     *                      {@link MessageModel}
     *                      {@link #unReadCounter} 如果没有设置{@link #unReadCounter},则未读消息上报为空实现
     */
    public ChatListExtAdapter(List<MessageModel> messages, String chatId, boolean isGroupChat) {
        this.messages = messages;
        this.chatId = chatId;
        this.isGroupChat = isGroupChat;
        // Read once and kept in a final field. A language change after construction does not reach
        // this adapter.
        languageType = MultiLanguageUtil.getInstance().getLanguageType();
        // Read receipts turn on only when the stored switch equals the exact string "true".
        // Otherwise the field keeps its default of false.
        if (SpManager.getInstance().getReadReceiptSwitch().equals("true")) {
            readReceiptEnabled = true;
        }

        // Read once from storage and passed to every handler on bind.
        activeConfig = SpManager.getInstance().getGroupActiveConfiguration();
    }

    /** What the rows show for the signed-in user and, in a single chat, for the other user. */
    public String myAvatar;
    public String myNickname;
    public String chatAvatar;
    public String chatName;
    /** The other user's account is disabled: their avatar shows faded. */
    public boolean disabled;

    public void setMyAvatar(String myAvatar) {
        this.myAvatar = myAvatar;
        notifyDataSetChanged();
    }

    public void setMyNickname(String myNickname) {
        this.myNickname = myNickname;
        notifyDataSetChanged();
    }

    public void setChatAvatar(String chatAvatar) {
        this.chatAvatar = chatAvatar;
        notifyDataSetChanged();
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
        notifyDataSetChanged();
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        notifyDataSetChanged();
    }

    /** The newest row with this client sequence, -1 when none has it. */
    private int indexOfClientSeq(String clientSeq) {
        // Scans from the end, so when several rows share a sequence the newest row wins. Every row
        // must have a non-null client sequence for equals to be called on it.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (messages.get(i).getClientSeq().equals(clientSeq)) {
                return i;
            }
        }
        return -1;
    }

    public void refreshByClientSeq(String clientSeq) {
        int index = indexOfClientSeq(clientSeq);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * A read receipt: own messages sent from start to end, and the one with the server id readId,
     * are read.
     */
    public void updateReadStatus(String readId, long start, long end) {
        // Marks each of the user's own unread messages as read if its server id equals readId or
        // its time lies in [start, end] inclusive. For example, with start 100 and end 200, times
        // 100 and 200 are marked but 201 is not. Rows already read are skipped, so they are not
        // redrawn. readId must be non-null.
        for (int i = 0; i < getItemCount(); i++) {
            MessageModel message = messages.get(i);
            if (message.isMeSend() && !message.isRead() && (readId.equals(message.getsMsgId())
                    || message.getMsgTime() >= start && message.getMsgTime() <= end)) {
                message.setRead(true);
                notifyItemChanged(i);
            }
        }
    }

    /** Replaces the row of the same message, found by client sequence or else by server id. */
    public void updateMessage(MessageModel message) {
        // A row matches on client sequence, or on server id when the incoming message has one. The
        // incoming object replaces the stored one, and only the newest match changes.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            MessageModel exist = messages.get(i);
            if (exist.getClientSeq().equals(message.getClientSeq())
                    || !TextUtils.isEmpty(message.getsMsgId()) && message.getsMsgId().equals(exist.getsMsgId())) {
                messages.set(i, message);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /** The translation of a row changed: its state and its content (with the translated text). */
    public void updateTranslate(MessageModel message) {
        // Only the translation state and content are copied into the stored object; its other
        // fields keep their values.
        int index = indexOfClientSeq(message.getClientSeq());
        if (index >= 0) {
            messages.get(index).setTranslateStatus(message.getTranslateStatus());
            messages.get(index).setMessageTypeBaseModel(message.getMessageTypeBaseModel());
            notifyItemChanged(index);
        }
    }

    /** The translation before sending goes on: its progress and state (4 failed). */
    public void updateTranslateProgress(MessageModel message, int progress, int status) {
        int index = indexOfClientSeq(message.getClientSeq());
        if (index >= 0) {
            messages.get(index).setProgress(progress);
            messages.get(index).setTranslateStatus(status);
            notifyItemChanged(index);
        }
    }

    /** As a tap on the row's checkbox: within the cap of 100, then reported as action 3. */
    public void toggleSelect(int position) {
        // checked is the opposite of the message's current membership in the selection. The redraw
        // and the action-3 report happen only when onItemSelectChanged accepts the change.
        MessageModel message = getMessageAt(position);
        if (message == null) {
            return;
        }
        boolean checked = !selectedMessages.contains(message);
        if (onItemSelectChanged(checked, position)) {
            notifyItemChanged(position);
            if (actionCallback != null) {
                actionCallback.onMsgClick(position, message.getMessageType(), 3, checked, null);
            }
        }
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public interface OnGameMsgListener {
        void onGameMsg(String uuid, MessageModel message);
    }

    public OnGameMsgListener gameMsgListener;

    public interface onGameStickersHasAnimationNumChangeListener {
        void onAnimationNumChanged(HashSet<String> animatedIds);
    }

    public void setHideTime(boolean hideTime) {
        this.hideTime = hideTime;
    }

    public void setForwardMode(boolean forward) {
        this.forwardMode = forward;
    }


    public void setOnGameMsgListener(OnGameMsgListener listener) {
        this.gameMsgListener = listener;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOnMultiSelectCountChangeListener(OnMultiSelectCountChangeListener listener) {
        this.multiSelectListener = listener;
    }

    public void addMessage(MessageModel message) {
        if (null == message) return;

        // The size is read before the add, so it equals the new row's index.
        int position = messages.size();
        messages.add(message);
        notifyItemInserted(position);
    }

    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    /**
     * 会话发送状态变更
     */
    public void updateSendStatus(String clientSeq, long sendReadCount, long sendTotalCount) {
        // A group message takes the reported read and total counts, while a single chat always
        // records 1 of 1. In both cases the row is marked read, and only the newest match is
        // changed.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (messages.get(i).getClientSeq().equals(clientSeq)) {
                final MessageModel exist = messages.get(i);

                if (exist.isGroup()) {
                    exist.setSendTotalCount(sendTotalCount);
                    exist.setSendReadCount(sendReadCount);
                } else {
                    exist.setSendTotalCount(1L);
                    exist.setSendReadCount(1L);
                }

                exist.setRead(true);
                messages.set(i, exist);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * out 消息状态更新，比如已发送  发送失败 ...等
     */
    public void updateMessageStatus(MessageModel message, int msgStatus, int translateStatus) {
        int i = getItemCount() - 1;
        while (i >= 0) {
            if (messages.get(i).getClientSeq().equals(message.getClientSeq())) {
                final MessageModel exist = messages.get(i);
                exist.setMsgStatus(msgStatus);
                exist.setTranslateStatus(translateStatus);
                // The server id is copied only when the update carries one, so an update without
                // it keeps an id already stored.
                if (!TextUtils.isEmpty(message.getsMsgId())) {
                    exist.setsMsgId(message.getsMsgId());
                }
                //同步消息类型
                exist.setMessageTypeBaseModel(message.getMessageTypeBaseModel());
                messages.set(i, exist);
                notifyItemChanged(i);
                break;
            }
            i--;
        }
    }

    /**
     * 只同步消息类型
     */
    public void updateMessageType(MessageModel message) {
        int i = getItemCount() - 1;
        while (i >= 0) {
            if (messages.get(i).getClientSeq().equals(message.getClientSeq())) {
                final MessageModel exist = messages.get(i);
                //同步消息类型
                exist.setMessageTypeBaseModel(message.getMessageTypeBaseModel());
                messages.set(i, exist);
                notifyItemChanged(i);
                break;
            }
            i--;
        }
    }

    public MessageModel getMessage(int position) {
        if (position >= 0 && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    public int indexOfMessage(MessageModel message) {
        if (messages == null || messages.isEmpty()) return -1;
        // Matches by MessageModel.equals, unlike the client-sequence lookups elsewhere in this
        // adapter.
        return messages.indexOf(message);

    }

    public void replaceMessage(MessageModel message) {
        int i = getItemCount() - 1;
        while (i >= 0) {
            if (messages.get(i).getClientSeq().equals(message.getClientSeq())) {
                messages.set(i, message);
                notifyItemChanged(i);
                break;
            }
            i--;
        }
    }

    public void refreshMessage(MessageModel message) {
        if (messages.isEmpty()) {
            return;
        }
        int index = messages.indexOf(message);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * 已存在则替换，否则追加；返回是否为新增
     */
    public boolean upsertMessage(MessageModel message) {
        // Returns true only when the message is appended. For example, a message whose client
        // sequence is already present replaces that row and returns false.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (messages.get(i).getClientSeq().equals(message.getClientSeq())) {
                messages.set(i, message);
                notifyItemChanged(i);
                return false;
            }
        }

        int newPos = messages.size();
        messages.add(message);
        notifyItemInserted(newPos);
        return true;
    }

    public void replaceMessages(List<MessageModel> newMessages) {
        // The clear and refill happen under the adapter's lock, the same one getMessageAt takes.
        // The notify runs after the lock is released.
        synchronized (this) {
            messages.clear();
            messages.addAll(newMessages);
        }

        notifyDataSetChanged();
    }

    /**
     * 设置点击/长按回调
     *
     * @param callback {@link BaseMessageHolder.OnMsgActionCallback}
     */
    public void setOnMsgActionCallback(BaseMessageHolder.OnMsgActionCallback callback) {
        this.actionCallback = callback;
    }

    public void setOnLongClickCallback(BaseMessageHolder.OnLongClickCallback callback) {
        this.longClickCallback = callback;
    }

    public void setOnMsgUnReadCounter(BaseMessageHolder.OnMsgUnReadCounter unReadCounter) {
        this.unReadCounter = unReadCounter;
    }

    public BaseMessageHolder.OnMsgActionCallback actionCallback;
    public BaseMessageHolder.OnMsgUnReadCounter unReadCounter;

    /**
     * 释放资源
     */
    public void release() {
        gameMsgListener = null;
        MessageHandlerUtils.release(false);
    }

    /**
     * search keyword
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a position out of range or a null row.
        if (messages == null || messages.isEmpty() || position >= messages.size() || position < 0) {
            return -1;
        }

        MessageModel message = messages.get(position);
        if (message == null) return -1;
        int messageType;

        boolean isSelf = message.isMeSend();
        // A quote id that is non-empty and not the text "null" in any case makes this a quote row
        // of type 500, whatever the message's own type.
        if (!TextUtils.isEmpty(message.getQuoteID()) && !"null".equals(message.getQuoteID().toLowerCase())) {
            messageType = 500;
        } else {
            messageType = message.getMessageType();
        }

        // ViewTypeConvert packs direction and type together. onBindViewHolder unpacks the type
        // again with toMessageType.
        int selfFlag = isSelf ? 1 : 0;
        return ViewTypeConvert.toViewType(selfFlag, messageType);
    }

    @NonNull
    @Override
    public BaseMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Callbacks are given to a holder only when it is created. A callback set later reaches
        // only holders created after that.
        BaseMessageHolder holder = MessageTypeExtUtils.createViewHolder(parent, viewType);
        holder.setChatId(chatId);
        holder.setGroupChat(isGroupChat);
        holder.setOnMsgActionCallback(actionCallback);
        holder.setOnLongClickCallback(longClickCallback);
        holder.setOnMsgUnReadCounter(unReadCounter);
        return holder;
    }

    public List<MessageModel> getSelectedMessages() {
        return selectedMessages;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageHolder holder, int position) {
        if (messages == null || position >= messages.size() || position < 0) {
            return;
        }

        // The adapter receives checkbox changes itself so that the cap and the count report apply.
        holder.setOnItemSelectChangeListener(this);
        // The handler is chosen by the type unpacked from the view type, so quote rows get the
        // handler for 500.
        int messageType = ViewTypeConvert.toMessageType(getItemViewType(position));
        //设置上一个Model
        MessageModel lastModel = (position - 1) >= 0 ? messages.get(position - 1) : null;

        MessageModel currentMessage = messages.get(position);
        if (null == currentMessage) return;
        reportUnread(currentMessage);

        MessageHandlerUtils.getHandler(messageType, false).setHolder(holder).setMessage(currentMessage).setPreviousMessage(lastModel).setSessionId(sessionId).setSearchKeyword(searchKeyword).setLocalId(localId).setTargetId(targetId).setForwardMode(forwardMode).setReadReceiptEnabled(readReceiptEnabled).setGroupChat(isGroupChat).setLanguageType(languageType).setOnUrlMsgSpanClickListener(urlSpanClickListener).setOnSendFriendApplyCallback(friendApplyCallback).setChatId(chatId).setMultiSelectMode(multiSelectMode).setPreviewMode(false).setSelectedMessages(selectedMessages).setOnGameMsgListener(gameMsgListener).setOnGameStickersHasAnimationNumChangeListener(animationNumListener).setAnimatedIds(animatedIds).setActiveConfiguration(activeConfig).setHideTime(hideTime).bind();

        // Flashes once when the pending row is bound, then clears the position so a later rebind
        // does not flash again.
        if (pendingAnimPosition != -1 && (pendingAnimPosition == position)) {
            flashView(holder.getHighlightView());
            pendingAnimPosition = -1;
        }
    }

    public void reportUnread(MessageModel currentMessage) {
        // Only rows that have both a client sequence and a server id are reported, and only when a
        // counter is set. This runs on every bind, so one message can be reported more than once.
        if (!TextUtils.isEmpty(currentMessage.getClientSeq()) && !TextUtils.isEmpty(currentMessage.getsMsgId())) {
            if (unReadCounter != null) {
                unReadCounter.report(currentMessage);
            }
        }
    }


    /**
     * 设置已读回执
     */
    public void setReadReceiptEnabled(boolean enabled) {
        readReceiptEnabled = enabled;
    }


    public BaseMessageHolder.OnSendFriendApplyCallback friendApplyCallback;

    public void setOnSendFriendApplyCallback(BaseMessageHolder.OnSendFriendApplyCallback friendApplyCallback) {
        this.friendApplyCallback = friendApplyCallback;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    public void setPendingAnimPosition(int position) {
        this.pendingAnimPosition = position;
    }

    /**
     * The selection is reset to the long-pressed row alone, without the type checks of
     * selectAllFrom, and a count of 1 is reported.
     */
    public void enterMultiSelect(int startPosition) {
        multiSelectMode = true;
        selectedMessages.clear();
        selectedMessages.add(getMessageAt(startPosition));

        notifyDataSetChanged();

        if (null != multiSelectListener) multiSelectListener.onCountChanged(1);
    }

    /**
     * Leaving multi-select does not clear selectedMessages.
     */
    public void exitMultiSelect() {
        this.multiSelectMode = false;
        notifyDataSetChanged();
    }

    public void removeAnimatedId(String id) {
        if (animatedIds != null) animatedIds.remove(id);
    }

    /**
     * Starts from an empty selection and adds rows from startPosition to the end, skipping the
     * listed message types. Reaching 100 stops the scan with a toast. For example, starting at
     * position 10 of 150 rows with none skipped, rows 10 to 109 are selected and the toast shows
     * at row 110.
     */
    public void selectAllFrom(int startPosition) {
        clearSelectedMessages();
        for (int i = startPosition; i < getItemCount(); i++) {
            MessageModel message = getMessageAt(i);
            if (selectedMessages.size() >= 100) {
                ToastUtil.show(StringUtils.getString(R.string.chat_select_max_msg));
                break;
            } else {
                int messageType = message.getMessageType();
                //部分消息不支持多选
                if (messageType == 19 || messageType == -1 || messageType == 6 ||
                        messageType == 8 || messageType == 9 ||
                        messageType == 15 || messageType == 20 ||
                        messageType == 16 || messageType == 21 ||
                        messageType == 100 || messageType == 18) {
                    continue;
                }
                selectedMessages.add(message);
            }
        }
        notifyDataSetChanged();
        if (null != multiSelectListener)
            multiSelectListener.onCountChanged(selectedMessages.size());
    }

    public void clearSelectedMessages() {
        // Reports 0 to the listener. selectAllFrom reports its final count again afterwards.
        getSelectedMessages().clear();
        if (null != multiSelectListener) multiSelectListener.onCountChanged(0);
    }

    @Override
    public int getItemCount() {
        return null != messages ? messages.size() : 0;
    }

    public MessageModel getMessageAt(int position) {
        // A bounds-checked read under the same lock as replaceMessages. It returns null instead of
        // throwing for an empty list or a bad position.
        synchronized (this) {
            if (null == messages || messages.isEmpty()) {
                return null;
            }

            if ((position < 0) || (position > messages.size() - 1)) {
                return null;
            }

            return messages.get(position);
        }
    }
}
