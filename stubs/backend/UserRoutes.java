// Part of the backend stand-in (see BackendServer): the start-up paths (boot info, the user's
// profile, the group activity configuration) and who is online.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class UserRoutes {
    /** A user is online while they made a request within this time. */
    private static final long ONLINE_MS = 10_000;

    private UserRoutes() {
    }

    static void register(BackendServer backend) {
        backend.route("boot/info", call -> backend.state.get("bootInfo"));
        backend.route("group/active/configuration", call -> backend.state.get("groupActiveConfiguration"));
        backend.route("user/online", call -> {
            List<String> online = new ArrayList<>();
            backend.lastSeen.forEach((uid, time) -> {
                if (System.currentTimeMillis() - time < ONLINE_MS) {
                    online.add(uid);
                }
            });
            return online;
        });
        backend.route("user/info", call -> profile(backend, call.str("userUid") != null ? call.str("userUid") : call.userUid));
    }

    /** A user's id, nickname, avatar, platform roles and status (1 disabled). */
    static JsonObject profile(BackendServer backend, String uid) throws BackendServer.ApiError {
        JsonObject user = backend.user("userUid", uid);
        if (user == null) {
            throw new BackendServer.ApiError(40004, "No such user");
        }
        JsonObject info = new JsonObject();
        info.add("userUid", user.get("userUid"));
        info.add("nickname", user.get("nickname"));
        info.add("avatar", user.get("avatar"));
        info.add("admin", user.get("admin"));
        info.add("superAdmin", user.get("superAdmin"));
        info.add("status", user.get("status"));
        return info;
    }
}
