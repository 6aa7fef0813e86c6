/*
 * Stand-in for the clinic server (which can't be had here): the reports that web pages and their
 * JS actions send. common/shareRecord.do keeps each share record of a user (the page's share
 * fields); common/updateShare.do counts the shares of a course (the share task);
 * common/shareCourseIntegral.do gives a user the integral of a course share once per course and
 * kind (source = course id, index = kind) and answers whether it was new; live/reportLiveClick.do
 * counts the clicks on a live broadcast (id). The multipart uploads common/uploadImages.do (parts
 * "files", answering their URLs) and common/uploadMedia.do (part "file", answering its URL) keep
 * each file in memory, served back by GET at files/<n>/<name> on this server.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class WebPaths implements ClinicState.Area {

    private final Map<String, List<JsonObject>> shareRecords = new HashMap<>();
    private final Map<String, Integer> courseShares = new HashMap<>();
    private final Set<String> integrals = new HashSet<>();
    private final Map<String, Integer> liveClicks = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Supplier<String> baseUrl;

    WebPaths(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public synchronized Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "common/shareRecord.do": {
                if (user == null) return ClinicState.sessionEnded();
                JsonObject record = ClinicState.data(body) != null ? ClinicState.data(body) : body;
                shareRecords.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(record.deepCopy());
                return Reply.ok(null);
            }
            case "common/updateShare.do": {
                if (user == null) return ClinicState.sessionEnded();
                String courseId = ClinicState.param(body, "courseId");
                if (courseId == null || courseId.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "courseId");
                courseShares.merge(courseId, 1, Integer::sum);
                return Reply.ok(null);
            }
            case "common/shareCourseIntegral.do": {
                if (user == null) return ClinicState.sessionEnded();
                String source = ClinicState.param(body, "source");
                String index = ClinicState.param(body, "index");
                if (source == null || source.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "source");
                return Reply.ok(new JsonPrimitive(integrals.add(user.uid + "/" + index + "/" + source)));
            }
            case "live/reportLiveClick.do": {
                if (user == null) return ClinicState.sessionEnded();
                String id = ClinicState.param(body, "id");
                if (id == null || id.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "id");
                liveClicks.merge(id, 1, Integer::sum);
                return Reply.ok(null);
            }
            case "common/uploadImages.do": {
                if (user == null) return ClinicState.sessionEnded();
                JsonArray urls = new JsonArray();
                if (body.has("files")) for (JsonElement f : body.getAsJsonArray("files")) urls.add(store(f.getAsJsonObject()));
                if (urls.size() == 0) return Reply.fail(Reply.BAD_REQUEST, "no files");
                return Reply.ok(urls);
            }
            case "common/uploadMedia.do": {
                if (user == null) return ClinicState.sessionEnded();
                if (!body.has("file")) return Reply.fail(Reply.BAD_REQUEST, "no file");
                return Reply.ok(new JsonPrimitive(store(body.getAsJsonArray("file").get(0).getAsJsonObject())));
            }
            default:
                return null;
        }
    }

    /** Keeps an uploaded file part ({name, base64}); returns its URL. */
    private String store(JsonObject part) {
        String path = "files/" + (files.size() + 1) + "/" + part.get("name").getAsString();
        files.put(path, Base64.getDecoder().decode(part.get("base64").getAsString()));
        return baseUrl.get() + path;
    }

    /** The bytes of an uploaded file at this path (files/<n>/<name>), or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /**
     * A multipart/form-data body as JSON: each text part's value under its name, each file part as
     * {name, base64} in an array under its name; null when the body does not parse.
     */
    static JsonObject multipart(byte[] raw, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        JsonObject json = new JsonObject();
        int at = indexOf(raw, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;   // past the boundary and its CRLF
            int next = indexOf(raw, boundary, start);
            if (next < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) return null;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(raw, headEnd + 4, next - 2);   // less the CRLF before the boundary
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name == null) return null;
            if (fileName == null) {
                json.addProperty(name, new String(value, StandardCharsets.UTF_8));
            } else {
                JsonObject file = new JsonObject();
                file.addProperty("name", fileName);
                file.addProperty("base64", Base64.getEncoder().encodeToString(value));
                if (!json.has(name)) json.add(name, new JsonArray());
                json.getAsJsonArray(name).add(file);
            }
            at = next;
        }
        return json;
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The share records this user sent, oldest first. */
    public synchronized List<JsonObject> shareRecords(String uid) {
        List<JsonObject> list = shareRecords.get(uid);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** How often the course was shared as a share task. */
    public synchronized int courseShares(String courseId) {
        return courseShares.getOrDefault(courseId, 0);
    }

    /** Whether the user got the integral of this course share kind. */
    public synchronized boolean hasIntegral(String uid, String index, String courseId) {
        return integrals.contains(uid + "/" + index + "/" + courseId);
    }

    /** How often the live broadcast was clicked. */
    public synchronized int liveClicks(String id) {
        return liveClicks.getOrDefault(id, 0);
    }
}
