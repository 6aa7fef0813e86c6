/*
 * Stand-in for the clinic server's settle-in (check service opening) area and for the OSS bucket
 * its photos go to (hosts that can't be had here). common/getOssConfig.do hands out upload
 * settings for a source: this server as the endpoint, its bucket, a key pair issued to the session
 * and the source as the folder; ClinicBackend passes PUT and GET under the bucket's path here, where
 * an upload signed with an issued key is kept and served back. The OCR paths (common/uploadOCR.do,
 * uploadOCRClc.do, uploadOCRLicense.do) read the text of a kept photo: the PNG's text chunks
 * (keyword = field). common/getDoctorAgreement.do lists the apply agreement, agreeDoctorAgreement.do
 * signs it. The application: check/postApplyFirst.do (identity, opening: state 1),
 * postApplySecond.do (licences, once the agreement is signed), postApplyThird.do (the referrer,
 * found by check/checkRecommendPeople.do, or none: under review, 2); check/getWeiChaSettleState.do
 * answers the state with the institution's name and a refusal reason. A review (review, for tests)
 * opens the service (4) or refuses it (3); askRepair asks for the practising licence again, which
 * check/getRepairLicenceInfo.do and check/submitRepairLicence.do take (then under review again).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

public final class SettlePaths implements ClinicState.Area {

    /** The bucket the uploads go to; its objects are served under baseUrl + BUCKET + "/" + key. */
    static final String BUCKET = "mzt-oss";

    /** One account's application. */
    public static final class Application {
        public final Map<String, String> identity = new HashMap<>();
        public final Map<String, String> licences = new HashMap<>();
        public final Map<String, String> spread = new HashMap<>();
        public String agreed;
        public String refuse;
        /** The practising licence: 0 on file, 1 asked for again, 2 supplied again. */
        public int repair;
    }

    private static final String AGREEMENT_ID = "A-apply";
    private static final String AGREEMENT_VERSION = "1";

    private final ClinicState state;
    private final Supplier<String> baseUrl;
    private final Map<String, Application> applications = new LinkedHashMap<>();
    /** OSS key ids issued, by id: the secret. */
    private final Map<String, String> keys = new HashMap<>();
    /** Kept objects by key. */
    private final Map<String, byte[]> objects = new HashMap<>();

    SettlePaths(ClinicState state, Supplier<String> baseUrl) {
        this.state = state;
        this.baseUrl = baseUrl;
    }

    // ------------------------------------------------------------------------ for tests

    /** This mobile's application, or null. */
    public Application application(String mobile) {
        synchronized (state) {
            ClinicState.User user = state.userByMobile(mobile);
            return user == null ? null : applications.get(user.uid);
        }
    }

    /** The review of an application under review: opened, or refused with this reason. */
    public void review(String mobile, boolean open, String refuse) {
        synchronized (state) {
            ClinicState.User user = state.userByMobile(mobile);
            applications.get(user.uid).refuse = open ? null : refuse;
            user.settleState = open ? 4 : 3;
        }
    }

    /** The review asks this account for its practising licence again. */
    public void askRepair(String mobile) {
        synchronized (state) {
            applications.get(state.userByMobile(mobile).uid).repair = 1;
        }
    }

    /** The bytes of a kept object at its URL, or null. */
    public byte[] object(String url) {
        String prefix = baseUrl.get() + BUCKET + "/";
        if (url == null || !url.startsWith(prefix)) return null;
        synchronized (objects) {
            return objects.get(url.substring(prefix.length()));
        }
    }

    // ------------------------------------------------------------------------ the bucket

    /** PUT (an upload signed with an issued key) or GET of path BUCKET/key; false for other paths. */
    boolean bucket(HttpExchange ex, String path, byte[] body) throws IOException {
        if (!path.startsWith(BUCKET + "/")) return false;
        String key = path.substring(BUCKET.length() + 1);
        byte[] out = null;
        int status = 200;
        if ("PUT".equals(ex.getRequestMethod())) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String id = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 0
                    ? auth.substring(4, auth.indexOf(':')) : null;
            boolean issued;
            synchronized (state) {
                issued = keys.containsKey(id);
            }
            if (!issued) {
                status = 403;
            } else {
                synchronized (objects) {
                    objects.put(key, body);
                }
                ex.getResponseHeaders().set("ETag", "\"" + UUID.nameUUIDFromBytes(body) + "\"");
            }
        } else {
            synchronized (objects) {
                out = objects.get(key);
            }
            if (out == null) status = 404;
        }
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, out == null ? -1 : out.length);
        if (out != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        return true;
    }

    // ------------------------------------------------------------------------ the paths

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "common/getOssConfig.do":
            case "common/uploadOCR.do":
            case "common/uploadOCRClc.do":
            case "common/uploadOCRLicense.do":
            case "common/getDoctorAgreement.do":
            case "common/agreeDoctorAgreement.do":
            case "check/getWeiChaSettleState.do":
            case "check/postApplyFirst.do":
            case "check/postApplySecond.do":
            case "check/postApplyThird.do":
            case "check/checkRecommendPeople.do":
            case "check/getRepairLicenceInfo.do":
            case "check/submitRepairLicence.do":
                return user == null ? ClinicState.sessionEnded() : answer(path, body, user);
            default:
                return null;
        }
    }

    private Reply answer(String path, JsonObject body, ClinicState.User user) {
        Application app = applications.computeIfAbsent(user.uid, k -> new Application());
        switch (path) {
            case "common/getOssConfig.do":
                return ossConfig(ClinicState.param(body, "source"));
            case "common/uploadOCR.do":
                return "back".equals(ClinicState.param(body, "side"))
                        ? ocr(body, "cardLifeStart", "cardLifeEnd") : ocr(body, "name", "cardNumber");
            case "common/uploadOCRClc.do":
                return ocr(body, "name", "legal", "registration", "lifeStart", "lifeEnd");
            case "common/uploadOCRLicense.do":
                return ocr(body, "name", "legal", "code");
            case "common/getDoctorAgreement.do":
                return Reply.ok(agreements(ClinicState.param(body, "scene")));
            case "common/agreeDoctorAgreement.do":
                if (!AGREEMENT_ID.equals(ClinicState.param(body, "agreement_id"))
                        || !AGREEMENT_VERSION.equals(ClinicState.param(body, "agreement_version"))) {
                    return Reply.fail(Reply.NOT_FOUND, "协议不存在");
                }
                app.agreed = AGREEMENT_ID + "/" + AGREEMENT_VERSION;
                return Reply.ok(null);
            case "check/getWeiChaSettleState.do":
                return settleState(app, user);
            case "check/postApplyFirst.do":
                return applyFirst(body, app, user);
            case "check/postApplySecond.do":
                return applySecond(body, app, user);
            case "check/postApplyThird.do":
                return applyThird(body, app, user);
            case "check/checkRecommendPeople.do":
                ClinicState.User referrer = state.userByMobile(ClinicState.param(body, "mobile"));
                if (referrer == null) return Reply.fail(Reply.NOT_FOUND, "推荐人不存在");
                JsonObject o = new JsonObject();
                o.addProperty("name", referrer.userName);
                o.addProperty("mobile", referrer.mobile);
                return Reply.ok(o);
            case "check/getRepairLicenceInfo.do":
                if (!user.mobile.equals(ClinicState.param(body, "mobile"))) return Reply.fail(Reply.NOT_FOUND, "账号不存在");
                JsonObject info = new JsonObject();
                info.addProperty("license_url1", app.identity.get("license_url1"));
                info.addProperty("license_url2", app.identity.get("license_url2"));
                info.addProperty("status", app.repair);
                return Reply.ok(info);
            default:
                return submitRepair(body, app, user);
        }
    }

    private Reply ossConfig(String source) {
        if (source == null || source.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "source is required");
        String id = "STS." + UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString();
        keys.put(id, secret);
        String base = baseUrl.get();
        JsonObject o = new JsonObject();
        o.addProperty("endpoint", base.substring(0, base.length() - 1));
        o.addProperty("bucketName", BUCKET);
        o.addProperty("accessKeyId", id);
        o.addProperty("accessKeySecret", secret);
        o.addProperty("securityToken", UUID.randomUUID().toString());
        o.addProperty("dir", source);
        o.addProperty("host", base + BUCKET);
        return Reply.ok(o);
    }

    /** The fields of a kept photo's text chunks; fails when the photo is not kept or holds none. */
    private Reply ocr(JsonObject body, String... fields) {
        byte[] png = object(ClinicState.param(body, "img"));
        if (png == null) return Reply.fail(Reply.NOT_FOUND, "图片不存在");
        Map<String, String> text = pngText(png);
        JsonObject o = new JsonObject();
        for (String f : fields) if (text.containsKey(f)) o.addProperty(f, text.get(f));
        return o.size() == 0 ? Reply.fail(Reply.BAD_REQUEST, "未识别到文字") : Reply.ok(o);
    }

    /** The tEXt chunks (keyword, text) of a PNG; empty when it is none. */
    private static Map<String, String> pngText(byte[] png) {
        Map<String, String> text = new HashMap<>();
        ByteBuffer b = ByteBuffer.wrap(png);
        if (png.length < 8 || b.getLong() != 0x89504E470D0A1A0AL) return text;
        while (b.remaining() >= 12) {
            int length = b.getInt();
            byte[] type = new byte[4];
            b.get(type);
            if (length < 0 || length + 4 > b.remaining()) break;
            byte[] data = new byte[length];
            b.get(data);
            b.getInt();
            if ("tEXt".equals(new String(type, StandardCharsets.US_ASCII))) {
                String chunk = new String(data, StandardCharsets.UTF_8);
                int zero = chunk.indexOf('\0');
                if (zero > 0) text.put(chunk.substring(0, zero), chunk.substring(zero + 1));
            }
        }
        return text;
    }

    private JsonArray agreements(String scene) {
        JsonArray list = new JsonArray();
        if (!"apply".equals(scene)) return list;
        JsonObject a = new JsonObject();
        a.addProperty("agreementId", AGREEMENT_ID);
        a.addProperty("agreementVersion", AGREEMENT_VERSION);
        a.addProperty("mainBodyName", "入驻协议");
        a.addProperty("url", baseUrl.get() + "h5/agreement/apply");
        list.add(a);
        return list;
    }

    private Reply settleState(Application app, ClinicState.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("status", user.settleState);
        String name = app.licences.get("medical_name");
        o.addProperty("medicalName", name != null ? name : user.clinicName);
        o.addProperty("source", 1);
        o.addProperty("refuse", app.refuse);
        return Reply.ok(o);
    }

    /** Copies the fields into the map; fails naming the first required one that is missing or not a kept photo. */
    private String take(JsonObject body, Map<String, String> into, String[] required, String... optional) {
        for (String f : required) {
            String v = ClinicState.param(body, f);
            if (v == null || v.isEmpty() || (f.contains("_url") && object(v) == null)) return f;
        }
        for (String f : required) into.put(f, ClinicState.param(body, f));
        for (String f : optional) into.put(f, ClinicState.param(body, f));
        return null;
    }

    private Reply applyFirst(JsonObject body, Application app, ClinicState.User user) {
        if (user.settleState == 2 || user.settleState == 4) return Reply.fail(Reply.BAD_REQUEST, "入驻申请已提交");
        if (!user.uid.equals(ClinicState.param(body, "uid"))) return Reply.fail(Reply.BAD_REQUEST, "uid错误");
        String missing = take(body, app.identity, new String[]{"id_card_front_url", "id_card_back_url", "name", "card_number"},
                "license_url1", "license_url2", "card_life", "card_life_start", "card_life_end", "mobile");
        if (missing != null) return Reply.fail(Reply.BAD_REQUEST, missing + " is required");
        user.settleState = 1;
        return secondBean(user);
    }

    private Reply applySecond(JsonObject body, Application app, ClinicState.User user) {
        if (user.settleState != 1 || app.identity.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "请先提交身份信息");
        if (!user.uid.equals(ClinicState.param(body, "uid"))) return Reply.fail(Reply.BAD_REQUEST, "uid错误");
        if (app.agreed == null) return Reply.fail(Reply.BAD_REQUEST, "请先阅读并同意入驻协议");
        String missing = take(body, app.licences, new String[]{"medical_url", "medical_name"}, "medical_type",
                "medical_legal", "medical_registration", "medical_life_start", "medical_life_end",
                "license_url", "license_name", "license_legal", "license_code");
        if (missing != null) return Reply.fail(Reply.BAD_REQUEST, missing + " is required");
        return secondBean(user);
    }

    private Reply applyThird(JsonObject body, Application app, ClinicState.User user) {
        if (user.settleState != 1 || app.licences.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "请先提交执业资质");
        if (!user.uid.equals(ClinicState.param(body, "uid"))) return Reply.fail(Reply.BAD_REQUEST, "uid错误");
        String skip = ClinicState.param(body, "spread_skip");
        if ("0".equals(skip)) {
            ClinicState.User referrer = state.userByMobile(ClinicState.param(body, "spread_mobile"));
            if (referrer == null) return Reply.fail(Reply.NOT_FOUND, "推荐人不存在");
            app.spread.put("spread_mobile", referrer.mobile);
            app.spread.put("spread_name", referrer.userName);
        } else if (!"1".equals(skip)) {
            return Reply.fail(Reply.BAD_REQUEST, "spread_skip is required");
        }
        app.refuse = null;
        user.settleState = 2;
        return Reply.ok(null);
    }

    private Reply submitRepair(JsonObject body, Application app, ClinicState.User user) {
        if (app.repair != 1) return Reply.fail(Reply.BAD_REQUEST, "无需补传执业证书");
        if (!user.uid.equals(ClinicState.param(body, "user_id"))) return Reply.fail(Reply.BAD_REQUEST, "uid错误");
        Map<String, String> pages = new HashMap<>();
        String missing = take(body, pages, new String[]{"license_url1", "license_url2"});
        if (missing != null) return Reply.fail(Reply.BAD_REQUEST, missing + " is required");
        app.identity.putAll(pages);
        app.repair = 2;
        user.settleState = 2;
        return Reply.ok(null);
    }

    private static Reply secondBean(ClinicState.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("status", user.settleState);
        o.addProperty("msg", "提交成功");
        return Reply.ok(o);
    }
}
