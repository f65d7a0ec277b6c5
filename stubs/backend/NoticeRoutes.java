// Part of the backend stand-in (see BackendServer): the group notice paths: list, info, create,
// edit and delete. Members of the group read; only its admins (role 1) and owner (role 2) write.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

final class NoticeRoutes {
    private NoticeRoutes() {
    }

    static void register(BackendServer backend) {
        backend.route("group/notice/list", call -> {
            String groupId = group(backend, call, 0);
            List<JsonObject> notices = new ArrayList<>();
            for (JsonElement e : backend.state.getAsJsonArray("groupNotices")) {
                if (e.getAsJsonObject().get("groupId").getAsString().equals(groupId)) {
                    notices.add(e.getAsJsonObject());
                }
            }
            notices.sort(Comparator.comparingInt((JsonObject n) -> n.get("topStatus").getAsInt())
                    .thenComparingLong(n -> n.get("createTime").getAsLong()).reversed());
            int size = (int) call.num("pageSize", 12);
            int from = (int) Math.min((call.num("page", 1) - 1) * size, notices.size());
            JsonArray records = new JsonArray();
            for (JsonObject n : notices.subList(from, Math.min(from + size, notices.size()))) {
                records.add(dto(backend, n));
            }
            JsonObject page = new JsonObject();
            page.add("records", records);
            page.addProperty("total", notices.size());
            return page;
        });
        backend.route("group/notice/info", call -> dto(backend, notice(backend, call, 0)));
        backend.route("group/notice/create", call -> {
            JsonObject notice = new JsonObject();
            notice.addProperty("noticeId", UUID.randomUUID().toString());
            notice.addProperty("groupId", group(backend, call, 1));
            notice.addProperty("userUid", call.userUid);
            notice.addProperty("createTime", System.currentTimeMillis());
            backend.state.getAsJsonArray("groupNotices").add(write(call, notice));
            return notice.get("noticeId");
        });
        backend.route("group/notice/edit", call -> write(call, notice(backend, call, 1)).get("noticeId"));
        backend.route("group/notice/delete", call -> {
            backend.state.getAsJsonArray("groupNotices").remove(notice(backend, call, 1));
            return null;
        });
    }

    /** The request's group, when the caller's role in it is at least the given one. */
    private static String group(BackendServer backend, BackendServer.Call call, int minRole) throws BackendServer.ApiError {
        String groupId = call.str("chatId");
        if (backend.role(groupId, call.userUid) < minRole) {
            throw new BackendServer.ApiError(40003, "No permission for this group");
        }
        return groupId;
    }

    /** The request's notice in the request's group; code 41034 when it is gone. */
    private static JsonObject notice(BackendServer backend, BackendServer.Call call, int minRole) throws BackendServer.ApiError {
        String groupId = group(backend, call, minRole);
        for (JsonElement e : backend.state.getAsJsonArray("groupNotices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("noticeId").getAsString().equals(call.str("noticeId")) && n.get("groupId").getAsString().equals(groupId)) {
                return n;
            }
        }
        throw new BackendServer.ApiError(41034, "The notice has been deleted");
    }

    /** Stores the request's content and pin state in the notice. */
    private static JsonObject write(BackendServer.Call call, JsonObject notice) throws BackendServer.ApiError {
        String content = call.str("content");
        if (content == null || content.trim().isEmpty()) {
            throw new BackendServer.ApiError(41001, "The notice is empty");
        }
        notice.addProperty("content", content);
        notice.addProperty("topStatus", call.num("topStatus", 0) == 1 ? 1 : 0);
        return notice;
    }

    /** The notice as the app reads it, with its author's nickname and avatar. */
    static JsonObject dto(BackendServer backend, JsonObject notice) {
        JsonObject dto = notice.deepCopy();
        JsonObject author = backend.user("userUid", notice.get("userUid").getAsString());
        dto.add("noticeCreateNickName", author.get("nickname"));
        dto.add("userHeader", author.get("avatar"));
        return dto;
    }
}
