package com.obsarex.jimsdk.jetim.utils;

import com.google.gson.Gson;
import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGroupNoticeContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.obsarex.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the SDK's MsgBean and the screens' MessageModel. The content goes as JSON of
 * the content class of the message type: 0 and 10 text, 4 voice, 5 file, 8 recall, 12 sticker,
 * 16 group notice, 20 call, 21 game sticker, 100 system; others (1 image, 2 video...) the base.
 */
public final class OIMMsgBeanConverterUtils {
    private static final Gson GSON = new Gson();

    private OIMMsgBeanConverterUtils() {
    }

    private static Class<? extends MsgBaseContent> contentClass(int type) {
        switch (type) {
            case 0:
            case 10:
                return MsgTextContent.class;
            case 4:
                return MsgVoiceContent.class;
            case 5:
                return MsgFileContent.class;
            case 8:
                return MsgRecallContent.class;
            case 12:
                return MsgStickersContent.class;
            case 16:
                return MsgGroupNoticeContent.class;
            case 20:
                return MsgBizCallContent.class;
            case 21:
                return MsgGameStickersContent.class;
            case 100:
                return MsgSystemContent.class;
            default:
                return MsgBaseContent.class;
        }
    }

    public static MessageModel toMessageModel(MsgBean bean) {
        if (bean == null) {
            return null;
        }
        LoginModel login = SpManager.getInstance().getLoginModel();
        MessageModel model = new MessageModel();
        model.isMeSend = login != null && login.getUserUID().equals(bean.senderId);
        model.setChatId(bean.chatId);
        model.setFromUid(bean.chatId);
        model.setSenderId(bean.senderId);
        model.setSenderNickName(bean.senderNickName);
        model.setSenderAvatar(bean.senderAvatar);
        model.setClientSeq(bean.clientSeq);
        model.setsMsgId(bean.msgId);
        model.setQuoteID(bean.quoteId);
        model.setChatType(bean.chatType);
        model.setMessageType(bean.msgType);
        model.setDisplayType(bean.displayType);
        model.setBackMsgType(bean.backMsgType);
        model.setMsgStatus(bean.status);
        model.setGroupMemberRole(bean.groupMemberRole);
        model.setMsgTime(bean.msgTime);
        model.setSendReadCount(bean.readCount);
        model.setSendTotalCount(bean.totalCount);
        model.setRead(bean.read);
        model.setNeedShow(bean.needShow);
        model.setMessageTypeBaseModel(bean.content == null ? null : GSON.fromJson(bean.content, contentClass(bean.msgType)));
        return model;
    }

    public static List<MessageModel> toMessageModelList(List<MsgBean> beans) {
        List<MessageModel> models = new ArrayList<>();
        for (MsgBean bean : beans) {
            models.add(toMessageModel(bean));
        }
        return models;
    }

    public static MsgBean toMsgBean(MessageModel model) {
        MsgBean bean = new MsgBean();
        bean.chatId = model.getChatId();
        bean.senderId = model.getSenderId();
        bean.senderNickName = model.getSenderNickName();
        bean.senderAvatar = model.getSenderAvatar();
        bean.clientSeq = model.getClientSeq();
        bean.msgId = model.getsMsgId();
        bean.quoteId = model.getQuoteID();
        bean.chatType = model.getChatType();
        bean.msgType = model.getMessageType();
        bean.displayType = model.getDisplayType();
        bean.backMsgType = model.getBackMsgType();
        bean.status = model.getMsgStatus();
        bean.groupMemberRole = model.getGroupMemberRole();
        bean.msgTime = model.getMsgTime();
        bean.readCount = model.getSendReadCount();
        bean.totalCount = model.getSendTotalCount();
        bean.read = model.isRead();
        bean.needShow = model.isNeedShow();
        bean.content = GSON.toJson(model.getMessageTypeBaseModel());
        return bean;
    }

    public static List<MsgBean> toBeans(List<MessageModel> models) {
        List<MsgBean> beans = new ArrayList<>();
        for (MessageModel model : models) {
            beans.add(toMsgBean(model));
        }
        return beans;
    }
}
