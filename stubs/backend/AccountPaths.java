/*
 * Stand-in for the clinic server (which can't be had here): the account area. The update service:
 * version/getRecentVersionInfo.do, which the app's update checker sends as a plain JSON POST without
 * the signing headers or a session, answers the newest release published for the request's platform
 * (versionCode, versionName, apkUrl, md5, isForce, updateContent), or no data when there is none;
 * each release's APK is served by GET apk/<versionCode>/app.apk, and its md5 is the one the release
 * was published with (by default the uppercase MD5 of the APK, as the app computes it).
 * check/onGetCardList.do pages the account's check cards (newest first), with the remaining volume
 * of the cards still valid; a card's expiry is worked out from its end date on the day of the request.
 * The probe SDK's /v1/device/bind binds a probe (its code) to the scanning doctor's clinic, unless another
 * clinic holds it (the check area learns of it too, for check/checkStart.do); check/getBindDevice.do answers
 * the probe bound last, none as an empty object.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class AccountPaths implements ClinicState.Area {

    /** The path the update checker sends unsigned. */
    static final String VERSION_CHECK = "version/getRecentVersionInfo.do";
    /** A card ends within this many days: the app marks it as near its end. */
    private static final int NEAR_EXPIRE_DAYS = 30;

    private static final class Release {
        int versionCode;
        String versionName;
        String md5;
        int isForce;
        String updateContent;
        byte[] apk;
    }

    private static final class Card {
        String type;
        int num;
        int remainNum;
        LocalDate createTime;
        LocalDate endTime;
    }

    private final ClinicState state;
    private final CheckPaths check;
    private final Supplier<String> baseUrl;
    private final List<Release> releases = new ArrayList<>();
    /** Check cards by uid, oldest first. */
    private final Map<String, List<Card>> cards = new LinkedHashMap<>();

    /** The probe bound last to each user's clinic, by uid, and the uid each probe is bound to. */
    private final Map<String, String> boundDevice = new LinkedHashMap<>();
    private final Map<String, String> deviceOwner = new LinkedHashMap<>();

    AccountPaths(ClinicState state, CheckPaths check, Supplier<String> baseUrl) {
        this.state = state;
        this.check = check;
        this.baseUrl = baseUrl;
    }

    // ------------------------------------------------------------------------ for tests

    /**
     * Publishes a release of the Android app with this APK; md5 is the checksum the release is published with,
     * null for the APK's own.
     */
    public void publishRelease(int versionCode, String versionName, String updateContent, byte[] apk, String md5) {
        Release r = new Release();
        r.versionCode = versionCode;
        r.versionName = versionName;
        r.updateContent = updateContent;
        r.apk = apk.clone();
        r.md5 = md5 != null ? md5 : md5Upper(apk);
        synchronized (state) {
            releases.add(r);
        }
    }

    /** Gives this mobile's account a check card of num checks, remainNum left, valid from createTime to endTime. */
    public void addCard(String mobile, String type, int num, int remainNum, LocalDate createTime, LocalDate endTime) {
        Card c = new Card();
        c.type = type;
        c.num = num;
        c.remainNum = remainNum;
        c.createTime = createTime;
        c.endTime = endTime;
        synchronized (state) {
            ClinicState.User user = state.userByMobile(mobile);
            if (user == null) throw new IllegalArgumentException("no user " + mobile);
            cards.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(c);
        }
    }

    // ------------------------------------------------------------------------- paths

    /** The update check: a plain JSON body, no sign and no session. */
    Reply versionCheck(String body) {
        String platform = "android";
        try {
            JsonElement parsed = JsonParser.parseString(body);
            if (parsed.isJsonObject() && parsed.getAsJsonObject().has("platform")) {
                platform = parsed.getAsJsonObject().get("platform").getAsString();
            }
        } catch (RuntimeException e) {
            return Reply.fail(Reply.BAD_REQUEST, "body is not JSON");
        }
        if (!"android".equals(platform)) return Reply.ok(null);
        Release newest = null;
        synchronized (state) {
            for (Release r : releases) if (newest == null || r.versionCode > newest.versionCode) newest = r;
        }
        if (newest == null) return Reply.ok(null);
        JsonObject o = new JsonObject();
        o.addProperty("versionCode", newest.versionCode);
        o.addProperty("versionName", newest.versionName);
        o.addProperty("apkUrl", baseUrl.get() + "apk/" + newest.versionCode + "/app.apk");
        o.addProperty("md5", newest.md5);
        o.addProperty("isForce", newest.isForce);
        o.addProperty("updateContent", newest.updateContent);
        return Reply.ok(o);
    }

    /** The APK of a release at apk/<versionCode>/app.apk, or null. */
    byte[] file(String path) {
        String[] parts = path.split("/");
        if (parts.length != 3 || !parts[0].equals("apk")) return null;
        synchronized (state) {
            for (Release r : releases) if (String.valueOf(r.versionCode).equals(parts[1])) return r.apk;
        }
        return null;
    }

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "check/onGetCardList.do":
                if (user == null) return ClinicState.sessionEnded();
                return cardList(body, user);
            case "check/getBindDevice.do":
                if (user == null) return ClinicState.sessionEnded();
                JsonObject device = new JsonObject();
                String code = boundDevice.get(user.uid);
                if (code != null) {
                    device.addProperty("deviceCode", code);
                    device.addProperty("deviceType", "WIFI");
                }
                return Reply.ok(device);
            case "v1/device/bind":
                return user == null ? Reply.fail("1010", "token无效") : bindDevice(body, user);
            default:
                return null;
        }
    }

    /** Binds a probe, by its code (the probe's Wi-Fi name), to the clinic of the scanning doctor, who must be the caller. */
    private Reply bindDevice(JsonObject body, ClinicState.User user) {
        String code = ClinicState.param(body, "device_code");
        if (code == null || code.trim().isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "设备编号不能为空");
        if (!user.mobile.equals(ClinicState.param(body, "scan_doctor_mobile"))) {
            return Reply.fail(Reply.BAD_REQUEST, "不是本账号的手机号");
        }
        String owner = deviceOwner.get(code);
        if (owner != null && !owner.equals(user.uid)) return Reply.fail("2001", "该设备已被其他诊所绑定");
        String before = boundDevice.put(user.uid, code);
        if (before != null && !before.equals(code)) deviceOwner.remove(before);
        deviceOwner.put(code, user.uid);
        check.bindDevice(user.mobile, code);
        return Reply.ok(null);
    }

    private Reply cardList(JsonObject body, ClinicState.User user) {
        String mobile = ClinicState.param(body, "mobile");
        if (mobile != null && !mobile.equals(user.mobile)) return Reply.fail(Reply.BAD_REQUEST, "不是本账号的手机号");
        int page = intParam(body, "page", 1);
        int size = intParam(body, "size", 10);
        if (page < 1 || size < 1) return Reply.fail(Reply.BAD_REQUEST, "分页参数错误");
        LocalDate today = LocalDate.now();
        List<Card> mine = new ArrayList<>(cards.getOrDefault(user.uid, new ArrayList<>()));
        java.util.Collections.reverse(mine);
        int remain = 0;
        for (Card c : mine) if (!c.endTime.isBefore(today)) remain += c.remainNum;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Card c = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("createTime", c.createTime.toString());
            o.addProperty("endTime", c.endTime.toString());
            o.addProperty("num", c.num);
            o.addProperty("remainNum", c.remainNum);
            o.addProperty("type", c.type);
            o.addProperty("isExpired", c.endTime.isBefore(today));
            o.addProperty("isNearExpire", !c.endTime.isBefore(today) && c.endTime.isBefore(today.plusDays(NEAR_EXPIRE_DAYS)));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("remainCardTotal", remain);
        data.addProperty("total", mine.size());
        data.add("list", list);
        return Reply.ok(data);
    }

    private static int intParam(JsonObject body, String key, int otherwise) {
        String v = ClinicState.param(body, key);
        try {
            return v == null ? otherwise : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String md5Upper(byte[] data) {
        try {
            return ClinicState.hex(MessageDigest.getInstance("MD5").digest(data)).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
