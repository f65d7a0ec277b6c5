// Part of the backend stand-in (see BackendServer): calls. Starting one opens a room in the chat
// with its caller; joining adds the user to the room's members.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

final class CallRoutes {
    private CallRoutes() {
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
            if (room == null) {
                if (call.str("roomId") != null) {
                    throw new BackendServer.ApiError(40404, "The call has ended");
                }
                room = new JsonObject();
                room.addProperty("roomId", UUID.randomUUID().toString());
                room.addProperty("chatId", call.str("chatId"));
                room.addProperty("video", Boolean.parseBoolean(call.str("video")));
                room.add("members", new JsonArray());
                backend.state.getAsJsonArray("calls").add(room);
            }
            room.getAsJsonArray("members").add(call.userUid);
            return room.get("roomId").getAsString();
        });
    }
}
