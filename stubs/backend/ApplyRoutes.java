// Part of the backend stand-in (see BackendServer): group applications (listed for the groups the
// user manages; reviewed by a manager: agreeing adds the applicant to the members), the role names
// of the IM SDK and a user's contact details (whether the two are friends; a single chat of two
// who are not gets a notice saying so, which offers the friend request).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class ApplyRoutes {
    private static final int PENDING = 1;
    private static final int AGREED = 4;
    /** The display type of the notice that the two users of a single chat are not friends. */
    private static final int NOT_FRIENDS = 2401;

    private ApplyRoutes() {
    }

    static void register(BackendServer backend) {
        backend.route("role/config", call -> backend.state.get("roleConfigs"));
        backend.state.add("notFriendTips", new JsonArray());
        backend.route("friend/detail", call -> {
            String friendUid = call.str("friendUid");
            JsonObject profile = UserRoutes.profile(backend, friendUid);
            JsonArray friends = backend.state.getAsJsonObject("friends").getAsJsonArray(call.userUid);
            boolean friend = friends != null && friends.contains(new JsonPrimitive(friendUid));
            profile.addProperty("friend", friend);
            // Once per pair of users who are not friends, their chat gets the notice that says so.
            JsonPrimitive pair = new JsonPrimitive(call.userUid.compareTo(friendUid) < 0
                    ? call.userUid + "|" + friendUid : friendUid + "|" + call.userUid);
            JsonArray tips = backend.state.getAsJsonArray("notFriendTips");
            if (!friend && !tips.contains(pair)) {
                tips.add(pair);
                backend.im.notice(friendUid, call.userUid, 100, NOT_FRIENDS, new JsonObject());
            }
            return profile;
        });
        backend.route("group/apply/list", call -> {
            String groupId = call.str("groupId");
            boolean pending = call.num("reviewType", PENDING) == PENDING;
            JsonArray found = new JsonArray();
            for (JsonElement e : backend.state.getAsJsonArray("groupApplications")) {
                JsonObject apply = e.getAsJsonObject();
                String id = apply.get("groupId").getAsString();
                if (backend.role(id, call.userUid) >= 1 && (groupId == null || groupId.isEmpty() || groupId.equals(id))
                        && pending == (apply.get("status").getAsInt() == PENDING)) {
                    found.add(apply);
                }
            }
            long size = call.num("pageSize", 20);
            long from = (call.num("page", 1) - 1) * size;
            JsonArray records = new JsonArray();
            for (long i = from; i < Math.min(found.size(), from + size); i++) {
                records.add(record(backend, found.get((int) i).getAsJsonObject()));
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            result.addProperty("total", found.size());
            return result;
        });
        backend.route("group/apply/review", call -> {
            int status = (int) call.num("status", 0);
            JsonArray ids = call.body.getAsJsonArray("applyIds");
            for (JsonElement e : backend.state.getAsJsonArray("groupApplications")) {
                JsonObject apply = e.getAsJsonObject();
                String groupId = apply.get("groupId").getAsString();
                if (!ids.contains(apply.get("applyId")) || apply.get("status").getAsInt() != PENDING) {
                    continue;
                }
                if (backend.role(groupId, call.userUid) < 1) {
                    throw new BackendServer.ApiError(40003, "Only the group's managers can review");
                }
                apply.addProperty("status", status);
                String applicant = apply.get("userUid").getAsString();
                if (status == AGREED && backend.role(groupId, applicant) < 0) {
                    JsonObject member = new JsonObject();
                    member.addProperty("userUid", applicant);
                    member.addProperty("role", 0);
                    backend.group(groupId).getAsJsonArray("members").add(member);
                }
            }
            return null;
        });
    }

    /** An application as the list shows it: names from the users, the inviter's role in the group. */
    private static JsonObject record(BackendServer backend, JsonObject apply) {
        String groupId = apply.get("groupId").getAsString();
        JsonObject user = backend.user("userUid", apply.get("userUid").getAsString());
        JsonObject inviter = backend.user("userUid", apply.get("inviteUserId").getAsString());
        JsonObject record = new JsonObject();
        record.add("applyId", apply.get("applyId"));
        record.add("groupName", backend.group(groupId).get("groupName"));
        record.add("userUid", user.get("userUid"));
        record.add("userNickName", user.get("nickname"));
        record.add("beUserAvatarFileName", user.get("avatar"));
        record.add("beInviteUserId", inviter.get("userUid"));
        record.add("beInviteNickname", inviter.get("nickname"));
        record.add("beDesc", apply.get("desc"));
        record.add("beStatus", apply.get("status"));
        record.addProperty("roleId", backend.role(groupId, inviter.get("userUid").getAsString()));
        return record;
    }
}
