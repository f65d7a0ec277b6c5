// Part of the backend stand-in (see BackendServer): translation. The translation service is a host
// not rebuilt here: its stand-in translation is the text under the target language's tag. The
// user's account decides: not bound gives 40056, a balance under the text's length 40422, else
// the length is charged.
package backend;

import com.google.gson.JsonObject;

final class TranslateRoutes {
    private TranslateRoutes() {
    }

    static void register(BackendServer backend) {
        backend.route("translate", call -> {
            JsonObject account = backend.state.getAsJsonObject("translateAccounts").getAsJsonObject(call.userUid);
            if (account == null || !account.get("bound").getAsBoolean()) {
                throw new BackendServer.ApiError(40056, "No translation account is bound");
            }
            String text = call.str("text");
            long balance = account.get("balance").getAsLong();
            if (balance < text.length()) {
                throw new BackendServer.ApiError(40422, "The translation balance is too low");
            }
            account.addProperty("balance", balance - text.length());
            return "[" + call.str("targetLang") + "] " + text;
        });
    }
}
