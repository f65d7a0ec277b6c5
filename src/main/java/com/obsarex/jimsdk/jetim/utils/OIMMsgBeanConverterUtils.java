/*
 * Converts one message between the stored MsgBean and the MessageModel the screens use by passing
 * each object through a Gson JSON tree, so fields of matching name carry over and the rest are
 * ignored. toMessageModel then sets what the tree can't give: whether the signed-in user sent it,
 * the chat it belongs to, and the content object parsed from the bean's JSON string by the class
 * contentClass picks. toMsgBean does the reverse and writes the content object back as a JSON
 * string. The list methods convert item by item and keep the order.
 */
package com.obsarex.jimsdk.jetim.utils;

import com.google.gson.Gson;
import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgCardContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGroupNoticeContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgMergeForwardContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.obsarex.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the SDK's MsgBean and the screens' MessageModel, whose common fields share
 * their names; fromUid is the chat, isMeSend the signed-in user's. The content goes as JSON of
 * the content class of the message type: 0 and 10 text, 4 voice, 5 file, 6 card, 8 recall,
 * 12 sticker, 16 group notice, 18 merged forward, 20 call, 21 game sticker, 100 system; others
 * (1 image, 2 video...) the base.
 */
public final class OIMMsgBeanConverterUtils {
    /**
     * Built once and shared by every conversion, rather than a new Gson per call.
     */
    private static final Gson GSON = new Gson();

    private OIMMsgBeanConverterUtils() {
    }

    /**
     * A type not listed falls to MsgBaseContent, so its JSON keeps only the base fields. For
     * example, 0 and 10 both read as MsgTextContent, and 1 reads as the base.
     */
    private static Class<? extends MsgBaseContent> contentClass(int type) {
        switch (type) {
            case 0:
            case 10:
                return MsgTextContent.class;
            case 4:
                return MsgVoiceContent.class;
            case 5:
                return MsgFileContent.class;
            case 6:
                return MsgCardContent.class;
            case 8:
                return MsgRecallContent.class;
            case 12:
                return MsgStickersContent.class;
            case 16:
                return MsgGroupNoticeContent.class;
            case 18:
                return MsgMergeForwardContent.class;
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
        // The copy goes through a JSON tree instead of field by field. Any MsgBean field with no
        // same-named field in MessageModel is dropped.
        MessageModel model = GSON.fromJson(GSON.toJsonTree(bean), MessageModel.class);
        LoginModel login = SpManager.getInstance().getLoginModel();
        // isMeSend is false when no login is stored. Otherwise it compares the sender with the
        // stored user's uid.
        model.isMeSend = login != null && login.getUserUID().equals(bean.senderId);
        // The chat id, not the sender, goes into fromUid. For a group message it therefore names
        // the group rather than the member.
        model.setFromUid(bean.chatId);
        // A null content string leaves the content model null instead of being parsed. For
        // example, messageType 100 with {"content":"X"} gives a MsgSystemContent whose digest is
        // X.
        model.setMessageTypeBaseModel(bean.content == null ? null
                : GSON.fromJson(bean.content, contentClass(bean.messageType)));
        return model;
    }

    /**
     * Gives one model per bean in the same order. A null bean in the list becomes a null model.
     */
    public static List<MessageModel> toMessageModelList(List<MsgBean> beans) {
        List<MessageModel> models = new ArrayList<>();
        for (MsgBean bean : beans) {
            models.add(toMessageModel(bean));
        }
        return models;
    }

    public static MsgBean toMsgBean(MessageModel model) {
        MsgBean bean = GSON.fromJson(GSON.toJsonTree(model), MsgBean.class);
        // This overwrites whatever the tree copy put into content. A null content model becomes
        // the string "null", because that is what Gson writes for null.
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
