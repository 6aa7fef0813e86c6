/*
 * Stand-in for the clinic server (which can't be had here): the consultation and IM paths. Each
 * doctor has at most one assistant consultation (its messages, the last one and how many are
 * unread), and each consultation message is also one of the doctor's patient "my messages"
 * (ClinicState keeps it with its read flag; here its title, text and link to the consultation
 * list, msgLink 8). msg/queryMyAssistantConsultationInfo.do answers the consultation (null data
 * when there is none), msg/deleteMyAssistantDialog.do removes it, msg/queryMyMsgPagination.do
 * pages the my-messages of a kind with their read flags, patient/getPatientListInfo.do maps
 * IM user names (the patients' ids, PatientPaths) to the patients, and msg/reportImMessage.do and
 * msg/reportImDialogRecord.do keep the reported chat messages and dialogs. Fields as the app's
 * AssistantConsultationBean, MyMsgListRes, MyMsgBean and PatientBean read them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ImPaths implements ClinicState.Area {

    /** The my-messages kind of consultation messages (patient messages) and their link code. */
    static final int MSG_KIND = ClinicState.MSG_PATIENT;
    static final int LINK_CONSULTATION = 8;

    /** A doctor's assistant consultation. */
    static final class Consultation {
        final List<String> contents = new ArrayList<>();
        /** When each message came. */
        final List<String> times = new ArrayList<>();
        String lastTime;
        int unread;
    }

    /** What a my-message of ClinicState's shows. */
    static final class MyMsg {
        final String id;
        final int kind;
        final String title;
        final String content;
        final String createTime;
        final int link;
        final String linkData;

        MyMsg(String id, int kind, String title, String content, String createTime, int link, String linkData) {
            this.id = id;
            this.kind = kind;
            this.title = title;
            this.content = content;
            this.createTime = createTime;
            this.link = link;
            this.linkData = linkData;
        }
    }

    private final ClinicState state;
    private final PatientPaths patients;
    private final Map<String, Consultation> consultations = new HashMap<>();
    private final Map<String, List<MyMsg>> myMsgs = new HashMap<>();
    /** The chat messages each doctor reported (the request's fields). */
    private final Map<String, List<JsonObject>> imMessages = new HashMap<>();
    /** The patients each doctor reported a dialog with, in order. */
    private final Map<String, List<String>> dialogs = new HashMap<>();

    ImPaths(ClinicState state, PatientPaths patients) {
        this.state = state;
        this.patients = patients;
    }

    /** A consultation message for the doctor: it becomes the consultation's last, unread one. */
    void addConsultation(String uid, String content) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Consultation c = consultations.computeIfAbsent(uid, k -> new Consultation());
        c.contents.add(content);
        c.times.add(now);
        c.lastTime = now;
        c.unread++;
        addMyMsg(uid, MSG_KIND, "问诊咨询", content, LINK_CONSULTATION, "");
    }

    /** A my-message of this kind for the doctor, newest first, whose tap opens link (with linkData); returns its id. */
    String addMyMsg(String uid, int kind, String title, String content, int link, String linkData) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String id = state.addMessage(uid, kind);
        myMsgs.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, new MyMsg(id, kind, title, content, now, link, linkData));
        return id;
    }

    /** The doctor's consultation, or null. */
    Consultation consultation(String uid) {
        return consultations.get(uid);
    }

    List<JsonObject> imMessages(String uid) {
        return new ArrayList<>(imMessages.getOrDefault(uid, new ArrayList<>()));
    }

    List<String> dialogs(String uid) {
        return new ArrayList<>(dialogs.getOrDefault(uid, new ArrayList<>()));
    }

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "msg/queryMyAssistantConsultationInfo.do":
            case "msg/deleteMyAssistantDialog.do":
            case "msg/queryMyMsgPagination.do":
            case "patient/getPatientListInfo.do":
            case "msg/reportImMessage.do":
            case "msg/reportImDialogRecord.do":
                if (user == null) return ClinicState.sessionEnded();
                break;
            default:
                return null;
        }
        switch (path) {
            case "msg/queryMyAssistantConsultationInfo.do":
                return consultation(user);
            case "msg/deleteMyAssistantDialog.do":
                if (consultations.remove(user.uid) == null) return Reply.fail(Reply.NOT_FOUND, "no consultation");
                return Reply.ok(null);
            case "msg/queryMyMsgPagination.do":
                return myMsgPage(user, body);
            case "patient/getPatientListInfo.do":
                return patientListInfo(body);
            case "msg/reportImMessage.do":
                return reportMessage(user, body);
            default:
                String patientId = ClinicState.param(body, "patientId");
                if (patientId == null || patientId.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "patientId is required");
                dialogs.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(patientId);
                return Reply.ok(null);
        }
    }

    private Reply consultation(ClinicState.User user) {
        Consultation c = consultations.get(user.uid);
        if (c == null) return Reply.ok(null);
        JsonObject o = new JsonObject();
        o.addProperty("lastContent", c.contents.get(c.contents.size() - 1));
        o.addProperty("lastTimeStr", c.lastTime);
        o.addProperty("unreadCount", c.unread);
        return Reply.ok(o);
    }

    private Reply myMsgPage(ClinicState.User user, JsonObject body) {
        int kind;
        int pageNo;
        int pageSize;
        try {
            kind = Integer.parseInt(ClinicState.param(body, "type"));
            pageNo = Integer.parseInt(ClinicState.param(body, "pageNo"));
            pageSize = Integer.parseInt(ClinicState.param(body, "pageSize"));
        } catch (RuntimeException e) {
            return Reply.fail(Reply.BAD_REQUEST, "type, pageNo and pageSize are required");
        }
        if (pageNo < 1 || pageSize < 1) return Reply.fail(Reply.BAD_REQUEST, "pageNo and pageSize start at 1");
        List<MyMsg> ofKind = new ArrayList<>();
        for (MyMsg m : myMsgs.getOrDefault(user.uid, new ArrayList<>())) {
            if (m.kind == kind) ofKind.add(m);
        }
        JsonArray rows = new JsonArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < Math.min(ofKind.size(), from + pageSize); i++) {
            MyMsg m = ofKind.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("title", m.title);
            o.addProperty("content", m.content);
            o.addProperty("createTime", m.createTime);
            o.addProperty("msgLink", m.link);
            o.addProperty("msgLinkData", m.linkData);
            o.addProperty("readFlag", state.isRead(user.uid, m.id) ? 1 : 0);
            rows.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", ofKind.size());
        o.add("rows", rows);
        o.addProperty("isHaveMore", from + pageSize < ofKind.size());
        return Reply.ok(o);
    }

    private Reply patientListInfo(JsonObject body) {
        JsonObject data = ClinicState.data(body);
        JsonElement ids = data == null ? null : data.get("patientIdList");
        if (ids == null || !ids.isJsonArray()) return Reply.fail(Reply.BAD_REQUEST, "patientIdList is required");
        JsonObject map = new JsonObject();
        for (JsonElement id : ids.getAsJsonArray()) {
            PatientPaths.Patient p = patients.patient(ClinicState.text(id));
            if (p != null) map.add(p.id, p.toBean());
        }
        return Reply.ok(map);
    }

    private Reply reportMessage(ClinicState.User user, JsonObject body) {
        JsonObject data = ClinicState.data(body);
        if (data == null || !data.has("fromId") || !data.has("targetId") || !data.has("msgId")) {
            return Reply.fail(Reply.BAD_REQUEST, "fromId, targetId and msgId are required");
        }
        imMessages.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(data.deepCopy());
        return Reply.ok(null);
    }
}
