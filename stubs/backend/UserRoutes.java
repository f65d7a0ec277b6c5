// Part of the backend stand-in (see BackendServer): the start-up paths: boot info, the user's
// profile and the group activity configuration.
package backend;

import com.google.gson.JsonObject;

final class UserRoutes {
    private UserRoutes() {
    }

    static void register(BackendServer backend) {
        backend.route("boot/info", call -> backend.state.get("bootInfo"));
        backend.route("group/active/configuration", call -> backend.state.get("groupActiveConfiguration"));
        backend.route("user/info", call -> profile(backend, call.str("userUid") != null ? call.str("userUid") : call.userUid));
    }

    /** A user's id, nickname and avatar. */
    static JsonObject profile(BackendServer backend, String uid) throws BackendServer.ApiError {
        JsonObject user = backend.user("userUid", uid);
        if (user == null) {
            throw new BackendServer.ApiError(40004, "No such user");
        }
        JsonObject info = new JsonObject();
        info.add("userUid", user.get("userUid"));
        info.add("nickname", user.get("nickname"));
        info.add("avatar", user.get("avatar"));
        return info;
    }
}
