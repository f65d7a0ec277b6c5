// Part of the backend stand-in (see BackendServer): the media paths. "user/authority" answers
// whether the user holds an authority code (seed "userAuthorities": each user's codes); the media
// themselves are stored by FileRoutes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

final class MediaRoutes {
    private MediaRoutes() {
    }

    static void register(BackendServer backend) {
        backend.route("user/authority", call -> {
            JsonArray codes = backend.state.getAsJsonObject("userAuthorities").getAsJsonArray(String.valueOf(call.userUid));
            return codes != null && codes.contains(new JsonPrimitive(call.str("authCode")));
        });
    }
}
