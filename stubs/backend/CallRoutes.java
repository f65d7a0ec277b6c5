// Part of the backend stand-in (see BackendServer): calls. Starting one opens a room in the chat
// with its caller and the members invited; joining adds the user to the room's members. In a
// group each start (call type 1) and join (9) is told to the group with a call message.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

final class CallRoutes {
    private CallRoutes() {
    }

    private static JsonObject member(BackendServer backend, String uid) {
        JsonObject user = backend.user("userUid", uid);
        JsonObject member = new JsonObject();
        member.addProperty("id", uid);
        member.add("name", user.get("nickname"));
        member.add("avatar", user.get("avatar"));
        return member;
    }

    /** The room as the app reads a call: its chat, room, kind and members. */
    static JsonObject content(BackendServer backend, JsonObject room) {
        JsonObject content = new JsonObject();
        content.add("chatId", room.get("chatId"));
        content.add("roomId", room.get("roomId"));
        content.add("video", room.get("video"));
        JsonArray members = new JsonArray();
        for (JsonElement uid : room.getAsJsonArray("members")) {
            members.add(member(backend, uid.getAsString()));
        }
        content.add("callMembers", members);
        return content;
    }

    static void register(BackendServer backend) {
        backend.state.add("calls", new JsonArray());
        backend.route("call/start", call -> {
            JsonObject room = null;
            for (JsonElement e : backend.state.getAsJsonArray("calls")) {
                if (e.getAsJsonObject().get("roomId").getAsString().equals(call.str("roomId"))) {
                    room = e.getAsJsonObject();
                }
            }
            boolean started = room == null;
            if (started) {
                if (call.str("roomId") != null) {
                    throw new BackendServer.ApiError(40404, "The call has ended");
                }
                room = new JsonObject();
                room.addProperty("roomId", UUID.randomUUID().toString());
                room.addProperty("chatId", call.str("chatId"));
                room.addProperty("video", Boolean.parseBoolean(call.str("video")));
                room.add("members", new JsonArray());
                room.add("invited", call.body.get("invitedIds"));
                backend.state.getAsJsonArray("calls").add(room);
            }
            room.getAsJsonArray("members").add(call.userUid);
            String chatId = room.get("chatId").getAsString();
            if (backend.group(chatId) != null) {
                JsonObject content = content(backend, room);
                content.addProperty("callType", started ? 1 : 9);
                JsonArray changed = new JsonArray();
                changed.add(member(backend, call.userUid));
                content.add("changedMembers", changed);
                backend.im.notice(chatId, call.userUid, 20, 0, content);
            }
            return room.get("roomId").getAsString();
        });
    }
}
