/*
 * Runs a one-to-one chat screen on top of BaseChatActivity. It fills in the peer's name, avatar,
 * online dot and disabled flag, first from the local contact table and then from a friend-detail
 * request whose result is written back to that table. The disabled flag, name and avatar are
 * shared state: the contact-detail result and the server reply rewrite them, while the call
 * button, the manage screen and the message adapter read them. Pinned messages are fetched when
 * events are wired, after each pin change and whenever the message manager reports a pin refresh,
 * and are shown in a floating bar with a page indicator. Listeners registered in onEvent are
 * removed again in onDestroy.
 */
package com.obsarex.im.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.obsarex.base.ability.CallAbilityManager;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.http.api.SendApplyApi;
import com.obsarex.base.utils.IntentUtil;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.OnlineStatusHelper;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.MsgTopIndicatorAdapter;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.im.chat.api.SingleMsgTopApi;
import com.obsarex.im.chat.api.SingleMsgTopListSuspensionApi;
import com.obsarex.im.chat.databinding.ActivityBaseChatBinding;
import com.obsarex.im.chat.pop.FriendApplyConfirmPopup;
import com.obsarex.im.chat.pop.MessageAtPickerPopup;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.UserInfoUtil;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.imsdk.contact.api.FriendDetailApi;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.callback.interfaces.OnlineStatusCallback;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class SingleChatActivity extends BaseChatActivity {

    /**
     * True when the peer's account is marked disabled, false when no contact is known. It
     * suppresses online updates, blocks calls and is handed to the adapter and the manage screen.
     */
    private boolean disabled;

    private int userSessionStatus = 0;

    /**
     * Receives status changes for every user but acts only on this chat's peer. While the peer is
     * disabled, online changes are not applied to the dot.
     */
    private final OnlineStatusCallback onlineStatusCallback = new OnlineStatusCallback() {
        @Override
        public void onStatusChanged(boolean online, String userId) {
            if (chatId.equals(userId) && !disabled) {
                ((ActivityBaseChatBinding) mBinding).ivOnline
                        .setVisibility(online ? View.VISIBLE : View.GONE);
                ContactEntity entity = DbManager.getInstance().getContactDao().queryByUid(chatId);
                refreshStatus(entity);
            }
        }
    };

    /**
     * Whatever contact is passed, the only effect is hiding the IP text. runOnUiThread lets both
     * the online callback and the HTTP success callback call this without touching views off the
     * main thread.
     */
    @SuppressLint("SetTextI18n")
    private synchronized void refreshStatus(ContactEntity entity) {
        runOnUiThread(() -> hideIpView());
    }

    @Override
    public void initView() {
        // Set before super.initView() so the flag already holds when the base setup runs. It is
        // also what onMsgTopClick passes to the pinned-message screen.
        isGroup = false;
        super.initView();

        ((ActivityBaseChatBinding) mBinding).tvNickname.setText(chatName);

        // The schedule icon follows a stored preference; the same rule is reapplied whenever
        // "updateChatUpFile" is posted on the bus.
        if (!SpManager.getInstance().isShowChatSchedule()) {
            ((ActivityBaseChatBinding) mBinding).ivChatSchedule.setVisibility(View.GONE);
        } else {
            ((ActivityBaseChatBinding) mBinding).ivChatSchedule.setVisibility(View.VISIBLE);
        }

        ((ActivityBaseChatBinding) mBinding).tvIp.setVisibility(View.VISIBLE);
        ((ActivityBaseChatBinding) mBinding).tvIp.setText("");

        // The online dot is read once here. Later changes arrive through onlineStatusCallback,
        // which onEvent registers.
        boolean isOnline = OnlineStatusHelper.getInstance().isOnline(chatId);

        ((ActivityBaseChatBinding) mBinding).ivOnline.setVisibility(isOnline ? View.VISIBLE : View.GONE);

        // The observer is bound to this activity's lifecycle, so it stops receiving bus posts once
        // the screen is destroyed.
        LiveDataBus.getInstance().with("updateChatUpFile").observe(this, o -> {
            if (!SpManager.getInstance().isShowChatSchedule()) {
                ((ActivityBaseChatBinding) mBinding).ivChatSchedule.setVisibility(View.GONE);
            } else {
                ((ActivityBaseChatBinding) mBinding).ivChatSchedule.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideIpView() {
        ((ActivityBaseChatBinding) mBinding).tvIp.setVisibility(View.GONE);
    }

    /**
     * Does nothing for a null or empty chatId, so no chat screen opens without a peer. The three
     * extras use the keys the chat screen reads.
     */
    public static void startChat(Context context,String chatId,String chatName,String chatAvatar) {
        if (TextUtils.isEmpty(chatId)) {
            return;
        }

        Intent intent = new Intent(context,SingleChatActivity.class);
        intent.putExtra("chatId",chatId);
        intent.putExtra("chatName",chatName);
        intent.putExtra("chatAvatar",chatAvatar);
        context.startActivity(intent);
    }

    /**
     * Request-start notifications are ignored here.
     */
    @Override
    public void onStart(Call call) {}

    @Override
    public void onEvent() {
        // Order matters: base events first, then contact data, then the online callback and the
        // pin refresh listener, and finally the first pinned-list load. Both listeners are undone
        // in onDestroy.
        super.onEvent();
        click(((ActivityBaseChatBinding) mBinding).ivBaseChatMsgTop, this::onMsgTopClick);
        chatListAdapter.setOnSendFriendApplyCallback(new BaseMessageHolder.OnSendFriendApplyCallback() {
            @Override
            public void onSendFriendApply() {
                showFriendApplyPopup();
            }
        });
        loadContactInfo();

        OnlineStatusHelper.getInstance().addCallback(onlineStatusCallback);

        OIM.getInstance().getMessageManager().setMsgTopRefreshListener(this::onTopMsgChanged);
        loadMsgTopList();
    }

    private void onMsgTopClick(View view){
        if(TextUtils.isEmpty(chatId)){
            return;
        }

        ChatMsgTopActivity.start(this,chatId,isGroup,2);
    }

    /**
     * A one-to-one chat has no member role, so this is always 0.
     */
    @Override
    public int getMemberRole() {
        return 0;
    }

    /**
     * 加载联系人信息
     */
    private void loadContactInfo() {
        ContactEntity contact = DbManager.getInstance().getContactDao().queryByUid(chatId);
        if (contact != null) {
            chatName = contact.getNickNameOrUserName();
            chatListAdapter.setChatName(chatName);
            ((ActivityBaseChatBinding) mBinding).tvNickname.setText(chatName);
        }
        disabled = contact != null && contact.isStatusDisabled();
        userSessionStatus = contact != null ? contact.getUserSessionStatus() : 0;

        refreshStatus(contact);
        chatListAdapter.setDisabled(disabled);

        HttpEngine.request(this,new FriendDetailApi().setFriendUid(chatId).setUserUid(userUid),new SimpleHttpCallback<HttpData<ContactEntity>>(new HttpListener<>()) {

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }


            @Override
            public void onSucceed(HttpData<ContactEntity> data) {
                ContactEntity contactData = data.getData();
                if (contactData != null) {
                    chatAvatar = contactData.getAvatar();
                    chatListAdapter.setChatAvatar(chatAvatar);
                    chatName = contactData.getNickNameOrRemark();
                    chatListAdapter.setChatName(chatName);
                    ((ActivityBaseChatBinding) mBinding).tvNickname.setText(chatName);
                    disabled = contactData.isStatusDisabled();
                    userSessionStatus = contactData.getUserSessionStatus();
                    chatListAdapter.setDisabled(disabled);


                    // canMsgTime marks how far back messages may be kept for this chat. Zero skips
                    // the purge. Example: the stored value is 0 and the server sends 1000, so
                    // messages are deleted with deleteExpiredMessages(1000, 0) and 1000 is stored;
                    // a later open that also gets 1000 skips the delete.
                    long canMsgTime = contactData.getCanMsgTime();


                    if (canMsgTime != 0) {
                        if (SpManager.getInstance().getCanMsgTime(chatId) != canMsgTime) {
                            deleteExpiredMessages(canMsgTime, 0);
                            SpManager.getInstance().setCanMsgTime(chatId, canMsgTime);
                        }
                    }

                    // Before saving, the user type is forced to 0 and the file-helper account gets
                    // the localized file-helper name. Later table reads therefore see that label.
                    contactData.setUserType(0);
                    if (contactData.isUserFileHelper()) {
                        contactData.setNickname(StringUtils.getString(R.string.contact_file_helper));
                    }
                    DbManager.getInstance().getContactDao().insertOrReplace(contactData);
                    refreshStatus(contact);
                }
            }
        });

    }

    @Override
    public void showAtPicker() {
        // The picker lists exactly two entries: the logged-in user first, then the peer. The
        // peer's role and head-wear fields fall back to empty strings when the peer is not in the
        // contact table.
        List<MessageAtPickerPopup.AtPickerVO> dataList = new CopyOnWriteArrayList<>();
        LoginModel loginModel = SpManager.getInstance().getLoginModel();

        dataList.add(new MessageAtPickerPopup.AtPickerVO(
                JIMSdk.getInstance().getLoginUser().getUserUid(),
                JIMSdk.getInstance().getLoginUser().getAvatar(),
               JIMSdk.getInstance().getLoginUser().getNickname(),
                loginModel.getRoleName(),
                loginModel.getRoleNameEn(), loginModel.getHeadWearUrl()));

        ContactEntity entity = DbManager.getInstance().getContactDao().queryByUid(chatId);

        String roleName = entity == null ? "" : entity.getRoleName();
        String roleNameEn = entity == null ? "" : entity.getRoleNameEn();
        String headWearUrl = entity == null ? "" : entity.getHeadWearUrl();

        dataList.add(new MessageAtPickerPopup.AtPickerVO(chatId, chatAvatar, chatName, roleName, roleNameEn, headWearUrl));
        // The soft keyboard is hidden first so the popup is not covered or pushed by it.
        KeyboardUtils.hideSoftInput(getWindow());
        new XPopup.Builder(this)
                .autoFocusEditText(false)
                .hasNavigationBar(true)
                .asCustom(new MessageAtPickerPopup(
                        this,
                        dataList,
                        "",
                        getNavigationBarHeightApi15(),
                        new MessageAtPickerPopup.OnPickerListener() {
                            @Override
                            public void onPicked(MessageAtPickerPopup.AtPickerVO vo) {
                                onAtPicked(vo);
                            }
                        }
                )).show();
    }

    /**
     * Confirming the popup triggers sendFriendApply; dismissing it sends nothing.
     */
    private void showFriendApplyPopup() {
        new XPopup.Builder(this)
                .hasNavigationBar(false)
                .asCustom(new FriendApplyConfirmPopup(this).setOnConfirmListener(this::sendFriendApply))
                .show();
    }

    private void sendFriendApply() {
        HttpEngine.request(this,new SendApplyApi().setUserUid(UserInfoUtil
                        .getUserUid()).setFriendUserUid(chatId),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<Boolean> data) {
                // A success toast appears only when the server returns true. A null or false
                // result shows the generic failure toast.
                if (data.getData() != null && data.getData()) {
                    ToastUtil.show(R.string.contact_apply_sent);
                } else {
                    ToastUtil.show(getString(R.string.common_operate_fail));
                }
            }
        });
    }

    /**
     * Registered as a field initializer because Activity Result launchers must be registered
     * before the activity reaches STARTED. Registering in a click handler would throw.
     */
    private final ActivityResultLauncher<Intent> manageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onManageResult
    );

    private void onManageResult(ActivityResult result) {
        // History is reset only when the manage screen returns RESULT_OK with isClearHistory set.
        // The adapter data is emptied first so the reload does not append to stale messages.
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                boolean isClearHistory = data.getBooleanExtra("isClearHistory", false);
                if (isClearHistory) {
                    chatListAdapter.getData().clear();
                    loadHistoryMessages(true, null);
                }
            }
        }
    }

    @Override
    public void openChatSetting() {
        // The manage screen's result is handled by onManageResult, which clears and reloads
        // history when asked to.
        manageLauncher.launch(SingleChatManageActivity.newIntent(this, chatId, chatName, chatAvatar, disabled));
    }

    /**
     * Entering or leaving multi-select can change whether the pinned bar should show, so its
     * visibility is recomputed.
     */
    @Override
    public void onMultiSelectChanged(boolean isMultiSelect) {
        updateMsgTopVisibility();
    }

    /**
     * Shared by avatar clicks and card clicks. A returned profile is applied only if its userId
     * matches this chat, so opening someone else's card never renames the current chat. A missing
     * isDisabled extra counts as false.
     */
    public final ActivityResultLauncher<Intent> contactDetailLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String userId = data.getStringExtra("userId");
                            if (!TextUtils.isEmpty(userId) && chatId.equals(userId)) {
                                String avatar = data.getStringExtra("avatar");
                                chatAvatar = avatar;
                                chatListAdapter.setChatAvatar(avatar);
                                String nickOrRemark = data.getStringExtra("nickOrRemark");
                                chatName = nickOrRemark;
                                chatListAdapter.setChatName(nickOrRemark);
                                ((ActivityBaseChatBinding) mBinding).tvNickname.setText(nickOrRemark);
                                boolean isDisabled = data.getBooleanExtra("isDisabled", false);
                                disabled = isDisabled;
                                chatListAdapter.setDisabled(isDisabled);
                                // Name, avatar and disabled state affect every visible item, so
                                // the whole list is redrawn.
                                chatListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
    );

    @Override
    public void onAvatarClick(MessageModel item) {
        // Tapping your own message's avatar opens your own profile; any other opens the sender's.
        String selectUid = item.isMeSend() ? UserInfoUtil.getUserUid() : item.getSenderId();
        Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", selectUid);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public void onSpecialMessageClick(MessageModel item) {

    }

    @Override
    public void handleAvatarLongClick(View view, MessageModel item) {

    }

    @Override
    public void startCall(boolean isVideo) {
        // Calls to a disabled peer stop at a toast and never reach the call manager.
        if (disabled) {
            ToastUtil.show(StringUtils.getString(R.string.member_user_disabled));
            return;
        }
        CallAbilityManager.getInstance().startCall(chatId, chatName, chatAvatar, isVideo);
    }

    @Override
    public void setMessageTop(String msgId, int topType) {
        // The loading dialog is hidden on both success and failure. Only success reloads the
        // pinned list, so the bar reflects the server state.
        showLoadingDialog("");
        HttpEngine.requestGlobal(new SingleMsgTopApi()
                .setUserUid(userUid)
                .setChatId(chatId)
                .setMsgId(msgId).setType(topType), new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<Object> data) {
                hideDialog();
                loadMsgTopList();
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                HttpExceptionHandler.handle(e);
            }
        });
    }

    /**
     * One-to-one chats never intercept outgoing messages and always allow sending.
     */
    @Override
    public boolean interceptMessage(MessageModel msg) {
        return false;
    }


    @Override
    public boolean canSendMessage() {
        return true;
    }

    @Override
    public void onCardMessageClick(MessageModel item) {
        // The card's user id is taken from the pair's second element and opened in the same
        // contact-detail flow as an avatar tap.
        Pair<?, String> pair = MessageExtUtils.getUserPair(item, true);

        Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", pair.second);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops online changes and pin refreshes from reaching a destroyed screen.
        OnlineStatusHelper.getInstance().removeCallback(onlineStatusCallback);

        OIM.getInstance().getMessageManager().setMsgTopRefreshListener(null);
    }


    @Override
    public void locateJumpMessage(boolean initial) {
        // The jump target is located only on the initial load of a screen opened at a message.
        // Later page loads keep the user's scroll position.
        if (comeInWithPosition && initial) {
            locateMessage(jumpMessageModel);
        }
    }

    /**
     * Same as startChat, plus the message to scroll to. An empty chatId again opens nothing.
     */
    public static void startChatAtMessage(Context context, String chatId, String chatName, String avatar, MessageModel msg) {
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", avatar);
        // This flag travels with the serialized jumpMessageModel extra below. BaseChatActivity uses
        // both to scroll to that message.
        intent.putExtra("isComeInWithPosition", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("jumpMessageModel", msg);
        // putExtras merges the bundle into the intent's existing extras, so the earlier keys are
        // kept.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The parameter shadows the field. Any reported id that contains this chat's id as a substring
     * triggers a reload.
     */
    private void onTopMsgChanged(String chatId) {
        if (chatId.contains(this.chatId)) {
            loadMsgTopList();
        }

    }

    private void loadMsgTopList() {
        // Type 0 is sent as the list filter. Failures are ignored, so the bar keeps whatever it
        // showed before.
        HttpEngine.requestGlobal(new SingleMsgTopListSuspensionApi()
                .setUserUid(userUid)
                .setChatId(chatId)
                .setType(0), new SimpleHttpCallback<HttpData<List<FindMessageBean.RowsBean>>>(new HttpListener<>()) {

            @Override
            public void onFail(Exception e) {

            }

            @Override
            public void onSucceed(HttpData<List<FindMessageBean.RowsBean>> data) {
                // Each server row is turned into a MsgBean and then a MessageModel; a row that
                // fails either step is dropped. Example: 3 rows with one unconvertible give 2
                // pinned items and a 2-page indicator. A null response produces an empty list,
                // which clears the bar.
                List<GroupMsgTopListApi.MsgTopBean> topBeanList = new ArrayList<>();
                if (data != null && data.getData() != null) {
                    data.getData().forEach(row -> {
                        MsgBean msgBean = OIM.getInstance().getMessageManager().toMsgBean(chatId, row);
                        if (msgBean != null) {
                            MessageModel msg = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
                            if (msg != null) {
                                topBeanList.add(new GroupMsgTopListApi.MsgTopBean(row.getTopType(), msg));
                            }
                        }
                    });
                }
                suspensionMsgTopAdapter.setList(topBeanList);
                ((ActivityBaseChatBinding) mBinding).rvChatMsgTop.scrollToPosition(0);
                // The indicator takes its page count in the constructor, so a new adapter is built
                // on each load rather than updating the old one.
                msgTopIndicatorAdapter = new MsgTopIndicatorAdapter(suspensionMsgTopAdapter.getData().size());
                ((ActivityBaseChatBinding) mBinding).rvChatMsgTopIndicator.setAdapter(msgTopIndicatorAdapter);
                updateMsgTopVisibility();
            }
        });
    }

}
