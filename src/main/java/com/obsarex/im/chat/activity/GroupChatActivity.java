/*
 * Drives the group chat screen on top of BaseChatActivity. Group info fetched from the OIM group
 * manager is cached in groupEntity, and that cache feeds the role checks, the title with member
 * count, the call permission, the notice bar and the pinned-message strip. Each incoming message
 * goes through interceptMessage. It sends call messages to the call panel, sends group system
 * messages to refreshes, state setters or exits, and returns whether the message is hidden. A
 * Timer runs the single-member mute countdown. The SDK listeners set in onEvent are reset to null
 * in onDestroy, together with that timer.
 */
package com.obsarex.im.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.obsarex.base.ability.CallAbilityManager;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.base.utils.IntentUtil;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.ShowDialog;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ChatLinkRvAdapter;
import com.obsarex.im.chat.adapter.GroupChatCallPanelAdapter;
import com.obsarex.im.chat.adapter.MsgTopIndicatorAdapter;
import com.obsarex.im.chat.api.GroupDeleteGroupMemberHistoryApi;
import com.obsarex.im.chat.api.GroupMsgTopApi;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.im.chat.api.GroupMsgTopListSuspensionApi;
import com.obsarex.im.chat.api.GroupNoticeCheckApi;
import com.obsarex.im.chat.api.GroupNoticeReadApi;
import com.obsarex.im.chat.bean.GroupRemoveUserBean;
import com.obsarex.im.chat.databinding.ActivityBaseChatBinding;
import com.obsarex.im.chat.pop.GroupAvatarMenuPopupView;
import com.obsarex.im.chat.pop.MessageAtPickerPopup;
import com.obsarex.im.chat.utils.ChatBusinessTaskUtils;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.TimeFormatUtil;
import com.obsarex.im.chat.utils.TranslateLanguageHelper;
import com.obsarex.im.chat.utils.UserInfoUtil;
import com.obsarex.imsdk.contact.api.GroupSaveMemberForbidApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupGetChatCallListener;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupGetForbidListener;
import com.obsarex.jimsdk.jetim.callback.simple.SimpleGroupGetInfoListener;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGroupNoticeContent;
import com.obsarex.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.obsarex.jimsdk.model.BootInfo;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GetChatHistoryCallback;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;
import com.owen.im.internal.model.message.call.CallMemberDTO;
import com.owen.im.internal.tool.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 群聊界面
 */
@SuppressLint("SetTextI18n")
public class GroupChatActivity extends BaseChatActivity {

    /**
     * 群信息
     */
    public GroupEntity groupEntity;

    /**
     * 群通话信息
     */
    public MsgBizCallContent callContent;

    /**
     * 禁言倒计时计时器
     */
    public Timer groupTimer;

    /**
     * 头像操作菜单弹框
     */
    public BasePopupView avatarMenuPopup;

    /**
     * 通话面板适配器
     */
    public GroupChatCallPanelAdapter callPanelAdapter;

    /**
     * 是否开通通话
     */
    public boolean callEnabled = true;

    /**
     * 拼接 @ 人员的弹框
     */
    public MessageAtPickerPopup atPickerPopup;

    /**
     * 视频源配置是否为 "0"
     **/
    public boolean videoSourceFlag = true;


    /**
     * 加载历史记录
     */
    public final void loadChatHistory() {
        // The history request is anchored at time 0 when the adapter is empty. Otherwise it uses
        // the send time of the item at position 0, the oldest one shown. Example: with items timed
        // 5000 and 9000 loaded, the anchor is 5000.
        OIM.getInstance().getMessageManager().getChatHistory(chatId, isGroup, chatListAdapter.getItemCount() == 0 ? 0 : chatListAdapter.getMessageAt(0).getMsgTime(), new GetChatHistoryCallback() {
            @Override
            public void onResult(List<MsgBean> resultBeans, boolean isRemak, boolean isFirst) {
                // The SDK beans are converted to MessageModel and handed to addMessages, which
                // calls the adapter's replaceMessages. The isRemak and isFirst flags are not used
                // here.
                addMessages(OIMMsgBeanConverterUtils.toMessageModelList(resultBeans));
            }
        });
    }

    /**
     * 发送频率限制，群主和管理员不受限制
     */
    @Override
    public boolean canSendMessage() {
        // Role 2 (owner) skips the rate check entirely, and role 1 (admin) skips it through the
        // inner test. Any other role is refused when SpManager says this chat cannot send yet.
        // Example: role 0 with canSendNow false shows the too-fast toast and returns false, and no
        // send time is recorded.
        if (getMemberRole() != 2) {
            if (getMemberRole() != 1 && !SpManager.getInstance().canSendNow(chatId)) {
                ToastUtil.show(R.string.chat_send_msg_too_fast);
                return false;
            }
        }
        // Each allowed send writes the same timestamp to three places: the preference store, the
        // cached groupEntity and the SDK group manager. Later canSendNow checks measure from this
        // send.
        long time = TimeUtils.currentTimeMillis();
        SpManager.getInstance().saveLastSendTime(chatId, time);
        if (groupEntity != null) {
            groupEntity.setLocalSendTime(time);
        }
        OIM.getInstance().getGroupManager().updateLocalSendTime(chatId, time);
        return true;
    }

    /**
     * 处理通话消息和群系统消息，返回 true 表示该消息不显示
     */
    @Override
    public boolean interceptMessage(MessageModel messageModel) {
        // Type 8 messages with a backMsgType of zero or below are hidden with no other handling.
        if(messageModel.getMessageType() == 8 && messageModel.getBackMsgType() <= 0){
            return true;
        }
        // Type 20 carries call content. Call types 1 and 11 update the panel and keep the message
        // visible. Call types 3, 4, 5, 7, 12, 9 and 10 patch the member list and hide the message.
        // Any other call type is hidden untouched.
        if (messageModel.getMessageType() == 20) {
            // 语音和视频消息
            MsgBizCallContent callContent = (MsgBizCallContent) messageModel.getMessageTypeBaseModel();
            switch (callContent.getCallType()) {
                case 1:
                    // This is the only call type that can store a new callContent and show the
                    // panel, through handleCallContent.
                    handleCallContent(callContent);
                    break;
                case 3:
                case 4:
                case 5:
                case 7:
                case 12:
                    // The changed members of these call types are removed from the panel. Call
                    // types 9 and 10 below add them instead.
                    updateCallMembers(callContent, false);
                    return true;
                case 9:
                case 10:
                    updateCallMembers(callContent, true);
                    return true;
                case 11:
                    hideCallPanel();
                    break;
                default:
                    return true;
            }
            // Only the call types that break out of the switch (1 and 11) reach this line and stay
            // visible.
            return false;
        }

        // For all other messages the display type decides which group state to refresh. The return
        // value is true when the message must be hidden.
        int displayType = messageModel.getDisplayType();
        switch (displayType) {
            case 205:
            case 216:
            case 217:
            case 2031:
            case 2041:
                // These display types leave the chat screen and hide the message.
                exitChat();
                return true;
            case 203:
            case 215:
            case 2032:
            case 2151:
            case 2152:
            case 2153:
            case 2154:
            case 2155:
                // Group info is reloaded without the mute lookup. The message shows only when
                // isNeedShow is true and the group's inform flag is off.
                refreshGroupInfo(false);
                if (!messageModel.isNeedShow()) {
                    return true;
                }
                return !isGroupInformOn();
            case 204:
            case 2042:
                // Group info is reloaded and the message is always hidden.
                refreshGroupInfo(false);
                return true;
            case 206:
            case 211:
            case 2111:
                // Group info is reloaded with the mute lookup and history is fetched again. The
                // message then follows the same isNeedShow and inform-flag rule as above.
                refreshGroupInfo(true);
                loadChatHistory();
                if (!messageModel.isNeedShow()) {
                    return true;
                }
                return !isGroupInformOn();
            case 2061:
                // This is the same reload as the previous group, but the message is always hidden.
                refreshGroupInfo(true);
                loadChatHistory();
                return true;
            case 207:
            case 2071:
            case 2212:
            case 2213:
                // Only the mute state is fetched again. The cached group info is left as it is.
                loadForbidInfo();
                return !isGroupInformOn();
            case 208:
            case 213:
            case 219:
            case 2131:
                // A plain group info reload, with neither the mute lookup nor the call lookup.
                loadGroupInfo(false, false);
                return !isGroupInformOn();
            case 220:
            case 232:
            case 2201:
                return !isGroupInformOn();
            case 209:
                // Shows a tip and finishes the screen, the same outcome as result code -3 in
                // loadGroupInfo.
                showTipsAndFinish(StringUtils.getString(R.string.chat_group_error_interdiction));
                return true;
            case 212:
                // Only the cached private-chat flag changes. showAtPicker and onAvatarClick read
                // it later.
                setPrivateChat(true);
                return true;
            case 2121:
                setPrivateChat(false);
                return true;
            case 200:
                // Type 200 is shown or hidden by isNeedShow alone.
                return !messageModel.isNeedShow();
            case 234:
                // Recomputes callEnabled and the call menu items as if the group's net-call flag
                // were on.
                updateNetCallState(true);
                return true;
            case 2341:
                updateNetCallState(false);
                return true;
            case 210:
                // The text of the system content is taken as the new group name.
                updateGroupName(((MsgSystemContent) messageModel.getMessageTypeBaseModel()).getContent());
                return !isGroupInformOn();
            case 238:
                // This flips the flag that isGroupInformOn reads, so later system messages gated
                // on it change visibility.
                setGroupInformStatus(true);
                return true;
            case 2381:
                setGroupInformStatus(false);
                return true;
            case 236:
                setMessageInform(true);
                return true;
            case 2361:
                setMessageInform(false);
                return true;
            case 2044:
                // The message body is parsed as the JSON list of removed members, and their
                // messages are removed from the list before group info is reloaded.
                removeUsersFromGroup(OIMMsgBeanConverterUtils.toMsgBean(messageModel));
                refreshGroupInfo(false);
                return true;
            case 2091:
                dismissTipsPopup();
                return true;
            case 231:
                // The system content text is stored as the new avatar URL.
                updateGroupAvatar(((MsgSystemContent) messageModel.getMessageTypeBaseModel()).getContent());
                return !isGroupInformOn();
            default:
                // Display types not listed above are always shown.
                return false;
        }
    }

    @Override
    public void refreshChatInfo() {
        // A full reload that also fetches the mute state and the current call info.
        loadGroupInfo(true, true);
    }

    /**
     * 设置群是否禁言
     */
    public final void setGroupInformStatus(boolean status) {
        // Only the cached entity changes. Nothing is sent to the server, and a null entity makes
        // this do nothing.
        if (groupEntity != null) {
            groupEntity.setIsGroupInformStatus(status);
        }
    }

    /**
     * 设置是否开启消息通知
     */
    public final void setMessageInform(boolean status) {
        // Changes only the cached entity, and does nothing while no group info has been loaded.
        if (groupEntity != null) {
            groupEntity.setMessageInform(status);
        }
    }

    /**
     * 设置只允许群主和管理员进行交流
     */
    public final void setPrivateChat(boolean status) {
        // The value is read back through groupEntity.isPrivateChat() by the @ picker and the
        // avatar click handler.
        if (groupEntity != null) {
            groupEntity.setPrivateChat(status);
        }
    }

    /**
     * 检测群聊是否禁言
     */
    public final boolean isGroupInformOn() {
        // Returns false until group info arrives, so messages gated on this flag are shown in that
        // window.
        if (groupEntity != null)
            return groupEntity.isGroupInformStatus();
        return false;
    }

    public final void refreshGroupInfo(boolean isLoadHistoryForbidHint) {
        // A shorthand that never fetches call info. Only refreshChatInfo and onEvent ask for it.
        loadGroupInfo(isLoadHistoryForbidHint, false);
    }

    /**
     * The listener can report a fresh result (onSuccess), a local one with a status code
     * (onLocalResult) or a failure. Only onSuccess refreshes the notice bar and the pinned list,
     * and only onSuccess runs the optional mute and call lookups.
     */
    public final void loadGroupInfo(boolean isLoadHistoryForbidHint, boolean isLoadHistoryCall) {
        OIM.getInstance().getGroupManager().getGroupInfo(chatId, new SimpleGroupGetInfoListener() {
            @Override
            public void onSuccess(GroupEntity result) {
                groupEntity = result;
                // The hide-time flag follows the group's active setting. All rows are redrawn so
                // that each one picks it up.
                chatListAdapter.setHideTime(groupEntity.isActiveEnabled());
                chatListAdapter.notifyDataSetChanged();
                // A non-zero canMsgTime that differs from the stored value deletes the older
                // messages once and then stores the new value, so later refreshes don't delete
                // again. Example: stored 0 and server 5000 delete before 5000 and store 5000; the
                // next refresh with 5000 skips this.
                long canMsgTime = result.getCanMsgTime();
                if (canMsgTime != 0) {
                    if (SpManager.getInstance().getCanMsgTime(chatId) != canMsgTime) {
                        deleteExpiredMessages(canMsgTime, 0);
                        SpManager.getInstance().setCanMsgTime(chatId, canMsgTime);
                    }
                }
                updateLinkButtons();
                // groupEntity is already assigned at this point, so updateGroupName can append the
                // member count.
                updateGroupName(result.getGroupName());
                updateGroupAvatar(result.getGroupAvatar());
                updateNetCallState(result.isNetCall());
                updateGroupNoticeView();
                // Pinned messages are fetched again on every successful group info load.
                loadMsgTopList();
                if (isLoadHistoryForbidHint) {
                    loadForbidInfo();
                }
                if (isLoadHistoryCall) {
                    loadGroupCallInfo();
                }
                ((ActivityBaseChatBinding) mBinding).ivChatSchedule.setVisibility(result.getUserGroupRole() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onLocalResult(GroupEntity result, int resultCode) {
                // The result can be null here, which is why the UI updates are guarded. The
                // schedule icon is hidden for every local result, whatever the role.
                groupEntity = result;
                if (groupEntity != null) {
                    updateLinkButtons();
                    updateGroupName(result.getGroupName());
                    updateNetCallState(result.isNetCall());
                }
                ((ActivityBaseChatBinding) mBinding).ivChatSchedule.setVisibility(View.GONE);
                // Negative codes end the session. Code -3 shows a tip and finishes. Codes -4, -2
                // and -1 post the chat id on the deleteConversation bus channel and exit. Other
                // codes leave the screen open.
                switch (resultCode) {
                    case -3:
                        showTipsAndFinish(StringUtils.getString(R.string.chat_group_error_interdiction));
                        break;
                    case -4:
                    case -2:
                    case -1:
                        LiveDataBus.getInstance().with("deleteConversation").setValue(chatId);
                        exitChat();
                        break;
                }
            }

            @Override
            public void onFail(int errCode, String s) {
                // Falls back to the name from the intent. If no group info was ever loaded, the
                // title shows without a member count.
                updateGroupName(chatName);
                updateLinkButtons();
            }
        });
    }

    /**
     * 初始化群聊界面
     */
    @Override
    public void initView() {
        // Set before super.initView, so the base setup runs with the group flag already true.
        isGroup = true;
        super.initView();
        ((ActivityBaseChatBinding) mBinding).tvNickname.setText("" + chatName);
        ((ActivityBaseChatBinding) mBinding).tvIp.setVisibility(View.GONE);
        // Wires the call panel's header listener, its join button and its 6-column member grid
        // after the base view setup.
        initCallPanel();
        ((ActivityBaseChatBinding) mBinding).ivChatSchedule.setVisibility(View.GONE);//默认不显示定时
        // videoSourceFlag becomes true only when the config string is exactly "0". Any exception
        // along this chain is swallowed and the default of true stays. While the flag is true,
        // handleCallContent clears callContent and updateCallMembers does nothing.
        try {
            String videoSourceConfig = SpManager.getInstance().getBootInfo().getConfigInfo().getVideo_source_config();
            videoSourceFlag = videoSourceConfig.equals("0");
        } catch (Exception e) {
        }
    }

    @Override
    public void onEvent() {
        super.onEvent();
        click(((ActivityBaseChatBinding) mBinding).btGroupNoticeClose, this::onGroupNoticeCloseClick);
        click(((ActivityBaseChatBinding) mBinding).areaGroupNotice, this::onGroupNoticeAreaClick);
        click(((ActivityBaseChatBinding) mBinding).ivBaseChatMsgTop, this::onMsgTopClick);
        // The first group info load asks for both the mute state and the call info. The bus
        // subscription uses this activity as its lifecycle owner.
        loadGroupInfo(true, true);
        LiveDataBus.getInstance().with("updateGroupNotice").observe(this, value -> refreshGroupInfo(false));
        // onDestroy resets each of these three message manager listeners to null.
        OIM.getInstance().getMessageManager().setReloadHistoryListener(() -> loadChatHistory());
        OIM.getInstance().getMessageManager().setRemoveHistoryListener(memberUserUids -> removeMessagesFromSenders(memberUserUids));
        // Pin changes are reported with a chat id, and onChatIdRefresh filters them down to this
        // group.
        OIM.getInstance().getMessageManager().setMsgTopRefreshListener(refreshChatId -> onChatIdRefresh(refreshChatId));
    }

    @Override
    public int getMemberRole() {
        // Returns 0 until group info is loaded, so the owner and admin paths stay closed before
        // then.
        if (groupEntity != null) {
            return groupEntity.getUserGroupRole();
        }
        return 0;
    }

    @Override
    public boolean hasManagePermission() {
        // True for role 1 or role 2. Example: before group info loads the role is 0, so this is
        // false.
        return getMemberRole() == 1 || getMemberRole() == 2;
    }

    @Override
    public void locateJumpMessage(boolean positionBottom) {
        // Jumps only when the screen was opened with a target message and the caller reports that
        // the list is at the bottom.
        if (comeInWithPosition && positionBottom) {
            locateMessage(jumpMessageModel);
        }
    }

    @Override
    public boolean canRecall(MessageModel message, boolean isInTime) {
        // 不符合条件
        if (!isInTime) {
            // Outside the recall window nothing can be recalled, whatever the role.
            return false;
        }
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        // Wider recall rights apply only when the boot config value is exactly 1. A missing boot
        // info or config turns them off.
        boolean isRecallPermission = bootInfo != null && bootInfo.getConfigInfo() != null && bootInfo.getConfigInfo().getGroupMangerMessageRecallTime() == 1;
        // Example: an admin with the permission on can recall a role 0 sender's message but not a
        // role 1 or role 2 sender's. A member of role 0 also needs isInRecallTime to pass with the
        // boot info.
        switch (getMemberRole()) {
            case 1:
                // 管理员: 自己的消息 || 开启权限后非群主、非管理员的消息
                return message.isMeSend() || isRecallPermission && message.getGroupMemberRole() != 2 && message.getGroupMemberRole() != 1;
            case 2:
                // 群主: 自己的消息 || 开启权限后所有消息
                return message.isMeSend() || isRecallPermission;
            default:
                // 普通成员: 仅自己的消息且在可撤回时间内
                return message.isMeSend() && isInRecallTime(message, bootInfo);
        }
    }

    /**
     * 点击头像弹出删除消息的菜单
     */
    @Override
    public void handleAvatarLongClick(View view, MessageModel messageModel) {
        // Own messages are looked up by the logged-in uid, so the member lookup works for both
        // sides.
        String senderId = messageModel.isMeSend() ? UserInfoUtil.getUserUid() : messageModel.getSenderId();
        GroupMember member = OIM.getInstance().getGroupMemberManager().getGroupMember(chatId, senderId);
        boolean canManageMsg = canManageMessage(messageModel, member);
        // @ is offered only for someone else's message, from a known member whose sender role is
        // not 3.
        boolean canAt = member != null && !messageModel.isMeSend() && messageModel.getGroupMemberRole() != 3;
        showAvatarMenu(view, canAt, canManageMsg, messageModel, member);
    }

    /**
     * 显示头像操作菜单
     */
    public final void showAvatarMenu(View view, boolean canAt, boolean canManageMsg, MessageModel messageModel, GroupMember member) {
        // Without member data no menu opens, even if management would be allowed.
        if (member == null) {
            return;
        }
        // Items are added in the order @ name, forbid, clear. Clicks are routed by title text, not
        // by position.
        List<String> titleList = new ArrayList<>();
        if (canAt) {
            titleList.add("@" + member.getRealSendName());
        }
        if (canManageMsg) {
            titleList.add(StringUtils.getString(R.string.contact_forbidden_forever));
            titleList.add(StringUtils.getString(R.string.contact_clear_user_messages));
        }
        // The dark-mode check sets both the popup theme and the status bar style. The popup is
        // anchored to the tapped avatar view.
        avatarMenuPopup = new XPopup.Builder(this)
                .isDarkTheme(UiModeUtil.isDarkMode(this))
                .isLightStatusBar(!UiModeUtil.isDarkMode(this))
                .hasShadowBg(false)
                .isCoverSoftInput(true)
                .atView(view)
                .asCustom(new GroupAvatarMenuPopupView(this)
                        .setItems(titleList)
                        .setOnItemClickListener((position, title) -> {
                            onAvatarMenuClick(messageModel, member, position, title);
                        }));
        avatarMenuPopup.show();
    }

    /**
     * 头像菜单点击
     */
    public final void onAvatarMenuClick(MessageModel messageModel, GroupMember member, int position, String title) {
        // The title is compared with the current string resources. Any other title is taken as the
        // @ entry, which inserts the member's uid and send name into the input and shows the
        // keyboard.
        if (title.equals(StringUtils.getString(R.string.contact_clear_user_messages))) {
            //删除群消息
            showClearMessagesDialog(messageModel);
        } else if (title.equals(StringUtils.getString(R.string.contact_forbidden_forever))) {
            // 禁言
            showForbidDialog(messageModel);
        } else {
            // 拼接 @ 群成员
            ((ActivityBaseChatBinding) mBinding).chatBottomBar.setMentionAndShowKeyboard(member.getUserUid(), member.getRealSendName());
        }
    }

    /**
     * 判断是否满足条件 删除消息
     */
    public final boolean canManageMessage(MessageModel messageModel, GroupMember member) {
        // The check runs in two stages: first exclusions on the sender side, then the viewer's
        // role against the target member's role. Example: viewer 1 and member 0 give true; viewer
        // 1 and member 1 give false; viewer 2 gives true for any member found; a null member gives
        // false.
        if (messageModel == null) {
            return false;
        }
        if (messageModel.isMeSend()) {
            // 自己的消息
            return false;
        }
        if (messageModel.getGroupMemberRole() == 3) {
            // 不能操作机器人
            return false;
        }
        switch (getMemberRole()) {
            case 2:
                // 自己是群主，可以处理管理员，普通成员
                break;
            case 1:
                // 自己是管理员，可以处理普通成员
                break;
            default: // 普通群成员无管理权限
                return false;
        }
        if (member != null) {
            switch (getMemberRole()) {
                case 2:
                    // 自己是群主，可以处理管理员，普通成员
                    return true;
                case 1:
                    // 自己是管理员，可以处理普通成员
                    if (member.getRole() == 0) {
                        // 是普通群成员
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * 删除群消息
     */
    public final void showClearMessagesDialog(MessageModel messageModel) {
        // Repeats the canManageMessage rules but looks the member up itself, so the dialog never
        // opens for a target the viewer may not manage.
        if (messageModel == null) {
            return;
        }
        if (messageModel.isMeSend()) {
            // 自己的消息
            return;
        }
        if (messageModel.getGroupMemberRole() == 3) {
            // 不能操作机器人
            return;
        }
        switch (getMemberRole()) {
            case 2:
                // 自己是群主，可以处理管理员，普通成员
                break;
            case 1:
                // 自己是管理员，可以处理普通成员
                break;
            default: // 普通群成员无管理权限
                return;
        }

        GroupMember member = OIM.getInstance().getGroupMemberManager().getGroupMember(chatId, messageModel.getSenderId());
        if (member != null) {
            switch (getMemberRole()) {
                case 2:
                    // 自己是群主，可以处理管理员，普通成员
                    break;
                case 1:
                    // 自己是管理员，可以处理普通成员
                    if (member.getRole() != 0) {
                        // 不是普通群成员
                        return;
                    }
                    break;
                default:
                    return;
            }
        } else {
            // 获取不到群成员信息
            return;
        }
        // Confirm deletes the sender's history through the server call. Cancel does nothing.
        Dialog dialog = new ShowDialog.Builder(this)
                .setTitle(getString(R.string.contact_clear_user_messages))
                .setContent(getString(R.string.contact_clear_user_messages_tips, member.getRealShowName()))
                .setConfirmText(getString(R.string.sure))
                .setListener(new ShowDialog.OnListener() {
                    @Override
                    public void confirm() {
                        deleteMemberHistory(member);
                    }

                    @Override
                    public void cancel() {
                    }
                }).create();
        // The dialog is only shown while the activity is not finishing.
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 禁言群成员
     */
    public final void showForbidDialog(MessageModel messageModel) {
        if (messageModel == null) {
            return;
        }
        if (messageModel.isMeSend()) {
            // 自己的消息
            return;
        }
        if (messageModel.getGroupMemberRole() == 3) {
            // 不能操作机器人
            return;
        }
        switch (getMemberRole()) {
            case 2:
                // 自己是群主，可以处理管理员，普通成员
                break;
            case 1:
                // 自己是管理员，可以处理普通成员
                break;
            default: // 普通群成员无管理权限
                return;
        }

        // The member lookup uses the raw sender id. Own messages were already rejected above.
        GroupMember member = OIM.getInstance().getGroupMemberManager().getGroupMember(chatId, messageModel.getSenderId());
        if (member != null) {
            switch (getMemberRole()) {
                case 2:
                    // 自己是群主，可以处理管理员，普通成员
                    break;
                case 1:
                    // 自己是管理员，可以处理普通成员
                    if (member.getRole() != 0) {
                        // 不是普通群成员
                        return;
                    }
                    break;
                default:
                    return;
            }
        } else {
            // 获取不到群成员信息
            return;
        }

        // Confirm sends the forbid request. Cancel leaves everything as it was.
        Dialog dialog = new ShowDialog.Builder(this)
                .setTitle(getString(R.string.contact_forbidden_forever_tips))
                .setCancelable(false)
                .setConfirmText(getString(R.string.sure))
                .setListener(new ShowDialog.OnListener() {
                    @Override
                    public void confirm() {
                        forbidMember(member);
                    }

                    @Override
                    public void cancel() {
                    }
                }).create();
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 删除群消息
     *
     * @param member 要删除的群成员
     */
    public final void deleteMemberHistory(GroupMember member) {
        // The server call comes first. The SDK store and the on-screen list are only cleared when
        // it succeeds, and a failure leaves both as they were.
        String[] memberUserUid = new String[]{member.getUserUid()};
        HttpEngine.post(this,
                new GroupDeleteGroupMemberHistoryApi()
                        .setUserUid(JIMSdk.getInstance().getLoginUser().getUserUid())
                        .setGroupId(chatId)
                        .setMemberUserUids(CollectionUtils.newArrayList(memberUserUid)),
                new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                    /**
                     * 请求成功
                     */
                    public void onSucceed(HttpData<Object> data) {
                        OIM.getInstance().getMessageManager().deleteSenderMessages(chatId, memberUserUid);
                        removeMessagesFromSenders(memberUserUid);
                        ToastUtil.show(R.string.business_code_10000);
                    }

                });
    }

    /**
     * 设置禁言
     *
     * @param member 禁言的群成员
     */
    public final void forbidMember(GroupMember member) {
        // Sends forbid status 1 and forbid time -1 for this one member. On success only a toast is
        // shown; the local state is not changed here.
        String[] memberUserUid = new String[]{member.getUserUid()};
        HttpEngine.post(this,
                new GroupSaveMemberForbidApi()
                        .setUserUid(JIMSdk.getInstance().getLoginUser().getUserUid())
                        .setGroupId(chatId)
                        .setForbidStatus(1)
                        .setForbidTime(-1)
                        .setMemberUserUids(CollectionUtils.newArrayList(memberUserUid)),
                new SimpleHttpCallback<HttpData<GroupSaveMemberForbidApi.Response>>(new HttpListener<>()) {
                    /**
                     * 请求成功
                     */
                    public void onSucceed(HttpData<GroupSaveMemberForbidApi.Response> data) {
                        ToastUtil.show(R.string.business_code_10000);
                    }
                });
    }

    /**
     * 移除被踢出成员发送的消息，消息内容为被移除成员的 JSON
     */
    public final void removeUsersFromGroup(MsgBean deleteMsgBean) {
        // The message content must parse as GroupRemoveUserBean JSON. A null uid list stops here
        // with nothing removed.
        if (deleteMsgBean == null) return;
        String jsonContent = deleteMsgBean.getContent();
        GroupRemoveUserBean bean = GsonUtils.getGson().fromJson(jsonContent, GroupRemoveUserBean.class);
        List<String> userIds = bean.getMemberUserUids();
        if (userIds == null) return;
        // Copies the uid list into an array for removeMessagesFromSenders.
        String[] memberArr = userIds.stream().map(Object::toString).toArray(String[]::new);
        removeMessagesFromSenders(memberArr);
    }

    @Override
    public void onSelectModeChanged(boolean isMultiSelect) {
        // 更新群通知
        if (isMultiSelect) {
            ((ActivityBaseChatBinding) mBinding).areaGroupNotice.setVisibility(View.GONE);
            ((ActivityBaseChatBinding) mBinding).tvGroupNotice.setText("");
        } else {
            // On leaving multi-select the notice bar comes back only when a notice with a
            // non-empty id is cached. Otherwise the method returns before the pin strip update.
            if (groupEntity == null) {
                return;
            }
            GroupEntity.GroupNoticeDTO groupNoticeDTO = groupEntity.getGroupNotice();
            if (groupNoticeDTO == null || TextUtils.isEmpty(groupNoticeDTO.getNoticeId())) {
                return;
            }
            ((ActivityBaseChatBinding) mBinding).areaGroupNotice.setVisibility(View.VISIBLE);
            ((ActivityBaseChatBinding) mBinding).tvGroupNotice.setText(TranslateLanguageHelper.getNoticeContent(groupNoticeDTO));
        }
        // Reached after hiding the bar or after restoring it, so the pinned strip is repositioned
        // in either case.
        updateMsgTopVisibility();
    }

    /**
     * 移除指定成员发送的消息
     */
    public final void removeMessagesFromSenders(String[] senderIds) {
        // Every message whose sender matches any of the given ids is removed from msgList, and
        // then the whole adapter is redrawn. Example: senders {A, B} over messages from A, C and B
        // leave only C's message.
        if (senderIds == null) {
            return;
        }
        for (MessageModel model : msgList) {
            for (String senderId : senderIds) {
                if (model.getSenderId().equals(senderId)) {
                    msgList.remove(model);
                }
            }
        }
        if (chatListAdapter != null) {
            chatListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新群名称
     */
    public final void updateGroupName(String chatName) {
        // The name is stored on the activity even when groupEntity is null, so fallbacks and the
        // settings screen use the latest value.
        this.chatName = chatName;
        if (groupEntity != null) {
            groupEntity.setGroupName(chatName);
            String showCount = "";
            // The && operators bind before ||. The count shows when the always-show preference is
            // on, when the config value is not 1, or when the viewer is owner or admin. Example:
            // role 0 with a config value of 1 shows "Team"; role 1 shows "Team(12)".
            if (SpManager.getInstance().isAlwaysShowMemberCount()) {
                showCount = "(" + groupEntity.getMemberCount() + ")";
            } else {
                BootInfo bootInfo = SpManager.getInstance().getBootInfo();
                if (bootInfo != null && bootInfo.getConfigInfo() != null
                        && bootInfo.getConfigInfo().getOnlyAllowAdminViewGroupPersonCount() != 1 || getMemberRole() == 2 || getMemberRole() == 1) {
                    showCount = "(" + groupEntity.getMemberCount() + ")";
                }
            }
            ((ActivityBaseChatBinding) mBinding).tvNickname.setText(chatName + showCount);
            // With no count the plain text stays. With a count, fitNameWithSuffix is posted to the
            // view's queue and gets the name and the suffix separately.
            if (TextUtils.isEmpty(showCount)) {
                return;
            }

            String finalShowCount = showCount;
            ((ActivityBaseChatBinding) mBinding).tvNickname.post(new Runnable() {
                @Override
                public void run() {
                    MessageExtUtils.fitNameWithSuffix(((ActivityBaseChatBinding) mBinding).tvNickname, chatName, finalShowCount, 0);
                }
            });

        } else {
            ((ActivityBaseChatBinding) mBinding).tvNickname.setText(chatName);
        }
    }

    /**
     * 更新群头像
     */
    public final void updateGroupAvatar(String url) {
        // Only the avatar URL is stored. No view is updated here.
        chatAvatar = url;
        if (groupEntity != null) {
            groupEntity.setGroupAvatar(chatAvatar);
        }
    }

    /**
     * 设置群禁言
     */
    public final void updateEstoppelState(boolean groupForbidAllStatus, boolean groupForbidSingleStatus, long groupForbidTimeStart, long groupForbidTimeEnd) {
        // The keyboard is hidden and any running countdown cancelled first, so at most one timer
        // runs at a time. With no group info the bottom bar is left as it is.
        KeyboardUtils.hideSoftInput(((ActivityBaseChatBinding) mBinding).chatBottomBar.getInput());
        cancelTimer();
        if (groupEntity == null) {
            return;
        }
        // Branches are checked in order: all-mute for role 0; single mute forever (end -1) for
        // non-owners; timed single mute longer than 1000 ms for non-owners; otherwise normal
        // input. Example: role 1, start 1000, end 61000 gives 60000 > 1000, so the countdown
        // starts. Role 2 always ends on normal input.
        if (groupForbidAllStatus && groupEntity.getUserGroupRole() == 0) {
            ((ActivityBaseChatBinding) mBinding).chatBottomBar.showPrivateChat(getString(R.string.chat_group_estoppel));
        } else if (groupEntity.getUserGroupRole() != 2 && groupForbidSingleStatus && groupForbidTimeEnd == -1) {
            ((ActivityBaseChatBinding) mBinding).chatBottomBar.showPrivateChat(getString(R.string.chat_group_estoppel_single_forever));
        } else if (groupEntity.getUserGroupRole() != 2 && groupForbidSingleStatus && groupForbidTimeEnd - groupForbidTimeStart > 1000) {
            ((ActivityBaseChatBinding) mBinding).chatBottomBar.showPrivateChat(getString(R.string.chat_group_estoppel_singling));
            startEstoppelCountdown(groupForbidTimeEnd);
        } else {
            ((ActivityBaseChatBinding) mBinding).chatBottomBar.resetToChatArea();
        }
    }

    /**
     * 刷新群禁言信息
     */
    public final void loadForbidInfo() {
        // A failure is ignored and the bottom bar keeps its current state.
        ChatBusinessTaskUtils.getInstance().getGroupForbidInfo(chatId, new GroupGetForbidListener() {
            @Override
            public void onSuccess(boolean groupForbidAllStatus, boolean groupForbidSingleStatus, long groupForbidTimeStart, long groupForbidTimeEnd) {
                updateEstoppelState(groupForbidAllStatus, groupForbidSingleStatus, groupForbidTimeStart, groupForbidTimeEnd);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });
    }

    /**
     * 开启禁言计时器
     */
    public final void startEstoppelCountdown(long groupForbidTimeEnd) {
        try {
            groupTimer = new Timer();
            // Ticks every 1000 ms, starting at once, on the Timer's background thread, and posts
            // the UI work to the main thread. Example: 3500 ms left shows the formatted 3500; 800
            // ms left calls the finish handler.
            groupTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long time = groupForbidTimeEnd - TimeUtils.currentTimeMillis();
                    if (time > 1000) {
                        ThreadUtils.runOnUiThread(() -> onCountdownTick(time));
                    } else {
                        ThreadUtils.runOnUiThread(() -> onCountdownFinished());
                    }
                }

                private void onCountdownFinished() {
                    // Calls updateEstoppelState with everything off. That cancels this timer and
                    // restores normal input when group info is present.
                    updateEstoppelState(false, false, 0, 0);
                }

                private void onCountdownTick(long timeRemaining) {
                    ((ActivityBaseChatBinding) mBinding).chatBottomBar.setPrivateChatHint(getString(R.string.chat_group_estoppel_singling) + " " + TimeFormatUtil.formatDuration(timeRemaining));
                }
            }, 0, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * 修改群网络电话状态
     */
    public final void updateNetCallState(boolean isNetCall) {
        // With boot config present and a calls flag other than 1, calls are off for everyone and
        // the cached netCall flag is forced to false. A null boot info or config falls through to
        // the role rule.
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        if (bootInfo != null && bootInfo.getConfigInfo() != null && bootInfo.getConfigInfo().getEnableAudioAndVideoCalls() != 1) {
            callEnabled = false;
            if (groupEntity != null) {
                groupEntity.setNetCall(false);
            }
        } else {
            if (groupEntity != null) {
                groupEntity.setNetCall(isNetCall);
            }
            // Owner and admin may always call. Other members may call only when isNetCall is
            // false. Example: role 0 with isNetCall true gives false; role 1 gives true.
            callEnabled = getMemberRole() == 2 || getMemberRole() == 1 || !isNetCall;
        }
        ((ActivityBaseChatBinding) mBinding).chatBottomBar.setMenuItemVisible(1001, callEnabled);
        ((ActivityBaseChatBinding) mBinding).chatBottomBar.setMenuItemVisible(1002, callEnabled);
        // The panel is shown only when calls are enabled and it already has members.
        updateCallPanelVisibility();
    }

    /**
     * 显示 @ 群成员选择弹框
     */
    public final void showAtPicker(List<GroupMember> memberList) {
        // A null list means the member fetch failed, so only a toast is shown.
        if (memberList == null) {
            ToastUtil.show(R.string.chat_message_toast_get_group_member_fail);
            return;
        }
        List<MessageAtPickerPopup.AtPickerVO> list = new CopyOnWriteArrayList<>();
        // The first entry uses uid "-1" with the at-all label. Members with role 3 are skipped.
        list.add(new MessageAtPickerPopup.AtPickerVO("-1", null, getString(R.string.chat_group_at_all)));
        for (GroupMember m : memberList) {
            if (m.getRole() == 3) {
                // 不能@机器人
                continue;
            }
            list.add(new MessageAtPickerPopup.AtPickerVO(m.getUserUid(), m.getUserAvatar(),
                    m.getUserNickname(), m.getRealSendName(), m.getNicknameInGroup(),
                    m.getRoleName(), m.getRoleNameEn(), m.getHeadWearUrl()));
        }
        // The popup is built once and reused. Later calls only replace its list.
        if (atPickerPopup == null) {
            atPickerPopup = new MessageAtPickerPopup(this, list, chatId, getNavigationBarHeightApi15(), new MessageAtPickerPopup.OnPickerListener() {
                @Override
                public void onPicked(MessageAtPickerPopup.AtPickerVO data) {
                    onAtPicked(data);
                }
            });
        } else {
            atPickerPopup.setPickerList(list);
        }
        // The keyboard is hidden before the picker shows. Picks go to onAtPicked.
        KeyboardUtils.hideSoftInput(getWindow());
        new XPopup.Builder(this)
                .autoFocusEditText(false)
                .hasNavigationBar(true)
                .asCustom(atPickerPopup)
                .show();
    }

    public final void addMessages(List<MessageModel> addMsgList) {
        // 更新消息列表
        chatListAdapter.replaceMessages(addMsgList);
    }

    @Override
    public Pair<Boolean, Pair<Long, Long>> getActiveScoreInfo() {
        // Falls back to the base values when group info or the current member's data is missing.
        if (groupEntity == null) {
            return super.getActiveScoreInfo();
        }
        boolean isOpenGroupRank = groupEntity.isActiveEnabled();
        GroupMember member = OIM.getInstance().getGroupMemberManager().getGroupMember(chatId, userUid);
        if (member == null) {
            return super.getActiveScoreInfo();
        }
        long activityScore = member.getActivityScore();
        long dailyScore = member.getDailyScore();
        // Example: ranking on with member scores 120 and 15 returns (true, (120, 15)).
        return new Pair<>(isOpenGroupRank, new Pair<>(activityScore, dailyScore));
    }

    public final void cancelTimer() {
        try {
            // Does nothing when no timer exists. Nulling the field lets startEstoppelCountdown
            // create a fresh one.
            if (groupTimer != null) {
                groupTimer.cancel();
                groupTimer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setMessageTop(String messageId, int action) {
        // The loading dialog is hidden on both outcomes. Success reloads the pinned list, so the
        // strip shows the server's state.
        showLoadingDialog("");
        HttpEngine.request(
                new GroupMsgTopApi()
                        .setUserUid(userUid)
                        .setChatId(chatId)
                        .setMsgId(messageId)
                        .setType(action), new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                    public void onSucceed(HttpData<Object> data) {
                        // 服务器处理完毕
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
     * 拉取群置顶消息
     */
    public final void loadMsgTopList() {
        // Each row is converted to a MessageModel, and rows that fail conversion are dropped. The
        // pin adapter gets the new list, the strip scrolls to the first item, and the indicator
        // adapter is rebuilt with the new count. On failure the current list stays.
        HttpEngine.request(
                new GroupMsgTopListSuspensionApi()
                        .setUserUid(userUid)
                        .setGroupId(chatId), new SimpleHttpCallback<HttpData<List<FindMessageBean.RowsBean>>>(new HttpListener<>()) {
                    public void onSucceed(HttpData<List<FindMessageBean.RowsBean>> data) {
                        List<GroupMsgTopListApi.MsgTopBean> topBeanList = new ArrayList<>();
                        if (data != null && data.getData() != null) {
                            data.getData().forEach(bean -> {
                                addTopMessage(topBeanList, bean);
                            });
                        }
                        suspensionMsgTopAdapter.setList(topBeanList);
                        ((ActivityBaseChatBinding) mBinding).rvChatMsgTop.scrollToPosition(0);
                        // 置顶消息指示器
                        msgTopIndicatorAdapter = new MsgTopIndicatorAdapter(suspensionMsgTopAdapter.getData().size());
                        ((ActivityBaseChatBinding) mBinding).rvChatMsgTopIndicator.setAdapter(msgTopIndicatorAdapter);

                        updateMsgTopVisibility();
                    }


                    @Override
                    public void onFail(Exception e) {
                    }

                    private void addTopMessage(List<GroupMsgTopListApi.MsgTopBean> topBeanList, FindMessageBean.RowsBean bean) {
                        // A null result from either conversion step skips only this row.
                        MsgBean msgBean = OIM.getInstance().getMessageManager().toMsgBean(chatId, bean);
                        if (msgBean != null) {
                            MessageModel messageModel = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
                            if (messageModel == null) {
                                return;
                            }
                            GroupMsgTopListApi.MsgTopBean msgTopBean = new GroupMsgTopListApi.MsgTopBean(bean.getTopType(), messageModel);
                            topBeanList.add(msgTopBean);
                        }
                    }
                });
    }

    /**
     * 置顶消息变更时刷新当前群的置顶列表
     */
    public final void onChatIdRefresh(String chatId) {
        // The shared refresh listener can fire for any chat. Only a matching id reloads this
        // screen's pins.
        if (chatId.equals(this.chatId)) {
            loadMsgTopList();
        }
    }

    /**
     * 跳往聊天设置界面
     *
     */
    @Override
    public void openChatSetting() {
        // The result comes back in onSettingResult, which can clear the history.
        settingLauncher.launch(GroupChatSettingActivity.newIntent(this, chatId, chatName, chatAvatar));
    }

    @Override
    public void showAtPicker() {
        // Does nothing without group info. In a private-chat group a role 0 member gets no picker
        // at all.
        if (groupEntity == null) {
            return;
        }
        if (groupEntity.isPrivateChat()) {
            // 限制群聊
            if (getMemberRole() == 0) {
                return;
            }
        }
        OIM.getInstance().getGroupMemberManager().getGroupMembers(chatId, new GroupGetMemberListener() {
            @Override
            public void onSuccess(List<GroupMember> memberList) {
                // The fetched members are cached on groupEntity before the picker is built from
                // them.
                groupEntity.setGroupMemberList(memberList);
                showAtPicker(memberList);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // The error code and message are mapped through BusinessCodeManager into the toast
                // text.
                ToastUtil.show(BusinessCodeManager.getInstance().getMessage(errCode, errMsg));
            }
        });
    }

    @Override
    public void onCardMessageClick(MessageModel messageModel) {
        Pair<String, String> pair = MessageExtUtils.getUserPair(messageModel, true);
        Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity");
        // The second value of the pair from getUserPair is passed as the contact's user id.
        intent.putExtra("userId", pair.second);
        contactDetailLauncher.launch(intent);
    }

    /**
     * 点击头像打开成员详情
     */
    @Override
    public void onAvatarClick(MessageModel messageModel) {
        if (groupEntity == null) {
            return;
        }
        String senderId = messageModel.isMeSend() ? UserInfoUtil.getUserUid() : messageModel.getSenderId();
        GroupMember member = OIM.getInstance().getGroupMemberManager().getGroupMember(chatId, senderId);
        // Details open only for a sender whose role is not 3 and a member found with a non-zero
        // roleId.
        if (3 != messageModel.getGroupMemberRole() && member != null && member.getRoleId() != 0) {
            // 限制群聊时普通成员不能查看
            if (!SpManager.getInstance().isIgnorePrivateChat() && groupEntity.isPrivateChat() && getMemberRole() == 0) {
                return;
            }
            Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity");
            intent.putExtra("userId", senderId);
            intent.putExtra("groupId", chatId);
            contactDetailLauncher.launch(intent);
        }
    }

    /**
     * Both launchers are registered as field initializers, during construction, as the Activity
     * Result API requires before the activity reaches STARTED.
     */
    public final ActivityResultLauncher<Intent> settingLauncher
            = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onSettingResult);
    public final ActivityResultLauncher<Intent> contactDetailLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // A positive result from contact details reloads the history.
                if (result.getResultCode() == RESULT_OK) {
                    loadChatHistory();
                }
            });

    private void onSettingResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent intent = result.getData();
            // Only when settings reports isClearHistory are the adapter's items cleared, before
            // history is loaded again through the base loader.
            if (intent != null && intent.getBooleanExtra("isClearHistory", false)) {
                // 清除本地历史记录
                chatListAdapter.getData().clear();
                loadHistoryMessages(true, null);
            }
        }
    }

    /**
     * 初始化群聊的语音通话面板
     */
    public final void initCallPanel() {
        ((ActivityBaseChatBinding) mBinding).areaCallPanel.setStatusChangeListener(this::setCallHeaderBackground);
        // The panel's status listener switches the header background between the two drawables,
        // depending on whether the call button is needed.
        click(((ActivityBaseChatBinding) mBinding).areaCallPanel.getContentLayout().findViewById(R.id.bt_call_content_join), this::onCallJoinClick);
        // 初始化RecyclerView
        callPanelAdapter = new GroupChatCallPanelAdapter(R.layout.item_chat_call_panel);
        RecyclerView rvContent = ((ActivityBaseChatBinding) mBinding).areaCallPanel.getContentLayout().findViewById(R.id.rv_call_content);
        // Members are laid out in a 6-column grid with 5 dp spacing and no edge spacing.
        rvContent.setLayoutManager(new GridLayoutManager(this, 6));
        rvContent.addItemDecoration(new GridSpacingItemDecoration(6, SizeUtils.dp2px(5f), false));
        rvContent.setAdapter(callPanelAdapter);
    }

    public final void onCallJoinClick(View view) {
        joinGroupCall();
    }

    /**
     * 加入群通话
     */
    public final void joinGroupCall() {
        // 面板已经被隐藏，无法加入
        if (((ActivityBaseChatBinding) mBinding).areaCallPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        if (callPanelAdapter == null) {
            return;
        }
        if (!videoSourceFlag) {
            if (callContent == null) {
                ToastUtil.show(R.string.chat_call_get_info_failed);
                return;
            }
        }
        if (callPanelAdapter.getData().size() >= 20) {
            ToastUtil.show(StringUtils.getString(com.obsarex.imsdk.contact.R.string.contact_group_call_num));
            return;
        }
        // Joins with the video flag, chat id and room id taken from the stored call content.
        CallAbilityManager.getInstance().joinCall(callContent.isVideo(), callContent.getChatId(), callContent.getRoomId());
    }

    /**
     * 发起群通话，先选择要邀请的成员
     */
    @Override
    public void startCall(boolean isVideo) {
        // Refuses in order when calls are disabled, when a group call is already stored, or when
        // the user is already in a call. Each case shows its own toast.
        if (!callEnabled) {
            ToastUtil.show(R.string.chat_call_close);
            return;
        }
        if (callContent != null) {
            ToastUtil.show(R.string.chat_call_group_already_have_call);
            return;
        }
        if (CallAbilityManager.getInstance().isCalling()) {
            ToastUtil.show(R.string.chat_call_on_calling);
            return;
        }
        // Opens the member picker in group-call mode with the current user pre-listed as invited.
        // An empty string is used when userInfo is missing.
        Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactRemoveActivity");
        intent.putExtra("mChatId", chatId);
        intent.putExtra("isGroupCall", true);
        intent.putExtra("isGroupCallVideo", isVideo);
        intent.putExtra("invitedContactIds",
                CollectionUtils.newArrayListNotNull(new String[]{userInfo == null ? "" : userInfo.getUserUid()}));
        startActivity(intent);
    }

    /**
     * 获得最新群通话消息
     */
    public final void loadGroupCallInfo() {
        // Passes !videoSourceFlag to the lookup. Both the on and off outcomes go to
        // handleCallContent, which stores or clears the call. A failure is ignored.
        ChatBusinessTaskUtils.getInstance().getGroupCallInfo(chatId, !videoSourceFlag, new GroupGetChatCallListener() {
            @Override
            public void onSuccess(boolean isGroupCallOn, MsgBizCallContent callContent) {
                if (isGroupCallOn) {
                    handleCallContent(callContent);
                } else {
                    handleCallContent(callContent);
                }
            }


            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * 隐藏群通话面板
     */
    public final void hideCallPanel() {
        // Clearing callContent here lets startCall start a new call and makes updateCallMembers
        // refetch.
        callContent = null;
        ((ActivityBaseChatBinding) mBinding).areaCallPanel.hide(true);
        ((ActivityBaseChatBinding) mBinding).areaCallPanel.setVisibility(View.GONE);
        // With the list empty, updateCallPanelVisibility keeps the panel hidden until new members
        // arrive.
        callPanelAdapter.getData().clear();
    }

    /**
     * 处理群通话消息
     */
    public final void handleCallContent(MsgBizCallContent callContent) {
        // Acts only when videoSourceFlag is false and content exists; otherwise callContent is
        // cleared. Calls from other chats are ignored. If the call members already contain a
        // CallMemberDTO carrying only the current user's id, nothing is stored.
        if (!videoSourceFlag && callContent != null) {
            if (!chatId.equals(callContent.getChatId())) {
                return;
            }
            CallMemberDTO selfMember = new CallMemberDTO();
            selfMember.setId(userInfo == null ? "" : userInfo.getUserUid());
            if (callContent.getCallMembers().contains(selfMember)) {
                return;
            }
            this.callContent = callContent;
            // In multi-select the call is stored but the panel stays hidden. onTranslateChanged or
            // a later call message can show it again.
            if (chatListAdapter != null && chatListAdapter.isMultiSelectMode()) {
                ((ActivityBaseChatBinding) mBinding).areaCallPanel.setVisibility(View.GONE);
                return;
            }
            ((ActivityBaseChatBinding) mBinding).areaCallPanel.setVisibility(View.VISIBLE);
            ((ActivityBaseChatBinding) mBinding).areaCallPanel.getHeaderLayout().findViewById(R.id.iv_call_header_mode).setBackgroundResource(callContent.isVideo() ? R.drawable.ic_call_video : R.drawable.ic_call_audio);
            // The member list is replaced first, so the visibility check and the header count both
            // use the new members.
            callPanelAdapter.setList(callContent.getCallMembers());
            updateCallPanelVisibility();
            updateCallHeader(callContent.isVideo());
            return;
        }
        this.callContent = null;
    }

    public final void updateCallPanelVisibility() {
        // Visible only when calls are enabled and at least one member is listed.
        if (callEnabled && !callPanelAdapter.getData().isEmpty()) {
            ((ActivityBaseChatBinding) mBinding).areaCallPanel.setVisibility(View.VISIBLE);
        } else {
            ((ActivityBaseChatBinding) mBinding).areaCallPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTranslateChanged() {
        // Rebuilds the panel from the stored call so the header text is formatted again after a
        // language change.
        if (callContent == null) {
            return;
        }
        handleCallContent(callContent);
    }

    /**
     * 对面板添加或者移除一些成员
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void updateCallMembers(MsgBizCallContent callContent, boolean isAdd) {
        // Nothing is patched while videoSourceFlag is true, or for calls in other chats.
        if (videoSourceFlag) {
            return;
        }
        if (!chatId.equals(callContent.getChatId())) {
            // 其他群组的通话消息不处理
            return;
        }
        // With no stored call or a hidden panel, the full call info is fetched again instead of
        // patched.
        if (this.callContent == null || ((ActivityBaseChatBinding) mBinding).areaCallPanel.getVisibility() != View.VISIBLE) {
            loadGroupCallInfo();
            return;
        }
        if (callContent.getChangedMembers() == null) {
            return;
        }
        // Adds skip members already listed and removes drop matches. Example: panel [A, B] with
        // remove [B] gives [A], and a later add [A] still gives [A].
        for (CallMemberDTO memberDTO : callContent.getChangedMembers()) {
            if (isAdd) {
                // 去重
                if (!callPanelAdapter.getData().contains(memberDTO)) {
                    callPanelAdapter.getData().add(memberDTO);
                }
            } else {
                callPanelAdapter.getData().remove(memberDTO);
            }
        }
        callPanelAdapter.notifyDataSetChanged();
        // 更新面板标题文字
        updateCallHeader(callContent.isVideo());
    }

    /**
     * 更新通话面板标题，无成员时隐藏面板
     */
    public final void updateCallHeader(boolean isVideo) {
        // An empty list hides the panel and clears callContent. The header text is still written
        // afterwards, with the list size as its format argument.
        if (callPanelAdapter.getData().isEmpty()) {
            hideCallPanel();
        }
        // 更新面板文字
        ((TextView) ((ActivityBaseChatBinding) mBinding).areaCallPanel.getHeaderLayout().findViewById(R.id.tv_call_header_content)).setText(StringUtils.getString(isVideo ? R.string.chat_call_on_video_call : R.string.chat_call_on_voice_call, callPanelAdapter.getData().size()));
    }

    /**
     * 设置群通话标题的背景
     */
    public final void setCallHeaderBackground(boolean needCallButton) {
        ((ActivityBaseChatBinding) mBinding).areaCallPanel.getHeaderLayout().findViewById(R.id.area_call_header).setBackgroundResource(needCallButton ? R.drawable.bg_chat_call_panel_top : R.drawable.bg_chat_call_panel_normal);

    }

    /**
     * 跳转消息
     *
     */
    public static void startWithJumpMessage(Context from, String chatId, String chatName, String chatAvatar, MessageModel jumpMessage) {
        // A null or empty chat id starts nothing. The jump flag and the Serializable message
        // travel as extras under the keys the chat screen reads.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        Intent intent = new Intent(from, GroupChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        intent.putExtra("isComeInWithPosition", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("jumpMessageModel", jumpMessage);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    /**
     * 开始对话聊天界面
     *
     */
    public static void startGroupChat(Context from, String chatId, String chatName, String chatAvatar) {
        // A null or empty chat id starts nothing. Otherwise the screen opens with the id, name and
        // avatar extras only.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        Intent intent = new Intent(from, GroupChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        from.startActivity(intent);
    }

    @Override
    public void onChatLinkClick(int position, ChatLinkRvAdapter.ChatLinkVO vo) {
        // 类型 2 为群公告
        if (vo.getType() == 2) {
            // Link type 2 opens the notice list with the viewer's role. Other link types are
            // handled by the base class.
            GroupNoticeListActivity.startForResult(this, chatId, getMemberRole());
        } else {
            super.onChatLinkClick(position, vo);
        }
    }

    /**
     * 跳往群公告
     */
    private void onGroupNoticeAreaClick(View view) {
        // Nothing opens until group info is loaded.
        if (groupEntity == null || chatId == null) {
            return;
        }
        GroupNoticeListActivity.startForResult(this, chatId, getMemberRole());
    }

    /**
     * 跳往置顶
     */
    public final void onMsgTopClick(View view) {
        // Opens the pinned list with true and the viewer's role, once group info has loaded.
        if (groupEntity == null || chatId == null) {
            return;
        }
        ChatMsgTopActivity.start(this, chatId, true, getMemberRole());
    }

    /**
     * 关闭群公告
     */
    private void onGroupNoticeCloseClick(View view) {
        // The read report's result is ignored. The bar is hidden locally without waiting, and the
        // pin strip is repositioned.
        if (groupEntity != null && groupEntity.getGroupNotice() != null) {
            // 上报公告已读
            HttpEngine.post(this,
                    new GroupNoticeReadApi()
                            .setUserUid(JIMSdk.getInstance().getLoginUser().getUserUid())
                            .setGroupId(groupEntity.getGroupId())
                            .setNoticeId(groupEntity.getGroupNotice().getNoticeId()),
                    new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                        /**
                         * 请求成功
                         */
                        public void onSucceed(HttpData<Object> data) {
                        }

                        @Override
                        public void onFail(Exception e) {
                        }


                    });
            // 隐藏群公告
            ((ActivityBaseChatBinding) mBinding).areaGroupNotice.setVisibility(View.GONE);
            updateMsgTopVisibility();
        }
    }

    /**
     * 更新群公告
     */
    public final void updateGroupNoticeView() {
        // Three outcomes: a notice with an id shows the bar, unless multi-select hides it;
        // otherwise the bar is hidden. The link-settings entry follows whether a notice exists.
        if (groupEntity != null && groupEntity.getGroupNotice() != null && !TextUtils.isEmpty(groupEntity.getGroupNotice().getNoticeId())) {
            GroupEntity.GroupNoticeDTO groupNoticeDTO = groupEntity.getGroupNotice();
            setLinkSettingVisible(true);
            if (chatListAdapter != null && chatListAdapter.isMultiSelectMode()) {
                ((ActivityBaseChatBinding) mBinding).areaGroupNotice.setVisibility(View.GONE);
                updateMsgTopVisibility();
                return;
            }
            ((ActivityBaseChatBinding) mBinding).areaGroupNotice.setVisibility(View.VISIBLE);
            updateMsgTopVisibility();
            ((ActivityBaseChatBinding) mBinding).tvGroupNotice.setText(TranslateLanguageHelper.getNoticeContent(groupNoticeDTO));
            return;
        }
        ((ActivityBaseChatBinding) mBinding).areaGroupNotice.setVisibility(View.GONE);
        updateMsgTopVisibility();
        setLinkSettingVisible(false);
    }

    @Override
    public void onDestroy() {
        // Clears the three message manager listeners set in onEvent and stops any mute countdown.
        super.onDestroy();
        OIM.getInstance().getMessageManager().setReloadHistoryListener(null);
        OIM.getInstance().getMessageManager().setRemoveHistoryListener(null);
        OIM.getInstance().getMessageManager().setMsgTopRefreshListener(null);
        cancelTimer();
    }

    @Override
    public void onSpecialMessageClick(MessageModel messageModel) {
        // The notice id comes only from group-notice content. A missing or empty id shows the
        // deleted toast without asking the server.
        String noticeId = "";
        if (messageModel != null && messageModel.getMessageTypeBaseModel() instanceof MsgGroupNoticeContent) {
            MsgGroupNoticeContent content = (MsgGroupNoticeContent) messageModel.getMessageTypeBaseModel();
            noticeId = content.getNoticeId();
        }
        if (TextUtils.isEmpty(noticeId)) {
            ToastUtil.show(R.string.group_notice_deleted);
        } else {
            updateGroupNotice(noticeId);
        }
    }

    /**
     * 查看单个公告
     */
    public final void updateGroupNotice(String noticeId) {
        // The server reports whether the notice still exists. True opens its details, and false
        // shows the deleted toast.
        showLoadingDialog("");
        HttpEngine.get(this,
                new GroupNoticeCheckApi()
                        .setNoticeId(noticeId),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    /**
                     * 请求成功
                     */
                    public void onSucceed(HttpData<Boolean> data) {
                        hideDialog();
                        if (data.getData()) {
                            // 跳往群公告详情
                            GroupNoticeDetailsActivity.start(GroupChatActivity.this, chatId, getMemberRole(), noticeId);
                        } else {
                            ToastUtil.show(R.string.group_notice_deleted);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        if (e instanceof ResultException) {
                            HttpData httpData = ((ResultException) e).getHttpData();
                            // A ResultException with code 41034 shows the same deleted toast as a
                            // false result. Any other error goes to the generic handler.
                            if (httpData.getCode() == 41034) {
                                ToastUtil.show(R.string.group_notice_deleted);
                                return;
                            }
                        }
                        HttpExceptionHandler.handle(e);
                    }


                });
    }
}
