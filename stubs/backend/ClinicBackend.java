/*
 * Stand-in for the clinic server (which can't be had here): a small HTTP server on 127.0.0.1 (a
 * free port) that the app's tests and start runner start and point the app at through the system
 * properties that com.taltevan.base.BaseConfig reads (mzt.baseUrl, mzt.webBaseUrl). It answers
 * the app's POSTs of JsonRequestBuilder bodies to "module/action.do" paths with the HttpResult
 * envelope {code, msg, success, data}. Like the app's SignInterceptor it expects the headers
 * "time", "sign" = md5(body + sign key + sid + time) and "Cookie: sid=..."; the sign key is given
 * to the constructor (the app's SignInterceptor holds the placeholder "YOUR_SIGN_KEY"). Logins
 * answer a new session id in "Set-Cookie: sid=...", which the app's SessionCookieInterceptor
 * keeps. The work behind each path is in ClinicState and its areas; any path they do not serve
 * answers a failure envelope {code "404", msg "unknown path"}. A multipart body (an upload) goes on
 * as JSON (Multipart); uploaded files are served back by GET files/<n>/<name> (UploadPaths). The
 * probe SDK's paths (/v1/..., /api/...) come through its own client: the session id as
 * "Authorization: Bearer" token (handed to the app in the "weichatoken" header of signed-in
 * replies), AES-encrypted bodies and replies, envelope {code 0, msg, data}.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ClinicBackend implements AutoCloseable {

    /** The placeholder sign key of the app's SignInterceptor. */
    public static final String APP_SIGN_KEY = "YOUR_SIGN_KEY";

    private final String signKey;
    private final ClinicState state = new ClinicState();
    private final String seedMobile;
    private final PatientPaths patients;
    private final ReportPaths reports;
    private final CheckPaths check;
    private final WorkbenchPaths workbench;
    private final UploadPaths uploads;
    private final ImPaths im;
    private final PushPaths push;
    private final WebPaths web;
    private final ShopPaths shop;
    private final WalletPaths wallet;
    private final MessagePaths messages;
    private final ClinicPagePaths clinicPages;
    private final ScanPaths scan;
    private final ContentPaths content;
    private final AccountPaths account;
    private final OrderPaths orders;
    private final ItemPaths items;
    private final SettlePaths settle;
    private final CoursePaths courses;
    private final VideoCoursePaths videoCourses;
    private final FeedbackPaths feedback;
    private final ExamPaths exams;
    private HttpServer server;
    private ExecutorService executor;

    /**
     * A backend with one seeded account (mobile + password) that the password login accepts; its
     * clinic is certified. Accounts added later (addUser) have no clinic. It also holds three items
     * of the workbench banner (addOperation). Call start() to listen.
     */
    public ClinicBackend(String signKey, String seedMobile, String seedPassword, String seedUserName) {
        if (signKey == null) throw new IllegalArgumentException("signKey");
        this.signKey = signKey;
        this.seedMobile = seedMobile;
        if (seedMobile != null) certify(state.addUser(seedMobile, seedPassword, seedUserName));
        patients = state.addArea(new PatientPaths());
        reports = state.addArea(new ReportPaths(patients));
        check = state.addArea(new CheckPaths(state));
        workbench = state.addArea(new WorkbenchPaths());
        addOperation(1, "宣传海报上新", 0, 11, null, null);
        addOperation(1, "健康日历", 0, 27, null, null);
        addOperation(1, "会员中心", 0, 10, null, null);
        uploads = state.addArea(new UploadPaths(this::baseUrl));
        im = state.addArea(new ImPaths(state, patients));
        push = state.addArea(new PushPaths(state));
        web = state.addArea(new WebPaths());
        shop = state.addArea(new ShopPaths());
        wallet = state.addArea(new WalletPaths(this::baseUrl));
        messages = state.addArea(new MessagePaths(state, patients, im, uploads));
        clinicPages = state.addArea(new ClinicPagePaths(state, uploads, messages, this::baseUrl));
        scan = state.addArea(new ScanPaths());
        content = state.addArea(new ContentPaths(state));
        account = state.addArea(new AccountPaths(state, check, this::baseUrl));
        orders = state.addArea(new OrderPaths(shop, patients));
        items = state.addArea(new ItemPaths());
        settle = state.addArea(new SettlePaths(state, this::baseUrl));
        courses = state.addArea(new CoursePaths(state, uploads));
        videoCourses = state.addArea(new VideoCoursePaths(this::baseUrl));
        feedback = state.addArea(new FeedbackPaths());
        exams = state.addArea(new ExamPaths(state, check, this::baseUrl));
    }

    /**
     * Makes the account's clinic a certified one, as the app reads it: a clinic id and name, the
     * certificate status the app's clinic gate lets pass (2), complete clinic data, the mini
     * program and the wallet open, a member, and the check service settled (4).
     */
    private static void certify(ClinicState.User user) {
        user.clinicId = "C" + user.uid;
        user.clinicName = user.userName + "的诊所";
        user.certificateStatus = 2;
        user.perfectStatus = 1;
        user.miniProgramStatus = 1;
        user.memberStatus = 1;
        user.walletStatus = 2;
        user.settleState = 4;
    }

    /** Starts listening on 127.0.0.1 at a free port; serves the add-patient page's address (ADD_PATIENT_URL). */
    public synchronized ClinicBackend start() throws IOException {
        if (server != null) return this;
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final AtomicInteger n = new AtomicInteger();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "clinic-backend-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.createContext("/", this::exchange);
        s.start();
        server = s;
        exams.open(executor);
        // The page a patient's WeChat opens from the add-patient QR code; the app appends the clinic id.
        state.putConfig("ADD_PATIENT_URL", webBaseUrl() + "index.html#/addPatient?clinicId=");
        return this;
    }

    /** Stops the server. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            exams.close();
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    public void close() {
        stop();
    }

    public synchronized int port() {
        if (server == null) throw new IllegalStateException("not started");
        return server.getAddress().getPort();
    }

    /** Base URL of the backend, ending with "/", e.g. http://127.0.0.1:41234/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Base URL of the web pages (BaseConfig.webBaseUrl). */
    public String webBaseUrl() {
        return baseUrl() + "h5/";
    }

    /**
     * Sets the system properties mzt.baseUrl and mzt.webBaseUrl to this server. BaseConfig reads
     * them when it is first used; when it is already loaded, also call BaseConfig.setBaseUrl(baseUrl()).
     */
    public void applyToSystemProperties() {
        System.setProperty("mzt.baseUrl", baseUrl());
        System.setProperty("mzt.webBaseUrl", webBaseUrl());
    }

    // ------------------------------------------------------------------- state, for tests

    /** The mobile number of the seeded account. */
    public String seedMobile() {
        return seedMobile;
    }

    /** Adds an account; returns its uid. */
    public String addUser(String mobile, String password, String userName) {
        return state.addUser(mobile, password, userName).uid;
    }

    /**
     * Adds an operation item (listed by user/getOperationList.do for its type; 1 is the workbench
     * banner): a tap opens jumpLink as a web page when jumpType is 1, else the app page of
     * jumpAddressType (with jumpAddress, JSON, as its parameters). Returns its id.
     */
    public String addOperation(int type, String title, int jumpType, int jumpAddressType, String jumpLink,
                               String jumpAddress) {
        return workbench.addOperation(type, title, jumpType, jumpAddressType, jumpLink, jumpAddress);
    }

    /** Adds a workbench banner item (jump address 33) that opens the clinic's product made from this platform product. */
    public String addProductBanner(String title, int tocProductId) {
        return workbench.addOperation(1, title, 0, 33, null, null, tocProductId);
    }

    /** The uid of the account of this mobile, or null. */
    public String uidOf(String mobile) {
        ClinicState.User user = state.userByMobile(mobile);
        return user == null ? null : user.uid;
    }

    /** The shop area: each account's product categories and products. */
    public ShopPaths shop() {
        return shop;
    }

    /** The wallet area: each account's wallet, bank card, e-contract and withdrawals. */
    public WalletPaths wallet() {
        return wallet;
    }

    /** Sets the wallet state of this account (0 not open, 1 opening, 2 open, 3 disabled), as the app reads it. */
    public void setWalletStatus(String mobile, int walletStatus) {
        synchronized (state) {
            user(mobile).walletStatus = walletStatus;
        }
    }

    /** The notices, announcements and group assistants. */
    public MessagePaths messages() {
        return messages;
    }

    /** The clinic's pages: posters and their counts, appointments, registration settings, articles. */
    public ClinicPagePaths clinicPages() {
        return clinicPages;
    }

    /** The scanned codes' area: QR sign-in codes and meetings. */
    public ScanPaths scan() {
        return scan;
    }

    /** The account area: app releases, check cards. */
    public AccountPaths account() {
        return account;
    }

    /** The shop's orders, coupons and product pushes to patients. */
    public OrderPaths orders() {
        return orders;
    }

    /** The item centre: its items and the messages left for the zone. */
    public ItemPaths items() {
        return items;
    }

    /** The check area: settle states, devices, exams and the probe SDK's products. */
    public CheckPaths check() {
        return check;
    }

    /** The settle-in applications and the OSS bucket their photos go to. */
    public SettlePaths settle() {
        return settle;
    }

    /** The exams received from the probe SDK and the OSS bucket their files go to. */
    public ExamPaths exams() {
        return exams;
    }

    /** The push area: items joined, operation entries (ads) and article reads. */
    public PushPaths push() {
        return push;
    }

    /** The bytes of an uploaded file at its URL's path (files/<n>/<name>), or null. */
    public byte[] uploadedFile(String path) {
        return uploads.file(path);
    }

    /** Keeps a file on the server, as the clinic's content holds it; answers the URL it is served under. */
    public String addFile(String name, byte[] data) {
        return uploads.keep(name, data);
    }

    /** The web pages' reports: share records, course shares and integrals, live clicks. */
    public WebPaths web() {
        return web;
    }

    /** Sets the settle state check/getUserSettleState.do answers for this account. */
    public void setSettleState(String mobile, int settleState) {
        synchronized (state) {
            ClinicState.User user = state.userByMobile(mobile);
            if (user == null) throw new IllegalArgumentException("no user " + mobile);
            user.settleState = settleState;
        }
    }

    /** The SMS code last sent to this phone while it is still valid, else null. */
    public String lastCode(String mobile) {
        return state.lastCode(mobile);
    }

    /** How long a sent SMS code stays valid (default 5 minutes). */
    public void setCodeTtlMillis(long ttl) {
        state.setCodeTtlMillis(ttl);
    }

    /** Stores a remote config entry (listed by common/getConfig.do). */
    public void putConfig(String paramKey, String paramValue) {
        state.putConfig(paramKey, paramValue);
    }

    public void removeConfig(String paramKey) {
        state.removeConfig(paramKey);
    }

    public Map<String, String> configs() {
        return state.configs();
    }

    /** The push token registered for this device id, or null. */
    public String deviceToken(String deviceId) {
        synchronized (state) {
            ClinicState.Device d = state.device(deviceId);
            return d == null ? null : d.deviceToken;
        }
    }

    /** The uid of the user signed in when this device last registered its push token, or null. */
    public String deviceUid(String deviceId) {
        synchronized (state) {
            ClinicState.Device d = state.device(deviceId);
            return d == null ? null : d.uid;
        }
    }

    /** How many push binding records this device reported. */
    public int bindingRecordCount(String deviceId) {
        synchronized (state) {
            ClinicState.Device d = state.device(deviceId);
            return d == null ? 0 : d.bindingRecords.size();
        }
    }

    /** Copies of the push binding records this device reported, oldest first. */
    public List<JsonObject> bindingRecords(String deviceId) {
        synchronized (state) {
            ClinicState.Device d = state.device(deviceId);
            List<JsonObject> list = new ArrayList<>();
            if (d != null) for (JsonObject r : d.bindingRecords) list.add(r.deepCopy());
            return list;
        }
    }

    /** The last location fix {lon, lat} uploaded by this device, or null. */
    public double[] lastLocation(String deviceId) {
        ClinicState.Location l = state.lastLocation(deviceId);
        return l == null ? null : new double[]{l.lon, l.lat};
    }

    /** Adds a known place; fixes within radiusKm of (lon, lat) resolve to it (nearest wins). */
    public void addPlace(String province, String city, String district, String township, String adcode,
                         int cityCode, String towncode, double lon, double lat, double radiusKm) {
        state.addPlace(new ClinicState.Place(province, city, district, township, adcode, cityCode,
                towncode, lon, lat, radiusKm));
    }

    /** Adds an unread message of kind 1 system, 2 order or 3 patient for this user; returns its id. */
    public String addMessage(String uid, int msgType) {
        return state.addMessage(uid, msgType);
    }

    /** Adds a patient, with its labels, to the clinic of this account; returns the patient's id. */
    public String addPatient(String mobile, String name, String patientMobile, String... labels) {
        synchronized (state) {
            return patients.addPatient(user(mobile).clinicId, name, patientMobile, labels).id;
        }
    }

    /**
     * Adds a check of one of this account's patients, waiting for its diagnosis until diagEndTime
     * (seconds since the epoch); returns its check code.
     */
    public String addCheckRecord(String mobile, String patientId, String productName, long diagEndTime) {
        synchronized (state) {
            return reports.addRecord(user(mobile).uid, patientId, productName, diagEndTime).checkCode;
        }
    }

    /** Diagnoses the check: it gets an unread report with this health advice (0-3) and tip; returns the report id. */
    public int addReport(String checkCode, int healthProposal, String csTip) {
        synchronized (state) {
            return reports.addReport(checkCode, healthProposal, csTip);
        }
    }

    /** Writes the report's PDF, which the server then serves and names in the report's details; returns its URL. */
    public String addReportPdf(String checkCode) {
        synchronized (state) {
            ReportPaths.Record r = reports.record(checkCode);
            r.reportUrl = uploads.store(ReportPaths.pdf(r), "report-" + r.reportId + ".pdf");
            return r.reportUrl;
        }
    }

    /** Dates the check at this time (yyyy-MM-dd HH:mm:ss). */
    public void setCheckTime(String checkCode, String createTime) {
        synchronized (state) {
            reports.record(checkCode).createTime = createTime;
        }
    }

    /** True once the check's report was urged. */
    public boolean isUrgent(String checkCode) {
        synchronized (state) {
            return reports.record(checkCode).urgent;
        }
    }

    /** A message of this account's assistant consultation (also one of its patient my-messages). */
    public void addConsultation(String mobile, String content) {
        synchronized (state) {
            im.addConsultation(user(mobile).uid, content);
        }
    }

    /** A my-message of kind 1 system, 2 order, 3 patient or 7 report, opening link with linkData; returns its id. */
    public String addMyMessage(String mobile, int kind, String title, String content, int link, String linkData) {
        synchronized (state) {
            return im.addMyMsg(user(mobile).uid, kind, title, content, link, linkData);
        }
    }

    /** True once this account's message was read. */
    public boolean isMessageRead(String mobile, String id) {
        return state.isRead(user(mobile).uid, id);
    }

    public ContentPaths content() {
        return content;
    }

    /** The audio courses and the college's subject lists. */
    public CoursePaths courses() {
        return courses;
    }

    /** The video courses and subjects, their orders and the cashier. */
    public VideoCoursePaths videoCourses() {
        return videoCourses;
    }

    /** The texts (or image media ids) of the chat messages this account reported, in order. */
    public List<String> reportedImMessages(String mobile) {
        synchronized (state) {
            List<String> out = new ArrayList<>();
            for (JsonObject m : im.imMessages(user(mobile).uid)) {
                out.add(m.has("text") ? m.get("text").getAsString() : m.get("mediaId").getAsString());
            }
            return out;
        }
    }

    /** The patient ids this account reported an IM dialog with, in order. */
    public List<String> imDialogs(String mobile) {
        synchronized (state) {
            return im.dialogs(user(mobile).uid);
        }
    }

    private ClinicState.User user(String mobile) {
        ClinicState.User user = state.userByMobile(mobile);
        if (user == null) throw new IllegalArgumentException("no user " + mobile);
        return user;
    }

    /** True while the session id is signed in. */
    public boolean hasSession(String sid) {
        return state.hasSession(sid);
    }

    /** The uid signed in under this session id, or null. */
    public String sessionUid(String sid) {
        return state.sessionUid(sid);
    }

    /** Ends the session on the server side (signed out elsewhere); later requests under it answer 600. */
    public void endSession(String sid) {
        state.endSession(sid);
    }

    // ------------------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("files/") || path.startsWith("apk/"))) {
                byte[] file = path.startsWith("files/") ? uploads.file(path) : account.file(path);
                if (file == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file);
                }
                return;
            }
            if (settle.bucket(ex, path, raw)) return;
            boolean sdk = path.startsWith("v1/") || path.startsWith("api/");
            Reply reply = sdk ? sdkAnswer(ex, path, body) : answer(ex, path, body, raw);
            byte[] out = (sdk ? sdkReply(ex, reply) : reply.toJson().toString()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            if (reply.setCookie != null) ex.getResponseHeaders().set("Set-Cookie", reply.setCookie);
            // The probe SDK's token for the signed-in user is the session id (SessionCookieInterceptor keeps it).
            String sid = sidOf(ex.getRequestHeaders().getFirst("Cookie"));
            if (!sdk && state.hasSession(sid)) ex.getResponseHeaders().set("weichatoken", sid);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private Reply answer(HttpExchange ex, String path, String body, byte[] raw) {
        if (!"POST".equals(ex.getRequestMethod()) || !path.endsWith(".do")) {
            return Reply.fail(Reply.NOT_FOUND, "unknown path");
        }
        if (path.equals(AccountPaths.VERSION_CHECK)) return account.versionCheck(body);
        String sid = sidOf(ex.getRequestHeaders().getFirst("Cookie"));
        String time = ex.getRequestHeaders().getFirst("time");
        String sign = ex.getRequestHeaders().getFirst("sign");
        if (time == null || sign == null) return Reply.fail(Reply.BAD_SIGN, "missing sign");
        String expected = md5(body + signKey + (sid == null ? "" : sid) + time);
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII),
                sign.toLowerCase().getBytes(StandardCharsets.US_ASCII))) {
            return Reply.fail(Reply.BAD_SIGN, "sign error");
        }
        JsonObject json;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            json = Multipart.toJson(raw, type);
            if (json == null) return Reply.fail(Reply.BAD_REQUEST, "bad multipart body");
            return state.handle(path, json, sid == null || sid.isEmpty() ? null : sid);
        }
        try {
            JsonElement parsed = JsonParser.parseString(body);
            if (!parsed.isJsonObject()) return Reply.fail(Reply.BAD_REQUEST, "body is not a JSON object");
            json = parsed.getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.fail(Reply.BAD_REQUEST, "body is not JSON");
        }
        return state.handle(path, json, sid == null || sid.isEmpty() ? null : sid);
    }

    /**
     * A probe SDK request (/v1/..., /api/...): "Authorization: Bearer <token>" names the session; a POST body is
     * AES-encrypted with md5(token + Nonce + App-Id) as the app's OkHttpClientFactory does; query parameters join
     * the body's fields.
     */
    private Reply sdkAnswer(HttpExchange ex, String path, String body) {
        String token = sdkToken(ex);
        JsonObject json = new JsonObject();
        if ("POST".equals(ex.getRequestMethod())) {
            String plain = sdkCipher(ex, token, javax.crypto.Cipher.DECRYPT_MODE, body);
            if (plain == null) return Reply.fail(Reply.BAD_SIGN, "body not encrypted with the token");
            try {
                JsonElement parsed = JsonParser.parseString(plain);
                if (parsed.isJsonObject()) json = parsed.getAsJsonObject();
            } catch (RuntimeException e) {
                return Reply.fail(Reply.BAD_REQUEST, "body is not JSON");
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) json.addProperty(java.net.URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return state.handle(path, json, token);
    }

    /** The SDK envelope {code (0 on success), msg, data}, encrypted for the request's token and nonce when it has one. */
    private String sdkReply(HttpExchange ex, Reply reply) {
        JsonObject o = new JsonObject();
        o.addProperty("code", reply.success ? 0 : Integer.parseInt(reply.code));
        o.addProperty("msg", reply.msg);
        o.add("data", reply.data);
        String token = sdkToken(ex);
        return token == null ? o.toString() : sdkCipher(ex, token, javax.crypto.Cipher.ENCRYPT_MODE, o.toString());
    }

    private static String sdkToken(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String token = auth.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    /** AES/CBC/PKCS5 with key md5(token + Nonce + App-Id) and its first half as IV, Base64 text; null when it fails. */
    private static String sdkCipher(HttpExchange ex, String token, int mode, String text) {
        if (token == null) return null;
        try {
            String key = md5(token + ex.getRequestHeaders().getFirst("Nonce") + ex.getRequestHeaders().getFirst("App-Id"));
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            if (mode == javax.crypto.Cipher.ENCRYPT_MODE) {
                return java.util.Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The sid value of a Cookie header ("sid=..."; empty when the app has no session yet). */
    private static String sidOf(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("sid=")) return p.substring(4).trim();
        }
        return null;
    }

    private static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return ClinicState.hex(md.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Help and feedback: the feedback kept. */
    public FeedbackPaths feedback() {
        return feedback;
    }
}
