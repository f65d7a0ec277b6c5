/*
 * Runs one chat screen: it binds a conversation, keyed by chatId, to a RecyclerView of
 * MessageModel rows and to the OIM messaging SDK. initView reads the intent, builds the adapter
 * over msgList, registers the send, receive, history, read-status and connection listeners under
 * chatId, and starts the first history load. onEvent uses the adapter made in initView, so it has
 * to run after it; it wires the bottom bar, the row click and long-press menus and the header
 * buttons. Outgoing messages pass through fillMessageInfo and then either sendMessage, which takes
 * the SDK preprocessing path of upload and translation, or sendNewMessage, which sends directly.
 * Read receipts collect in unreadMsgIds and are flushed by uiHandler every two seconds, on back
 * press and in onDestroy. Subclasses supply single or group behaviour through the abstract methods
 * at the end and the empty or default hooks.
 */
package com.obsarex.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.activity.NetworkDetectionActivity;
import com.obsarex.base.audio.VoicePlayListener;
import com.obsarex.base.audio.VoicePlayer;
import com.obsarex.base.helper.TextFilter;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.http.api.CollectAddApi;
import com.obsarex.base.http.api.GetUserAuthorityApi;
import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.base.message.AttachUploadManager;
import com.obsarex.base.message.MessageTranslateManage;
import com.obsarex.base.message.listener.MessageTranslateStatusListener;
import com.obsarex.base.translate.TranslateEntity;
import com.obsarex.base.translate.TranslateManager;
import com.obsarex.base.utils.DimenUtils;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.base.utils.IntentUtil;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.MessageMediaUtil;
import com.obsarex.base.utils.NotificationManager;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.TipsPopup;
import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.base.view.custom.xdivider.builder.XLinearBuilder;
import com.obsarex.base.view.web.ChatLinkActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ChatLinkRvAdapter;
import com.obsarex.im.chat.adapter.ChatListExtAdapter;
import com.obsarex.im.chat.adapter.ChatSuspensionMsgTopAdapter;
import com.obsarex.im.chat.adapter.MsgTopIndicatorAdapter;
import com.obsarex.im.chat.adapter.TranslateModifyRvAdapter;
import com.obsarex.im.chat.api.ChatLinkDeleteApi;
import com.obsarex.im.chat.api.ChatLinkGetListApi;
import com.obsarex.im.chat.api.GroupMsgTopCheckApi;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.im.chat.api.ScheduleGetInfoApi;
import com.obsarex.im.chat.api.ScheduleSetInfoApi;
import com.obsarex.im.chat.api.SingleMsgTopCheckApi;
import com.obsarex.im.chat.api.StickersCollectAddApi;
import com.obsarex.im.chat.bean.DefaultTranslateConfigBean;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.im.chat.databinding.ActivityBaseChatBinding;
import com.obsarex.im.chat.pop.ChatLinkModifyPopup;
import com.obsarex.im.chat.pop.ChatLinksSettingPopup;
import com.obsarex.im.chat.pop.FileReUploadPop;
import com.obsarex.im.chat.pop.ForwardHasNotSupportTipsPopup;
import com.obsarex.im.chat.pop.MessageAtPickerPopup;
import com.obsarex.im.chat.pop.MessageDeleteConfirmPopup;
import com.obsarex.im.chat.pop.MessageMenuPopUp;
import com.obsarex.im.chat.pop.MessageResendConfirmPopup;
import com.obsarex.im.chat.pop.MessageStickersSearchPopup;
import com.obsarex.im.chat.pop.MessageTopPopup;
import com.obsarex.im.chat.pop.MessageWithdrawConfirmPopup;
import com.obsarex.im.chat.utils.ChatListDiffCallBack;
import com.obsarex.im.chat.utils.EmojiManage;
import com.obsarex.im.chat.utils.GameEmojiUtil;
import com.obsarex.im.chat.utils.KeyBoardUtils;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.MessageMenu;
import com.obsarex.im.chat.view.ChatBottomBar;
import com.obsarex.im.chat.view.CustomLinearLayoutManager;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.MessageTempEntity;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.builder.MessageModelBuilder;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.obsarex.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.obsarex.jimsdk.model.BootInfo;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.obsarex.mediapick.PicturePreviewUtil;
import com.obsarex.mediapick.PictureSelectorUtil;
import com.obsarex.mediapick.PreviewModel;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.owen.im.OIM;
import com.owen.im.OIMCenter;
import com.owen.im.callback.interfaces.HistoryMessageCallback;
import com.owen.im.internal.cache.file.FileUtil;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.task.GetChatHistoryMessageTask;
import com.owen.im.internal.listener.MessageReceiveListener;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.listener.ReadStatusChangedListener;
import com.owen.im.internal.listener.SendMessageListener;
import com.owen.im.internal.listener.SimpleConnectListener;
import com.owen.im.internal.model.message.GameStickersMsgContent;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.tool.TimeUtils;
import com.owen.im.utils.MMKVUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Generic over ActivityBaseChatBinding through BaseActivity; mBinding, used everywhere below, is
 * inherited and not declared here.
 */
public abstract class BaseChatActivity extends BaseActivity<ActivityBaseChatBinding> {

    /**
     * Pinned-message pager shown in rvChatMsgTop; created in initTopMsg, and its item count
     * decides whether the pinned bar is visible and whether the up button cycles.
     */
    public ChatSuspensionMsgTopAdapter suspensionMsgTopAdapter;
    /**
     * Keeps the selected index of the pinned-message indicator; the snap listener in initTopMsg
     * writes it and onMsgTopUpClick reads it to step backwards.
     */
    public MsgTopIndicatorAdapter msgTopIndicatorAdapter;
    /**
     * Set by setQuote and cleared by the bottom bar's clearMsgQuote callback; sendTextMessage
     * copies its server id into the new message as the quote id.
     */
    public MessageModel quoteMessage;
    /**
     * Reused by showTipsAndFinish, which only swaps the text when one is already showing;
     * dismissTipsPopup nulls it so the next call builds a fresh popup.
     */
    public TipsPopup tipsPopup;
    /**
     * Non-null only while the links setting popup is on screen; its dismiss callback resets it,
     * which is what lets showChatLinksSettingPopup open it again.
     */
    public ChatLinksSettingPopup chatLinksSettingPopup;
    /**
     * Filled in initView from one of three intent layouts; it keys every SDK listener, the draft,
     * notifications and each server call of this screen.
     */
    public String chatId;
    public String chatName;
    public String chatAvatar;
    /**
     * Read from SpManager in initView; may be null, in which case userUid becomes an empty string
     * and the adapter gets null avatar and nickname.
     */
    public UserInfoApi.UserInfo userInfo;
    public String userUid;
    /**
     * True when the screen was opened to jump to one message; the first history load then locates
     * it after 800 ms and clears the flag, and while it is set the scroll-to-bottom button reloads
     * history instead of scrolling.
     */
    public boolean comeInWithPosition;
    /**
     * Target of the jump, read from the "jumpMessageModel" extra only when the jump flag is true.
     */
    public MessageModel jumpMessageModel;
    public CustomLinearLayoutManager layoutManager;
    /**
     * Created in initView over msgList; most methods dereference it without a null check, so they
     * assume initView has run.
     */
    public ChatListExtAdapter chatListAdapter;
    public ChatLinkRvAdapter chatLinkAdapter;
    /**
     * Shared builder for the long-press menu; each long press reuses it with a new anchor view, so
     * its settings carry over between menus.
     */
    public XPopup.Builder popupBuilder;
    /**
     * Send-side translation config; initView, updateTranslateIcon and closeSendTranslate replace
     * it, and isSendTranslateOpen reads it on every text send.
     */
    public TranslateEntity translateEntity;
    /**
     * Receive-side translation config loaded in initView.
     */
    public TranslateEntity receiveTranslateEntity;
    /**
     * Whether scheduled deletion is on; any non-zero day count sets it, and it adds the fourth
     * close option to the schedule list.
     */
    public boolean scheduleDeleteEnabled;
    /**
     * Selects group or single variants of API chat types, popups and intents; it is passed by
     * value to the adapter in initView, so a subclass has to set it before then.
     */
    public boolean isGroup = false;
    /**
     * true while the message list is scrolled to the bottom
     */
    public boolean atBottom = true;
    /**
     * Handed to the adapter in initView; the removal and history code change it directly and then
     * notify the adapter with the same index, so its indexes are used as adapter positions.
     * Copy-on-write lets other threads read it while the UI thread changes it.
     */
    public final List<MessageModel> msgList = new CopyOnWriteArrayList<>();
    /**
     * Total message count reported by the SDK with the first page; only positive counts overwrite
     * it, and it is passed back on every history request.
     */
    public int historyCount = 0;
    /**
     * Turns on the link bar, the links menu entry and the pinned-message checks in the long-press
     * menu.
     */
    public boolean linkEnabled = true;
    /**
     * Link bar entries: the add entry (type 1) first, the setting entry (type 2) at index 1 when
     * visible, then links from the server.
     */
    public final List<ChatLinkRvAdapter.ChatLinkVO> chatLinkList = new CopyOnWriteArrayList<>();
    public ChatLinkRvAdapter.ChatLinkVO addLinkVO = new ChatLinkRvAdapter.ChatLinkVO(1);
    public ChatLinkRvAdapter.ChatLinkVO settingLinkVO = new ChatLinkRvAdapter.ChatLinkVO(2);
    /**
     * Visible window height measured on the first global layout; later heights are compared with
     * it to find the soft keyboard height.
     */
    public int baseWindowHeight = 0;
    /**
     * Base height minus the current visible height the last time they differed; passed to the
     * long-press menu so it can place itself above the keyboard.
     */
    public int keyboardHeight = 0;
    /**
     * Visible height at the previous layout; a growth back to the base height is what triggers
     * onKeyboardHidden.
     */
    public int lastWindowHeight = 0;
    /**
     * Tracks the connection state from connectListener; flushReadIds keeps queued read ids while
     * it is false so they are sent again later.
     */
    public boolean connected = true;
    /**
     * Server ids of received messages that were shown or played and still need a read receipt;
     * entries are kept unique by contains checks before adding.
     */
    public final List<String> unreadMsgIds = new ArrayList<>();
    /**
     * Snapshot of the ids sent in the latest read receipt; flushReadIds fills it and then marks
     * matching rows read.
     */
    public final List<String> pendingReadIds = new ArrayList<>();
    /**
     * Main-thread handler whose every message flushes read ids and schedules the next one two
     * seconds later; initView posts the first message and onDestroy removes all of them, which
     * ends the loop.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // report the collected read message ids every two seconds
            flushReadIds();
            // Reposting here keeps the loop alive; nothing stops it except
            // removeCallbacksAndMessages in onDestroy.
            uiHandler.sendEmptyMessageDelayed(0, 2000L);
        }
    };
    /**
     * Forward target picker; its result goes to onForwardResult.
     */
    public final ActivityResultLauncher<Intent> contactsLauncher;
    /**
     * File picker screen; its result goes to onFileSelected.
     */
    public final ActivityResultLauncher<Intent> fileLauncher;
    /**
     * Attached to the decor view in initView; each global layout runs onWindowLayoutChanged to
     * track the keyboard.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    public SendMessageListener sendListener;
    public MessageReceiveListener receiveListener;
    public final SimpleConnectListener connectListener;
    public ReadStatusChangedListener readStatusListener;
    public HistoryMessageCallback historyCallback;
    /**
     * Created lazily by postGameSticker and cleared in onDestroy.
     */
    public Handler delayHandler;
    /**
     * Given to the adapter in onEvent; each game sticker it reports is finished 3.1 seconds later.
     */
    public final ChatListExtAdapter.OnGameMsgListener gameMsgListener;
    /**
     * Created lazily for the earpiece replay in the long-press menu and cleared in onDestroy.
     */
    public Handler earHandler;
    /**
     * Added to MessageTranslateManage in initView and removed in onDestroy.
     */
    public final MessageTranslateStatusListener translateStatusListener;
    public CustomRightPrimaryPopup confirmPopup;
    /**
     * Checked rows keyed by client seq, kept by onMessageChecked.
     */
    public final ArrayMap<String, MessageModel> selectedMessages;

    /**
     * Builds every listener up front; the two launchers are registered here because
     * registerForActivityResult has to be called before the activity reaches STARTED. The SDK
     * listeners are only attached later in initView.
     */
    public BaseChatActivity() {
        contactsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onForwardResult(result));
        fileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onFileSelected(result));
        keyboardLayoutListener = () -> onWindowLayoutChanged();
        // SDK callbacks for this chat's outgoing messages; each one converts the bean and upserts
        // the row, so a message shows as soon as it is queued, preprocessed or failed.
        sendListener = new SendMessageListener() {
            @Override
            public void onSend(MsgBean bean) {
                // A null bean or a failed conversion ends the callback before the database write.
                if (bean == null) {
                    return;
                }
                MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(bean);
                if (model == null) {
                    return;
                }
                // Each sent message's chat id and client seq are stored in the message temp table
                // before the row is updated.
                DbManager.getInstance().getMessageTempDao()
                        .insert(new MessageTempEntity(model.getChatId(), model.getClientSeq()));
                // Group score and role are filled before the upsert so the row is bound with them.
                fillGroupScore(model);
                addOrUpdateMessage(model);
            }

            @Override
            public void onPreprocess(MsgBean bean, PreprocessingCallback callback) {
                MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(bean);
                fillGroupScore(model);
                addOrUpdateMessage(model);
                AttachUploadManager.getInstance().upload(model, callback);
                MessageTranslateManage.getInstance().translateBeforeSend(userUid, model, translateEntity, callback);
            }

            @Override
            public void onSendFail(MsgBean bean, Throwable e) {
                MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(bean);
                fillGroupScore(model);
                addOrUpdateMessage(model);
            }
        };
        receiveListener = new MessageReceiveListener() {
            @Override
            public void onReceive(MsgBean bean, String fromChatId) {
                if (fromChatId.equals(chatId)) {
                    runOnUiThread(() -> onChatMessageReceive(OIMMsgBeanConverterUtils.toMessageModel(bean)));
                }
            }
        };
        // Updates the connection tip line and the connected flag.
        connectListener = new SimpleConnectListener() {
            @Override
            public void onConnectError(int code, String message) {
                connected = false;
                mBinding.tvTips.setText(StringUtils.getString(R.string.connect_error));
            }

            @Override
            public void onStatusChanged(int status) {
                mBinding.tvTips.setVisibility(View.VISIBLE);
                if (status == 0) {
                    connected = false;
                    mBinding.tvTips.setText(StringUtils.getString(R.string.connect_connecting));
                } else if (status == 1) {
                    connected = true;
                    mBinding.tvTips.setText(StringUtils.getString(R.string.chat_encrypted));
                    refreshChatInfo();
                    OIM.getInstance().getMessageManager().syncOfflineMessages(chatId, isGroup);
                } else if (status == 2) {
                    connected = false;
                    mBinding.tvTips.setText(StringUtils.getString(R.string.connect_error));
                }
            }
        };
        // Forwards read-range updates to the adapter on the UI thread; empty ids are ignored.
        readStatusListener = new ReadStatusChangedListener() {
            @Override
            public void onReadStatusChanged(String readId, String fromUid, int type, long startTime, long endTime) {
                if (!TextUtils.isEmpty(readId) && !TextUtils.isEmpty(chatId)) {
                    runOnUiThread(() -> chatListAdapter.updateReadStatus(readId, startTime, endTime));
                }
            }
        };
        // Receives SDK history results for this chat, registered under chatId in initView.
        historyCallback = new HistoryMessageCallback() {
            @Override
            public void onMessagesLoaded(List<MsgBean> list, int count) {
                // Only a positive count replaces historyCount, so a later zero keeps the earlier
                // total.
                if (count > 0) {
                    historyCount = count;
                }
                // A first page replaces the whole list through submitMessages, which diffs it
                // against what is shown.
                mBinding.loadingView.setVisibility(View.GONE);
                mBinding.srlMsg.setVisibility(View.VISIBLE);
                List<MessageModel> models = OIMMsgBeanConverterUtils.toMessageModelList(list);
                submitMessages(models);
            }

            @Override
            public void onLoadStart() {
                // The full-screen loading view only appears when nothing is shown yet, so paging
                // older messages does not blank the list.
                if (chatListAdapter.getItemCount() == 0) {
                    mBinding.loadingView.setVisibility(View.VISIBLE);
                    mBinding.srlMsg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHistoryLoaded(List<MsgBean> list, boolean refresh) {
                mBinding.srlMsg.finishRefresh();
                mBinding.loadingView.setVisibility(View.GONE);
                mBinding.srlMsg.setVisibility(View.VISIBLE);
                List<MessageModel> models = OIMMsgBeanConverterUtils.toMessageModelList(list);
                // A refresh that returns nothing empties the list and stops here.
                if (refresh && list.isEmpty()) {
                    chatListAdapter.clear();
                    return;
                }
                // Messages already present are dropped by equals before inserting; for example a
                // page of 20 that overlaps 2 shown rows inserts 18.
                Iterator<MessageModel> iterator = models.iterator();
                while (iterator.hasNext()) {
                    MessageModel model = iterator.next();
                    if (msgList.contains(model)) {
                        iterator.remove();
                    }
                }
                // New rows go to index 0 and the adapter is told of an insertion of exactly that
                // many.
                msgList.addAll(0, models);
                chatListAdapter.notifyItemRangeInserted(0, models.size());
                if (refresh) {
                    scrollToLastMessage();
                } else {
                    // Rows after the inserted block are rebound; with 50 items after inserting 20,
                    // positions 20 to 49 are notified as changed.
                    int changedCount = chatListAdapter.getItemCount() - models.size();
                    if (changedCount > 0) {
                        chatListAdapter.notifyItemRangeChanged(models.size(), changedCount);
                    }
                }
                // The jump target is located 800 ms after the first page lands, then the flag is
                // cleared so later pages do not jump again.
                if (comeInWithPosition) {
                    mBinding.rvMsgData.postDelayed(() -> {
                        locateJumpMessage(true);
                        comeInWithPosition = false;
                    }, 800L);
                }
            }
        };
        delayHandler = null;
        gameMsgListener = (emoji, model) -> postGameSticker(emoji, model);
        earHandler = null;
        // Relays translation progress from MessageTranslateManage to the list and turns error
        // codes into toasts.
        translateStatusListener = new MessageTranslateStatusListener() {
            @Override
            public void onStatusChanged(MessageModel model) {
                postTranslateUpdated(model);
            }

            @Override
            public void onSendStatusChanged(MessageModel model, int progress, int status) {
                postTranslateProgress(model, progress, status);
            }

            @Override
            public void onSendFailed(MessageModel model, int progress, int code, String message) {
                // A send failure first reports progress status 4 to the row, then picks a message
                // by code: 40056 shows the no-bind tip, 40422 turns off both translation
                // directions, and any other code uses the business message lookup.
                postTranslateProgress(model, progress, 4);
                if (code == 40056) {
                    ToastUtil.show(getResources().getString(R.string.chat_translate_no_bind_tips));
                } else if (code == 40422) {
                    onTranslateInsufficient(false);
                } else {
                    ToastUtil.show(BusinessCodeManager.getInstance().getMessage(code, message));
                }
            }

            @Override
            public void onReceiveFailed(MessageModel model, int code, String message) {
                // A receive failure rebinds the row and maps codes like the send side, but other
                // codes use getCodeMessage without the server text.
                postTranslateUpdated(model);
                if (code == 40056) {
                    ToastUtil.show(getResources().getString(R.string.chat_translate_no_bind_tips));
                } else if (code == 40422) {
                    onTranslateInsufficient(true);
                } else {
                    ToastUtil.show(BusinessCodeManager.getInstance().getCodeMessage(code));
                }
            }
        };
        confirmPopup = null;
        selectedMessages = new ArrayMap<>();
    }

    /**
     * Finishes the game sticker on the main thread 3.1 seconds after the adapter reports it; the
     * emoji argument is not read here.
     */
    public final void postGameSticker(String emoji, MessageModel messageModel) {
        if (delayHandler == null) {
            delayHandler = new Handler(Looper.getMainLooper());
        }
        delayHandler.postDelayed(() -> finishGameSticker(messageModel), 3100L);
    }

    /**
     * Synchronized with the other upload callback; it rejects null models, models with neither a
     * server id nor a client seq, and models whose non-empty chat id differs from this one, then
     * updates the row on the UI thread.
     */
    public synchronized void notifyMessageUpdated(MessageModel messageModel) {
        if (messageModel == null) {
            return;
        }
        if (messageModel.getsMsgId() == null && TextUtils.isEmpty(messageModel.getClientSeq())) {
            return;
        }
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(messageModel.getChatId()) && !chatId.equals(messageModel.getChatId())) {
            return;
        }
        runOnUiThread(() -> chatListAdapter.updateMessage(messageModel));
    }

    /**
     * Chat type here is 1 for groups and 0 for single chats; a success toast is shown and
     * scheduled deletion counts as on for any non-zero day count, so 0 turns it off.
     */
    public final void setScheduleDelete(int days) {
        HttpEngine.post(new ScheduleSetInfoApi().setUserUid(userUid).setChatId(chatId).setDays(days)
                        .setChatType(isGroup ? 1 : 0),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        HttpExceptionHandler.handle(e);
                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        ToastUtil.show(R.string.set_success);
                        scheduleDeleteEnabled = days != 0;
                    }
                });
    }

    public final void onTopMsgItemClick(BaseQuickAdapter adapter, View view, int position) {
        jumpToTopMessage(position);
    }

    /**
     * Collects client seqs of forwardable selections; when some were filtered out a tip popup
     * appears first, and its confirm forwards the rest. Example: 5 selected with 4 forwardable
     * shows the tip, then forwards 4.
     */
    public final void forwardSelectedMessages(boolean isMerge) {
        ArrayList<String> msgFpList = new ArrayList<>();
        for (MessageModel model : chatListAdapter.getSelectedMessages()) {
            if (canForward(model)) {
                msgFpList.add(model.getClientSeq());
            }
        }
        if (msgFpList.size() != chatListAdapter.getSelectedMessages().size()) {
            ForwardHasNotSupportTipsPopup popup = new ForwardHasNotSupportTipsPopup(this);
            new XPopup.Builder(this).hasNavigationBar(false).asCustom(popup).show();
            popup.setOnConfirmClickListener(() -> openContactSelect(msgFpList, isMerge));
            return;
        }
        openContactSelect(msgFpList, isMerge);
    }

    /**
     * No-op until the adapter exists.
     */
    public final void refreshMessage(MessageModel model) {
        if (chatListAdapter != null) {
            chatListAdapter.refreshMessage(model);
        }
    }

    /**
     * Builds preview items from the media beans, with type 2 flagged as video, and opens the
     * preview at the tapped model's index; a model not in the list starts at previewList.size(),
     * one past the end. Any exception ends the preview silently.
     */
    public final void previewMedia(MessageModel model, List<MsgBean> beans) {
        if (!isFinishing() && !isDestroyed()) {
            try {
                List<MessageModel> models = OIMMsgBeanConverterUtils.toMessageModelList(beans);
                List<PreviewModel> previewList = new ArrayList<>();
                for (MessageModel item : models) {
                    Pair<Boolean, String> pair = MessageExtUtils.getMediaPath(item);
                    boolean isVideo = item.getMessageType() == 2;
                    previewList.add(new PreviewModel(MessageExtUtils.getFullUrl(item.getMessageTypeBaseModel().getUrl()),
                            pair.second, isVideo));
                }
                PicturePreviewUtil.preview(this, previewList,
                        !models.contains(model) ? previewList.size() : models.indexOf(model));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Detaches the adapter and clears the delayed handlers inside a try so a failure there does
     * not skip the rest; pending read ids are flushed before super.onDestroy, then every SDK,
     * upload and translate listener registered for this chat is removed.
     */
    @Override
    public void onDestroy() {
        try {
            mBinding.rvMsgData.setAdapter(null);
            chatListAdapter.release();
            if (delayHandler != null) {
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler = null;
            }
            if (earHandler != null) {
                earHandler.removeCallbacksAndMessages(null);
                earHandler = null;
            }
        } catch (Exception ignored) {
        }
        flushReadIds();
        super.onDestroy();

        VoicePlayer.getInstance().onDestroy();
        OIMCenter.getInstance().removeHistoryCallback(chatId);
        OIM.getInstance().getMessageManager().removeSendListener(chatId);
        OIM.getInstance().getMessageManager().removeReceiveListener(chatId);
        OIM.getInstance().getConnectManager().removeConnectListener(connectListener);
        OIM.getInstance().getMessageManager().setReadStatusListener(null);
        AttachUploadManager.getInstance().unregister(chatId);
        MessageTranslateManage.getInstance().removeListener(translateStatusListener);
        // Removing all messages ends the two-second read-receipt loop.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only updates the setting popup when it is showing.
     */
    public final void notifyLinkRemoved(ChatLinkRvAdapter.ChatLinkVO vo) {
        if (chatLinksSettingPopup != null && chatLinksSettingPopup.isShow()) {
            chatLinksSettingPopup.removeLink(vo);
        }
    }

    /**
     * After super.finish the binding is still readable, so the input text and mention info are
     * saved as the conversation draft, and the shared message menu is cleared.
     */
    @Override
    public void finish() {
        super.finish();
        String inputValue = mBinding.chatBottomBar.getInput().getText().toString();
        ArrayList<HashMap<String, Object>> atInfo = mBinding.chatBottomBar.getAtInfo();
        OIM.getInstance().getConversationManager().saveDraft(this.chatId, inputValue, atInfo);
        MessageMenu.getInstance().clear();
    }

    /**
     * Lets the translate manager know this chat's settings changed.
     */
    public final void notifyTranslateConfigChanged() {
        TranslateManager.getInstance().notifyConfigChanged(userUid, chatId);
    }

    /**
     * Replaces the list with a diff; calls from other threads are re-posted to the main thread
     * first.
     */
    public void submitMessages(List<MessageModel> list) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> submitMessages(list));
            return;
        }
        // Whether to follow the bottom is decided before the change: an empty list, no laid-out
        // rows or the last row visible all count as at the bottom.
        boolean scrollToBottom = msgList.isEmpty() || layoutManager.findLastVisibleItemPosition() == RecyclerView.NO_POSITION
                || layoutManager.findLastVisibleItemPosition() == chatListAdapter.getItemCount() - 1;
        ArrayList<MessageModel> oldList;
        // The old contents are copied under the list lock so the diff compares against a fixed
        // snapshot.
        synchronized (msgList) {
            oldList = new ArrayList<>(msgList);
        }
        // Diff with move detection, computed on the main thread against the snapshot and the new
        // list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ChatListDiffCallBack(oldList, list), true);
        synchronized (msgList) {
            msgList.clear();
            msgList.addAll(list);
        }
        // The adapter is notified only after msgList holds the new contents, so rebinding reads
        // the new rows.
        diffResult.dispatchUpdatesTo(chatListAdapter);
        if (scrollToBottom && !chatListAdapter.getData().isEmpty()) {
            scrollToLastMessage();
        }
    }

    /**
     * Removes the item animator once; later calls find it null and return.
     */
    public final void clearItemAnimator() {
        if (mBinding.rvMsgData.getItemAnimator() == null) {
            return;
        }
        mBinding.rvMsgData.setItemAnimator(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        comeInWithPosition = intent.getExtras().getBoolean("isComeInWithPosition", false);
        if (comeInWithPosition) {
            jumpMessageModel = (MessageModel) intent.getExtras().getSerializable("jumpMessageModel");
        }
        locateJumpMessage(true);
        intent.removeExtra("isComeInWithPosition");
        intent.removeExtra("jumpMessageModel");
        comeInWithPosition = false;
    }

    /**
     * While the jump flag is set the list is cleared and the newest page reloaded; otherwise it
     * scrolls to the last row and hides the button.
     */
    public final void onScrollBottomClick(View view) {
        if (comeInWithPosition) {
            chatListAdapter.clear();
            loadHistoryMessages(true, null);
        } else {
            mBinding.rvMsgData.scrollToPosition(msgList.size() - 1);
            mBinding.scrollBottomIv.setVisibility(View.GONE);
            atBottom = true;
        }
    }

    /**
     * The content is cast to text content before any type check; nothing happens without links or
     * manage permission, and only types 0 and 10 list their links. Tapping one opens the link
     * editor prefilled with that url.
     */
    public final void showMessageLinks(MessageModel model) {
        MsgTextContent content = (MsgTextContent) model.getMessageTypeBaseModel();
        if (content.getLinks() == null) {
            return;
        }
        if (!hasManagePermission()) {
            return;
        }
        if (model.getMessageType() == 0 || model.getMessageType() == 10) {
            List<String> links = content.getLinks();
            String[] linkArray = links.toArray(new String[links.size()]);
            new XPopup.Builder(this).isCoverSoftInput(true)
                    .asBottomList("", linkArray, null, -1, (position, text) -> showLinkModifyPopup(null, text),
                            com.obsarex.base.R.layout.pop_bottom_list,
                            com.obsarex.base.R.layout.pop_bottom_list_item).show();
        }
    }

    /**
     * Lifecycle-bound request; on success the sticker is added to the local collected set so the
     * picker shows it without a reload.
     */
    public final void collectStickers(StickersBean bean) {
        HttpEngine.postWithLifecycle(this, new StickersCollectAddApi().setUserUid(userUid).setEmojiId(bean.getEmojiId())
                        .setCategory(bean.getCategory()).setImageUrl(bean.getImageUrl()).setWidth(bean.getWidth())
                        .setHeight(bean.getHeight()).setPackageId(bean.getPackageId()),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        EmojiManage.getInstance().addCollected(bean);
                        ToastUtil.show(R.string.chat_link_toast_add_success);
                    }
                });
    }

    /**
     * The loading dialog opened here is closed by onWithdrawResult.
     */
    public final void withdrawMessage(MessageModel model) {
        showLoadingDialog("");
        OIM.getInstance().getMessageManager().recallMessage(OIMMsgBeanConverterUtils.toMsgBean(model),
                (clientSeq, success) -> onWithdrawResult(clientSeq, success));
    }

    public final void onScheduleOptionSelected(int position, String text) {
        // Maps list positions to days: 0 gives 1, 1 gives 7, 2 gives 30, and any other position,
        // the close entry at 3, gives 0, which turns deletion off.
        setScheduleDelete(position != 0 ? position != 1 ? position != 2 ? 0 : 30 : 7 : 1);
    }

    /**
     * Overridable; real links open in ChatLinkActivity with mode 1 and the link's url, title, icon
     * and id.
     */
    public void onChatLinkClick(int position, ChatLinkRvAdapter.ChatLinkVO vo) {
        // Type 1 is the add entry and type 2 the setting entry; neither has a link to open.
        if (vo.getType() == 1 || vo.getType() == 2) {
            return;
        }
        ChatLinkActivity.start(this, 1, vo.getLink().getUrl(), vo.getLink().getTitle(), vo.getLink().getIcon(),
                vo.getLink().getId());
    }

    /**
     * Successful deletes remove each row by client seq; either way the dialog closes and
     * multi-select ends.
     */
    public final void onMessagesDeleted(List<MsgBean> deleted, boolean success) {
        if (success) {
            for (MsgBean bean : deleted) {
                removeMessageByClientSeq(bean.getClientSeq());
            }
        } else {
            ToastUtil.show(R.string.chat_message_toast_delete_fail);
        }
        hideDialog();
        exitMultiSelect();
    }

    public final void onMessageChecked(MessageModel model, boolean checked) {
        // Map keyed by client seq, so checking an already checked row adds nothing; unchecking
        // removes it.
        if (checked && !selectedMessages.containsKey(model.getClientSeq())) {
            selectedMessages.put(model.getClientSeq(), model);
        } else if (!checked) {
            selectedMessages.remove(model.getClientSeq());
        }
    }

    /**
     * Types 0, 10 and 500 count as text here; translation menu and status checks use this test.
     */
    public boolean isTextMessage(MessageModel messageModel) {
        return messageModel != null
                && (messageModel.getMessageType() == 0 || 10 == messageModel.getMessageType()
                || 500 == messageModel.getMessageType());
    }

    /**
     * Sets recycle caps per view type so scrolling a long chat reuses more holders of common
     * types; view types not listed keep RecyclerView's default of 5.
     */
    public final void setupRecycledPool() {
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 20);
        pool.setMaxRecycledViews(10, 20);
        pool.setMaxRecycledViews(1, 10);
        pool.setMaxRecycledViews(2, 5);
        pool.setMaxRecycledViews(3, 10);
        pool.setMaxRecycledViews(4, 15);
        pool.setMaxRecycledViews(5, 10);
        pool.setMaxRecycledViews(6, 8);
        pool.setMaxRecycledViews(8, 8);
        pool.setMaxRecycledViews(9, 8);
        pool.setMaxRecycledViews(15, 8);
        pool.setMaxRecycledViews(12, 8);
        pool.setMaxRecycledViews(16, 8);
        pool.setMaxRecycledViews(18, 8);
        pool.setMaxRecycledViews(19, 20);
        pool.setMaxRecycledViews(20, 8);
        pool.setMaxRecycledViews(21, 8);
        pool.setMaxRecycledViews(500, 8);
        mBinding.rvMsgData.setRecycledViewPool(pool);
    }

    public final void onLinkSettingClick(View view) {
        showChatLinksSettingPopup();
    }

    /**
     * The delete-for-everyone choice is passed to the SDK unchanged and the result arrives in
     * onMessagesDeleted.
     */
    public void deleteMessages(List<MessageModel> list, boolean deleteForAll) {
        showLoadingDialog("");
        List<MsgBean> beans = OIMMsgBeanConverterUtils.toBeans(list);
        OIM.getInstance().getMessageManager().deleteMessages(beans, deleteForAll,
                (deleted, success) -> onMessagesDeleted(deleted, success));
    }

    /**
     * Shaped as a Func1 for checkAuthorityThen, so it takes and returns an unused Object; the
     * chosen paths come back in onFileSelected.
     */
    public final Object openFileSelector(Object param) {
        Intent intent = new Intent(this, FileSelectorActivity.class);
        intent.putExtra("chatId", chatId);
        fileLauncher.launch(intent);
        return null;
    }

    /**
     * Removes the old row, rerolls the result of game stickers of game type 1 or 2, then clears
     * the server id, sets status 1 and a fresh time and sends straight to the SDK, keeping the
     * same client seq.
     */
    public final void resendMessage(MessageModel model) {
        removeMessageByClientSeq(model.getClientSeq());
        if (21 == model.getMessageType() && model.getMessageTypeBaseModel() != null
                && model.getMessageTypeBaseModel() instanceof MsgGameStickersContent) {
            try {
                MsgGameStickersContent oldContent = (MsgGameStickersContent) model.getMessageTypeBaseModel();
                MsgGameStickersContent content;
                // Game type 1 draws a new dice value and type 2 a new guess; other game types keep
                // their old content.
                if (1 == oldContent.getGameType()) {
                    content = new MsgGameStickersContent(oldContent.getGameType(), "" + GameEmojiUtil.randomDice(), "-1");
                } else if (2 == oldContent.getGameType()) {
                    content = new MsgGameStickersContent(oldContent.getGameType(), "" + GameEmojiUtil.randomGuess(), "-1");
                } else {
                    content = null;
                }
                if (content != null) {
                    model.setMessageTypeBaseModel(content);
                    if (chatListAdapter != null) {
                        chatListAdapter.refreshByClientSeq(model.getClientSeq());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        model.setsMsgId("");
        model.setMsgStatus(1);
        model.setMsgTime(TimeUtils.currentTimeMillis());
        sendNewMessage(model);
    }

    /**
     * Same filters as notifyMessageUpdated, but the row is inserted when absent instead of only
     * updated, and no scroll follows.
     */
    public synchronized void onUploadMessageChanged(MessageModel model) {
        if (model == null) {
            return;
        }
        if (model.getsMsgId() == null && TextUtils.isEmpty(model.getClientSeq())) {
            return;
        }
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(model.getChatId()) && !chatId.equals(model.getChatId())) {
            return;
        }
        runOnUiThread(() -> chatListAdapter.upsertMessage(model));
    }

    public final void onStickerSearch() {
        // The popup is shifted up by the navigation bar height; its callbacks collect, open the
        // mall or send the chosen sticker.
        new XPopup.Builder(this).autoFocusEditText(false).enableDrag(false).hasNavigationBar(false)
                .offsetY(-getNavigationBarHeightApi15())
                .asCustom(new MessageStickersSearchPopup(this, userUid, chatId,
                        new MessageStickersSearchPopup.OnActionListener() {
                            @Override
                            public void onCollect(StickersBean bean) {
                                collectStickers(bean);
                            }

                            @Override
                            public void onOpenMall() {
                                StickersMallActivity.start(BaseChatActivity.this, chatId);
                            }

                            @Override
                            public void onSend(StickersBean bean) {
                                if (bean == null) {
                                    return;
                                }
                                onStickerSend(bean);
                            }
                        })).show();
    }

    /**
     * Only an OK result with a pathList extra sends anything; canSendMessage is checked once, then
     * each path becomes a file message on the preprocessing path.
     */
    public final void onFileSelected(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("pathList");
                if (pathList != null) {
                    if (!canSendMessage()) {
                        return;
                    }
                    for (String path : pathList) {
                        File file = FileUtil.getFile(path);
                        sendMessage(MessageModelBuilder.getInstance().buildFile(file.getName(), file.getPath()));
                    }
                }
            }
        }
    }

    public final boolean canForward(MessageModel model) {
        // && binds tighter than ||, so this reads status 2, or status 0 and read, or status 7; a
        // status 0 unread message is not forwardable.
        return model.getMsgStatus() == 2 || model.getMsgStatus() == 0 && model.isRead() || model.getMsgStatus() == 7;
    }

    /**
     * The target is looked up by class name through IntentUtil, with this chat's id and kind.
     */
    public void openCollectList() {
        Intent intent = IntentUtil.createIntent("com.obsarex.im.mine.activity.CollectListActivity");
        intent.putExtra("chatId", chatId);
        intent.putExtra("isGroup", isGroup);
        startActivity(intent);
    }

    public final void onSettingClick(View view) {
        openChatSetting();
    }

    /**
     * Assumes sticker content; a different content type throws on the cast.
     */
    public final void openStickersPackage(MessageModel model) {
        MsgStickersContent content = (MsgStickersContent) model.getMessageTypeBaseModel();
        StickersPackageActivity.start(this, chatId, content.getPackageId());
    }

    /**
     * Goes through the back dispatcher so onHandleOnBackPressed runs and leaves multi-select.
     */
    public final void onCancelMultiSelectClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Overridable; sets translate status 0 and rebinds the row.
     */
    public void hideTranslation(MessageModel model) {
        model.setTranslateStatus(0);
        refreshMessage(model);
    }

    /**
     * Deletes the conversation unless the chat id is "100002", then finishes every activity whose
     * simple class name is not MainActivity.
     */
    public void exitChat() {
        dismissTipsPopup();
        mBinding.chatBottomBar.hideInputPanel();
        if (!"100002".equals(chatId)) {
            OIM.getInstance().getMessageManager().deleteConversation(chatId, isGroup);
        }
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (activity.getClass().getSimpleName().equals("MainActivity")) {
                continue;
            }
            activity.finish();
        }
    }

    /**
     * A null channel or language is saved as empty code and name; the translate manager is
     * reloaded so the new receive config takes effect.
     */
    public final void saveReceiveTranslateConfig(TranslateModifyRvAdapter.ModifyVO channel,
                                                 TranslateModifyRvAdapter.ModifyVO language) {
        TranslateEntity entity = new TranslateEntity();
        entity.setTranslateChannelCode(channel != null ? channel.getCode() : "");
        entity.setTranslateChannelName(channel != null ? channel.getName() : "");
        entity.setTranslateLanguageCode(language != null ? language.getCode() : "");
        entity.setTranslateLanguageName(language != null ? language.getName() : "");
        TranslateManager.getInstance().saveReceiveConfig(userUid, chatId, entity);
        MessageTranslateManage.getInstance().reloadConfig(userUid, chatId);
    }

    /**
     * Ids "-10001" and "-10002" build game stickers from the bean's game type and result; every
     * other id builds a normal sticker. Both are sent directly, without preprocessing.
     */
    public final void onStickerSend(StickersBean emoji) {
        if (!canSendMessage()) {
            return;
        }
        MessageModel messageModel;
        if ("-10001".equals(emoji.getId()) || "-10002".equals(emoji.getId())) {
            messageModel = MessageModelBuilder.getInstance()
                    .buildGameStickers(emoji.getGameType(), emoji.getGameResult(), "");
        } else {
            messageModel = MessageModelBuilder.getInstance().buildStickers(
                    emoji.getEmojiId(),
                    emoji.getName(),
                    emoji.getImageUrl(),
                    emoji.getCategory(),
                    emoji.getWidth(),
                    emoji.getHeight(),
                    emoji.getPackageId(),
                    emoji.getExtra()
            );
        }
        sendNewMessage(messageModel);
    }

    /**
     * Queues the read id of a received message with status 2 or 0 that is not yet read, at most
     * once; the uiHandler loop sends it.
     */
    public final void onMessageShown(MessageModel model) {
        if (!model.isMeSend && (model.getMsgStatus() == 2 || model.getMsgStatus() == 0) && !model.isRead()
                && !unreadMsgIds.contains(model.getHaveReadSMsgId())) {
            unreadMsgIds.add(model.getHaveReadSMsgId());
        }
    }

    /**
     * Turns receive translation off, reloads the manager and broadcasts the change.
     */
    public void closeReceiveTranslate() {
        TranslateManager.getInstance().setReceiveOpen(userUid, chatId, false);
        MessageTranslateManage.getInstance().reloadConfig(userUid, chatId);
        notifyTranslateConfigChanged();
    }

    /**
     * Stores the entity returned by setSendOpen so later sends see translation off.
     */
    public void closeSendTranslate() {
        translateEntity = TranslateManager.getInstance().setSendOpen(userUid, chatId, false);
        notifyTranslateConfigChanged();
    }

    /**
     * Chat type here is 2 for groups and 1 for single chats. A null result is routed to onFail,
     * which calls super.onFail and hides the dialog again; true removes the link from the bar and
     * the open setting popup, false shows the server message.
     */
    public final void deleteChatLink(ChatLinkRvAdapter.ChatLinkVO vo) {
        showLoadingDialog("");
        HttpEngine.post(new ChatLinkDeleteApi().setUserUid(userUid).setChatId(chatId).setLinkId(vo.getLink().getId())
                        .setChatType(isGroup ? 2 : 1),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        hideDialog();
                        if (result.getData() == null) {
                            onFail(new IllegalArgumentException("result.getData() == null"));
                            return;
                        }
                        if (result.getData()) {
                            chatLinkList.remove(vo);
                            chatLinkAdapter.notifyDataSetChanged();
                            notifyLinkRemoved(vo);
                            ToastUtil.show(R.string.chat_link_toast_delete_success);
                        } else {
                            ToastUtil.show(BusinessCodeManager.getInstance()
                                    .getMessage(result.getCode(), result.getMsg()));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                    }
                });
    }

    /**
     * The add entry is placed first; loadChatLinks and setLinkSettingVisible place the other
     * entries relative to it.
     */
    public final void initLinkList() {
        chatLinkAdapter = new ChatLinkRvAdapter(chatLinkList);
        chatLinkAdapter.setOnItemClickListener((adapter, view, position) -> onLinkItemClick(adapter, view, position));
        mBinding.rvLink.setAdapter(chatLinkAdapter);
        mBinding.rvLink.addItemDecoration(new XLinearBuilder(this)
                .setSpacing(10)
                .setShowLastLine(true)
                .setColor(Color.TRANSPARENT)
                .build());
        chatLinkList.add(addLinkVO);
        chatLinkAdapter.notifyDataSetChanged();
    }

    /**
     * Preprocessing send: the SDK calls sendListener.onPreprocess, where upload and
     * translate-before-send run before delivery.
     */
    public final void sendMessage(MessageModel model) {
        fillMessageInfo(model);
        MsgBean bean = OIMMsgBeanConverterUtils.toMsgBean(model);
        OIM.getInstance().getMessageManager().sendPreprocessMessage(bean);
    }

    /**
     * first: whether the group activity score is shown; second: (activity score, daily score)
     */
    public Pair<Boolean, Pair<Long, Long>> getActiveScoreInfo() {
        // Default has no score; fillGroupScore and the action 9 click only read the inner pair
        // when first is true, so second may be null here.
        return new Pair<>(false, null);
    }

    /**
     * Swaps the header and bottom bar between normal and multi-select layouts; the delete button
     * is shown only for admins or super admins from SpManager, whatever the mode. Entering hides
     * the soft keyboard, then the three hooks run in order.
     */
    public final void setMultiSelectMode(boolean enabled) {
        mBinding.tvCancel.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mBinding.ivChatSchedule.setVisibility(enabled ? View.GONE : View.VISIBLE);
        mBinding.ivChatSetting.setVisibility(enabled ? View.GONE : View.VISIBLE);
        mBinding.flMultiple.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mBinding.chatBottomBar.setmEnableKeyboardChange(!enabled);
        mBinding.chatBottomBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
        boolean isCurrentUserAdmin = SpManager.getInstance().isAdmin() || SpManager.getInstance().isSuperAdmin();
        if(isCurrentUserAdmin){
            mBinding.deleteTv.setVisibility(View.VISIBLE);
        } else {
            mBinding.deleteTv.setVisibility(View.GONE);
        }
        mBinding.bottomMultiLl.setVisibility(enabled ? View.VISIBLE : View.GONE);

        if (enabled) {
            KeyboardUtils.hideSoftInputByToggle(this);
        }
        onSelectModeChanged(enabled);
        onMultiSelectChanged(enabled);
        onTranslateChanged();
    }

    public final void onDeleteClick(View view) {
        // Deletes all rows the adapter reports as selected after confirmation.
        showDeleteConfirm(true, null, chatListAdapter.getSelectedMessages());
    }

    /**
     * Menu ids 1000 to 1004 and 1006 each open one feature; 1001 starts a video call and 1002 a
     * voice call, and any other id does nothing.
     */
    public final void onBottomMenuClick(int id) {
        if (id == 1000) {
            pickImageOrVideo();
        } else if (id == 1001) {
            startCall(true);
        } else if (id == 1002) {
            startCall(false);
        } else if (id == 1003) {
            pickFile();
        } else if (id == 1004) {
            openCollectList();
        } else if (id == 1006) {
            TranslateSettingActivity.start(this, chatId);
        }
    }

    /**
     * Looks up the pinned message by client seq in the local store; the loading dialog opened here
     * closes in onTopMessageFound.
     */
    public final void jumpToTopMessage(int position) {
        GroupMsgTopListApi.MsgTopBean item = suspensionMsgTopAdapter.getItem(position);
        if (!TextUtils.isEmpty(chatId) && item != null && item.getMessage() != null) {
            showLoadingDialog("");
            OIM.getInstance().getMessageManager().queryMessageBySeq(chatId, item.getMessage().getClientSeq(),
                    bean -> onTopMessageFound(bean));
        }
    }

    /**
     * Toggles the row under the header line: it finds the first visible row that has a checkbox,
     * then picks that row or the next by where its checkbox sits.
     */
    public final void scrollToNextCheckbox(View v) {
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        if (firstPos == RecyclerView.NO_POSITION) {
            return;
        }
        View firstItemView = layoutManager.findViewByPosition(firstPos);
        if (firstItemView == null) {
            return;
        }
        View checkboxView = firstItemView.findViewById(R.id.checkBox);
        int targetPos = firstPos;
        // the first visible item may have no checkbox; look at the following items
        if (checkboxView == null) {
            // When the first visible row has no checkbox, later laid-out rows are searched until
            // one has one; rows not laid out are skipped.
            for (int i = firstPos + 1; i < chatListAdapter.getItemCount(); i++) {
                View nextItemView = layoutManager.findViewByPosition(i);
                if (nextItemView != null) {
                    checkboxView = nextItemView.findViewById(R.id.checkBox);
                    if (checkboxView != null) {
                        targetPos = i;
                        break;
                    }
                }
            }
        }

        if (checkboxView != null) {
            int[] checkboxLocation = new int[2];
            checkboxView.getLocationInWindow(checkboxLocation);

            int[] topLineLocation = new int[2];
            mBinding.vLine2.getLocationInWindow(topLineLocation);
            int[] rvLocation = new int[2];
            mBinding.rvMsgData.getLocationInWindow(rvLocation);
            // A zero window y for either view is treated as not laid out yet, and nothing is
            // toggled.
            if (checkboxLocation[1] == 0 || rvLocation[1] == 0) {
                return;
            }
            // A checkbox above the top of the list is scrolled out, so the next row is toggled
            // when it exists.
            if (checkboxLocation[1] < rvLocation[1]) {
                if (targetPos + 1 < chatListAdapter.getItemCount()) {
                    chatListAdapter.toggleSelect(targetPos + 1);
                }
            } else {
                int height = checkboxView.getHeight();
                if (height > 0) {
                    int threshold = 2;
                    // Example: header line at y 300, checkbox height 40 gives a limit of 262; a
                    // checkbox at 270 toggles this row, one at 250 toggles the next.
                    int minCheckboxY = topLineLocation[1] - height + threshold;
                    if (minCheckboxY <= checkboxLocation[1]) {
                        chatListAdapter.toggleSelect(targetPos);
                    } else {
                        if (targetPos + 1 < chatListAdapter.getItemCount()) {
                            chatListAdapter.toggleSelect(targetPos + 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * With toggle on, tapping a playing voice stops it; otherwise any playback is stopped first
     * when toggle is off, and the clip is started with a listener that updates the row.
     */
    public final void playVoice(MessageModel model, boolean toggle) {
        MsgVoiceContent content = (MsgVoiceContent) model.getMessageTypeBaseModel();
        if (toggle && content.isPlaying()) {
            VoicePlayer.getInstance().stopPlay();
            content.setPlaying(false);
        } else {
            if (!toggle) {
                VoicePlayer.getInstance().stopPlay();
                content.setPlaying(false);
            }
            Pair<Boolean, String> pair = MessageExtUtils.getMediaPath(model);
            content.setPlaying(true);
            VoicePlayer.getInstance().play(new VoicePlayListener() {
                @Override
                public void onProgress(String voiceId, int progress) {
                }

                @Override
                public void onStart(String voiceId) {
                    ((MsgVoiceContent) model.getMessageTypeBaseModel()).setPlaying(true);
                    chatListAdapter.refreshMessage(model);
                }

                @Override
                public void onComplete(String voiceId) {
                    MsgVoiceContent voiceContent = (MsgVoiceContent) model.getMessageTypeBaseModel();
                    voiceContent.setPlaying(false);
                    if (!model.isMeSend()) {
                        model.setRead(true);
                        voiceContent.setPlayed(true);
                        OIM.getInstance().getMessageManager().updateMessageRead(chatId, model.getClientSeq(), 1);
                    }
                    chatListAdapter.refreshMessage(model);
                }
            }, "" + model.getClientSeq(), pair.second, this, toggle);
            // Listening to a received message counts as reading, so its server id joins the next
            // read receipt.
            String sMsgId = model.getsMsgId();
            if (!model.isMeSend() && !unreadMsgIds.contains(sMsgId)) {
                unreadMsgIds.add(sMsgId);
            }
        }
        LogUtils.dTag("BaseChatActivity", "\u66f4\u65b0\u8bed\u97f3\u6d88\u606f\u72b6\u6001: ----->" + model);
        // Rebinds once more so the row shows the play state set above before the player's own
        // callbacks arrive.
        chatListAdapter.refreshMessage(model);
    }

    /**
     * The withdraw runs only from the popup's confirm.
     */
    public final void showWithdrawConfirm(MessageModel model) {
        MessageWithdrawConfirmPopup popup = new MessageWithdrawConfirmPopup(this);
        new XPopup.Builder(this).hasNavigationBar(false).asCustom(popup).show();
        popup.setOnConfirmClickListener(() -> withdrawMessage(model));
    }

    /**
     * Appends the row and follows the bottom only when not in multi-select, already at the bottom
     * and the list is not empty.
     */
    public final void addMessage(MessageModel model) {
        if (model == null) {
            return;
        }
        chatListAdapter.addMessage(model);
        if (!chatListAdapter.isMultiSelectMode() && atBottom && !msgList.isEmpty()) {
            scrollToLastMessage();
        }
    }

    /**
     * A null model asks for the newest page; otherwise the model is the anchor, with message
     * status mapped 1 to 1, 2 to 2, 3 to -1 and anything else to 0. The current size and
     * historyCount go with the request.
     */
    public void loadHistoryMessages(boolean refresh, MessageModel model) {
        GetChatHistoryMessageTask.MsgInfoBean infoBean;
        if (model != null) {
            infoBean = new GetChatHistoryMessageTask.MsgInfoBean();
            infoBean.setMsgId(model.getsMsgId());
            infoBean.setMsgTime(model.getMsgTime());
            int msgStatus = model.getMsgStatus();
            int status;
            if (msgStatus == 1) {
                status = 1;
            } else if (msgStatus == 2) {
                status = 2;
            } else if (msgStatus == 3) {
                status = -1;
            } else {
                status = 0;
            }
            infoBean.setStatus(status);
        } else {
            infoBean = null;
        }
        OIM.getInstance().getMessageManager().loadHistoryMessages(chatId, refresh, isGroup, infoBean, msgList.size(),
                historyCount);
    }

    @Override
    public boolean onHandleOnBackPressed() {
        if (chatListAdapter != null && chatListAdapter.isMultiSelectMode()) {
            exitMultiSelect();
            return true;
        }
        uiHandler.sendEmptyMessage(0);
        return false;
    }

    /**
     * Same filters as notifyMessageUpdated; on the UI thread the row is upserted and the list
     * follows the bottom when upsertMessage returns true, outside multi-select, at the bottom and
     * with a non-empty list.
     */
    public void addOrUpdateMessage(MessageModel model) {
        if (model == null) {
            return;
        }
        if (model.getsMsgId() == null && TextUtils.isEmpty(model.getClientSeq())) {
            return;
        }
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(model.getChatId()) && !chatId.equals(model.getChatId())) {
            return;
        }
        runOnUiThread(() -> {
            if (chatListAdapter.upsertMessage(model) && !chatListAdapter.isMultiSelectMode() && atBottom
                    && !msgList.isEmpty()) {
                scrollToLastMessage();
            }
        });
    }

    /**
     * Overridable; both directions are closed whichever side ran out.
     */
    public void onTranslateInsufficient(boolean receive) {
        closeSendTranslate();
        closeReceiveTranslate();
        ToastUtil.show(getResources().getString(R.string.chat_translate_insufficient_tips));
    }

    /**
     * Loads the scheduled-deletion setting; a failed, empty or negative-day response leaves the
     * flag as it was.
     */
    public final void loadScheduleInfo() {
        ScheduleGetInfoApi api = new ScheduleGetInfoApi()
                .setUserUid(userUid)
                .setChatId(chatId)
                .setChatType(isGroup ? 1 : 0);
        HttpEngine.post(api, new SimpleHttpCallback<HttpData<ScheduleGetInfoApi.Response>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<ScheduleGetInfoApi.Response> result) {
                if (result == null || !result.isSuccess() || result.getData() == null || result.getData().getDays() < 0) {
                    return;
                }
                int days = result.getData().getDays();
                scheduleDeleteEnabled = days != 0;
            }

            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.handle(e);
            }
        });
    }

    /**
     * Replaces the typed trigger character with a mention of the picked member.
     */
    public void onAtPicked(MessageAtPickerPopup.AtPickerVO vo) {
        if (vo == null) {
            return;
        }
        mBinding.chatBottomBar.removeCharThenMention(vo.getUid(), vo.getNickname(), false);
    }

    public final void onHeaderBackClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * At most one popup exists; it is anchored to the link bar and destroyed on dismiss, which
     * also nulls the field.
     */
    public final void showChatLinksSettingPopup() {
        if (chatLinksSettingPopup == null) {
            chatLinksSettingPopup = new ChatLinksSettingPopup(this, chatLinkList);
            chatLinksSettingPopup.setOnOperateListener(new ChatLinksSettingPopup.OnOperateListener() {
                @Override
                public void onDelete(ChatLinkRvAdapter.ChatLinkVO vo) {
                    showLinkDeletePopup(vo);
                }

                @Override
                public void onEdit(ChatLinkRvAdapter.ChatLinkVO vo) {
                    showLinkModifyPopup(vo.getLink(), null);
                }
            });
            new XPopup.Builder(this).hasNavigationBar(false).hasShadowBg(false).isDestroyOnDismiss(true).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    super.onDismiss(popupView);
                    chatLinksSettingPopup = null;
                }
            }).atView(mBinding.areaLink).asCustom(chatLinksSettingPopup).show();
        }
    }

    /**
     * The picker opens only when the server grants authority code "UPIMAGEVIDEOFILE".
     */
    public void pickImageOrVideo() {
        checkAuthorityThen(param -> openMediaPicker(param), "UPIMAGEVIDEOFILE");
    }

    /**
     * Hook checked before sending typed text, audio, stickers, files and picked media; the default
     * allows all.
     */
    public boolean canSendMessage() {
        return true;
    }

    public final void onLinkItemClick(BaseQuickAdapter adapter, View view, int position) {
        ChatLinkRvAdapter.ChatLinkVO item = chatLinkAdapter.getItemOrNull(position);
        if (item != null) {
            onChatLinkClick(position, item);
        }
    }

    /**
     * Multi-forward uses action 275 and returns through contactsLauncher, while single forward
     * uses 274 without a result.
     */
    public void openContactSelect(ArrayList<String> msgFpList, boolean isMergeMsg) {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("action", 275);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFpList", msgFpList);
        intent.putExtra("isGroupMsg", isGroup);
        intent.putExtra("isMergeMsg", isMergeMsg);
        contactsLauncher.launch(intent);
    }

    public final void updateMultiSelectCount(int count) {
        updateMultiSelectTitles(count);
    }

    /**
     * Status 3 offers a re-upload popup that retries the send, status 1 ignores the tap, and any
     * other status opens the file detail screen.
     */
    public final void onFileMessageClick(MessageModel model) {
        if (model.getMsgStatus() == 3) {
            FileReUploadPop pop = new FileReUploadPop(this).setOnReUploadListener(() -> retrySend(model));
            new XPopup.Builder(this).isLightStatusBar(!UiModeUtil.isDarkMode(this)).hasNavigationBar(false)
                    .offsetY(-getNavigationBarHeightApi15())
                    .isDarkTheme(UiModeUtil.isDarkMode(this)).asCustom(pop).show();
        } else if (model.getMsgStatus() != 1) {
            Intent intent = new Intent(this, FileDetailActivity.class);
            intent.putExtra("chatId", chatId);
            intent.putExtra("msgFp", model.getClientSeq());
            intent.putExtra("isGroup", isGroup);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTranslateIcon();
    }

    /**
     * Removes the first row with this client seq and its cached voice; rows from that index on are
     * rebound. Example: removing index 3 of 10 leaves 9 and rebinds positions 3 to 8. getClientSeq
     * is called on each row without a null check.
     */
    public final void removeMessageByClientSeq(String clientSeq) {
        if (TextUtils.isEmpty(clientSeq)) {
            return;
        }
        List<MessageModel> data = chatListAdapter.getData();
        if (data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getClientSeq().equals(clientSeq)) {
                VoicePlayer.getInstance().removeVoice(clientSeq);
                msgList.remove(i);
                chatListAdapter.notifyItemRemoved(i);
                int changedCount = chatListAdapter.getItemCount() - i;
                if (changedCount > 0) {
                    chatListAdapter.notifyItemRangeChanged(i, changedCount);
                }
                return;
            }
        }
    }

    /**
     * The pinned bar shows only when the input panel is hidden, the group notice is gone and at
     * least one pinned message exists.
     */
    public void updateMsgTopVisibility() {
        if (mBinding.chatBottomBar.isPanelHidden()
                && mBinding.areaGroupNotice.getVisibility() == View.GONE
                && suspensionMsgTopAdapter.getItemCount() > 0) {
            mBinding.llChatMsgTop.setVisibility(View.VISIBLE);
            return;
        }
        mBinding.llChatMsgTop.setVisibility(View.GONE);
    }

    /**
     * Refreshes translateEntity as well as the icon, so a send right after uses the latest config.
     */
    public final void updateTranslateIcon() {
        TranslateEntity entity = TranslateManager.getInstance().getSendConfig(userUid, chatId);
        translateEntity = entity;
        if (mBinding != null && mBinding.chatBottomBar != null) {
            if (entity != null && entity.isOpenTranslate()) {
                mBinding.chatBottomBar.setTranslateImg(R.drawable.icon_chat_translator_green);
            } else {
                mBinding.chatBottomBar.setTranslateImg(R.drawable.icon_chat_translator);
            }
        }
    }

    public final void onNetworkDetectionClick(View view) {
        NetworkDetectionActivity.start(this, SpManager.getInstance().getServerList(), false);
    }

    /**
     * After a successful forward, multi-select ends and the list jumps to its last row.
     */
    private void onForwardResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            exitMultiSelect();
            if (chatListAdapter != null) {
                mBinding.rvMsgData.scrollToPosition(chatListAdapter.getItemCount() - 1);
            }
        }
    }

    public final void scrollToLastMessage() {
        // On an empty list this asks for position -1.
        mBinding.rvMsgData.scrollToPosition(chatListAdapter.getData().size() - 1);
    }

    /**
     * Dispatches an incoming message: rows whose non-empty sender id differs from chatId are
     * dropped first, then special types are handled before the subclass interceptor and the normal
     * upsert.
     */
    public void onChatMessageReceive(MessageModel model) {
        if (model != null && !TextUtils.isEmpty(model.getFromUid()) && !model.getFromUid().equals(chatId)) {
            return;
        }
        if (model == null) {
            return;
        }
        int messageType = model.getMessageType();
        // Type 8 with recall content removes the recalled message by server id and adds the recall
        // tip only when isShowTips is true; type 8 without that content does nothing.
        if (messageType == 8) {
            MsgBaseContent baseContent = model.getMessageTypeBaseModel();
            if (baseContent instanceof MsgRecallContent) {
                MsgRecallContent content = (MsgRecallContent) baseContent;
                removeMessageBySMsgId(content.getRecallMsgId());
                if (!content.isShowTips()) {
                    return;
                }
                addMessage(model);
            }
            return;
        }
        // Type 9 removes the row with this message's own server id.
        if (messageType == 9) {
            removeMessageBySMsgId(model.getsMsgId());
            return;
        }
        // Type 100 with display type 4 reloads the newest page.
        if (model.getMessageType() == 100 && model.getDisplayType() == 4) {
            loadHistoryMessages(true, null);
            return;
        }
        if (model.getMessageType() == 100 && model.getDisplayType() == 2321) {
            // Type 100 with display type 2321 carries a day count; for days "7" and time T the
            // cutoff is T minus 604,800,000 ms. "0" does nothing and a parse error is only
            // printed.
            try {
                MsgBaseContent baseContent = model.getMessageTypeBaseModel();
                if (baseContent instanceof MsgSystemContent) {
                    MsgSystemContent content = (MsgSystemContent) baseContent;
                    if (!content.getDays().equals("0")) {
                        long msgTime = model.getMsgTime();
                        long duration = Long.parseLong(content.getDays()) * DateUtils.DAY_IN_MILLIS;
                        deleteExpiredMessages(msgTime - duration, duration);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Subclasses may consume a message here; anything left is upserted.
        if (interceptMessage(model)) {
            return;
        }
        addOrUpdateMessage(model);
    }

    /**
     * Pull-to-refresh loads older history anchored on the first shown message, or the newest page
     * when the list is empty.
     */
    public final void onRefresh(RefreshLayout refreshLayout) {
        if (!chatListAdapter.getData().isEmpty()) {
            loadHistoryMessages(false, chatListAdapter.getFirstMessage());
        } else {
            loadHistoryMessages(false, null);
        }
    }

    /**
     * Scrolls to a shown message and marks it for the highlight animation; a message not shown is
     * loaded with its neighbours from the SDK synchronously, replaces the list, and is then
     * located the same way.
     */
    public void locateMessage(MessageModel model) {
        if (model == null) {
            return;
        }
        synchronized (chatListAdapter.getData()) {
            int position = chatListAdapter.indexOfMessage(model);
            if (position != -1 && position < chatListAdapter.getItemCount()) {
                mBinding.rvMsgData.scrollToPosition(position);
                chatListAdapter.setPendingAnimPosition(position);
                chatListAdapter.notifyItemChanged(position);
            } else {
                mBinding.rvMsgData.stopScroll();
                List<MsgBean> beans = OIM.getInstance().getMessageManager()
                        .loadMessagesAround(isGroup, chatId, model.getClientSeq(), model.getMsgTime());
                if (beans.isEmpty()) {
                    return;
                }
                List<MessageModel> models = OIMMsgBeanConverterUtils.toMessageModelList(beans);
                if (models.isEmpty()) {
                    return;
                }
                chatListAdapter.replaceMessages(models);
                int newPosition = chatListAdapter.indexOfMessage(model);
                if (newPosition != -1 && newPosition < chatListAdapter.getItemCount()) {
                    mBinding.rvMsgData.scrollToPosition(newPosition);
                    chatListAdapter.setPendingAnimPosition(newPosition);
                    chatListAdapter.notifyItemChanged(newPosition);
                }
            }
        }
    }

    public final void sendTextMessage(String text, ArrayList<HashMap<String, Object>> atList, MessageModel model) {
        // A model means a retry: with send translation on and translate status not 2 it goes back
        // through preprocessing, otherwise it is resent directly.
        if (model != null) {
            if (isSendTranslateOpen() && model.getTranslateStatus() != 2) {
                model.setMsgStatus(1);
                model.setTranslateStatus(1);
                resendWithPreprocess(model);
            } else {
                resendMessage(model);
            }
        } else {
            // A new text is filtered, built with its mentions and filled; a pending quote attaches
            // its server id and the quote bar is cleared.
            String filteredText = TextFilter.filter(text);
            MessageModel newModel = MessageModelBuilder.getInstance().buildText(filteredText, atList);
            fillMessageInfo(newModel);
            if (quoteMessage != null) {
                newModel.setQuoteID(quoteMessage.getsMsgId());
                mBinding.chatBottomBar.clearQuote();
            }
            // With send translation on, the message starts at status 1 and translate status 1 and
            // takes the preprocessing path so it is translated before delivery.
            if (isSendTranslateOpen()) {
                newModel.setMsgStatus(1);
                newModel.setTranslateStatus(1);
                // The client seq is reassigned from the bean that toMsgBean builds for this model.
                newModel.setClientSeq(OIMMsgBeanConverterUtils.toMsgBean(newModel).getClientSeq());
                sendMessage(newModel);
            } else {
                sendNewMessage(newModel);
            }
        }
    }

    /**
     * Hook gating link editing, the message links list and some pin options; the default allows
     * them.
     */
    public boolean hasManagePermission() {
        return true;
    }

    public final void onLinkAddClick(View view) {
        showLinkModifyPopup(null, null);
    }

    /**
     * Server links are appended after the existing entries, then the setting entry is shown or
     * removed as the server says.
     */
    public final void loadChatLinks() {
        HttpEngine.post(new ChatLinkGetListApi().setUserUid(userUid).setChatId(chatId).setChatType(isGroup ? 2 : 1),
                new SimpleHttpCallback<HttpData<ChatLinkGetListApi.Response>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<ChatLinkGetListApi.Response> result) {
                        if (result.getData() != null) {
                            List<ChatLinkGetListApi.ChatLinkDTO> links = result.getData().getList();
                            if (links != null) {
                                for (ChatLinkGetListApi.ChatLinkDTO dto : links) {
                                    chatLinkList.add(new ChatLinkRvAdapter.ChatLinkVO(dto));
                                }
                                refreshLinkSettingPopup();
                            }
                            setLinkSettingVisible(result.getData().isShowSetting());
                            chatLinkAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Recall needs a delivered own message still inside the configured recall window.
     */
    public boolean canRecall(MessageModel model, boolean sent) {
        return sent && model.isMeSend() && isInRecallTime(model, null);
    }

    public void refreshLinkSettingPopup() {
        if (chatLinksSettingPopup != null && chatLinksSettingPopup.isShow()) {
            chatLinksSettingPopup.refresh();
        }
    }

    /**
     * Hook run on reconnect and after a link edit asks for a refresh; empty by default.
     */
    public void refreshChatInfo() {
    }

    /**
     * Removes the row and restamps it; a model with upload status 1 or translate status 2 is
     * resent directly, any other goes back through preprocessing.
     */
    public final void resendWithPreprocess(MessageModel model) {
        removeMessageByClientSeq(model.getClientSeq());
        model.setMsgTime(TimeUtils.currentTimeMillis());
        model.setMsgStatus(1);
        if (model.getUploadFileStatus() != 1 && model.getTranslateStatus() != 2) {
            sendMessage(model);
        } else {
            resendMessage(model);
        }
    }

    public final void onForwardClick(View view) {
        forwardSelectedMessages(false);
    }

    /**
     * Deletes stored messages before the cutoff, then drops the expired prefix of the shown list;
     * -1 for either argument skips both.
     */
    public void deleteExpiredMessages(long deleteStartTime, long duration) {
        if (deleteStartTime != -1L && duration != -1L) {
            LogUtils.dTag("BaseChatActivity", "doRealScheduleDelete, deleteStartTime= " + deleteStartTime);
            LogUtils.dTag("BaseChatActivity", "doRealScheduleDelete, delete database success= "
                    + OIM.getInstance().getMessageManager().deleteMessagesBefore(chatId, deleteStartTime));
            int lastExpiredIndex = -1;
            // The scan stops at the first newer message, so it relies on msgList being in
            // ascending time order. Example: times 10, 20, 30, 40 with cutoff 25 give index 1 and
            // keep 30 and 40; all older gives an empty list.
            for (int i = 0; i < msgList.size(); i++) {
                if (msgList.get(i).getMsgTime() > deleteStartTime) {
                    lastExpiredIndex = i - 1;
                    break;
                }
                lastExpiredIndex = i;
            }
            if (lastExpiredIndex >= 0) {
                List<MessageModel> newList = new CopyOnWriteArrayList<>(msgList.subList(lastExpiredIndex + 1,
                        msgList.size()));
                LogUtils.dTag("BaseChatActivity", "doRealScheduleDelete, deleteMsgList, newListSize= " + newList.size());
                submitMessages(newList);
            }
        }
    }

    /**
     * dto null creates a new link, with url prefilling it when given; a saved link replaces an
     * equal entry or is appended, then the bar and setting popup are refreshed.
     */
    public final void showLinkModifyPopup(ChatLinkGetListApi.ChatLinkDTO dto, String url) {
        ChatLinkModifyPopup popup = new ChatLinkModifyPopup(this, chatId, isGroup, dto, url);
        popup.setOnSaveListener(new ChatLinkModifyPopup.OnSaveListener() {
            @Override
            public void onRefresh() {
                refreshChatInfo();
            }

            @Override
            public void onSaved(ChatLinkGetListApi.ChatLinkDTO savedLink) {
                if (savedLink == null) {
                    return;
                }
                ChatLinkRvAdapter.ChatLinkVO vo = new ChatLinkRvAdapter.ChatLinkVO(savedLink);
                int index = chatLinkList.indexOf(vo);
                if (index >= 0) {
                    chatLinkList.set(index, vo);
                } else {
                    chatLinkList.add(vo);
                }
                chatLinkAdapter.notifyDataSetChanged();
                refreshLinkSettingPopup();
            }
        });
        new XPopup.Builder(this).autoOpenSoftInput(true).hasNavigationBar(false).isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false).asCustom(popup).show();
    }

    /**
     * A found message reopens the chat screen at that message, choosing the group or single start
     * method; empty name and avatar are passed.
     */
    public final void onTopMessageFound(MsgBean bean) {
        hideDialog();
        if (bean != null) {
            if (isGroup) {
                GroupChatActivity.startWithJumpMessage(this, chatId, "", "", OIMMsgBeanConverterUtils.toMessageModel(bean));
            } else {
                SingleChatActivity.startChatAtMessage(this, chatId, "", "", OIMMsgBeanConverterUtils.toMessageModel(bean));
            }
        } else {
            ToastUtil.show(R.string.group_msg_top_nosearch);
        }
    }

    /**
     * Resets the stored unread count for this conversation when it exists.
     */
    public final void clearUnread() {
        ConversationEntity entity = OIM.getInstance().getConversationManager().getConversation(chatId);
        if (entity != null) {
            OIM.getInstance().getConversationManager().setUnreadCount(entity, 0, true);
        }
    }

    /**
     * A hidden existing translation is simply shown again with status 2; otherwise a receive
     * config is needed and the translation is requested, and the row is rebound.
     */
    public void translateMessage(MessageModel model) {
        if (hasTranslation(model) && !isTranslationShown(model)) {
            model.setTranslateStatus(2);
        } else {
            TranslateEntity entity = TranslateManager.getInstance().getReceiveConfig(userUid, chatId);
            if (entity == null) {
                // With no saved receive config, the user's default config JSON becomes this chat's
                // receive config; without a default the user is sent to the settings screen.
                String configJson = MMKVUtil.getDefault().getString("TranslateDefaultConfig_" + userUid, "");
                if (TextUtils.isEmpty(configJson)) {
                    ToastUtil.show(getString(R.string.chat_translate_setting_tips2));
                    TranslateSettingActivity.start(this, chatId);
                    return;
                }
                DefaultTranslateConfigBean bean = new Gson().fromJson(configJson, DefaultTranslateConfigBean.class);
                TranslateModifyRvAdapter.ModifyVO channel = new TranslateModifyRvAdapter.ModifyVO();
                channel.setName(bean.getReceiveChannelName());
                channel.setCode(bean.getReceiveChannel());
                TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
                language.setName(bean.getReceiveTargetLangName());
                language.setCode(bean.getReceiveTargetLang());
                saveReceiveTranslateConfig(channel, language);
            }
            // entity is still null after saving the default, so this check only applies to a saved
            // config that lacks a language name.
            if (entity != null && TextUtils.isEmpty(entity.getTranslateLanguageName())) {
                ToastUtil.show(getString(R.string.chat_translate_setting_tips1_1));
                TranslateSettingActivity.start(this, chatId);
                return;
            }
            MessageTranslateManage.getInstance().translate(userUid, chatId, model, false, false);
        }
        refreshMessage(model);
    }

    /**
     * Picks the resend path by type: text types go through sendTextMessage, types 1, 2, 4 and 5
     * through resendWithPreprocess, and 6, 12, 18 and 21 through resendMessage; other types are
     * not retried.
     */
    public final void retrySend(MessageModel model) {
        int messageType = model.getMessageType();
        if (messageType == 0 || messageType == 10) {
            sendTextMessage(null, null, model);
            return;
        }
        if (messageType == 1 || messageType == 2 || messageType == 4 || messageType == 5) {
            resendWithPreprocess(model);
            return;
        }
        if (messageType == 6) {
            resendMessage(model);
            return;
        }
        if (messageType == 12 || messageType == 18 || messageType == 21) {
            resendMessage(model);
        }
    }

    /**
     * The withdrawn row is removed only on success.
     */
    public final void onWithdrawResult(String clientSeq, boolean success) {
        hideDialog();
        if (success) {
            removeMessageByClientSeq(clientSeq);
        } else {
            ToastUtil.show(R.string.chat_message_toast_withdraw_fail);
        }
    }

    public void onMultiSelectChanged(boolean visible) {
    }

    public void onTranslateChanged() {
    }

    /**
     * Lifecycle-bound authority check; the callback runs with null only when the server returns
     * true, and every other answer shows a failure toast.
     */
    public final void checkAuthorityThen(Utils.Func1 callback, String authCode) {
        HttpEngine.postWithLifecycle(this, new GetUserAuthorityApi().setUserUid(userInfo == null ? "" : userInfo.getUserUid())
                        .setAuthCode(authCode),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        if (result.getData() != null && result.getData()) {
                            callback.call(null);
                        } else {
                            ToastUtil.show(R.string.get_user_authority_fail);
                        }
                    }
                });
    }

    /**
     * Rebinds the translation and, when at the bottom and the status is 1, scrolls 100 ms later so
     * the taller row stays in view.
     */
    public final void onTranslateUpdated(MessageModel model) {
        if (chatListAdapter != null) {
            chatListAdapter.updateTranslate(model);
            if (atBottom && model.getTranslateStatus() == 1) {
                mBinding.rvMsgData.postDelayed(() -> scrollToLastMessage(), 100L);
            }
        }
    }

    public final void onMergeForwardClick(View view) {
        forwardSelectedMessages(true);
    }

    /**
     * The limit comes from SpManager as text; an unparsable value falls back to 200.
     */
    public final Object openMediaPicker(Object param) {
        String maxSizeText = SpManager.getInstance().getMaxImageSize();
        long maxSize;
        try {
            maxSize = Long.parseLong(maxSizeText);
        } catch (Exception e) {
            e.printStackTrace();
            maxSize = 200L;
        }
        PictureSelectorUtil.selectMedia(this, maxSize, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                sendMedia(result);
            }

            @Override
            public void onCancel() {
            }
        });
        return null;
    }

    /**
     * Needs an open send config for this chat and the global translate switch.
     */
    public boolean isSendTranslateOpen() {
        return translateEntity != null && translateEntity.isOpenTranslate() && SpManager.translateEnabled;
    }

    @Override
    public void initView() {
        if (getIntent().hasExtra("sessionId")) {
            chatId = getIntent().getExtras().getString("converId");
            chatName = getIntent().getExtras().getString("chatName");
            chatAvatar = getIntent().getExtras().getString("senderAvatar");
        } else if (getIntent().hasExtra("isComeInWithPosition")) {
            chatId = getIntent().getExtras().getString("chatId");
            chatName = getIntent().getExtras().getString("chatName");
            chatAvatar = getIntent().getExtras().getString("chatAvatar");
            comeInWithPosition = getIntent().getExtras().getBoolean("isComeInWithPosition", false);
            if (comeInWithPosition) {
                jumpMessageModel = (MessageModel) getIntent().getExtras().getSerializable("jumpMessageModel");
            }
        } else {
            chatId = getIntent().getStringExtra("chatId");
            chatName = getIntent().getStringExtra("chatName");
            chatAvatar = getIntent().getStringExtra("chatAvatar");
        }
        OIM.getInstance().getConnectManager().addConnectListener(connectListener);
        userInfo = SpManager.getInstance().getUserInfo();
        userUid = userInfo == null ? "" : userInfo.getUserUid();
        // The chat's notification is cancelled when the screen opens.
        NotificationManager.getInstance().cancel(chatId);
        loadScheduleInfo();
        chatListAdapter = new ChatListExtAdapter(msgList, chatId, isGroup);
        chatListAdapter.setMyAvatar(userInfo == null ? null : userInfo.getAvatar());
        chatListAdapter.setMyNickname(userInfo == null ? null : userInfo.getNickname());
        chatListAdapter.setChatAvatar(chatAvatar);
        chatListAdapter.setChatName(chatName);
        layoutManager = new CustomLinearLayoutManager(this);
        mBinding.rvMsgData.setLayoutManager(layoutManager);
        mBinding.rvMsgData.setAdapter(chatListAdapter);
        mBinding.srlMsg.setEnableRefresh(true);
        mBinding.chatBottomBar.setMsgRecycler(mBinding.rvMsgData).setContentView(mBinding.rlChatContentListRoot);
        // Starts the two-second read-receipt loop.
        uiHandler.sendEmptyMessageDelayed(0, 2000L);
        clearItemAnimator();
        MessageTranslateManage.getInstance().addListener(translateStatusListener);
        mBinding.areaLink.setVisibility(linkEnabled ? View.VISIBLE : View.GONE);
        if (linkEnabled) {
            initLinkList();
            updateLinkButtons();
        }
        clearUnread();
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        // Calls stay visible when no boot config is stored; only a config whose call switch is not
        // 1 hides them.
        boolean callEnabled = bootInfo == null || bootInfo.getConfigInfo() == null
                || bootInfo.getConfigInfo().getEnableAudioAndVideoCalls() == 1;
        mBinding.chatBottomBar.getVideoCallMenuWidget().setVisibility(callEnabled ? View.VISIBLE : View.GONE);
        mBinding.chatBottomBar.getVoiceCallMenuWidget().setVisibility(callEnabled ? View.VISIBLE : View.GONE);
        popupBuilder = new XPopup.Builder(this).hasShadowBg(false).borderRadius(DimenUtils.dp2px(20.0F))
                .offsetY(XPopupUtils.dp2px(this, 6.0F));
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        // A saved draft is parsed back into the input.
        String draft = OIM.getInstance().getConversationManager().getDraft(chatId);
        if (!TextUtils.isEmpty(draft)) {
            TextMsgContent content = TextMsgContent.from(draft);
            mBinding.chatBottomBar.setMessageContent(content);
        }
        setupRecycledPool();
        translateEntity = TranslateManager.getInstance().getSendConfig(userUid, chatId);
        receiveTranslateEntity = TranslateManager.getInstance().getReceiveConfig(userUid, chatId);
        // The history callback is registered before the first load so that load's result reaches
        // this screen.
        OIM.getInstance().getMessageManager().addSendListener(chatId, sendListener);
        OIM.getInstance().getMessageManager().addReceiveListener(chatId, receiveListener);
        OIMCenter.getInstance().addHistoryCallback(chatId, historyCallback);
        OIM.getInstance().getMessageManager().setReadStatusListener(readStatusListener);
        loadHistoryMessages(true, null);
        initTopMsg();
    }

    public final void updateMultiSelectTitles(int count) {
        mBinding.mergeForwardTv.setText(StringUtils.getString(
                R.string.chat_message_multi_operation_merge_forward_template, count));
        mBinding.singleForwardTv.setText(StringUtils.getString(
                R.string.chat_message_multi_operation_single_forward_template, count));
        mBinding.deleteTv.setText(StringUtils.getString(
                R.string.chat_message_multi_operation_delete_template, count));
    }

    /**
     * Images and videos over the size limits are sent as files; a missing file or video thumbnail
     * returns at once, so later items in the list are not sent.
     */
    public final void sendMedia(ArrayList<LocalMedia> list) {
        if (!canSendMessage()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            LocalMedia media = list.get(i);
            if (media.getMimeType().contains("image")) {
                File file = PictureSelectorUtil.getFile(getApplicationContext(), media);
                if (file == null) {
                    return;
                }
                if (MessageMediaUtil.isImageOversize(media, file.length())) {
                    sendMessage(MessageModelBuilder.getInstance().buildFile(file.getName(), file.getPath()));
                } else {
                    sendMessage(MessageModelBuilder.getInstance().buildImage(file, null));
                }
            } else if (media.getMimeType().contains("video")) {
                File file = PictureSelectorUtil.getFile(getApplicationContext(), media);
                if (file == null) {
                    return;
                }
                if (MessageMediaUtil.isVideoOversize(file.length())) {
                    sendMessage(MessageModelBuilder.getInstance().buildFile(file.getName(), file.getPath()));
                } else {
                    File thumbnail = PictureSelectorUtil.getVideoThumbnail(getApplicationContext(), file);
                    if (thumbnail == null) {
                        return;
                    }
                    sendMessage(MessageModelBuilder.getInstance().buildVideo(file, thumbnail));
                }
            }
        }
    }

    public final void postTranslateUpdated(MessageModel model) {
        runOnUiThread(() -> onTranslateUpdated(model));
    }

    /**
     * A single delete passes whether the message is neither status 3 nor 1 and whether the user
     * sent it; the confirm reports the delete-for-everyone choice.
     */
    public void showDeleteConfirm(boolean multiple, MessageModel model, List<MessageModel> list) {
        MessageDeleteConfirmPopup popup;
        if (multiple) {
            popup = new MessageDeleteConfirmPopup(this, true, isGroup, getMemberRole());
        } else {
            popup = new MessageDeleteConfirmPopup(this, model.getMsgStatus() != 3 && model.getMsgStatus() != 1,
                    model.isMeSend(), isGroup, getMemberRole());
        }
        new XPopup.Builder(this).hasNavigationBar(false).asCustom(popup).show();
        popup.setOnConfirmClickListener(deleteForAll -> onDeleteConfirmed(multiple, list, model, deleteForAll));
    }

    /**
     * Shown inserts the setting entry at index 1, right after the add entry, unless it is already
     * there; hidden removes it.
     */
    public void setLinkSettingVisible(boolean visible) {
        if (!visible) {
            chatLinkList.remove(settingLinkVO);
            chatLinkAdapter.notifyDataSetChanged();
            refreshLinkSettingPopup();
        } else if (!chatLinkList.contains(settingLinkVO)) {
            chatLinkList.add(1, settingLinkVO);
            chatLinkAdapter.notifyDataSetChanged();
            refreshLinkSettingPopup();
        }
    }

    /**
     * Entries without a link, such as the add and setting entries, cannot be deleted.
     */
    public final void showLinkDeletePopup(ChatLinkRvAdapter.ChatLinkVO vo) {
        if (vo.getLink() == null) {
            return;
        }
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this,
                StringUtils.getString(R.string.chat_message_menu_delete),
                StringUtils.getString(R.string.chat_link_tv_delete),
                StringUtils.getString(R.string.chat_link_tv_delete_tips));
        popup.setOnConfirmClickListener(() -> deleteChatLink(vo));
        new XPopup.Builder(this).hasNavigationBar(false).isDestroyOnDismiss(true).asCustom(popup).show();
    }

    /**
     * Wraps a single model in a list so both cases use deleteMessages.
     */
    public final void onDeleteConfirmed(boolean multiple, List<MessageModel> list, MessageModel model,
                                        boolean deleteForAll) {
        if (multiple) {
            deleteMessages(list, deleteForAll);
        } else {
            List<MessageModel> single = new ArrayList<>();
            single.add(model);
            deleteMessages(single, deleteForAll);
        }
    }

    /**
     * In groups, type 2 or type 3 without manage permission confirms a single unpin (4); type 1 or
     * 3 with permission confirms unpin all (3); anything else opens the pin popup (1 for everyone,
     * 2 otherwise).
     */
    public final void showMsgTopConfirm(Integer type, String msgId) {
        if (isGroup) {
            if (2 != type && (3 != type || hasManagePermission())) {
                if (1 != type && 3 != type || !hasManagePermission()) {
                    MessageTopPopup popup = new MessageTopPopup(this, true, getMemberRole());
                    new XPopup.Builder(this).hasNavigationBar(false).asCustom(popup).show();
                    popup.setOnConfirmClickListener(forAll -> setMessageTop(msgId, forAll ? 1 : 2));
                } else {
                    CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, getString(R.string.cancel),
                            getString(R.string.chat_link_bt_confirm), getString(R.string.group_msg_top_all_cancel),
                            getString(R.string.group_msg_top_all_cancel_content));
                    new XPopup.Builder(this).asCustom(popup).show();
                    popup.setOnConfirmClickListener(() -> setMessageTop(msgId, 3));
                }
            } else {
                CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, getString(R.string.cancel),
                        getString(R.string.chat_link_bt_confirm), getString(R.string.chat_message_menu_cancel_top),
                        getString(R.string.group_msg_top_cancel_content));
                new XPopup.Builder(this).asCustom(popup).show();
                popup.setOnConfirmClickListener(() -> setMessageTop(msgId, 4));
            }
        } else if (3 != type && 1 != type) {
            if (2 == type) {
                CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, getString(R.string.cancel),
                        getString(R.string.chat_link_bt_confirm), getString(R.string.chat_message_menu_cancel_top),
                        getString(R.string.group_msg_top_cancel_content));
                new XPopup.Builder(this).asCustom(popup).show();
                popup.setOnConfirmClickListener(() -> setMessageTop(msgId, 4));
            } else {
                MessageTopPopup popup = new MessageTopPopup(this, false, 2);
                new XPopup.Builder(this).hasNavigationBar(false).asCustom(popup).show();
                popup.setOnConfirmClickListener(forAll -> setMessageTop(msgId, forAll ? 1 : 2));
            }
        } else {
            CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, getString(R.string.cancel),
                    getString(R.string.chat_link_bt_confirm), getString(R.string.group_msg_top_all_cancel),
                    getString(R.string.group_msg_top_all_cancel_content));
            new XPopup.Builder(this).asCustom(popup).show();
            popup.setOnConfirmClickListener(() -> setMessageTop(msgId, 3));
        }
    }

    /**
     * Wires all UI events; it uses chatListAdapter, so initView has to have run.
     */
    @Override
    public void onEvent() {
        mBinding.srlMsg.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        mBinding.chatBottomBar.setCallback(new ChatBottomBar.ChatBottomBarCallback() {
            @Override
            public void sendMessage(String text, ArrayList<HashMap<String, Object>> atList) {
                // Whitespace-only input is rejected with a toast and never sent.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtil.show(R.string.chat_message_toast_empty);
                    return;
                }
                if (!canSendMessage()) {
                    return;
                }
                sendTextMessage(text, atList, null);
            }

            @Override
            public void onStickerSelected(StickersBean bean) {
                if (bean == null) {
                    return;
                }
                onStickerSend(bean);
            }

            @Override
            public void sendAudio(String path) {
                if (!canSendMessage()) {
                    return;
                }
                try {
                    // A missing recording file is skipped and errors are only printed.
                    if (new File(path).exists()) {
                        MessageModel model = MessageModelBuilder.getInstance().buildVoice(path);
                        BaseChatActivity.this.sendMessage(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void inputMentionUid() {
                showAtPicker();
            }

            @Override
            public void onEmojiSearchRequested() {
                onStickerSearch();
            }

            @Override
            public void clearMsgQuote() {
                quoteMessage = null;
            }
        });
        mBinding.chatBottomBar.setOnChatBottomMenuClickListener(id -> onBottomMenuClick(id));
        chatListAdapter.setOnMultiSelectCountChangeListener(count -> updateMultiSelectCount(count));
        chatListAdapter.setOnMsgActionCallback(new BaseMessageHolder.OnMsgActionCallback() {
            // Action 0 opens by message type, 3 toggles selection, 4 opens the sender, 6 opens a
            // tapped link, 8 translates, and 9 opens the group activity settings when the score
            // info is shown.
            @Override
            public void onMsgClick(int position, int msgType, int action, boolean checked, String text) {
                LogUtils.dTag("BaseChatActivity",
                        "onMsgClick:-------> " + position + "------------------>" + msgType
                                + "------------------>" + action);
                MessageModel model = chatListAdapter.getMessage(position);
                if (model == null) {
                    return;
                }
                if (action == 0) {
                    if (msgType == 1 || msgType == 2 || msgType == 500) {
                        openMediaPreview(msgType, model);
                    } else if (msgType == 4) {
                        playVoice(model, true);
                    } else if (msgType == 5) {
                        // The cast only passes the content through a null check; other content
                        // types throw.
                        if ((MsgFileContent) model.getMessageTypeBaseModel() != null) {
                            onFileMessageClick(model);
                        }
                    } else if (msgType == 6) {
                        if (!chatListAdapter.isMultiSelectMode()) {
                            onCardMessageClick(model);
                        }
                    } else if (msgType == 16) {
                        onSpecialMessageClick(model);
                    } else if (msgType == 18) {
                        openForwardDetail(model);
                    }
                } else if (action == 3) {
                    onMessageChecked(model, checked);
                } else if (action == 4) {
                    onAvatarClick(model);
                } else if (action == 5) {
                    getMemberRole();
                } else if (action == 6) {
                    ChatLinkActivity.startWithUrl(BaseChatActivity.this, 1, text, "" + model.getClientSeq());
                } else if (action == 8) {
                    if (model.isMeSend() && model.getMsgStatus() == 3) {
                        onMsgClick(position, -1, 1, false, null);
                    } else {
                        translateMessage(model);
                    }
                } else if (action == 9) {
                    Pair<Boolean, Pair<Long, Long>> pair = getActiveScoreInfo();
                    if (pair.first) {
                        GroupActiveConfigActivity.start(BaseChatActivity.this, pair.second.first);
                    }
                }
            }

            @Override
            public void onResendClick(MessageModel model) {
                MessageResendConfirmPopup popup = new MessageResendConfirmPopup(BaseChatActivity.this);
                new XPopup.Builder(BaseChatActivity.this).hasNavigationBar(false).asCustom(popup).show();
                popup.setOnConfirmClickListener(() -> retrySend(model));
            }
        });
        chatListAdapter.setOnGameMsgListener(gameMsgListener);
        chatListAdapter.setOnLongClickCallback(new BaseMessageHolder.OnLongClickCallback() {
            @Override
            public void onMsgLongClick(int msgType, View view, int position, BaseMessageHolder holder) {
                MessageModel model = chatListAdapter.getMessage(position);
                if (model == null) {
                    return;
                }
                // Statuses 3, 1 and 4 count as not delivered, which disables recall and the pin
                // check.
                boolean sent = model.getMsgStatus() != 3 && model.getMsgStatus() != 1 && model.getMsgStatus() != 4;
                MessageMenu.getInstance().setup(msgType, model, linkEnabled)
                        .setRecallEnabled(msgType, canRecall(model, sent))
                        .setShowingTranslation(isTranslationShown(model))
                        .setTranslation(hasTranslation(model), isTranslationShown(model));
                // A message type with no menu items shows nothing.
                if (!MessageMenu.getInstance().hasItems()) {
                    return;
                }
                boolean keyboardShown = KeyBoardUtils.isSoftInputVisible(BaseChatActivity.this);
                MessageMenuPopUp menuPopup = new MessageMenuPopUp(BaseChatActivity.this, msgType, model.isMeSend,
                        isGroup, getMemberRole(), keyboardShown, keyboardHeight, holder);
                menuPopup.setBubbleBgColor(ColorUtils.getColor(com.obsarex.base.R.color.color_2E3033_C2C5CC))
                        .setArrowHeight(XPopupUtils.dp2px(BaseChatActivity.this, 9.0F))
                        .setArrowWidth(XPopupUtils.dp2px(BaseChatActivity.this, 18.0F));
                MessageMenu.getInstance().setPopup(menuPopup);
                menuPopup.setOnMenuClickListener((menuHolder, menuAction) -> onMenuClick(position, menuHolder, menuAction));
                // Touches on the list are blocked for one second while the menu opens.
                mBinding.chatBottomBar.setmEnabledRecyclerViewTouch(false);
                popupBuilder.atView(view).isTouchThrough(true).isDestroyOnDismiss(true).asCustom(menuPopup).show();
                mBinding.chatBottomBar.postDelayed(() -> mBinding.chatBottomBar.setmEnabledRecyclerViewTouch(true),
                        1000L);
                if (sent && (msgType == 0 || msgType == 10)) {
                    if (linkEnabled && isGroup && SpManager.groupMsgTopEnabled) {
                        HttpEngine.post(new GroupMsgTopCheckApi().setUserUid(userUid).setChatId(chatId)
                                        .setMsgId(model.getsMsgId()),
                                new SimpleHttpCallback<HttpData<GroupMsgTopCheckApi.Response>>(new HttpListener<>()) {
                                    @Override
                                    public void onFail(Exception e) {
                                    }

                                    @Override
                                    public void onSucceed(HttpData<GroupMsgTopCheckApi.Response> result) {
                                        final Integer topType;
                                        if (result != null && result.isSuccess() && result.getData() != null) {
                                            topType = result.getData().getType();
                                        } else {
                                            topType = null;
                                        }
                                        // The pin entry is added only when the server answered and
                                        // the menu is still open.
                                        if (topType != null && menuPopup.isShow()) {
                                            menuPopup.showTopMenu(true, isGroup, topType,
                                                    () -> showMsgTopConfirm(topType, model.getsMsgId()));
                                        }
                                    }
                                });
                    } else if (linkEnabled && !isGroup && SpManager.singleMsgTopEnabled) {
                        HttpEngine.post(new SingleMsgTopCheckApi().setUserUid(userUid).setChatId(chatId)
                                        .setMsgId(model.getsMsgId()),
                                new SimpleHttpCallback<HttpData<SingleMsgTopCheckApi.Response>>(new HttpListener<>()) {
                                    @Override
                                    public void onFail(Exception e) {
                                    }

                                    @Override
                                    public void onSucceed(HttpData<SingleMsgTopCheckApi.Response> result) {
                                        final Integer topType;
                                        if (result != null && result.isSuccess() && result.getData() != null) {
                                            topType = result.getData().getType();
                                        } else {
                                            topType = null;
                                        }
                                        if (topType != null && menuPopup.isShow()) {
                                            menuPopup.showTopMenu(true, isGroup, topType,
                                                    () -> showMsgTopConfirm(topType, model.getsMsgId()));
                                        }
                                    }
                                });
                    }
                }
            }

            private void onMenuClick(int position, BaseMessageHolder holder, int action) {
                // Multi-select starts from the pressed row and hides the keyboard before the
                // layout switch.
                if (action == MessageMenu.MULTI_SELECT) {
                    chatListAdapter.enterMultiSelect(position);
                    KeyboardUtils.hideSoftInputByToggle(BaseChatActivity.this);
                    setMultiSelectMode(true);
                    return;
                }
                LogUtils.dTag("BaseChatActivity", "onMenuClick:-------> " + position + "   action:  " + action);
                MessageModel model = chatListAdapter.getMessage(position);
                if (model == null) {
                    return;
                }
                switch (action) {
                    case MessageMenu.COPY:
                        copyText(holder.getCopyText());
                        break;
                    case MessageMenu.FORWARD:
                        forwardMessage(model);
                        break;
                    case MessageMenu.DELETE:
                        showDeleteConfirm(false, model, null);
                        break;
                    case MessageMenu.WITHDRAW:
                        showWithdrawConfirm(model);
                        break;
                    case MessageMenu.QUOTE:
                        setQuote(model);
                        break;
                    case MessageMenu.COLLECT:
                        collectMessage(model);
                        break;
                    case MessageMenu.LINKS:
                        showMessageLinks(model);
                        break;
                    case MessageMenu.TRANSLATE:
                        translateMessage(model);
                        break;
                    case MessageMenu.HIDE_TRANSLATION:
                        hideTranslation(model);
                        break;
                    case MessageMenu.COPY_TRANSLATION:
                        copyText(holder.getTranslateText());
                        break;
                    case MessageMenu.COLLECT_STICKER:
                        collectStickersMessage(model);
                        break;
                    case MessageMenu.STICKER_PACKAGE:
                        openStickersPackage(model);
                        break;
                    case MessageMenu.EARPIECE:
                        // replay the voice message through the earpiece after a short delay
                        ToastUtil.showLongText(getString(R.string.chat_message_menu_ear_tips));
                        if (earHandler == null) {
                            earHandler = new Handler(getMainLooper());
                        }
                        earHandler.postDelayed(() -> {
                            if (!isFinishing() && !isDestroyed()) {
                                playVoice(model, false);
                            }
                        }, 2000L);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAvatarLongClick(View view, int position) {
                LogUtils.dTag("BaseChatActivity", "onAvatarLongClick:-------> " + position);
                MessageModel model = chatListAdapter.getMessage(position);
                if (model != null) {
                    handleAvatarLongClick(view, model);
                }
            }
        });
        // Each row shown reports itself so unread received messages join the next read receipt.
        chatListAdapter.setOnMsgUnReadCounter(model -> onMessageShown(model));
        mBinding.srlMsg.setNestedScrollingEnabled(false);
        mBinding.rvMsgData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // atBottom ends up true only when the last row is visible; the scroll-to-bottom
                // button is shown otherwise.
                atBottom = mBinding.rvMsgData.canScrollVertically(1);
                if (layoutManager.findLastVisibleItemPosition() != chatListAdapter.getItemCount() - 1) {
                    atBottom = false;
                    mBinding.scrollBottomIv.setVisibility(View.VISIBLE);
                } else {
                    atBottom = true;
                    mBinding.scrollBottomIv.setVisibility(View.GONE);
                }
            }
        });
        click(mBinding.scrollBottomIv, view -> onScrollBottomClick(view));
        click(mBinding.ivChatSchedule, view -> onScheduleClick(view));
        if (linkEnabled) {
            loadChatLinks();
        }
        click(mBinding.btLinkAdd, view -> onLinkAddClick(view));
        click(mBinding.btNetworkDetection, view -> onNetworkDetectionClick(view));
        click(mBinding.btLinkSetting, view -> onLinkSettingClick(view));
        click(mBinding.headerLeftBackIv, view -> onHeaderBackClick(view));
        click(mBinding.ivChatSetting, view -> onSettingClick(view));
        click(mBinding.mergeForwardTv, view -> onMergeForwardClick(view));
        click(mBinding.singleForwardTv, view -> onForwardClick(view));
        click(mBinding.deleteTv, view -> onDeleteClick(view));
        click(mBinding.tvCancel, view -> onCancelMultiSelectClick(view));
        click(mBinding.tvMultiple, view -> scrollToNextCheckbox(view));
        click(mBinding.tvChatMsgTopUp, view -> onMsgTopUpClick(view));
        // Upload progress for this chat updates rows; onDestroy unregisters it.
        AttachUploadManager.getInstance().register(chatId, model -> onUploadMessageChanged(model));
        // Menu item 1006, the translate settings entry, follows the global translate switch.
        mBinding.chatBottomBar.setMenuItemVisible(1006, SpManager.translateEnabled);
        // Both observers are tied to this activity's lifecycle; the config one ignores other
        // chats.
        LiveDataBus.getInstance().with("updateTranslateSwitch").observe(this, value -> onTranslateSwitchChanged(value));
        LiveDataBus.getInstance().withType("updateChatSendTranslateConfig", String.class)
                .observe(this, value -> onTranslateConfigChanged(value));
    }

    /**
     * Users with manage permission get the add and setting buttons; others get the placeholder
     * view.
     */
    public void updateLinkButtons() {
        if (hasManagePermission()) {
            mBinding.viewLinkHolder.setVisibility(View.GONE);
            mBinding.btLinkAdd.setVisibility(View.VISIBLE);
            mBinding.btLinkSetting.setVisibility(View.VISIBLE);
        } else {
            mBinding.viewLinkHolder.setVisibility(View.VISIBLE);
            mBinding.btLinkAdd.setVisibility(View.GONE);
            mBinding.btLinkSetting.setVisibility(View.GONE);
        }
    }

    public final void onTranslateConfigChanged(String changedChatId) {
        if (TextUtils.isEmpty(changedChatId)) {
            return;
        }
        if (!changedChatId.equals(chatId)) {
            return;
        }
        updateTranslateIcon();
    }

    public void onSelectModeChanged(boolean enabled) {
    }

    public final void onTranslateSwitchChanged(Object value) {
        mBinding.chatBottomBar.setMenuItemVisible(1006, SpManager.translateEnabled);
    }

    /**
     * Marks the game sticker as finished with state "1", copies its result and game type into the
     * shown fields, writes the content to the stored message and rebinds the row. Nothing happens
     * once the screen is finishing.
     */
    public final void finishGameSticker(MessageModel messageModel) {
        if (!isFinishing() && !isDestroyed()) {
            MsgGameStickersContent content = (MsgGameStickersContent) messageModel.getMessageTypeBaseModel();
            content.setState("1");
            content.setShowResult(content.getResult());
            content.setShowType(content.getGameType());
            messageModel.setMessageTypeBaseModel(content);
            MsgBean bean = OIMMsgBeanConverterUtils.toMsgBean(messageModel);
            bean.setmGameStickersMsgContent(GameStickersMsgContent.obtain(content.getGameType(),
                    content.getResult(), content.getState()));
            OIM.getInstance().getMessageManager().updateMessageContent(messageModel.getChatId(),
                    messageModel.getClientSeq(), bean.getContent());
            notifyMessageUpdated(messageModel);
        }
    }

    public final void copyText(String text) {
        ClipboardUtils.copyText(text);
        ToastUtil.show(R.string.copy_success);
    }

    /**
     * The file picker opens only when the server grants authority code "UPFILE".
     */
    public void pickFile() {
        checkAuthorityThen(param -> openFileSelector(param), "UPFILE");
    }

    /**
     * Steps to the previous pinned message and wraps; with 3 pinned and index 0 selected it goes
     * to 2. One pinned message does nothing.
     */
    public final void onMsgTopUpClick(View view) {
        if (suspensionMsgTopAdapter.getItemCount() > 1) {
            int position = msgTopIndicatorAdapter.getSelectedPosition() - 1;
            if (position < 0) {
                position = suspensionMsgTopAdapter.getItemCount() - 1;
            }
            mBinding.rvChatMsgTop.smoothScrollToPosition(position);
            jumpToTopMessage(position);
        }
    }

    /**
     * Dismisses the open menu if it belongs to this message, then removes the last row with this
     * server id and rebinds the rows after it.
     */
    public final void removeMessageBySMsgId(String sMsgId) {
        if (TextUtils.isEmpty(sMsgId)) {
            return;
        }
        if (msgList.isEmpty()) {
            return;
        }
        MessageModel menuMessage = MessageMenu.getInstance().getMessage();
        if (menuMessage != null && sMsgId.equals(menuMessage.getsMsgId())) {
            BasePopupView popupView = MessageMenu.getInstance().getPopup();
            if (popupView != null) {
                popupView.dismiss();
            }
        }
        for (int i = msgList.size() - 1; i >= 0; i--) {
            MessageModel model = msgList.get(i);
            if (sMsgId.equals(model.getsMsgId())) {
                msgList.remove(i);
                VoicePlayer.getInstance().removeVoice(model.getClientSeq());
                chatListAdapter.notifyItemRemoved(i);
                int changedCount = chatListAdapter.getItemCount() - i;
                if (changedCount > 0) {
                    chatListAdapter.notifyItemRangeChanged(i, changedCount);
                }
                return;
            }
        }
    }

    /**
     * Only text content can carry a translation; other content returns false.
     */
    public boolean hasTranslation(MessageModel model) {
        MsgBaseContent baseContent = model.getMessageTypeBaseModel();
        if (baseContent instanceof MsgTextContent) {
            MsgTextContent content = (MsgTextContent) baseContent;
            // The user's own messages check the send-side translation and others the receive side.
            // Only types accepted by isTextMessage count.
            if (model.isMeSend()) {
                return isTextMessage(model) && content != null && !TextUtils.isEmpty(content.getSendTranslation());
            }
            return isTextMessage(model) && content != null && !TextUtils.isEmpty(content.getReceiveTranslation());
        }
        return false;
    }

    public final void onScheduleClick(View view) {
        showScheduleSettings();
    }

    /**
     * Voice playback is paused when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().pause();
        }
    }

    /**
     * The sender name is the group member name, the user's own nickname or the chat name for
     * single chats; text messages get a text digest instead of the generic one.
     */
    public final void setQuote(MessageModel model) {
        quoteMessage = model;
        String senderNickName;
        if (isGroup) {
            senderNickName = model.getSenderNickName();
        } else if (model.isMeSend()) {
            senderNickName = userInfo == null ? "" : userInfo.getNickname();
        } else {
            senderNickName = chatName;
        }
        String digest = model.getMessageTypeBaseModel().getDigest();
        if (model.getMessageTypeBaseModel() instanceof MsgTextContent) {
            digest = MessageExtUtils.getTextDigest(quoteMessage, true);
        }
        mBinding.chatBottomBar.setQuote(senderNickName, digest);
        if (mBinding.chatBottomBar.getQuoteContent() != null) {
            String quoteText = digest;
            // The formatted quote text is posted to the quote view, so it is applied on a later
            // main-thread pass after setQuote.
            mBinding.chatBottomBar.getQuoteContent().post(() ->
                    MessageExtUtils.setQuoteText(mBinding.chatBottomBar.getQuoteContent(), quoteText, "", 6));
        }
    }

    /**
     * The first layout stores the base height; a different height records the keyboard height;
     * returning to the base height after a smaller one reports the keyboard hidden. Example: base
     * 2000, keyboard open at 1200 gives 800, then 2000 again calls onKeyboardHidden.
     */
    public final void onWindowLayoutChanged() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = rect.height();
        if (baseWindowHeight == 0) {
            baseWindowHeight = height;
        } else if (baseWindowHeight != height) {
            keyboardHeight = baseWindowHeight - height;
            System.out.println("SoftKeyboard height = " + keyboardHeight);
        } else if (height > lastWindowHeight) {
            System.out.println("\u8f6f\u952e\u76d8\u6d88\u5931");
            if (mBinding != null && mBinding.chatBottomBar != null) {
                mBinding.chatBottomBar.onKeyboardHidden();
            }
        }
        lastWindowHeight = height;
    }

    /**
     * Own messages use the translate status and received ones the real show status; -1 and 0 mean
     * hidden.
     */
    public boolean isTranslationShown(MessageModel model) {
        boolean shown = false;
        if (model != null && isTextMessage(model)) {
            int translateStatus;
            if (model.isMeSend()) {
                translateStatus = model.getTranslateStatus();
            } else {
                translateStatus = model.getRealShowTranslateStatus();
            }
            if (translateStatus != -1 && translateStatus != 0) {
                shown = true;
            }
        }
        return shown;
    }

    /**
     * Option order matches onScheduleOptionSelected: 1, 7 and 30 days, plus a close entry only
     * when deletion is on.
     */
    public final void showScheduleSettings() {
        String[] options;
        if (scheduleDeleteEnabled) {
            options = new String[4];
            int dayTemplate = R.plurals.chat_manage_schedule_delete_day;
            options[0] = getResources().getQuantityString(dayTemplate, 1, "1");
            options[1] = getResources().getQuantityString(dayTemplate, 7, "7");
            options[2] = getResources().getQuantityString(dayTemplate, 30, "30");
            options[3] = getString(R.string.chat_manage_schedule_delete_close);
        } else {
            options = new String[3];
            int dayTemplate = R.plurals.chat_manage_schedule_delete_day;
            options[0] = getResources().getQuantityString(dayTemplate, 1, "1");
            options[1] = getResources().getQuantityString(dayTemplate, 7, "7");
            options[2] = getResources().getQuantityString(dayTemplate, 30, "30");
        }
        new XPopup.Builder(this).isDarkTheme(true).hasShadowBg(true).moveUpToKeyboard(false).isCoverSoftInput(true)
                .asBottomList("", options, null, -1, (position, text) -> onScheduleOptionSelected(position, text),
                        R.layout.pop_bottom_list, R.layout.pop_bottom_list_item).show();
    }

    /**
     * Copies score and member role into the model only when getActiveScoreInfo says scores are
     * shown.
     */
    public final void fillGroupScore(MessageModel model) {
        Pair<Boolean, Pair<Long, Long>> pair = getActiveScoreInfo();
        if (pair.first) {
            model.setActivityScore(pair.second.first);
            model.setDailyScore(pair.second.second);
            model.setGroupMemberRole(getMemberRole());
        }
    }

    /**
     * The window comes from the boot config; a missing config or a window of 0 means recall is
     * never allowed. Example: a 120000 ms window allows a message sent 90 seconds ago.
     */
    public boolean isInRecallTime(MessageModel model, BootInfo bootInfo) {
        long elapsed = TimeUtils.currentTimeMillis() - model.getMsgTime();
        if (bootInfo == null) {
            bootInfo = SpManager.getInstance().getBootInfo();
        }
        long messageRecallTimeMilli;
        if (bootInfo != null && bootInfo.getConfigInfo() != null) {
            messageRecallTimeMilli = bootInfo.getConfigInfo().getMessageRecallTimeMilli();
        } else {
            messageRecallTimeMilli = 0L;
        }
        if (messageRecallTimeMilli == 0L) {
            return false;
        }
        return elapsed <= messageRecallTimeMilli;
    }

    /**
     * Sets chat id, sender id, chat type and status 1 for sending; an existing client seq is kept
     * so a resend replaces the same row.
     */
    public final void fillMessageInfo(MessageModel model) {
        model.setChatId(chatId);
        model.setFromUid(chatId);
        model.setChatType(isGroup ? 1 : 0);
        model.setMsgStatus(1);
        if (TextUtils.isEmpty(model.getClientSeq())) {
            model.setClientSeq(MsgBean.getFpMsgId());
        }
    }

    /**
     * The source label is "GROUP_CHAT" or "SINGLE_CHAT"; anything but a true result shows a
     * failure toast.
     */
    public final void collectMessage(MessageModel model) {
        HttpEngine.postWithLifecycle(this, new CollectAddApi().setUserUid(userUid).setMsgId(model.getsMsgId())
                        .setSource(isGroup ? "GROUP_CHAT" : "SINGLE_CHAT"),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        if (result.getData() != null && result.getData()) {
                            ToastUtil.show(R.string.chat_toast_collect_success);
                        } else {
                            ToastUtil.show(R.string.common_operate_fail);
                        }
                    }
                });
    }

    /**
     * Does nothing when multi-select is not active.
     */
    public final void exitMultiSelect() {
        if (chatListAdapter.isMultiSelectMode()) {
            chatListAdapter.exitMultiSelect();
            setMultiSelectMode(false);
        }
    }

    /**
     * A showing tips popup only changes text; a new one cannot be dismissed by back or outside
     * touch, and its confirm finishes the screen.
     */
    public void showTipsAndFinish(String message) {
        mBinding.chatBottomBar.clearQuote();
        mBinding.chatBottomBar.hideInputPanel();
        if (tipsPopup != null) {
            tipsPopup.setContent(message);
            return;
        }
        tipsPopup = new TipsPopup(this, "", message);
        tipsPopup.setOnConfirmClickListener(this::finish);
        new XPopup.Builder(this).hasNavigationBar(false).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .asCustom(tipsPopup).show();
    }

    public final void openForwardDetail(MessageModel model) {
        ForwardDetailActivity.start(this, chatId, model.getClientSeq(), isGroup);
    }

    /**
     * Sends the queued read ids as one JSON array and marks matching rows read; while disconnected
     * the queue is kept so the same ids are sent on a later flush as well.
     */
    public final void flushReadIds() {
        if (!unreadMsgIds.isEmpty()) {
            synchronized (unreadMsgIds) {
                pendingReadIds.clear();
                pendingReadIds.addAll(unreadMsgIds);
                // keep the ids while disconnected so they are reported again later
                if (connected) {
                    unreadMsgIds.clear();
                }
            }
            OIM.getInstance().getMessageManager().sendReadReceipt(
                    MsgBean.obtainUnReadMessages(chatId, isGroup, GsonUtils.getGson().toJson(pendingReadIds)));
            for (MessageModel model : chatListAdapter.getData()) {
                if (pendingReadIds.contains(model.getHaveReadSMsgId())) {
                    model.setRead(true);
                }
            }
        }
    }

    public void dismissTipsPopup() {
        if (tipsPopup != null) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
    }

    /**
     * Snap helpers make the pinned list and its indicator page one item at a time; when the pinned
     * list settles, the indicator scrolls to and selects the same index.
     */
    public final void initTopMsg() {
        new PagerSnapHelper().attachToRecyclerView(mBinding.rvChatMsgTopIndicator);
        suspensionMsgTopAdapter = new ChatSuspensionMsgTopAdapter(R.layout.item_chat_suspension_msg_top);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mBinding.rvChatMsgTop);
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        suspensionMsgTopAdapter.setOnItemClickListener((adapter, view, position) -> onTopMsgItemClick(adapter, view, position));
        mBinding.rvChatMsgTop.setLayoutManager(topLayoutManager);
        mBinding.rvChatMsgTop.setAdapter(suspensionMsgTopAdapter);
        mBinding.rvChatMsgTop.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && suspensionMsgTopAdapter != null) {
                    View snapView = snapHelper.findSnapView(topLayoutManager);
                    if (snapView != null) {
                        int position = topLayoutManager.getPosition(snapView);
                        if (position != RecyclerView.NO_POSITION) {
                            mBinding.rvChatMsgTopIndicator.smoothScrollToPosition(position);
                            msgTopIndicatorAdapter.setSelectedPosition(position);
                        }
                    }
                }
            }
        });
    }

    /**
     * Progress for other chats is ignored; the rest is applied on the UI thread.
     */
    public final void postTranslateProgress(MessageModel model, int progress, int status) {
        if (model == null) {
            return;
        }
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(model.getChatId()) && !chatId.equals(model.getChatId())) {
            return;
        }
        runOnUiThread(() -> {
            if (chatListAdapter != null) {
                chatListAdapter.updateTranslateProgress(model, progress, status);
            }
        });
    }

    /**
     * Copies the sticker content into a bean and collects it; a null model or content shows a
     * failure toast.
     */
    public final void collectStickersMessage(MessageModel model) {
        if (model != null && model.getMessageTypeBaseModel() != null) {
            StickersBean bean = new StickersBean();
            MsgStickersContent content = (MsgStickersContent) model.getMessageTypeBaseModel();
            bean.setPackageId(content.getPackageId());
            bean.setEmojiId(content.getEmojiId());
            bean.setImageUrl(content.getImageUrl());
            bean.setExtra(content.getExtra());
            bean.setCategory(content.getCategory());
            bean.setWidth(content.getWidth());
            bean.setHeight(content.getHeight());
            collectStickers(bean);
            return;
        }
        ToastUtil.show(R.string.common_operate_fail);
    }

    /**
     * Direct send without preprocessing, after the same message filling as sendMessage.
     */
    public final void sendNewMessage(MessageModel model) {
        fillMessageInfo(model);
        MsgBean bean = OIMMsgBeanConverterUtils.toMsgBean(model);
        OIM.getInstance().getMessageManager().sendMessage(bean);
    }

    /**
     * Type 500 previews the quoted original, loaded from the SDK by the quote id; when it is not
     * stored, nothing opens.
     */
    public final void openMediaPreview(int msgType, MessageModel model) {
        if (msgType == 500) {
            MsgBean bean = OIM.getInstance().getMessageManager().getMessage(chatId, model.getQuoteID());
            if (bean == null) {
                return;
            }
            model = OIMMsgBeanConverterUtils.toMessageModel(bean);
        }
        MessageModel target = model;
        OIM.getInstance().getMessageManager().queryMediaMessages(chatId, 0, 0, new HashSet<>(),
                list -> previewMedia(target, list));
    }

    /**
     * Single-message forward by client seq; no result is awaited.
     */
    public final void forwardMessage(MessageModel model) {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("action", 274);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", model.getClientSeq());
        intent.putExtra("isGroupMsg", isGroup);
        startActivity(intent);
    }

    /**
     * Member role used by the delete, pin and menu popups and by fillGroupScore.
     */
    public abstract int getMemberRole();

    /**
     * Scrolls to jumpMessageModel; called from onNewIntent and after the first history page.
     */
    public abstract void locateJumpMessage(boolean smooth);

    /**
     * Performs the pin action chosen in showMsgTopConfirm, with type 1 to 4 as passed there.
     */
    public abstract void setMessageTop(String msgId, int type);

    public abstract void showAtPicker();

    public abstract void startCall(boolean isVideo);

    /**
     * Returns true to consume an incoming message before it is upserted.
     */
    public abstract boolean interceptMessage(MessageModel model);

    public abstract void onCardMessageClick(MessageModel model);

    public abstract void onSpecialMessageClick(MessageModel model);

    public abstract void onAvatarClick(MessageModel model);

    public abstract void handleAvatarLongClick(View view, MessageModel model);

    public abstract void openChatSetting();
}
