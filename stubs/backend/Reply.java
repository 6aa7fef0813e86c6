/*
 * Stand-in for the clinic server (which can't be had here): one reply of the stand-in backend in
 * the clinic server's envelope {code, msg, success, data}, plus the session cookie it may set.
 * The app's BaseHttpObserver reads success; on failure it parses code as a number and posts an
 * AppOutEvent for code 600 (session ended).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class Reply {
    /** Code of a successful reply. */
    public static final String SUCCESS = "200";
    /** Bad or missing business parameters. */
    public static final String BAD_REQUEST = "400";
    /** Missing or wrong request signature. */
    public static final String BAD_SIGN = "401";
    /** Path the stand-in does not serve, or an entry it does not hold. */
    public static final String NOT_FOUND = "404";
    /** Wrong phone/password or verification code. */
    public static final String LOGIN_FAILED = "1001";
    /** No live session for the request's sid: the app signs the user out (AppOutEvent). */
    public static final String SESSION_ENDED = "600";

    final String code;
    final String msg;
    final boolean success;
    final JsonElement data;
    /** Value of the Set-Cookie header, or null for none. */
    String setCookie;

    private Reply(String code, String msg, boolean success, JsonElement data) {
        this.code = code;
        this.msg = msg;
        this.success = success;
        this.data = data;
    }

    static Reply ok(JsonElement data) {
        return new Reply(SUCCESS, "success", true, data == null ? JsonNull.INSTANCE : data);
    }

    static Reply fail(String code, String msg) {
        return new Reply(code, msg, false, JsonNull.INSTANCE);
    }

    Reply withCookie(String cookie) {
        this.setCookie = cookie;
        return this;
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("success", success);
        o.add("data", data);
        return o;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
