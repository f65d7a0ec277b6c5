// Part of the backend stand-in (see BackendServer): a chat's link bar and its scheduled delete
// (setting it posts the notice, type 100 display 2321, on which the members' apps remove older
// messages). A group's links are changed by its admins and owner; a single chat's by either member.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(BackendServer backend) {
        backend.state.add("chatLinks", new JsonObject());
        backend.state.add("schedules", new JsonObject());
        backend.route("chat/link/list", call -> {
            JsonObject answer = new JsonObject();
            answer.add("list", links(backend, call.str("chatId")));
            boolean notice = false;
            for (JsonElement e : backend.state.getAsJsonArray("groupNotices")) {
                notice |= e.getAsJsonObject().get("groupId").getAsString().equals(call.str("chatId"));
            }
            // The setting entry is the group-notice tile: shown for a group that has a notice.
            answer.addProperty("showSetting", notice);
            return answer;
        });
        backend.route("chat/link/save", call -> {
            requireManager(backend, call);
            JsonArray links = links(backend, call.str("chatId"));
            JsonObject link = find(links, call.str("linkId"));
            if (link == null) {
                link = new JsonObject();
                link.addProperty("id", UUID.randomUUID().toString());
                links.add(link);
            }
            link.addProperty("title", call.str("title"));
            link.addProperty("url", call.str("url"));
            link.addProperty("icon", call.str("icon"));
            return link;
        });
        backend.route("chat/link/delete", call -> {
            requireManager(backend, call);
            return links(backend, call.str("chatId")).remove(find(links(backend, call.str("chatId")), call.str("linkId")));
        });
        backend.route("chat/schedule/info", call -> {
            JsonObject answer = new JsonObject();
            JsonElement days = backend.state.getAsJsonObject("schedules").get(call.str("chatId"));
            answer.addProperty("days", days == null ? 0 : days.getAsInt());
            return answer;
        });
        backend.route("chat/schedule/set", call -> {
            backend.state.getAsJsonObject("schedules").addProperty(call.str("chatId"), call.num("days", 0));
            JsonObject notice = new JsonObject();
            notice.addProperty("days", call.str("days"));
            backend.im.notice(call.str("chatId"), call.userUid, 100, 2321, notice);
            return "ok";
        });
    }

    private static JsonArray links(BackendServer backend, String chatId) {
        JsonObject all = backend.state.getAsJsonObject("chatLinks");
        if (!all.has(chatId)) {
            all.add(chatId, new JsonArray());
        }
        return all.getAsJsonArray(chatId);
    }

    private static JsonObject find(JsonArray links, String id) {
        for (JsonElement e : links) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** chatType 2 is a group, whose admins (1) and owner (2) manage it. */
    private static boolean canManage(BackendServer backend, BackendServer.Call call) {
        return call.num("chatType", 1) != 2 || backend.role(call.str("chatId"), call.userUid) >= 1;
    }

    private static void requireManager(BackendServer backend, BackendServer.Call call) throws BackendServer.ApiError {
        if (!canManage(backend, call)) {
            throw new BackendServer.ApiError(40300, "Only the group's managers may change its links");
        }
    }
}
