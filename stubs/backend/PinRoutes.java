// Part of the backend stand-in (see BackendServer): pinned messages. A message is pinned for the
// chat's members (in a group by its admins and owner) or for one user. Its pin type for a user:
// 0 none, 1 for all, 2 for me, 3 both. Setting: 1 pin for all, 2 pin for me, 3 cancel for all,
// 4 cancel for me; the chat's members then get a "top" event.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class PinRoutes {
    private PinRoutes() {
    }

    static void register(BackendServer backend) {
        backend.state.add("pins", new JsonObject());
        for (String kind : new String[]{"group", "single"}) {
            backend.route(kind + "/msg/top/check", call -> {
                JsonObject answer = new JsonObject();
                answer.addProperty("type", type(pin(backend, call, call.str("msgId")), call.userUid));
                return answer;
            });
            backend.route(kind + "/msg/top", call -> set(backend, call));
            backend.route(kind + "/msg/top/suspension", call -> list(backend, call));
        }
        backend.route("group/msg/top/list", call -> list(backend, call));
    }

    private static String chatId(BackendServer.Call call) {
        return call.str("chatId") != null ? call.str("chatId") : call.str("groupId");
    }

    /** The members of the chat: a group's, or the two users. */
    private static List<String> members(BackendServer backend, BackendServer.Call call) {
        List<String> members = new ArrayList<>();
        JsonObject group = backend.group(chatId(call));
        if (group == null) {
            members.add(call.userUid);
            members.add(chatId(call));
        } else {
            group.getAsJsonArray("members").forEach(m -> members.add(m.getAsJsonObject().get("userUid").getAsString()));
        }
        return members;
    }

    private static JsonArray pins(BackendServer backend, BackendServer.Call call) {
        List<String> members = members(backend, call);
        String key = backend.group(chatId(call)) != null ? chatId(call) : String.join("|", members.stream().sorted().toArray(String[]::new));
        JsonObject all = backend.state.getAsJsonObject("pins");
        if (!all.has(key)) {
            all.add(key, new JsonArray());
        }
        return all.getAsJsonArray(key);
    }

    private static JsonObject pin(BackendServer backend, BackendServer.Call call, String msgId) {
        for (JsonElement e : pins(backend, call)) {
            if (e.getAsJsonObject().get("msgId").getAsString().equals(msgId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int type(JsonObject pin, String user) {
        if (pin == null) {
            return 0;
        }
        boolean forMe = pin.getAsJsonArray("for").contains(new JsonPrimitive(user));
        boolean forAll = pin.get("forAll").getAsBoolean();
        return forAll && forMe ? 3 : forAll ? 1 : forMe ? 2 : 0;
    }

    private static Object set(BackendServer backend, BackendServer.Call call) throws BackendServer.ApiError {
        int type = (int) call.num("type", 0);
        boolean group = backend.group(chatId(call)) != null;
        if ((type == 1 || type == 3) && group && backend.role(chatId(call), call.userUid) < 1) {
            throw new BackendServer.ApiError(40300, "Only the group's managers may pin for everyone");
        }
        backend.im.find(call, call.str("msgId"));
        JsonObject pin = pin(backend, call, call.str("msgId"));
        if (pin == null) {
            pin = new JsonObject();
            pin.addProperty("msgId", call.str("msgId"));
            pin.addProperty("forAll", false);
            pin.add("for", new JsonArray());
            pins(backend, call).add(pin);
        }
        if (type == 1 || type == 3) {
            pin.addProperty("forAll", type == 1);
        } else if (type == 2) {
            pin.getAsJsonArray("for").add(call.userUid);
        } else {
            pin.getAsJsonArray("for").remove(new JsonPrimitive(call.userUid));
        }
        for (String member : members(backend, call)) {
            backend.im.event(member, "top", group ? chatId(call) : member.equals(call.userUid) ? chatId(call) : call.userUid, null);
        }
        return true;
    }

    /** The messages pinned for the user, each with its pin type, newest pin first. */
    private static Object list(BackendServer backend, BackendServer.Call call) throws BackendServer.ApiError {
        JsonArray rows = new JsonArray();
        JsonArray pins = pins(backend, call);
        for (int i = pins.size() - 1; i >= 0; i--) {
            JsonObject pin = pins.get(i).getAsJsonObject();
            int type = type(pin, call.userUid);
            if (type != 0) {
                List<JsonObject> one = new ArrayList<>();
                one.add(backend.im.find(call, pin.get("msgId").getAsString()));
                JsonObject row = backend.im.view(one, call.userUid).get(0).getAsJsonObject();
                row.addProperty("topType", type);
                rows.add(row);
            }
        }
        return rows;
    }
}
