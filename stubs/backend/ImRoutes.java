// Part of the backend stand-in (see BackendServer): the IM paths. Messages (seeded under
// "imMessages") are stored with a server id, a time and a sequence number; "im/fetch" answers
// what is new for the user since a sequence number: messages and events ("imEvents": read
// receipts). "imCleared" holds when each user last cleared each chat's unread count. A recalled
// message becomes its recall notice (type 8), one deleted for everyone its delete notice (type 9),
// each with a new sequence number, so the others fetch it; "hiddenFor" lists who deleted it for
// themselves. "collects" holds the messages each user collected; "friends" each user's friends.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public final class ImRoutes {
    private final BackendServer backend;
    private final JsonArray messages;
    private final JsonArray events = new JsonArray();
    private final JsonObject cleared = new JsonObject();
    private long seq;
    private long lastTime;

    private ImRoutes(BackendServer backend) {
        this.backend = backend;
        messages = backend.state.getAsJsonArray("imMessages");
        backend.state.add("imEvents", events);
        backend.state.add("imCleared", cleared);
        backend.state.add("collects", new JsonArray());
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            JsonObject content = new JsonObject();
            content.add("content", m.remove("text"));
            m.addProperty("content", content.toString());
            stamp(m, m.get("msgTime").getAsLong());
        }
    }

    /** Tells the user of a change in a chat ("top", "reload", "remove" with uids). */
    void event(String to, String kind, String chatId, JsonArray uids) {
        JsonObject event = new JsonObject();
        event.addProperty("seq", ++seq);
        event.addProperty("to", to);
        event.addProperty("kind", kind);
        event.addProperty("chatId", chatId);
        event.add("uids", uids);
        events.add(event);
    }

    /** Stores a message from the server itself (a system notice) in the chat. */
    public void notice(String chatId, String senderId, int messageType, int displayType, JsonObject content) {
        JsonObject m = new JsonObject();
        m.addProperty("messageType", messageType);
        m.addProperty("displayType", displayType);
        m.addProperty("content", content.toString());
        m.addProperty("senderId", senderId);
        m.addProperty("toId", chatId);
        stamp(m, System.currentTimeMillis());
        messages.add(m);
    }

    static void register(BackendServer backend) {
        ImRoutes im = new ImRoutes(backend);
        backend.im = im;
        backend.route("im/send", im::send);
        backend.route("im/fetch", im::fetch);
        backend.route("im/history", call -> {
            long before = call.num("before", 0);
            long after = call.num("after", 0);
            int size = (int) call.num("size", 0);
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject m : im.chat(call)) {
                long time = m.get("msgTime").getAsLong();
                if (time >= after && (before == 0 || time < before)) {
                    page.add(m);
                }
            }
            return im.view(size > 0 && page.size() > size ? page.subList(page.size() - size, page.size()) : page,
                    call.userUid);
        });
        backend.route("im/around", call -> {
            List<JsonObject> chat = im.chat(call);
            long time = call.num("time", 0);
            for (JsonObject m : chat) {
                if (m.get("clientSeq").getAsString().equals(call.str("clientSeq"))) {
                    time = m.get("msgTime").getAsLong();
                }
            }
            int at = 0;
            while (at < chat.size() && chat.get(at).get("msgTime").getAsLong() < time) {
                at++;
            }
            return im.view(chat.subList(Math.max(0, at - 10), Math.min(chat.size(), at + 10)), call.userUid);
        });
        backend.route("im/read", im::read);
        backend.route("im/update", call -> {
            for (JsonObject m : im.chat(call)) {
                if (m.get("clientSeq").getAsString().equals(call.str("clientSeq"))
                        && m.get("senderId").getAsString().equals(call.userUid)) {
                    m.addProperty("content", call.str("content"));
                }
            }
            return true;
        });
        backend.route("im/conversations", im::conversations);
        backend.route("im/conversation/clear", call -> {
            im.user(call);
            if (!im.cleared.has(call.userUid)) {
                im.cleared.add(call.userUid, new JsonObject());
            }
            im.cleared.getAsJsonObject(call.userUid).addProperty(call.str("chatId"), System.currentTimeMillis());
            return true;
        });
        backend.route("im/group/info", im::groupInfo);
        backend.route("im/recall", call -> {
            JsonObject m = im.changeable(call, call.str("msgId"));
            JsonObject content = new JsonObject();
            content.add("recallMsgId", m.get("sMsgId"));
            content.addProperty("showTips", true);
            m.addProperty("content", content.toString());
            m.addProperty("messageType", 8);
            m.addProperty("seq", ++im.seq);
            return true;
        });
        backend.route("im/delete", call -> {
            boolean forAll = call.body.get("forAll").getAsBoolean();
            for (JsonElement id : call.body.getAsJsonArray("msgIds")) {
                if (!forAll) {
                    im.find(call, id.getAsString()).getAsJsonArray("hiddenFor").add(call.userUid);
                } else {
                    JsonObject m = im.changeable(call, id.getAsString());
                    m.addProperty("messageType", 9);
                    m.addProperty("seq", ++im.seq);
                }
            }
            return true;
        });
        backend.route("im/history/clear", call -> {
            for (JsonObject m : im.chat(call)) {
                m.getAsJsonArray("hiddenFor").add(call.userUid);
            }
            return true;
        });
        backend.route("collect/add", call -> {
            JsonObject m = im.find(call, call.str("msgId")).deepCopy();
            m.add("source", call.body.get("source"));
            m.addProperty("userUid", call.userUid);
            backend.state.getAsJsonArray("collects").add(m);
            return true;
        });
        backend.route("collect/list", call -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : backend.state.getAsJsonArray("collects")) {
                if (e.getAsJsonObject().get("userUid").getAsString().equals(call.userUid)) {
                    mine.add(e.getAsJsonObject());
                }
            }
            return im.view(mine, call.userUid);
        });
        backend.route("contact/forward", call -> {
            JsonArray recent = new JsonArray();
            for (JsonElement e : (JsonArray) im.conversations(call)) {
                recent.add(im.contact(e.getAsJsonObject().get("chatId").getAsString()));
            }
            JsonArray friends = new JsonArray();
            for (JsonElement uid : backend.state.getAsJsonObject("friends").getAsJsonArray(call.userUid)) {
                friends.add(im.contact(uid.getAsString()));
            }
            JsonArray groups = new JsonArray();
            groups.add(recent);
            groups.add(friends);
            return groups;
        });
    }

    /** The message with this server id in a chat of the call's user. */
    JsonObject find(BackendServer.Call call, String msgId) throws BackendServer.ApiError {
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("sMsgId").getAsString().equals(msgId) && chatOf(m, user(call)) != null) {
                return m;
            }
        }
        throw new BackendServer.ApiError(40012, "No such message");
    }

    /** The message, which the user may recall or delete for everyone: their own, or as a group's manager. */
    private JsonObject changeable(BackendServer.Call call, String msgId) throws BackendServer.ApiError {
        JsonObject m = find(call, msgId);
        if (!m.get("senderId").getAsString().equals(call.userUid) && backend.role(call.str("chatId"), call.userUid) < 1) {
            throw new BackendServer.ApiError(40011, "Not allowed");
        }
        return m;
    }

    /** A chat (a group or a user) as a contact to forward to: its id and name. */
    private JsonObject contact(String chatId) {
        JsonObject group = backend.group(chatId);
        JsonObject contact = new JsonObject();
        contact.addProperty("peerUid", chatId);
        contact.add("name", group != null ? group.get("groupName") : backend.user("userUid", chatId).get("nickname"));
        return contact;
    }

    /** Gives a stored message its sequence number, server id and a time after every earlier one. */
    private void stamp(JsonObject m, long time) {
        lastTime = Math.max(time, lastTime + 1);
        m.addProperty("seq", ++seq);
        m.addProperty("sMsgId", "m" + seq);
        m.addProperty("msgTime", lastTime);
        if (!m.has("clientSeq")) {
            m.addProperty("clientSeq", "seed" + seq);
        }
        m.addProperty("chatType", backend.group(m.get("toId").getAsString()) != null ? 1 : 0);
        m.add("readBy", new JsonArray());
        m.add("hiddenFor", new JsonArray());
        if (!m.has("messageType")) {
            m.addProperty("messageType", 0);
        }
    }

    private static boolean readBy(JsonObject m, String user) {
        return m.getAsJsonArray("readBy").contains(new JsonPrimitive(user));
    }

    private String user(BackendServer.Call call) throws BackendServer.ApiError {
        if (call.userUid == null) {
            throw new BackendServer.ApiError(40001, "Not signed in");
        }
        return call.userUid;
    }

    /** The chat the message is in for the user (the group, or the other user), or null. */
    private String chatOf(JsonObject m, String user) {
        String from = m.get("senderId").getAsString();
        String to = m.get("toId").getAsString();
        if (m.get("chatType").getAsInt() == 1) {
            return backend.role(to, user) >= 0 ? to : null;
        }
        return from.equals(user) ? to : to.equals(user) ? from : null;
    }

    /** The messages of the call's chat for its user, oldest first (as stored). */
    private List<JsonObject> chat(BackendServer.Call call) throws BackendServer.ApiError {
        String user = user(call);
        List<JsonObject> chat = new ArrayList<>();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (call.str("chatId").equals(chatOf(m, user)) && m.get("messageType").getAsInt() != 9
                    && !m.getAsJsonArray("hiddenFor").contains(new JsonPrimitive(user))) {
                chat.add(e.getAsJsonObject());
            }
        }
        return chat;
    }

    /** Messages as the user's SDK reads them. */
    JsonArray view(List<JsonObject> list, String user) {
        JsonArray views = new JsonArray();
        for (JsonObject m : list) {
            String sender = m.get("senderId").getAsString();
            String chatId = chatOf(m, user);
            boolean group = m.get("chatType").getAsInt() == 1;
            JsonObject v = new JsonObject();
            for (String key : new String[]{"clientSeq", "sMsgId", "senderId", "content", "quoteID", "chatType",
                    "messageType", "displayType", "msgTime"}) {
                if (m.has(key)) {
                    v.add(key, m.get(key));
                }
            }
            v.addProperty("chatId", chatId);
            JsonObject senderUser = backend.user("userUid", sender);
            v.add("senderNickName", senderUser.get("nickname"));
            v.add("senderAvatar", senderUser.get("avatar"));
            v.addProperty("msgStatus", sender.equals(user) ? 2 : 0);
            v.addProperty("groupMemberRole", group ? backend.role(chatId, sender) : 0);
            v.addProperty("sendReadCount", m.getAsJsonArray("readBy").size());
            v.addProperty("sendTotalCount", group ? backend.group(chatId).getAsJsonArray("members").size() - 1 : 1);
            v.addProperty("read", readBy(m, user));
            views.add(v);
        }
        return views;
    }

    private Object send(BackendServer.Call call) throws BackendServer.ApiError {
        String user = user(call);
        String chatId = call.str("chatId");
        if (backend.group(chatId) != null ? backend.role(chatId, user) < 0 : backend.user("userUid", chatId) == null) {
            throw new BackendServer.ApiError(40010, "No such chat");
        }
        JsonObject m = new JsonObject();
        for (String key : new String[]{"clientSeq", "content", "quoteID", "messageType", "displayType"}) {
            if (call.body.has(key)) {
                m.add(key, call.body.get(key));
            }
        }
        m.addProperty("senderId", user);
        m.addProperty("toId", chatId);
        stamp(m, System.currentTimeMillis());
        messages.add(m);
        return view(List.of(m), user).get(0);
    }

    /** What is new for the user after sequence number since (-1: nothing, only the cursor). */
    private Object fetch(BackendServer.Call call) throws BackendServer.ApiError {
        String user = user(call);
        long since = call.num("since", -1);
        List<JsonObject> received = new ArrayList<>();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (since >= 0 && m.get("seq").getAsLong() > since
                    && (!m.get("senderId").getAsString().equals(user) || m.get("messageType").getAsInt() == 9
                    || m.get("messageType").getAsInt() == 100)
                    && chatOf(m, user) != null) {
                received.add(m);
            }
        }
        JsonArray news = new JsonArray();
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            if (since >= 0 && event.get("seq").getAsLong() > since && event.get("to").getAsString().equals(user)) {
                news.add(event);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cursor", seq);
        answer.addProperty("now", System.currentTimeMillis());
        answer.add("messages", view(received, user));
        answer.add("events", news);
        return answer;
    }

    /** Marks the user's messages of the chat with these server ids read, and tells each sender. */
    private Object read(BackendServer.Call call) throws BackendServer.ApiError {
        String user = user(call);
        List<String> ids = new ArrayList<>();
        call.body.getAsJsonArray("msgIds").forEach(e -> ids.add(e.getAsString()));
        JsonObject bySender = new JsonObject();
        for (JsonObject m : chat(call)) {
            String sender = m.get("senderId").getAsString();
            if (ids.contains(m.get("sMsgId").getAsString()) && !sender.equals(user)
                    && !readBy(m, user)) {
                m.getAsJsonArray("readBy").add(user);
                JsonObject event = bySender.getAsJsonObject(sender);
                if (event == null) {
                    event = new JsonObject();
                    event.addProperty("seq", ++seq);
                    event.addProperty("to", sender);
                    event.addProperty("kind", "read");
                    event.addProperty("chatId", m.get("chatType").getAsInt() == 1 ? call.str("chatId") : user);
                    event.addProperty("fromUid", user);
                    event.add("chatType", m.get("chatType"));
                    event.add("startTime", m.get("msgTime"));
                    bySender.add(sender, event);
                    events.add(event);
                }
                event.add("endTime", m.get("msgTime"));
            }
        }
        return bySender.size();
    }

    /** The user's chats (groups and single chats with messages) and their unread counts. */
    private Object conversations(BackendServer.Call call) throws BackendServer.ApiError {
        String user = user(call);
        JsonObject counts = new JsonObject();
        for (JsonElement e : backend.state.getAsJsonArray("groups")) {
            String groupId = e.getAsJsonObject().get("groupId").getAsString();
            if (backend.role(groupId, user) >= 0) {
                counts.addProperty(groupId, 0);
            }
        }
        JsonObject userCleared = cleared.has(user) ? cleared.getAsJsonObject(user) : new JsonObject();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            String chatId = chatOf(m, user);
            if (chatId != null) {
                boolean unread = !m.get("senderId").getAsString().equals(user)
                        && !readBy(m, user)
                        && (!userCleared.has(chatId) || m.get("msgTime").getAsLong() > userCleared.get(chatId).getAsLong());
                counts.addProperty(chatId, (counts.has(chatId) ? counts.get(chatId).getAsInt() : 0) + (unread ? 1 : 0));
            }
        }
        JsonArray list = new JsonArray();
        counts.entrySet().forEach(entry -> {
            JsonObject conversation = new JsonObject();
            conversation.addProperty("chatId", entry.getKey());
            conversation.add("unreadCount", entry.getValue());
            list.add(conversation);
        });
        return list;
    }

    /** The group as its member sees it, with its members. */
    private Object groupInfo(BackendServer.Call call) throws BackendServer.ApiError {
        String user = user(call);
        String groupId = call.str("groupId");
        if (backend.role(groupId, user) < 0) {
            throw new BackendServer.ApiError(40010, "Not a member of the group");
        }
        JsonObject group = backend.group(groupId);
        JsonArray members = new JsonArray();
        for (JsonElement e : group.getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject().deepCopy();
            JsonObject memberUser = backend.user("userUid", member.get("userUid").getAsString());
            member.add("userNickname", memberUser.get("nickname"));
            member.add("userAvatar", memberUser.get("avatar"));
            members.add(member);
        }
        JsonObject info = new JsonObject();
        info.addProperty("groupId", groupId);
        info.add("groupName", group.get("groupName"));
        info.add("groupAvatar", group.get("avatar"));
        info.addProperty("memberCount", members.size());
        info.add("sendInterval", group.get("sendInterval"));
        info.add("activeEnabled", group.get("activeEnabled"));
        info.addProperty("userGroupRole", backend.role(groupId, user));
        info.add("groupMemberList", members);
        info.add("groupNotice", GroupRoutes.unreadNotice(backend, groupId, user));
        return info;
    }
}
