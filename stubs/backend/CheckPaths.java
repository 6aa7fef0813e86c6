/*
 * Stand-in for the clinic server's check area and the probe SDK's server (which can't be had
 * here): the paths the check tab calls, on stored state (the settle state is SettlePaths');
 * check/checkStart.do issues a new exam id
 * for a settled clinic with the probes bound to it and the operator's mobile; the SDK's
 * /v1/license/products lists the scan products (a version and the list), /v1/check/exam_id/verify
 * takes an issued exam id once, for the user it was issued to, and answers the clinic's fetal-heart
 * settings (fetal detection on, its dialog shown, its sensitivity; all 0 unless a test sets them), /v1/check/give_up gives up the user's issued exams (exam_ids, comma-joined),
 * /v1/config/base_config answers the SDK settings.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CheckPaths implements ClinicState.Area {

    /** An exam id issued by checkStart. */
    static final class Exam {
        final String examId;
        final String uid;
        boolean verified;
        boolean givenUp;

        Exam(String examId, String uid) {
            this.examId = examId;
            this.uid = uid;
        }
    }

    private final ClinicState state;
    /** Probe device codes (the probe Wi-Fi names) bound to each user's clinic, by uid. */
    private final Map<String, List<String>> devices = new LinkedHashMap<>();
    private final Map<String, Exam> exams = new LinkedHashMap<>();
    private final JsonArray products = new JsonArray();
    private final long productsVersion = 1;
    private int showMeasure = 1;
    /** The clinic's fetal-detection settings: baby_check, baby_check_show, baby_check_sensity. */
    private final int[] fetusSettings = new int[3];
    private int nextExam = 1;

    CheckPaths(ClinicState state) {
        this.state = state;
        addProduct(1, "颈动脉", 17);
        addProduct(2, "甲状腺", 12);
    }

    /** Adds a scan product (its id, name and body part id) to the list the SDK answers. */
    public void addProduct(int id, String name, int part) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("productName", name);
        p.addProperty("part", part);
        p.addProperty("isEnable", 1);
        synchronized (state) {
            products.add(p);
        }
    }

    // ------------------------------------------------------------------------ for tests

    /** Binds a probe (its device code, the probe's Wi-Fi name) to the clinic of this mobile's account. */
    public void bindDevice(String mobile, String deviceCode) {
        synchronized (state) {
            ClinicState.User user = state.userByMobile(mobile);
            if (user == null) throw new IllegalArgumentException("no user " + mobile);
            devices.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(deviceCode);
        }
    }

    /** Whether the SDK settings let the scan screen measure (1, the default) or not (0). */
    public void setShowMeasure(int show) {
        synchronized (state) {
            showMeasure = show;
        }
    }

    /** The clinic's fetal detection (1 on), its dialog (1 shown) and its sensitivity, as the exam-id check answers them. */
    public void setFetusSettings(int check, int show, int sensity) {
        synchronized (state) {
            fetusSettings[0] = check;
            fetusSettings[1] = show;
            fetusSettings[2] = sensity;
        }
    }

    /** The exam ids issued to this mobile's account, in order. */
    public List<String> examsOf(String mobile) {
        synchronized (state) {
            ClinicState.User user = state.userByMobile(mobile);
            List<String> ids = new ArrayList<>();
            for (Exam e : exams.values()) if (user != null && e.uid.equals(user.uid)) ids.add(e.examId);
            return ids;
        }
    }

    /** True once the exam id passed the SDK's check. */
    public boolean verified(String examId) {
        synchronized (state) {
            Exam e = exams.get(examId);
            return e != null && e.verified;
        }
    }

    /** True once the exam was given up. */
    public boolean givenUp(String examId) {
        synchronized (state) {
            Exam e = exams.get(examId);
            return e != null && e.givenUp;
        }
    }

    // ------------------------------------------------------------------------ the paths

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "check/checkStart.do":
                return user == null ? ClinicState.sessionEnded() : checkStart(user);
            case "v1/license/products":
                return user == null ? tokenError() : Reply.ok(productList());
            case "v1/check/exam_id/verify":
                return user == null ? tokenError() : verify(body, user);
            case "v1/check/give_up":
                return user == null ? tokenError() : giveUp(body, user);
            case "v1/config/base_config":
                return user == null ? tokenError() : Reply.ok(baseConfig());
            default:
                return null;
        }
    }

    /** The SDK's code for a missing or unknown token. */
    private static Reply tokenError() {
        return Reply.fail("1010", "token无效");
    }

    private Reply checkStart(ClinicState.User user) {
        JsonObject o = new JsonObject();
        List<String> bound = devices.get(user.uid);
        JsonArray ids = new JsonArray();
        if (bound != null) bound.forEach(ids::add);
        o.add("deviceIdList", ids);
        o.addProperty("operatorMobile", user.mobile);
        o.addProperty("isAccessCheck", user.settleState == 4 ? 1 : 0);
        if (user.settleState != 4) {
            o.addProperty("errorCode", 1);
            o.addProperty("errorMsg", "诊所尚未开通检查服务");
        } else if (ids.size() == 0) {
            o.addProperty("errorCode", 2);
            o.addProperty("errorMsg", "诊所尚未绑定探头");
        } else {
            Exam exam = new Exam("E" + user.uid + "-" + nextExam++, user.uid);
            exams.put(exam.examId, exam);
            o.addProperty("examId", exam.examId);
            o.addProperty("errorCode", 0);
        }
        return Reply.ok(o);
    }

    private JsonObject productList() {
        JsonObject o = new JsonObject();
        o.addProperty("version", productsVersion);
        o.add("list", products.deepCopy());
        return o;
    }

    private Reply verify(JsonObject body, ClinicState.User user) {
        Exam exam = exams.get(ClinicState.param(body, "exam_id"));
        if (exam == null || !exam.uid.equals(user.uid)) return Reply.fail(Reply.NOT_FOUND, "检查单不存在");
        if (exam.verified) return Reply.fail(Reply.BAD_REQUEST, "检查单已使用");
        exam.verified = true;
        JsonObject o = new JsonObject();
        o.addProperty("baby_check", fetusSettings[0]);
        o.addProperty("baby_check_show", fetusSettings[1]);
        o.addProperty("baby_check_sensity", fetusSettings[2]);
        return Reply.ok(o);
    }

    private Reply giveUp(JsonObject body, ClinicState.User user) {
        String ids = ClinicState.param(body, "exam_ids");
        if (ids == null || ids.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "exam_ids is required");
        for (String id : ids.split(",")) {
            Exam exam = exams.get(id.trim());
            if (exam == null || !exam.uid.equals(user.uid)) return Reply.fail(Reply.NOT_FOUND, "检查单不存在");
        }
        for (String id : ids.split(",")) exams.get(id.trim()).givenUp = true;
        return Reply.ok(null);
    }

    private JsonObject baseConfig() {
        JsonObject o = new JsonObject();
        o.addProperty("is_show_measure", showMeasure);
        return o;
    }
}
