/*
 * Stand-in for the clinic server (which can't be had here): the patient paths of the patient tab.
 * Each clinic keeps its patients and its patient labels in memory. patient/getPatientList.do lists
 * the clinic's patients grouped by the first letter of their names (type 0; a Chinese name by the
 * pinyin of its first character, anything else under "#") or by label (type 1), only followed
 * patients when follow is 1; patient/getRecommendAndClinicPatientLabel.do lists the clinic's
 * labels with how many patients carry each. Fields as the app's AZPatientsResBean, PatientBean,
 * LabelListResBean and LabelBean read them; a patient's labels go out joined by '#'.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class PatientPaths implements ClinicState.Area {

    /** The most labels a patient may carry and the longest label name, as the label reply tells the app. */
    static final int MAX_LABELS = 10;
    static final int LABEL_LENGTH = 10;

    /** A patient of a clinic. */
    static final class Patient {
        final String id;
        final String userName;
        final String mobile;
        boolean followFlag = true;
        final List<String> labels = new ArrayList<>();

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
            return o;
        }
    }

    /** Patients of each clinic id, in the order they were added. */
    private final Map<String, List<Patient>> patients = new HashMap<>();
    /** Label names of each clinic id, in the order they were made. */
    private final Map<String, List<String>> labels = new HashMap<>();
    private final Map<String, Patient> byId = new HashMap<>();
    private int nextId = 1;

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

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "patient/getPatientList.do":
                if (user == null) return ClinicState.sessionEnded();
                return patientList(user, body);
            case "patient/getRecommendAndClinicPatientLabel.do":
                if (user == null) return ClinicState.sessionEnded();
                return clinicLabels(user, body);
            default:
                return null;
        }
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
