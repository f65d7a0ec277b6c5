package com.obsarex.jimsdk.jetim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obsarex.jimsdk.jetim.builder.MessageModelBuilder;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.OIMCenter;
import com.owen.im.callback.interfaces.HistoryMessageCallback;
import com.owen.im.internal.MessageManager;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.listener.SendMessageListener;
import com.owen.im.internal.model.message.TextMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.obsarex.im.Session;

/** The chat's data layer against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatDataTest {

    private static ArrayList<HashMap<String, Object>> mention(int start, String uid, String name) {
        HashMap<String, Object> at = new HashMap<>();
        at.put("start", start);
        at.put("uid", uid);
        at.put("name", name);
        ArrayList<HashMap<String, Object>> atList = new ArrayList<>();
        atList.add(at);
        return atList;
    }

    @Test
    public void aSentTextIsStoredWithItsMentionAndComesBackInHistory() throws Exception {
        Session.signIn("u1001");
        MessageManager manager = OIM.getInstance().getMessageManager();
        List<MsgBean> sent = new ArrayList<>();
        manager.addSendListener("g2001", new SendMessageListener() {
            public void onSend(MsgBean bean) {
                sent.add(bean);
            }

            public void onPreprocess(MsgBean bean, PreprocessingCallback callback) {
            }

            public void onSendFail(MsgBean bean, Throwable e) {
            }
        });
        MessageModel model = MessageModelBuilder.getInstance().buildText("Hi @Bob the notes", mention(3, "u1002", "Bob"));
        model.setChatId("g2001");
        model.setChatType(1);
        model.setClientSeq(MsgBean.getFpMsgId());
        manager.sendMessage(OIMMsgBeanConverterUtils.toMsgBean(model));
        Session.waitFor(() -> sent.size() == 2);

        assertEquals(1, sent.get(0).msgStatus);
        assertEquals(2, sent.get(1).msgStatus);
        JsonArray stored = Session.backend.state.getAsJsonArray("imMessages");
        JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("u1001", last.get("senderId").getAsString());
        assertEquals("Hi \u000bu1002\u000b the notes", TextMsgContent.from(last.get("content").getAsString()).getContent());
        List<MessageModel> history = new ArrayList<>();
        OIMCenter.getInstance().addHistoryCallback("g2001", new HistoryMessageCallback() {
            public void onMessagesLoaded(List<MsgBean> list, int count) {
            }

            public void onLoadStart() {
            }

            public void onHistoryLoaded(List<MsgBean> list, boolean refresh) {
                history.addAll(OIMMsgBeanConverterUtils.toMessageModelList(list));
            }
        });
        manager.loadHistoryMessages("g2001", true, true, null, 0, 0);
        Session.waitFor(() -> !history.isEmpty());

        MessageModel newest = history.get(history.size() - 1);
        assertEquals(model, newest);
        assertTrue(newest.isMeSend());
        assertEquals("Hi @Bob the notes", ((MsgTextContent) newest.getMessageTypeBaseModel()).getText());
    }

    @Test
    public void aMessageFromAnotherUserArrivesAndIsReadAndClearedFromUnread() throws Exception {
        Session.signIn("u1001");
        List<MessageModel> received = new ArrayList<>();
        OIM.getInstance().getMessageManager().addReceiveListener("u1002",
                (bean, chatId) -> received.add(OIMMsgBeanConverterUtils.toMessageModel(bean)));
        Session.callAs("u1002", "im/send", "{\"chatId\":\"u1001\",\"clientSeq\":\"c1\",\"messageType\":0,"
                + "\"content\":\"{\\\"content\\\":\\\"Lunch?\\\"}\"}");
        Session.waitFor(() -> !received.isEmpty());

        MessageModel model = received.get(0);
        assertEquals("Lunch?", ((MsgTextContent) model.getMessageTypeBaseModel()).getText());
        assertEquals("u1002", model.getChatId());
        assertTrue(Session.callAs("u1001", "im/conversations", "{}").toString()
                .contains("{\"chatId\":\"u1002\",\"unreadCount\":3}"));

        OIM.getInstance().getMessageManager().sendReadReceipt(
                MsgBean.obtainUnReadMessages("u1002", false, "[\"" + model.getsMsgId() + "\"]"));
        Session.waitFor(() -> Session.backend.state.getAsJsonArray("imMessages").toString()
                .contains("\"readBy\":[\"u1001\"]"));
        JsonElement news = Session.callAs("u1002", "im/fetch", "{\"since\":0}");
        assertTrue(news.toString().contains("\"kind\":\"read\",\"chatId\":\"u1001\",\"fromUid\":\"u1001\""));
        OIM.getInstance().getConversationManager().setUnreadCount(
                OIM.getInstance().getConversationManager().getConversation("u1002"), 0, true);
        Session.waitFor(() -> {
            try {
                return Session.callAs("u1001", "im/conversations", "{}").toString()
                        .contains("{\"chatId\":\"u1002\",\"unreadCount\":0}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aDraftKeepsItsMentionsAndAnEmptyInputRemovesIt() throws Exception {
        Session.signIn("u1001");
        OIM.getInstance().getConversationManager().saveDraft("g2001", "Hi @Bob there", mention(3, "u1002", "Bob"));

        TextMsgContent draft = TextMsgContent.from(OIM.getInstance().getConversationManager().getDraft("g2001"));
        assertEquals("Hi \u000bu1002\u000b there", draft.getContent());
        assertEquals("Bob", draft.getAtUsers().get(0).getName());
        assertEquals("Hi @Bob there", new MsgTextContent(draft.getContent(), draft.getAtUsers()).getText());
        OIM.getInstance().getConversationManager().saveDraft("g2001", "", new ArrayList<>());
        assertEquals("", OIM.getInstance().getConversationManager().getDraft("g2001"));
    }
}
