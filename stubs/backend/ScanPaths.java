/*
 * Stand-in for the clinic server (which can't be had here): what a scanned code asks of it.
 * check/qrLogin.do confirms a sign-in code that another device (the PC page) showed as a QR code:
 * the code must have been issued (issueLoginCode) and not yet used, and the mobile sent must be
 * the session's own; the code then stands confirmed for that mobile. clinic/qrCodeSign.do signs a
 * clinic and its contact in to an opened meeting (openMeeting) under its sign code.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ScanPaths implements ClinicState.Area {

    /** Issued sign-in codes and the mobile that confirmed each (null while unused). */
    private final Map<String, String> logins = new LinkedHashMap<>();
    /** Opened meetings by sign code, each with its sign-ins ("clinic/contact/mobile"). */
    private final Map<String, List<String>> meetings = new LinkedHashMap<>();

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "check/qrLogin.do":
                if (user == null) return ClinicState.sessionEnded();
                return qrLogin(ClinicState.param(body, "qrCodeId"), ClinicState.param(body, "mobile"), user);
            case "clinic/qrCodeSign.do":
                if (user == null) return ClinicState.sessionEnded();
                return sign(body);
            default:
                return null;
        }
    }

    private synchronized Reply qrLogin(String code, String mobile, ClinicState.User user) {
        if (code == null || !logins.containsKey(code) || logins.get(code) != null) {
            return Reply.fail(Reply.BAD_REQUEST, "二维码已失效");
        }
        if (!user.mobile.equals(mobile)) return Reply.fail(Reply.BAD_REQUEST, "账号不符");
        logins.put(code, mobile);
        return Reply.ok(null);
    }

    private synchronized Reply sign(JsonObject body) {
        List<String> signed = meetings.get(ClinicState.param(body, "meetCode"));
        if (signed == null) return Reply.fail(Reply.BAD_REQUEST, "会议不存在");
        String clinic = ClinicState.param(body, "clinic");
        String contact = ClinicState.param(body, "contact");
        if (clinic == null || clinic.isEmpty() || contact == null || contact.isEmpty()) {
            return Reply.fail(Reply.BAD_REQUEST, "请填写诊所与联系人");
        }
        signed.add(clinic + "/" + contact + "/" + ClinicState.param(body, "mobile"));
        return Reply.ok(null);
    }

    /** A new sign-in code, as the other device shows it. */
    public synchronized String issueLoginCode() {
        String code = UUID.randomUUID().toString();
        logins.put(code, null);
        return code;
    }

    /** The mobile that confirmed the code, or null. */
    public synchronized String confirmedBy(String code) {
        return logins.get(code);
    }

    /** Opens a meeting under a sign code. */
    public synchronized void openMeeting(String code) {
        meetings.putIfAbsent(code, new ArrayList<>());
    }

    /** The meeting's sign-ins, each "clinic/contact/mobile". */
    public synchronized List<String> signIns(String code) {
        return new ArrayList<>(meetings.get(code));
    }
}
