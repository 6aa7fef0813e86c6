/*
 * Stand-in for the clinic server (which can't be had here): the patient paths of the patient tab.
 * Each clinic keeps its patients and its patient labels in memory. patient/getPatientList.do lists
 * the clinic's patients grouped by the first letter of their names (type 0; a Chinese name by the
 * pinyin of its first character, anything else under "#") or by label (type 1), only followed
 * patients when follow is 1; patient/getRecommendAndClinicPatientLabel.do lists the clinic's
 * labels with how many patients carry each. A patient's details are read and changed
 * (getPatientInfo, savePatientInfoAndLabel), blacklisted and back (updateBlackList answers the new
 * flag), added by hand (manuallyAddPatient, not following the clinic); its medical records are
 * added, changed, paged and deleted. clinic/addLabel.do makes a label, clinic/saveLabels.do keeps
 * only the listed labels (patients lose the others), clinic/updateLabel.do adds the picked labels
 * the clinic lacks. Fields as the app's AZPatientsResBean, PatientBean, LabelListResBean,
 * LabelBean and MedicalRecordBean read them; a patient's labels go out joined by '#'.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class PatientPaths implements ClinicState.Area {

    /** The most labels a patient may carry and the longest label name, as the label reply tells the app. */
    static final int MAX_LABELS = 10;
    static final int LABEL_LENGTH = 10;

    /** A patient of a clinic. */
    static final class Patient {
        final String id;
        String userName;
        String mobile;
        String nickName;
        String gender;
        Integer age;
        int blacklistFlag;
        boolean followFlag = true;
        final List<String> labels = new ArrayList<>();
        /** The patient's medical records, newest first. */
        final List<JsonObject> records = new ArrayList<>();

        Patient(String id, String userName, String mobile) {
            this.id = id;
            this.userName = userName;
            this.mobile = mobile;
        }

        JsonObject toBean() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("userName", userName);
            o.addProperty("mobile", mobile);
            o.addProperty("label", String.join("#", labels));
            o.addProperty("isFollowFlag", followFlag);
            o.addProperty("nickName", nickName);
            o.addProperty("gender", gender);
            o.addProperty("patientAge", age);
            o.addProperty("blacklistFlag", blacklistFlag);
            return o;
        }
    }

    /** Patients of each clinic id, in the order they were added. */
    private final Map<String, List<Patient>> patients = new HashMap<>();
    /** Label names of each clinic id, in the order they were made. */
    private final Map<String, List<String>> labels = new HashMap<>();
    private final Map<String, Patient> byId = new HashMap<>();
    private int nextId = 1;
    private int nextRecordId = 1;

    /** Adds a patient to the clinic, with its labels (made in the clinic when new). */
    Patient addPatient(String clinicId, String userName, String mobile, String... labelNames) {
        Patient p = new Patient("P" + nextId++, userName, mobile);
        List<String> clinicLabels = labels.computeIfAbsent(clinicId, k -> new ArrayList<>());
        for (String label : labelNames) {
            if (!clinicLabels.contains(label)) clinicLabels.add(label);
            p.labels.add(label);
        }
        patients.computeIfAbsent(clinicId, k -> new ArrayList<>()).add(p);
        byId.put(p.id, p);
        return p;
    }

    Patient patient(String id) {
        return byId.get(id);
    }

    /** The paths served here; each needs a session. */
    private static final List<String> PATHS = Arrays.asList("patient/getPatientList.do",
            "patient/getRecommendAndClinicPatientLabel.do", "patient/getPatientInfo.do",
            "patient/savePatientInfoAndLabel.do", "patient/manuallyAddPatient.do", "patient/updateBlackList.do",
            "patient/getPatientMedicalRecordList.do", "patient/getPatientMrAndReportList.do",
            "patient/addMedicalRecord.do", "patient/delMedicalRecord.do", "clinic/addLabel.do",
            "clinic/saveLabels.do", "clinic/updateLabel.do");

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        if (!PATHS.contains(path)) return null;
        if (user == null) return ClinicState.sessionEnded();
        switch (path) {
            case "patient/getPatientList.do":
                return patientList(user, body);
            case "patient/getRecommendAndClinicPatientLabel.do":
                return clinicLabels(user, body);
            case "patient/manuallyAddPatient.do":
                return addByHand(user, body);
            case "clinic/addLabel.do":
                return addLabel(user, ClinicState.param(body, "patientLabel"));
            case "clinic/saveLabels.do":
                return saveLabels(user, body);
            case "clinic/updateLabel.do":
                return joinLabels(user, ClinicState.param(body, "patientLabel"));
            case "patient/delMedicalRecord.do":
                return deleteRecord(user, ClinicState.param(body, "id"));
            default:
                break;
        }
        String pid = ClinicState.param(body, path.equals("patient/savePatientInfoAndLabel.do") ? "id"
                : path.equals("patient/addMedicalRecord.do") ? "pid" : "patientId");
        Patient p = pid == null ? null : byId.get(pid);
        if (p == null || !patients.getOrDefault(user.clinicId, new ArrayList<>()).contains(p)) return Reply.fail(Reply.NOT_FOUND, "患者不存在");
        switch (path) {
            case "patient/getPatientInfo.do":
                return Reply.ok(p.toBean());
            case "patient/savePatientInfoAndLabel.do":
                return savePatient(user, p, body);
            case "patient/updateBlackList.do":
                p.blacklistFlag = p.blacklistFlag == 1 ? 0 : 1;
                return Reply.ok(new JsonPrimitive(p.blacklistFlag));
            case "patient/addMedicalRecord.do":
                return saveRecord(p, body);
            default:
                return records(p, body);
        }
    }

    private Reply addByHand(ClinicState.User user, JsonObject body) {
        String name = ClinicState.param(body, "userName");
        if (name == null || name.trim().isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "请输入患者姓名");
        String mobile = ClinicState.param(body, "mobile");
        for (Patient other : patients.getOrDefault(user.clinicId, new ArrayList<>())) {
            if (mobile != null && !mobile.isEmpty() && mobile.equals(other.mobile)) {
                return Reply.fail(Reply.BAD_REQUEST, "该手机号的患者已存在");
            }
        }
        Patient p = addPatient(user.clinicId, name.trim(), mobile);
        p.followFlag = false;   // added by hand: the patient does not follow the clinic
        Reply refused = setFields(user, p, body);
        return refused != null ? refused : Reply.ok(new JsonPrimitive(p.id));
    }

    private Reply savePatient(ClinicState.User user, Patient p, JsonObject body) {
        if (ClinicState.param(body, "userName") != null) p.userName = ClinicState.param(body, "userName");
        if (ClinicState.param(body, "nickName") != null) p.nickName = ClinicState.param(body, "nickName");
        if (ClinicState.param(body, "mobile") != null) p.mobile = ClinicState.param(body, "mobile");
        Reply refused = setFields(user, p, body);
        return refused != null ? refused : Reply.ok(null);
    }

    /** Gender, age and the '#'-joined labels of the request, where it carries them; new labels join the clinic's. */
    private Reply setFields(ClinicState.User user, Patient p, JsonObject body) {
        if (ClinicState.param(body, "gender") != null) p.gender = ClinicState.param(body, "gender");
        if (ClinicState.param(body, "age") != null) p.age = Integer.valueOf(ClinicState.param(body, "age"));
        String label = ClinicState.param(body, "label");
        if (label == null) return null;
        List<String> names = names(label);
        if (names.size() > MAX_LABELS) return Reply.fail(Reply.BAD_REQUEST, "最多可选择" + MAX_LABELS + "个标签");
        joinLabels(user, label);
        p.labels.clear();
        p.labels.addAll(names);
        return null;
    }

    /** The non-blank names of a '#'-joined label string, each once. */
    private static List<String> names(String joined) {
        List<String> out = new ArrayList<>();
        for (String n : joined == null ? new String[0] : joined.split("#")) {
            if (!n.trim().isEmpty() && !out.contains(n.trim())) out.add(n.trim());
        }
        return out;
    }

    private Reply addLabel(ClinicState.User user, String name) {
        List<String> clinicLabels = labels.computeIfAbsent(user.clinicId, k -> new ArrayList<>());
        if (name == null || name.trim().isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "请输入标签名称");
        if (name.trim().length() > LABEL_LENGTH) return Reply.fail(Reply.BAD_REQUEST, "标签名称过长");
        if (clinicLabels.contains(name.trim())) return Reply.fail(Reply.BAD_REQUEST, "标签已存在");
        clinicLabels.add(name.trim());
        return Reply.ok(null);
    }

    /** The clinic's labels become the request's list; patients lose the labels that are gone. */
    private Reply saveLabels(ClinicState.User user, JsonObject body) {
        JsonObject data = ClinicState.data(body);
        JsonArray sent = data != null && data.has("labels") && data.get("labels").isJsonArray()
                ? data.getAsJsonArray("labels") : null;
        if (sent == null) return Reply.fail(Reply.BAD_REQUEST, "labels is required");
        List<String> kept = new ArrayList<>();
        for (int i = 0; i < sent.size(); i++) kept.addAll(names(sent.get(i).getAsString()));
        labels.put(user.clinicId, kept);
        for (Patient p : patients.getOrDefault(user.clinicId, new ArrayList<>())) p.labels.retainAll(kept);
        return Reply.ok(null);
    }

    /** The picked labels ('#'-joined) that the clinic does not have yet join its labels. */
    private Reply joinLabels(ClinicState.User user, String joined) {
        List<String> clinicLabels = labels.computeIfAbsent(user.clinicId, k -> new ArrayList<>());
        for (String n : names(joined)) if (!clinicLabels.contains(n)) clinicLabels.add(n);
        return Reply.ok(null);
    }

    /** Adds a medical record (no id) or changes the patient's record of that id. */
    private Reply saveRecord(Patient p, JsonObject body) {
        JsonObject record = null;
        String id = ClinicState.param(body, "id");
        if (id != null) {
            for (JsonObject r : p.records) if (r.get("id").getAsString().equals(id)) record = r;
            if (record == null) return Reply.fail(Reply.NOT_FOUND, "病历不存在");
        } else {
            record = new JsonObject();
            record.addProperty("id", nextRecordId++);
            record.addProperty("type", 1);
            record.addProperty("createTimeStr", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            p.records.add(0, record);
        }
        for (String key : new String[]{"treatDate", "revisitDate", "diagnosis", "chiefComplaint", "imgs"}) {
            record.addProperty(key, ClinicState.param(body, key));
        }
        return Reply.ok(null);
    }

    private Reply deleteRecord(ClinicState.User user, String id) {
        for (Patient p : patients.getOrDefault(user.clinicId, new ArrayList<>())) {
            if (p.records.removeIf(r -> r.get("id").getAsString().equals(id))) return Reply.ok(null);
        }
        return Reply.fail(Reply.NOT_FOUND, "病历不存在");
    }

    /** One page of the patient's records: {total, rows}. */
    private Reply records(Patient p, JsonObject body) {
        int pageNo = Integer.parseInt(ClinicState.param(body, "pageNo"));
        int pageSize = Integer.parseInt(ClinicState.param(body, "pageSize"));
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(p.records.size(), pageNo * pageSize); i++) {
            rows.add(p.records.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", p.records.size());
        o.add("rows", rows);
        return Reply.ok(o);
    }

    private Reply patientList(ClinicState.User user, JsonObject body) {
        boolean byLabel = "1".equals(ClinicState.param(body, "type"));
        List<Patient> listed = listed(user, body);
        // Letter groups A-Z, then "#"; label groups in the clinic's label order.
        Map<String, List<Patient>> groups = byLabel ? new LinkedHashMap<>() : new TreeMap<>(
                (a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
        if (byLabel) {
            for (String label : labels.getOrDefault(user.clinicId, new ArrayList<>())) {
                for (Patient p : listed) {
                    if (p.labels.contains(label)) groups.computeIfAbsent(label, k -> new ArrayList<>()).add(p);
                }
            }
        } else {
            for (Patient p : listed) groups.computeIfAbsent(initial(p.userName), k -> new ArrayList<>()).add(p);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<Patient>> group : groups.entrySet()) {
            JsonObject title = new JsonObject();
            title.addProperty("userName", group.getKey());
            JsonArray vo = new JsonArray();
            for (Patient p : group.getValue()) vo.add(p.toBean());
            JsonObject o = new JsonObject();
            o.addProperty("head", group.getKey());
            o.add("titleBean", title);
            o.add("patientVo", vo);
            out.add(o);
        }
        return Reply.ok(out);
    }

    private Reply clinicLabels(ClinicState.User user, JsonObject body) {
        List<Patient> listed = listed(user, body);
        JsonArray vos = new JsonArray();
        List<String> names = labels.getOrDefault(user.clinicId, new ArrayList<>());
        for (int i = 0; i < names.size(); i++) {
            int count = 0;
            for (Patient p : listed) if (p.labels.contains(names.get(i))) count++;
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty("name", names.get(i));
            o.addProperty("count", count);
            vos.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("max", MAX_LABELS);
        o.addProperty("labelLength", LABEL_LENGTH);
        o.add("patientVos", vos);
        return Reply.ok(o);
    }

    /** The clinic's patients, only the followed ones when the request's follow is 1. */
    private List<Patient> listed(ClinicState.User user, JsonObject body) {
        boolean followedOnly = "1".equals(ClinicState.param(body, "follow"));
        List<Patient> out = new ArrayList<>();
        for (Patient p : patients.getOrDefault(user.clinicId, new ArrayList<>())) {
            if (!followedOnly || p.followFlag) out.add(p);
        }
        return out;
    }

    /** "A".."Z" for the first character of the name (a Chinese character by its pinyin), else "#". */
    static String initial(String name) {
        if (name == null || name.isEmpty()) return "#";
        char c = name.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) c = pinyin[0].charAt(0);
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
