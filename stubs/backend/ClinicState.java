/*
 * Stand-in for the clinic server (which can't be had here): what the stand-in backend keeps in
 * memory and the work behind each path it serves - users with salted password hashes, SMS codes
 * per phone with an expiry, sessions (sid -> user), remote config entries, push device
 * registrations and binding records per device, uploaded locations and the places they resolve
 * to, "my messages" with read flags, and each user's settle state. Every request arrives as the
 * app's JsonRequestBuilder body: fixed fields (deviceId, userId, version, ...) at the top level and
 * business fields under "data" (or at the top level for createBodyWithEmptyData requests). Paths
 * beyond the start's are served by areas (ClinicState.Area), each in a file of its own.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ClinicState {

    /** A user account. */
    static final class User {
        final String uid;
        final String mobile;
        String userName;
        String avatarUrl;
        String deviceCode;
        int regSource;
        String clinicId;
        String clinicName;
        int certificateStatus;
        int perfectStatus;
        int miniProgramStatus;
        int memberStatus;
        int walletStatus;
        int settleState;
        String salt;
        String passwordHash;

        User(String uid, String mobile) {
            this.uid = uid;
            this.mobile = mobile;
        }

        /** The user as the app's UserBean reads it. */
        JsonObject toBean() {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("mobile", mobile);
            o.addProperty("userName", userName);
            o.addProperty("avatarUrl", avatarUrl);
            o.addProperty("deviceCode", deviceCode);
            o.addProperty("regSource", regSource);
            o.addProperty("clinicId", clinicId);
            o.addProperty("clinicName", clinicName);
            o.addProperty("certificateStatus", certificateStatus);
            o.addProperty("perfectStatus", perfectStatus);
            o.addProperty("miniProgramStatus", miniProgramStatus);
            o.addProperty("memberStatus", memberStatus);
            o.addProperty("walletStatus", walletStatus);
            return o;
        }
    }

    /** An SMS code sent to a phone. */
    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** A push registration of one device. */
    static final class Device {
        final String deviceId;
        String deviceToken;
        String uid;
        String brand;
        String model;
        String osVersion;
        String appVersion;
        long updatedAt;
        final List<JsonObject> bindingRecords = new ArrayList<>();

        Device(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /** One location fix uploaded by a device. */
    static final class Location {
        final String deviceId;
        final String uid;
        final double lon;
        final double lat;
        final long time;

        Location(String deviceId, String uid, double lon, double lat, long time) {
            this.deviceId = deviceId;
            this.uid = uid;
            this.lon = lon;
            this.lat = lat;
            this.time = time;
        }
    }

    /** A known place that location fixes resolve to (the app's GeoInfoEntity fields). */
    static final class Place {
        final String province;
        final String city;
        final String district;
        final String township;
        final String adcode;
        final int cityCode;
        final String towncode;
        final double lon;
        final double lat;
        final double radiusKm;

        Place(String province, String city, String district, String township, String adcode,
              int cityCode, String towncode, double lon, double lat, double radiusKm) {
            this.province = province;
            this.city = city;
            this.district = district;
            this.township = township;
            this.adcode = adcode;
            this.cityCode = cityCode;
            this.towncode = towncode;
            this.lon = lon;
            this.lat = lat;
            this.radiusKm = radiusKm;
        }

        JsonObject toGeoInfo() {
            StringBuilder addr = new StringBuilder();
            for (String part : new String[]{province, city, district, township}) {
                if (part != null) addr.append(part);
            }
            JsonObject o = new JsonObject();
            o.addProperty("addr_detail", addr.toString());
            o.addProperty("adcode", adcode);
            o.addProperty("province", province);
            o.addProperty("city", city);
            o.addProperty("city_code", cityCode);
            o.addProperty("district", district);
            o.addProperty("township", township);
            o.addProperty("towncode", towncode);
            return o;
        }
    }

    /** One of "my messages". */
    private static final class Message {
        final String id;
        final int msgType;
        boolean read;

        Message(String id, int msgType) {
            this.id = id;
            this.msgType = msgType;
        }
    }

    /** Message kinds of MyMsgStatistics. */
    static final int MSG_SYSTEM = 1;
    static final int MSG_ORDER = 2;
    static final int MSG_PATIENT = 3;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> usersByUid = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> configs = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Location> locations = new ArrayList<>();
    private final List<Place> places = new ArrayList<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    /** The paths of each further area (patients, shop, ...), each in a file of its own. */
    private final List<Area> areas = new ArrayList<>();
    private long codeTtlMillis = 5 * 60 * 1000L;
    private int nextUid = 10001;
    private int nextMsgId = 1;

    /**
     * The paths of one area of the server, in a file of its own: answers a path it serves (the
     * signed-in user is null without a session), or null for a path it does not serve. Called
     * under the state's lock.
     */
    interface Area {
        Reply handle(String path, JsonObject body, User user);
    }

    /** Adds an area's paths; an area is added once, when the backend is made. */
    synchronized <A extends Area> A addArea(A area) {
        areas.add(area);
        return area;
    }

    // ---------------------------------------------------------------- state for tests and setup

    synchronized User addUser(String mobile, String password, String userName) {
        if (usersByMobile.containsKey(mobile)) {
            throw new IllegalArgumentException("user exists: " + mobile);
        }
        User user = newUser(mobile);
        user.userName = userName;
        setPassword(user, password);
        return user;
    }

    synchronized User userByMobile(String mobile) {
        return usersByMobile.get(mobile);
    }

    synchronized String lastCode(String mobile) {
        SmsCode code = smsCodes.get(mobile);
        if (code == null || code.expiresAt < System.currentTimeMillis()) return null;
        return code.code;
    }

    synchronized void setCodeTtlMillis(long ttl) {
        codeTtlMillis = ttl;
    }

    synchronized void putConfig(String key, String value) {
        configs.put(key, value);
    }

    synchronized void removeConfig(String key) {
        configs.remove(key);
    }

    synchronized Map<String, String> configs() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(configs));
    }

    synchronized Device device(String deviceId) {
        return devices.get(deviceId);
    }

    synchronized Location lastLocation(String deviceId) {
        for (int i = locations.size() - 1; i >= 0; i--) {
            if (locations.get(i).deviceId.equals(deviceId)) return locations.get(i);
        }
        return null;
    }

    synchronized void addPlace(Place place) {
        places.add(place);
    }

    synchronized String addMessage(String uid, int msgType) {
        String id = String.valueOf(nextMsgId++);
        messages.computeIfAbsent(uid, k -> new ArrayList<>()).add(new Message(id, msgType));
        return id;
    }

    /** Whether this user's message was read (false when there is no such message). */
    synchronized boolean isRead(String uid, String id) {
        for (Message m : messagesOf(uid)) {
            if (m.id.equals(id)) return m.read;
        }
        return false;
    }

    synchronized String sessionUid(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    synchronized boolean hasSession(String sid) {
        return sid != null && sessions.containsKey(sid);
    }

    synchronized void endSession(String sid) {
        if (sid != null) sessions.remove(sid);
    }

    // ---------------------------------------------------------------------------- the paths

    /** Answers one request: path relative to the base URL, parsed body, sid of the Cookie header. */
    synchronized Reply handle(String path, JsonObject body, String sid) {
        switch (path) {
            case "common/getConfig.do":
                return getConfig();
            case "common/getConfigDesignated.do":
                return getConfigDesignated(body);
            case "push/device/register.do":
                return registerDevice(body, sid);
            case "push/bindingRecord/receive.do":
                return receiveBinding(body);
            case "user/sendVerifyCode.do":
                return sendVerifyCode(body);
            case "user/login.do":
                return codeLogin(body, sid);
            case "user/passwordLogin.do":
                return passwordLogin(body, sid);
            case "user/changePassword.do":
                return changePassword(body);
            case "user/getUserInfo.do":
                return getUserInfo(sid);
            case "user/logout.do":
                return logout(sid);
            case "common/getGeoInfo.do":
                return getGeoInfo(body, sid);
            case "check/getUserSettleState.do":
                return getUserSettleState(sid);
            case "msg/getMyMsgStatistics.do":
                return getMyMsgStatistics(sid);
            case "msg/updateMyMsgAllRead.do":
                return updateMyMsgAllRead(body, sid);
            case "msg/updateMyMsgRead.do":
                return updateMyMsgRead(body, sid);
            default:
                User user = sessionUser(sid);
                for (Area area : areas) {
                    Reply reply = area.handle(path, body, user);
                    if (reply != null) return reply;
                }
                return Reply.fail(Reply.NOT_FOUND, "unknown path");
        }
    }

    private Reply getConfig() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : configs.entrySet()) {
            JsonObject bean = new JsonObject();
            bean.addProperty("paramKey", e.getKey());
            bean.addProperty("paramValue", e.getValue());
            list.add(bean);
        }
        return Reply.ok(list);
    }

    private Reply getConfigDesignated(JsonObject body) {
        String key = param(body, "paramKey");
        if (key == null || key.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "paramKey is required");
        String value = configs.get(key);
        if (value == null) return Reply.fail(Reply.NOT_FOUND, "no config for " + key);
        return Reply.ok(new JsonPrimitive(value));
    }

    private Reply registerDevice(JsonObject body, String sid) {
        String deviceId = top(body, "deviceId");
        String token = param(body, "deviceToken");
        if (deviceId == null || deviceId.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "deviceId is required");
        if (token == null || token.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "deviceToken is required");
        Device device = devices.computeIfAbsent(deviceId, Device::new);
        device.deviceToken = token;
        String uid = sessionUid(sid);
        if (uid != null) device.uid = uid;
        device.brand = top(body, "deviceBrand");
        device.model = top(body, "deviceModel");
        device.osVersion = top(body, "osVersion");
        device.appVersion = top(body, "version");
        device.updatedAt = System.currentTimeMillis();
        return Reply.ok(null);
    }

    private Reply receiveBinding(JsonObject body) {
        String deviceId = top(body, "deviceId");
        if (deviceId == null || deviceId.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "deviceId is required");
        JsonObject data = data(body);
        Device device = devices.computeIfAbsent(deviceId, Device::new);
        JsonObject record = data == null ? new JsonObject() : data.deepCopy();
        record.addProperty("time", System.currentTimeMillis());
        device.bindingRecords.add(record);
        return Reply.ok(null);
    }

    private Reply sendVerifyCode(JsonObject body) {
        String mobile = param(body, "mobile");
        if (!validMobile(mobile)) return Reply.fail(Reply.BAD_REQUEST, "手机号格式不正确");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, new SmsCode(code, System.currentTimeMillis() + codeTtlMillis));
        return Reply.ok(null);
    }

    private Reply codeLogin(JsonObject body, String sid) {
        String mobile = param(body, "mobile");
        String verifyCode = param(body, "verifyCode");
        if (!validMobile(mobile)) return Reply.fail(Reply.BAD_REQUEST, "手机号格式不正确");
        Reply refused = checkCode(mobile, verifyCode);
        if (refused != null) return refused;
        User user = usersByMobile.get(mobile);
        if (user == null) {
            // A phone that signs in by code for the first time gets an account.
            user = newUser(mobile);
            user.regSource = 1;
        }
        return startSession(user, sid);
    }

    /** Null when verifyCode is the unexpired code last sent to mobile (which it then uses up), else the refusal. */
    private Reply checkCode(String mobile, String verifyCode) {
        if (verifyCode == null || verifyCode.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "请输入验证码");
        SmsCode sent = smsCodes.get(mobile);
        if (sent == null) return Reply.fail(Reply.LOGIN_FAILED, "请先获取验证码");
        if (sent.expiresAt < System.currentTimeMillis()) {
            smsCodes.remove(mobile);
            return Reply.fail(Reply.LOGIN_FAILED, "验证码已过期");
        }
        if (!MessageDigest.isEqual(sent.code.getBytes(StandardCharsets.UTF_8),
                verifyCode.getBytes(StandardCharsets.UTF_8))) {
            return Reply.fail(Reply.LOGIN_FAILED, "验证码错误");
        }
        smsCodes.remove(mobile);
        return null;
    }

    /** Sets a new password for the account of mobile once the SMS code checks out; answers the user. */
    private Reply changePassword(JsonObject body) {
        String mobile = param(body, "mobile");
        String password = param(body, "password");
        if (!validMobile(mobile)) return Reply.fail(Reply.BAD_REQUEST, "手机号格式不正确");
        if (password == null || password.length() < 6) return Reply.fail(Reply.BAD_REQUEST, "请输入正确密码");
        User user = usersByMobile.get(mobile);
        if (user == null) return Reply.fail(Reply.NOT_FOUND, "账号不存在");
        Reply refused = checkCode(mobile, param(body, "verifyCode"));
        if (refused != null) return refused;
        setPassword(user, password);
        return Reply.ok(user.toBean());
    }

    private Reply passwordLogin(JsonObject body, String sid) {
        String mobile = param(body, "mobile");
        String password = param(body, "password");
        if (mobile == null || mobile.isEmpty() || password == null || password.isEmpty()) {
            return Reply.fail(Reply.BAD_REQUEST, "请输入手机号和密码");
        }
        User user = usersByMobile.get(mobile);
        if (user == null || user.passwordHash == null
                || !MessageDigest.isEqual(user.passwordHash.getBytes(StandardCharsets.UTF_8),
                hash(user.salt, password).getBytes(StandardCharsets.UTF_8))) {
            return Reply.fail(Reply.LOGIN_FAILED, "手机号或密码错误");
        }
        return startSession(user, sid);
    }

    private Reply getUserInfo(String sid) {
        User user = sessionUser(sid);
        if (user == null) return sessionEnded();
        return Reply.ok(user.toBean());
    }

    private Reply logout(String sid) {
        if (sid != null) sessions.remove(sid);
        return Reply.ok(null).withCookie("sid=; Path=/; Max-Age=0");
    }

    private Reply getGeoInfo(JsonObject body, String sid) {
        String deviceId = top(body, "deviceId");
        double lon;
        double lat;
        try {
            lon = Double.parseDouble(param(body, "lon"));
            lat = Double.parseDouble(param(body, "lat"));
        } catch (RuntimeException e) {
            return Reply.fail(Reply.BAD_REQUEST, "lon and lat must be numbers");
        }
        if (lon < -180 || lon > 180 || lat < -90 || lat > 90) {
            return Reply.fail(Reply.BAD_REQUEST, "lon or lat out of range");
        }
        locations.add(new Location(deviceId == null ? "" : deviceId, sessionUid(sid), lon, lat,
                System.currentTimeMillis()));
        Place best = null;
        double bestKm = Double.MAX_VALUE;
        for (Place place : places) {
            double km = distanceKm(lat, lon, place.lat, place.lon);
            if (km <= place.radiusKm && km < bestKm) {
                best = place;
                bestKm = km;
            }
        }
        if (best == null) return Reply.fail(Reply.NOT_FOUND, "no known place near this location");
        return Reply.ok(best.toGeoInfo());
    }

    private Reply getUserSettleState(String sid) {
        User user = sessionUser(sid);
        if (user == null) return sessionEnded();
        return Reply.ok(new JsonPrimitive(user.settleState));
    }

    private Reply getMyMsgStatistics(String sid) {
        User user = sessionUser(sid);
        if (user == null) return sessionEnded();
        int system = 0, order = 0, patient = 0;
        for (Message m : messagesOf(user.uid)) {
            if (m.read) continue;
            if (m.msgType == MSG_SYSTEM) system++;
            else if (m.msgType == MSG_ORDER) order++;
            else if (m.msgType == MSG_PATIENT) patient++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalUnread", system + order + patient);
        o.addProperty("systemUnread", system);
        o.addProperty("orderUnread", order);
        o.addProperty("patientUnread", patient);
        return Reply.ok(o);
    }

    private Reply updateMyMsgAllRead(JsonObject body, String sid) {
        User user = sessionUser(sid);
        if (user == null) return sessionEnded();
        String type = param(body, "msgType");
        int msgType;
        try {
            msgType = Integer.parseInt(type);
        } catch (RuntimeException e) {
            return Reply.fail(Reply.BAD_REQUEST, "msgType is required");
        }
        for (Message m : messagesOf(user.uid)) {
            if (m.msgType == msgType) m.read = true;
        }
        return Reply.ok(null);
    }

    private Reply updateMyMsgRead(JsonObject body, String sid) {
        User user = sessionUser(sid);
        if (user == null) return sessionEnded();
        String id = param(body, "msgRecordId");
        for (Message m : messagesOf(user.uid)) {
            if (m.id.equals(id)) {
                m.read = true;
                return Reply.ok(null);
            }
        }
        return Reply.fail(Reply.NOT_FOUND, "no such message");
    }

    // ---------------------------------------------------------------------------- helpers

    private Reply startSession(User user, String oldSid) {
        if (oldSid != null) sessions.remove(oldSid);
        String sid = randomHex(16);
        sessions.put(sid, user.uid);
        return Reply.ok(user.toBean()).withCookie("sid=" + sid + "; Path=/; HttpOnly");
    }

    static Reply sessionEnded() {
        return Reply.fail(Reply.SESSION_ENDED, "登录已失效，请重新登录");
    }

    User sessionUser(String sid) {
        String uid = sessionUid(sid);
        return uid == null ? null : usersByUid.get(uid);
    }

    private List<Message> messagesOf(String uid) {
        List<Message> list = messages.get(uid);
        return list == null ? Collections.<Message>emptyList() : list;
    }

    private User newUser(String mobile) {
        User user = new User(String.valueOf(nextUid++), mobile);
        usersByMobile.put(mobile, user);
        usersByUid.put(user.uid, user);
        return user;
    }

    private void setPassword(User user, String password) {
        user.salt = randomHex(8);
        user.passwordHash = hash(user.salt, password);
    }

    private static boolean validMobile(String mobile) {
        return mobile != null && mobile.length() == 11 && mobile.startsWith("1") && mobile.matches("\\d{11}");
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return hex(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int v = b & 0xff;
            if (v < 16) sb.append('0');
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * A page of the listed rows as the app's paged lists read it ({total, rows}), by the body's pageNo and
     * pageSize (both from 1); each row drawn by row.
     */
    static <T> Reply page(JsonObject body, List<T> listed, java.util.function.Function<T, JsonObject> row) {
        int pageNo;
        int pageSize;
        try {
            pageNo = Integer.parseInt(param(body, "pageNo"));
            pageSize = Integer.parseInt(param(body, "pageSize"));
        } catch (RuntimeException e) {
            return Reply.fail(Reply.BAD_REQUEST, "pageNo and pageSize are required");
        }
        if (pageNo < 1 || pageSize < 1) return Reply.fail(Reply.BAD_REQUEST, "pageNo and pageSize start at 1");
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(listed.size(), pageNo * pageSize); i++) {
            rows.add(row.apply(listed.get(i)));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", listed.size());
        page.add("rows", rows);
        return Reply.ok(page);
    }

    static JsonObject data(JsonObject body) {
        JsonElement d = body.get("data");
        return d != null && d.isJsonObject() ? d.getAsJsonObject() : null;
    }

    /** A business field: under "data" (createBody), else at the top level (createBodyWithEmptyData). */
    static String param(JsonObject body, String key) {
        JsonObject data = data(body);
        if (data != null && data.has(key)) return text(data.get(key));
        return top(body, key);
    }

    /** A fixed top-level field of the request (deviceId, userId, version ...). */
    static String top(JsonObject body, String key) {
        return body.has(key) ? text(body.get(key)) : null;
    }

    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
