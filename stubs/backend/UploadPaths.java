/*
 * Stand-in for the clinic server (which can't be had here): uploads. common/uploadImages.do takes
 * the app's multipart form (a "files" part per image, with "sourceModules"), which ClinicBackend
 * hands on as JSON (Multipart), keeps each file in memory and answers the list of their URLs,
 * under which ClinicBackend serves them back (GET files/<n>/<name>); common/uploadMedia.do does
 * the same for its one "file" part and answers its URL.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Supplier;

final class UploadPaths implements ClinicState.Area {

    /** The stored files; a file's URL names its index. */
    private final List<byte[]> files = new ArrayList<>();
    private final Supplier<String> baseUrl;

    UploadPaths(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        boolean media = path.equals("common/uploadMedia.do");
        if (!media && !path.equals("common/uploadImages.do")) return null;
        if (user == null) return ClinicState.sessionEnded();
        JsonElement sent = body.get(media ? "file" : "files");
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
            return Reply.fail(Reply.BAD_REQUEST, "请选择图片");
        }
        JsonArray urls = new JsonArray();
        for (JsonElement f : sent.getAsJsonArray()) {
            JsonObject file = f.getAsJsonObject();
            urls.add(keep(file.get("filename").getAsString(), Base64.getDecoder().decode(file.get("data").getAsString())));
        }
        return Reply.ok(media ? urls.get(0) : urls);
    }

    /** Keeps a file and answers the URL it is served under. */
    String keep(String name, byte[] data) {
        return store(data, name);
    }

    /** Keeps a file the server made itself; returns its URL. */
    String store(byte[] data, String filename) {
        synchronized (files) {
            files.add(data);
            return baseUrl.get() + "files/" + (files.size() - 1) + "/" + filename;
        }
    }

    /** The bytes stored under a path "files/<n>/<name>", or null. */
    byte[] file(String path) {
        String[] parts = path.split("/");
        synchronized (files) {
            try {
                return files.get(Integer.parseInt(parts[1]));
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
