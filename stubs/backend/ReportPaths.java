/*
 * Stand-in for the clinic server (which can't be had here): the check records and reports of the
 * report tab. Each doctor's check records are kept in memory, newest first: a record of one of the
 * clinic's patients (PatientPaths) waits for its diagnosis until a deadline (diagEndTime, seconds)
 * and gets a report once diagnosed. check/onGetCheckRecord.do pages them (check_status "1": all
 * records, "2": the records with a report), narrowed by product_id, the day span start_time to
 * end_time (yyyy-MM-dd) and content (a patient's name or phone); check/getReportFilter.do lists
 * the products checked so far with their ids; check/urgeReport.do urges an overdue record;
 * check/getDetailReport.do answers a report (with the URL of its PDF, once written) and marks it
 * read; pdf writes a report's PDF, one page of its check, patient and advice. Fields as the app's
 * CheckRecordEntity, CheckRecordBean and ReportDateilInfoBean read them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ReportPaths implements ClinicState.Area {

    static final String WAITING = "待诊断";
    static final String DIAGNOSED = "已诊断";

    /** One check of a patient. */
    static final class Record {
        final String checkCode;
        final PatientPaths.Patient patient;
        final String productName;
        String createTime;
        final long diagEndTime;
        String status = WAITING;
        boolean urgent;
        int reportId;
        int readStatus;
        int healthProposal;
        String csTip = "";
        String reportUrl = "";

        Record(String checkCode, PatientPaths.Patient patient, String productName, long diagEndTime) {
            this.checkCode = checkCode;
            this.patient = patient;
            this.productName = productName;
            this.diagEndTime = diagEndTime;
            this.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }

        JsonObject toBean() {
            JsonObject o = new JsonObject();
            o.addProperty("checkCode", checkCode);
            o.addProperty("patientName", patient.userName);
            o.addProperty("patientMobile", masked(patient.mobile));
            o.addProperty("patientMobileExt", patient.mobile);
            o.addProperty("productName", productName);
            o.addProperty("createTime", createTime);
            o.addProperty("status", status);
            o.addProperty("diagEndTime", diagEndTime);
            o.addProperty("isUrgent", urgent);
            o.addProperty("reportId", reportId);
            o.addProperty("readStatus", readStatus);
            o.addProperty("healthProposal", healthProposal);
            o.addProperty("csTip", csTip);
            return o;
        }
    }

    private final PatientPaths patients;
    /** Records of each doctor's uid, oldest first. */
    private final Map<String, List<Record>> records = new HashMap<>();
    private final Map<String, Record> byCode = new HashMap<>();
    /** Ids of the products checked so far, in the order first checked. */
    private final Map<String, Integer> productIds = new LinkedHashMap<>();
    private int nextCode = 1;
    private int nextReportId = 1;

    ReportPaths(PatientPaths patients) {
        this.patients = patients;
    }

    /** A check of one of the doctor's patients, waiting for diagnosis until diagEndTime (seconds). */
    Record addRecord(String uid, String patientId, String productName, long diagEndTime) {
        PatientPaths.Patient patient = patients.patient(patientId);
        if (patient == null) throw new IllegalArgumentException("no patient " + patientId);
        Record r = new Record(String.format(Locale.US, "CK%06d", nextCode++), patient, productName, diagEndTime);
        records.computeIfAbsent(uid, k -> new ArrayList<>()).add(r);
        byCode.put(r.checkCode, r);
        productIds.computeIfAbsent(productName, k -> productIds.size() + 1);
        return r;
    }

    /** Diagnoses the record: it gets a report, not yet read. */
    int addReport(String checkCode, int healthProposal, String csTip) {
        Record r = record(checkCode);
        r.status = DIAGNOSED;
        r.healthProposal = healthProposal;
        r.csTip = csTip;
        r.reportId = nextReportId++;
        return r.reportId;
    }

    Record record(String checkCode) {
        Record r = byCode.get(checkCode);
        if (r == null) throw new IllegalArgumentException("no record " + checkCode);
        return r;
    }

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "check/onGetCheckRecord.do":
                if (user == null) return ClinicState.sessionEnded();
                return checkRecords(user, body);
            case "check/getReportFilter.do": {
                if (user == null) return ClinicState.sessionEnded();
                JsonArray products = new JsonArray();
                for (Map.Entry<String, Integer> e : productIds.entrySet()) {
                    JsonObject p = new JsonObject();
                    p.addProperty("ID", e.getValue());
                    p.addProperty("name", e.getKey());
                    products.add(p);
                }
                JsonObject o = new JsonObject();
                o.add("healthMap", new JsonArray());
                o.add("products", products);
                return Reply.ok(o);
            }
            case "check/urgeReport.do":
                if (user == null) return ClinicState.sessionEnded();
                return urge(user, ClinicState.param(body, "checkcode"));
            case "check/getDetailReport.do":
                if (user == null) return ClinicState.sessionEnded();
                return detail(user, ClinicState.param(body, "id"));
            default:
                return null;
        }
    }

    private Reply checkRecords(ClinicState.User user, JsonObject body) {
        boolean reportsOnly = "2".equals(ClinicState.param(body, "check_status"));
        int page;
        int size;
        try {
            page = Integer.parseInt(ClinicState.param(body, "page"));
            size = Integer.parseInt(ClinicState.param(body, "size"));
        } catch (RuntimeException e) {
            return Reply.fail(Reply.BAD_REQUEST, "page and size are required");
        }
        if (page < 1 || size < 1) return Reply.fail(Reply.BAD_REQUEST, "page and size start at 1");
        String productId = ClinicState.param(body, "product_id");
        String start = ClinicState.param(body, "start_time");
        String end = ClinicState.param(body, "end_time");
        String content = ClinicState.param(body, "content");
        List<Record> matching = new ArrayList<>();
        List<Record> mine = records.getOrDefault(user.uid, new ArrayList<>());
        for (int i = mine.size() - 1; i >= 0; i--) {
            Record r = mine.get(i);
            String day = r.createTime.substring(0, 10);
            if (reportsOnly && r.reportId == 0) continue;
            if (productId != null && !productId.equals(String.valueOf(productIds.get(r.productName)))) continue;
            if (start != null && !start.isEmpty() && day.compareTo(start) < 0) continue;
            if (end != null && !end.isEmpty() && day.compareTo(end) > 0) continue;
            if (content != null && !content.isEmpty()
                    && !r.patient.userName.contains(content) && !r.patient.mobile.contains(content)) continue;
            matching.add(r);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
            list.add(matching.get(i).toBean());
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total", matching.size());
        return Reply.ok(o);
    }

    private Reply urge(ClinicState.User user, String checkCode) {
        Record r = mine(user, checkCode);
        if (r == null) return Reply.fail(Reply.NOT_FOUND, "no such check record");
        if (!WAITING.equals(r.status) || r.diagEndTime > System.currentTimeMillis() / 1000) {
            return Reply.fail(Reply.BAD_REQUEST, "报告未超时");
        }
        r.urgent = true;
        return Reply.ok(null);
    }

    private Reply detail(ClinicState.User user, String id) {
        for (Record r : records.getOrDefault(user.uid, new ArrayList<>())) {
            if (r.reportId != 0 && String.valueOf(r.reportId).equals(id)) {
                r.readStatus = 1;
                JsonObject o = new JsonObject();
                o.addProperty("id", r.reportId);
                o.addProperty("name", r.productName);
                o.addProperty("createTime", r.createTime);
                o.addProperty("patientId", r.patient.id);
                o.addProperty("reportUrl", r.reportUrl);
                return Reply.ok(o);
            }
        }
        return Reply.fail(Reply.NOT_FOUND, "no such report");
    }

    /** A one-page PDF of the report: the check, the patient, the advice and the tip. */
    static byte[] pdf(Record r) {
        String text = "BT /F1 14 Tf 50 780 Td (Report " + r.reportId + " " + r.checkCode + ") Tj 0 -24 Td (Patient "
                + r.patient.id + ", advice " + r.healthProposal + ", " + r.createTime + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    private Record mine(ClinicState.User user, String checkCode) {
        for (Record r : records.getOrDefault(user.uid, new ArrayList<>())) {
            if (r.checkCode.equals(checkCode)) return r;
        }
        return null;
    }

    private static String masked(String mobile) {
        if (mobile == null || mobile.length() != 11) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
