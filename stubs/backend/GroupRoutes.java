// Part of the backend stand-in (see BackendServer): a group's managers removed by its owner, its
// mutes (everyone, or a member until a time, -1 forever; set by the group's admins and owner, each change told to the group with a
// notice), members' messages cleared for everyone, its running call, the notices each member has
// read, and friend requests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class GroupRoutes {
    private GroupRoutes() {
    }

    /** The group's newest notice that the user has not closed, or null. */
    static JsonObject unreadNotice(BackendServer backend, String groupId, String userUid) {
        JsonArray read = backend.state.getAsJsonObject("noticeReads").getAsJsonArray(userUid);
        JsonObject newest = null;
        for (JsonElement e : backend.state.getAsJsonArray("groupNotices")) {
            JsonObject notice = e.getAsJsonObject();
            if (notice.get("groupId").getAsString().equals(groupId) && (read == null || !read.contains(notice.get("noticeId")))
                    && (newest == null || notice.get("createTime").getAsLong() > newest.get("createTime").getAsLong())) {
                newest = notice;
            }
        }
        return newest == null ? null : NoticeRoutes.dto(backend, newest);
    }

    static void register(BackendServer backend) {
        backend.state.add("noticeReads", new JsonObject());
        backend.state.add("friendApplies", new JsonArray());
        backend.route("group/forbid/info", call -> {
            JsonObject group = backend.group(call.str("groupId"));
            JsonObject info = new JsonObject();
            info.addProperty("forbidAll", group.has("forbidAll") && group.get("forbidAll").getAsBoolean());
            JsonElement end = group.has("forbidMembers") ? group.getAsJsonObject("forbidMembers").get(call.userUid) : null;
            long now = System.currentTimeMillis();
            boolean muted = end != null && (end.getAsLong() == -1 || end.getAsLong() > now);
            info.addProperty("forbidSingle", muted);
            info.addProperty("forbidTimeStart", muted ? now : 0);
            info.addProperty("forbidTimeEnd", muted ? end.getAsLong() : 0);
            return info;
        });
        backend.route("group/member/forbid", call -> {
            String groupId = call.str("groupId");
            if (backend.role(groupId, call.userUid) < 1) {
                throw new BackendServer.ApiError(40300, "Only the group's managers may mute members");
            }
            JsonObject group = backend.group(groupId);
            if (!group.has("forbidMembers")) {
                group.add("forbidMembers", new JsonObject());
            }
            long until = call.num("forbidTime", -1);
            for (JsonElement uid : call.body.getAsJsonArray("memberUserUids")) {
                if (call.num("forbidStatus", 1) == 1) {
                    group.getAsJsonObject("forbidMembers").addProperty(uid.getAsString(), until);
                } else {
                    group.getAsJsonObject("forbidMembers").remove(uid.getAsString());
                }
            }
            JsonObject text = new JsonObject();
            text.addProperty("content", "Mutes changed");
            backend.im.notice(groupId, call.userUid, 100, 207, text);
            return new JsonObject();
        });
        backend.route("group/admin/remove", call -> {
            String groupId = call.str("groupId");
            if (backend.role(groupId, call.userUid) != 2) {
                throw new BackendServer.ApiError(40300, "Only the group's owner may remove managers");
            }
            for (JsonElement e : backend.group(groupId).getAsJsonArray("members")) {
                JsonObject member = e.getAsJsonObject();
                if (member.get("userUid").getAsString().equals(call.str("memberUserUid")) && member.get("role").getAsInt() == 1) {
                    member.addProperty("role", 0);
                    return true;
                }
            }
            throw new BackendServer.ApiError(40400, "No such manager");
        });
        backend.route("group/member/history/delete", call -> {
            String groupId = call.str("groupId");
            if (backend.role(groupId, call.userUid) < 1) {
                throw new BackendServer.ApiError(40300, "Only the group's managers may clear members' messages");
            }
            JsonArray uids = call.body.getAsJsonArray("memberUserUids");
            for (JsonElement e : backend.state.getAsJsonArray("imMessages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("toId").getAsString().equals(groupId) && uids.contains(m.get("senderId"))) {
                    for (JsonElement member : backend.group(groupId).getAsJsonArray("members")) {
                        m.getAsJsonArray("hiddenFor").add(member.getAsJsonObject().get("userUid"));
                    }
                }
            }
            for (JsonElement member : backend.group(groupId).getAsJsonArray("members")) {
                backend.im.event(member.getAsJsonObject().get("userUid").getAsString(), "remove", groupId, uids);
            }
            return true;
        });
        backend.route("group/call/info", call -> {
            JsonObject info = new JsonObject();
            for (JsonElement e : backend.state.getAsJsonArray("calls")) {
                JsonObject room = e.getAsJsonObject();
                if (room.get("chatId").getAsString().equals(call.str("groupId"))) {
                    info.addProperty("callOn", true);
                    info.add("content", CallRoutes.content(backend, room));
                }
            }
            return info;
        });
        backend.route("group/notice/read", call -> {
            JsonObject reads = backend.state.getAsJsonObject("noticeReads");
            if (!reads.has(call.userUid)) {
                reads.add(call.userUid, new JsonArray());
            }
            reads.getAsJsonArray(call.userUid).add(call.str("noticeId"));
            return true;
        });
        backend.route("group/notice/check", call -> {
            for (JsonElement e : backend.state.getAsJsonArray("groupNotices")) {
                if (e.getAsJsonObject().get("noticeId").getAsString().equals(call.str("noticeId"))) {
                    return true;
                }
            }
            throw new BackendServer.ApiError(41034, "The notice has been deleted");
        });
        backend.route("friend/apply", call -> {
            JsonObject apply = new JsonObject();
            apply.addProperty("from", call.userUid);
            apply.addProperty("to", call.str("friendUserUid"));
            backend.state.getAsJsonArray("friendApplies").add(apply);
            return true;
        });
    }
}
