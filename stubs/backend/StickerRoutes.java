// Part of the backend stand-in (see BackendServer): stickers. The seed's "stickerPackages" hold
// each package's stickers; their art is a square of one colour, stored with FileRoutes (a
// package's icon answered as a full address). The users'
// added packages ("stickerAdded") and collected stickers ("stickerCollected") are kept by user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.imageio.ImageIO;

final class StickerRoutes {
    private final BackendServer backend;
    private final JsonArray packages;

    private StickerRoutes(BackendServer backend) {
        this.backend = backend;
        packages = backend.state.getAsJsonArray("stickerPackages");
        backend.state.add("stickerAdded", new JsonObject());
        backend.state.add("stickerCollected", new JsonObject());
        for (JsonElement e : packages) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("iconUrl", backend.url() + art(p.get("packageId").getAsString()));
            for (JsonElement s : p.getAsJsonArray("stickers")) {
                JsonObject sticker = s.getAsJsonObject();
                sticker.add("packageId", p.get("packageId"));
                sticker.add("category", p.get("stickerType"));
                sticker.addProperty("imageUrl", art(sticker.get("emojiId").getAsString()));
                sticker.addProperty("width", 48);
                sticker.addProperty("height", 48);
            }
        }
    }

    static void register(BackendServer backend) {
        StickerRoutes stickers = new StickerRoutes(backend);
        backend.route("stickers/package/list", call -> {
            JsonArray added = stickers.of("stickerAdded", call);
            JsonArray list = new JsonArray();
            for (JsonElement e : stickers.packages) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("added", added.contains(p.get("packageId")));
                if ((call.str("stickerType") == null || p.get("stickerType").getAsString().equals(call.str("stickerType")))
                        && (call.num("kind", 0) == 0 || p.get("added").getAsBoolean())) {
                    list.add(p);
                }
            }
            return list;
        });
        backend.route("stickers/package/add", call -> {
            JsonArray added = stickers.of("stickerAdded", call);
            JsonObject p = stickers.find(call.str("packageId"));
            if (!added.contains(p.get("packageId"))) {
                added.add(p.get("packageId"));
            }
            return true;
        });
        backend.route("stickers/package/detail", call -> stickers.find(call.str("packageId")).get("stickers"));
        backend.route("stickers/search", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : stickers.packages) {
                for (JsonElement s : e.getAsJsonObject().getAsJsonArray("stickers")) {
                    if (s.getAsJsonObject().get("name").getAsString().contains(call.str("keyword").toLowerCase())) {
                        found.add(s);
                    }
                }
            }
            return found;
        });
        backend.route("stickers/collect/add", call -> {
            JsonArray collected = stickers.of("stickerCollected", call);
            for (int i = collected.size() - 1; i >= 0; i--) {
                if (collected.get(i).getAsJsonObject().get("emojiId").equals(call.body.get("emojiId"))) {
                    collected.remove(i);
                }
            }
            collected.add(call.body);
            return call.str("emojiId");
        });
    }

    /** The signed-in user's list under the state's key. */
    private JsonArray of(String key, BackendServer.Call call) throws BackendServer.ApiError {
        if (call.userUid == null) {
            throw new BackendServer.ApiError(40001, "Not signed in");
        }
        JsonObject byUser = backend.state.getAsJsonObject(key);
        if (!byUser.has(call.userUid)) {
            byUser.add(call.userUid, new JsonArray());
        }
        return byUser.getAsJsonArray(call.userUid);
    }

    private JsonObject find(String packageId) throws BackendServer.ApiError {
        for (JsonElement e : packages) {
            if (e.getAsJsonObject().get("packageId").getAsString().equals(packageId)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(40004, "No such sticker package");
    }

    /** Stores a square of the id's colour as a PNG file; answers its path. */
    private static String art(String id) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) {
            image.setRGB(i % 48, i / 48, new Random(id.hashCode()).nextInt());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FileRoutes.FILES.put(id, out.toByteArray());
        return "file/download/" + id;
    }
}
