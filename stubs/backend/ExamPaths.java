/*
 * Stand-in for the probe SDK server's exam upload paths and the OSS bucket the exam files go to
 * (hosts that can't be had here). /v1/config/oss/private?scene=a,b answers one upload setting per
 * scene: the bucket's endpoint (a listener of its own on 127.0.0.1), the bucket, the folder
 * exam/<scene> and the STS address /v1/config/oss/sts, which issues a temporary key pair to the SDK
 * token (its reply is encrypted like every SDK reply). At the endpoint, requests under the bucket's
 * path, a multipart upload (initiate, parts, complete) or a plain PUT signed with an issued key,
 * are kept and served back by GET of their object URL (endpoint + key). /v1/check/app_data/receive takes an exam's JSON once, for an exam id issued to
 * the user whose files are all kept here (a second upload answers error_code 1011, a repeat);
 * /v1/check/ai_deduce takes an exam's uploaded clips for the video analysis, and
 * /v1/check/deduce_info answers whether it has them; /v1/check/illegal takes the URL of a kept
 * fetal-detection JSON.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExamPaths implements ClinicState.Area {

    /** The bucket the exam files go to; a kept object is served under baseUrl + key. */
    static final String BUCKET = "mzt-exam";
    private static final String DIR = "exam/";

    private final ClinicState state;
    private final CheckPaths check;
    private final Supplier<String> baseUrl;
    private volatile ServerSocket bucketServer;
    /** STS key ids issued, by id: the secret. */
    private final Map<String, String> keys = new HashMap<>();
    /** Kept objects by key. */
    private final Map<String, byte[]> objects = new HashMap<>();
    /** Multipart uploads in progress, by upload id: the parts by number. */
    private final Map<String, TreeMap<Integer, byte[]>> multiparts = new HashMap<>();
    /** Exam JSON received, by exam id. */
    private final Map<String, JsonObject> exams = new LinkedHashMap<>();
    private final List<String> fetusJson = new ArrayList<>();
    /** Exam ids whose videos were handed to the video analysis. */
    private final List<String> deduced = new ArrayList<>();

    ExamPaths(ClinicState state, CheckPaths check, Supplier<String> baseUrl) {
        this.state = state;
        this.check = check;
        this.baseUrl = baseUrl;
    }

    // ------------------------------------------------------------------------ for tests

    /** The exam JSON received for this exam id, or null. */
    public JsonObject exam(String examId) {
        synchronized (state) {
            JsonObject e = exams.get(examId);
            return e == null ? null : e.deepCopy();
        }
    }

    /** The URLs of the fetal-detection JSON files received, in order. */
    public List<String> fetusJson() {
        synchronized (state) {
            return new ArrayList<>(fetusJson);
        }
    }

    /** The bytes of a kept object at its URL, or null. */
    public byte[] object(String url) {
        String prefix = bucketUrl();
        if (url == null || !url.startsWith(prefix)) return null;
        synchronized (objects) {
            return objects.get(url.substring(prefix.length()));
        }
    }

    // ------------------------------------------------------------------------ the bucket

    /**
     * Opens the bucket's endpoint, a listener of its own on 127.0.0.1: the OSS SDK reads response headers under
     * their exact names (Content-Type, ETag), which com.sun.net.httpserver would send as Content-type and Etag.
     */
    void open(ExecutorService executor) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        bucketServer = server;
        executor.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    executor.execute(() -> serve(socket));
                } catch (IOException | RuntimeException e) {
                    return;
                }
            }
        });
    }

    void close() {
        try {
            if (bucketServer != null) bucketServer.close();
        } catch (IOException ignored) {
        }
    }

    /** The bucket's endpoint, ending with "/"; a kept object is served under it + key. */
    String bucketUrl() {
        return "http://127.0.0.1:" + bucketServer.getLocalPort() + "/";
    }

    /** One HTTP/1.1 request on the connection (Content-Length bodies), answered with Connection: close. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            in.readFully(body);
            String target = line[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            while (path.startsWith("/")) path = path.substring(1);
            Object[] r = bucket(line[0], java.net.URLDecoder.decode(path, StandardCharsets.UTF_8), q < 0 ? null : target.substring(q + 1),
                    headers.get("authorization"), body);
            byte[] out = (byte[]) r[1];
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r[0]).append(r[0].equals(200) ? " OK" : " Error")
                    .append("\r\nx-oss-request-id: ").append(UUID.randomUUID())
                    .append("\r\nContent-Length: ").append(out == null ? 0 : out.length).append("\r\nConnection: close\r\n");
            if (r[2] != null) head.append("ETag: ").append(r[2]).append("\r\n");
            if (out != null) head.append("Content-Type: application/xml\r\n");
            OutputStream os = s.getOutputStream();
            os.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (out != null && !"HEAD".equals(line[0])) os.write(out);
            os.flush();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    /**
     * Requests under BUCKET/key (signed with an issued key), and GET of a kept object's path: {status, body, ETag}.
     */
    private Object[] bucket(String method, String path, String rawQuery, String auth, byte[] body) throws IOException {
        if ("GET".equals(method) && path.startsWith(DIR)) {
            byte[] out;
            synchronized (objects) {
                out = objects.get(path);
            }
            return new Object[] {out == null ? 404 : 200, out, null};
        }
        if (!path.startsWith(BUCKET + "/")) return new Object[] {404, null, null};
        String key = path.substring(BUCKET.length() + 1);
        String id = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 0 ? auth.substring(4, auth.indexOf(':')) : null;
        synchronized (state) {
            if (!keys.containsKey(id)) return new Object[] {403, xml("Error", "Code", "InvalidAccessKeyId"), null};
        }
        Map<String, String> query = query(rawQuery);
        String uploadId = query.get("uploadId");
        synchronized (objects) {
            if ("POST".equals(method) && query.containsKey("uploads")) {
                String upload = UUID.randomUUID().toString().replace("-", "");
                multiparts.put(upload, new TreeMap<>());
                return new Object[] {200, xml("InitiateMultipartUploadResult", "Bucket", BUCKET, "Key", key, "UploadId", upload), null};
            } else if ("PUT".equals(method) && uploadId != null) {
                TreeMap<Integer, byte[]> parts = multiparts.get(uploadId);
                if (parts == null) return new Object[] {404, xml("Error", "Code", "NoSuchUpload"), null};
                parts.put(Integer.parseInt(query.get("partNumber")), body);
                return new Object[] {200, null, etag(body)};
            } else if ("POST".equals(method) && uploadId != null) {
                TreeMap<Integer, byte[]> parts = multiparts.remove(uploadId);
                if (parts == null) return new Object[] {404, xml("Error", "Code", "NoSuchUpload"), null};
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(body, StandardCharsets.UTF_8));
                while (m.find()) whole.write(parts.get(Integer.parseInt(m.group(1))));
                objects.put(key, whole.toByteArray());
                return new Object[] {200, xml("CompleteMultipartUploadResult", "Location", bucketUrl() + key, "Bucket", BUCKET,
                        "Key", key, "ETag", etag(whole.toByteArray())), null};
            } else if ("PUT".equals(method)) {
                objects.put(key, body);
                return new Object[] {200, null, etag(body)};
            } else if ("DELETE".equals(method) && uploadId != null) {
                multiparts.remove(uploadId);
                return new Object[] {204, null, null};
            }
            byte[] out = objects.get(key);
            return new Object[] {out == null ? 404 : 200, out, null};
        }
    }

    private static String etag(byte[] body) {
        return "\"" + UUID.nameUUIDFromBytes(body).toString().replace("-", "").toUpperCase() + "\"";
    }

    private static byte[] xml(String root, String... fields) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><").append(root).append('>');
        for (int i = 0; i < fields.length; i += 2) {
            b.append('<').append(fields[i]).append('>').append(fields[i + 1]).append("</").append(fields[i]).append('>');
        }
        return b.append("</").append(root).append('>').toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            q.put(eq < 0 ? kv : kv.substring(0, eq), eq < 0 ? "" : java.net.URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ------------------------------------------------------------------------ the paths

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "v1/config/oss/private":
                return user == null ? tokenError() : ossConfig(ClinicState.param(body, "scene"));
            case "v1/config/oss/sts":
                return user == null ? tokenError() : sts();
            case "v1/check/app_data/receive":
                return user == null ? tokenError() : receive(body, user);
            case "v1/check/ai_deduce":
                return user == null ? tokenError() : deduce(body);
            case "v1/check/deduce_info":
                if (user == null) return tokenError();
                return Reply.ok(deduceInfo(ClinicState.param(body, "exam_id"), deduced.contains(ClinicState.param(body, "exam_id"))));
            case "v1/check/illegal":
                if (user == null) return tokenError();
                if (object(ClinicState.param(body, "json_url")) == null) return Reply.fail(Reply.NOT_FOUND, "文件不存在");
                fetusJson.add(ClinicState.param(body, "json_url"));
                return Reply.ok(null);
            default:
                return null;
        }
    }

    private static Reply tokenError() {
        return Reply.fail("1010", "token无效");
    }

    private Reply ossConfig(String scenes) {
        if (scenes == null || scenes.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "scene is required");
        JsonArray names = new JsonArray();
        JsonArray list = new JsonArray();
        for (String scene : scenes.split(",")) {
            JsonObject c = new JsonObject();
            c.addProperty("scene", scene);
            c.addProperty("stsServerUrl", baseUrl.get() + "v1/config/oss/sts");
            c.addProperty("ossStsBucket", BUCKET);
            c.addProperty("ossStsBucketEndPoint", bucketUrl());
            c.addProperty("ossObjectDir", DIR + scene);
            names.add(scene);
            list.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("scenes", names);
        o.add("list", list);
        return Reply.ok(o);
    }

    private Reply sts() {
        String id = "STS." + UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString();
        keys.put(id, secret);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("accessKeyId", id);
        o.addProperty("accessKeySecret", secret);
        o.addProperty("securityToken", UUID.randomUUID().toString());
        o.addProperty("expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
        return Reply.ok(o);
    }

    /** The video analysis of an exam's uploaded clips: each clip must be kept here. */
    private Reply deduce(JsonObject body) {
        String examId = ClinicState.top(body, "exam_id");
        JsonElement datas = body.get("datas");
        if (examId == null || datas == null || !datas.isJsonArray()) return Reply.fail(Reply.BAD_REQUEST, "exam_id and datas are required");
        for (JsonElement d : datas.getAsJsonArray()) {
            if (object(ClinicState.top(d.getAsJsonObject(), "file_path")) == null) return Reply.fail(Reply.BAD_REQUEST, "文件未上传");
        }
        if (!deduced.contains(examId)) deduced.add(examId);
        return Reply.ok(deduceInfo(examId, true));
    }

    private static JsonObject deduceInfo(String examId, boolean checked) {
        JsonObject o = new JsonObject();
        o.addProperty("exam_id", examId);
        o.addProperty("is_checked", checked);
        return o;
    }

    private Reply receive(JsonObject exam, ClinicState.User user) {
        String examId = ClinicState.top(exam, "examId");
        if (examId == null || !check.examsOf(user.mobile).contains(examId)) return Reply.fail(Reply.NOT_FOUND, "检查单不存在");
        JsonObject result = new JsonObject();
        result.addProperty("is_delete", 0);
        if (exams.containsKey(examId)) {
            result.addProperty("error_code", 1011);
            result.addProperty("message", "检查数据已上传");
            return Reply.ok(result);
        }
        JsonElement datas = exam.get("datas");
        if (datas == null || !datas.isJsonArray() || datas.getAsJsonArray().size() == 0) {
            return Reply.fail(Reply.BAD_REQUEST, "datas is required");
        }
        for (JsonElement d : datas.getAsJsonArray()) {
            if (object(ClinicState.top(d.getAsJsonObject(), "file_path")) == null) {
                return Reply.fail(Reply.BAD_REQUEST, "文件未上传");
            }
        }
        exams.put(examId, exam.deepCopy());
        result.addProperty("error_code", 0);
        result.addProperty("message", "");
        return Reply.ok(result);
    }
}
