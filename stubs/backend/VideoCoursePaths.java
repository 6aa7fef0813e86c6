/*
 * Stand-in for the clinic server (which can't be had here): the video courses, the subjects
 * (online and offline series of courses, with their expert) and the purchase of a paid course.
 * Courses are kept in memory (fields as the app's Course reads them). course/getCourseDetail.do
 * answers one with the signed-in user's bought flag, course/getCourses.do pages a subject's
 * courses, course/updateReadCount.do and course/updateShare.do count a read and a share,
 * course/videoCoursePlayRecord.do records the user's play.
 * course/submitCourseOrder.do places an order for a paid course not yet bought (buyType 1) and
 * answers its id; order/pay.do answers the order's cashier address, and cashierPaid plays the
 * cashier page taking the payment, after which the course is bought. Paths about a course that
 * this area does not hold answer null, so the other course areas can serve them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class VideoCoursePaths implements ClinicState.Area {

    private final Supplier<String> baseUrl;
    /** Courses and subjects by id, in the order added. */
    private final Map<String, JsonObject> courses = new HashMap<>();
    private final List<String> order = new ArrayList<>();
    /** Orders by id: {uid, courseId, paid}. */
    private final Map<String, JsonObject> orders = new HashMap<>();
    /** "uid/courseId" of each course bought. */
    private final Set<String> bought = new HashSet<>();
    /** "uid/courseId" of each play recorded. */
    private final Set<String> played = new HashSet<>();
    private int nextId = 1;

    VideoCoursePaths(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ------------------------------------------------------------------------ for tests

    /** Adds a subject (isOnline 1 online, 0 offline) at this price, given by this expert; returns its id. */
    public synchronized String addSubject(String name, int isOnline, double price, String expert, String expertTitle) {
        JsonObject s = course(name, 0, 0, price);
        s.addProperty("isSubject", 1);
        s.addProperty("isOnline", isOnline);
        JsonObject vo = new JsonObject();
        vo.addProperty("name", expert);
        vo.addProperty("title", expertTitle);
        vo.addProperty("introduction", expert + "，" + expertTitle);
        s.add("expertVo", vo);
        return s.get("id").getAsString();
    }

    /** Adds a video course to a subject (null for none) in this channel; returns its id. */
    public synchronized String addVideo(String subjectId, String name, int channelId, double price) {
        JsonObject c = course(name, 1, channelId, price);
        if (subjectId != null) {
            c.addProperty("subjectId", subjectId);
            c.add("expertVo", courses.get(subjectId).get("expertVo").deepCopy());
        }
        return c.get("id").getAsString();
    }

    /** Gives a subject its introduction (HTML), which its page shows. */
    public synchronized void setIntroduction(String subjectId, String html) {
        courses.get(subjectId).addProperty("subjectIntroduction", html);
    }

    /** Gives a video course the URL of its video file. */
    public synchronized void setVideoFile(String courseId, String url) {
        courses.get(courseId).addProperty("filePath", url);
    }

    /** The cashier page takes the order's payment: the course is bought. */
    public synchronized void cashierPaid(String orderId) {
        JsonObject o = orders.get(orderId);
        o.addProperty("paid", true);
        bought.add(o.get("uid").getAsString() + "/" + o.get("courseId").getAsString());
    }

    /** The ids of the orders placed, in order. */
    public synchronized List<String> orderIds() {
        List<String> ids = new ArrayList<>(orders.keySet());
        ids.sort((a, b) -> Integer.parseInt(a.substring(1)) - Integer.parseInt(b.substring(1)));
        return ids;
    }

    /** A course's {readCount, shareCount}. */
    public synchronized int[] counts(String courseId) {
        JsonObject c = courses.get(courseId);
        return new int[]{c.get("learnCount").getAsInt(), c.get("shareCount").getAsInt()};
    }

    /** How many users' plays of the course were recorded. */
    public synchronized long plays(String courseId) {
        return played.stream().filter(p -> p.endsWith("/" + courseId)).count();
    }

    // ------------------------------------------------------------------------ the paths

    @Override
    public synchronized Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "course/getCourseDetail.do":
            case "course/updateReadCount.do":
            case "course/updateShare.do":
            case "course/submitCourseOrder.do":
            case "course/videoCoursePlayRecord.do":
                if (!courses.containsKey(ClinicState.param(body, "courseId"))) return null;
                break;
            case "course/getCourses.do":
            case "order/pay.do":
                break;
            default:
                return null;
        }
        if (user == null) return ClinicState.sessionEnded();
        JsonObject course = courses.get(ClinicState.param(body, "courseId"));
        switch (path) {
            case "course/getCourseDetail.do":
                return Reply.ok(forUser(course, user));
            case "course/updateReadCount.do":
                return count(course, "learnCount");
            case "course/updateShare.do":
                return count(course, "shareCount");
            case "course/submitCourseOrder.do":
                return submitOrder(course, ClinicState.param(body, "buyType"), user);
            case "course/videoCoursePlayRecord.do":
                played.add(user.uid + "/" + course.get("id").getAsString());
                return Reply.ok(null);
            case "course/getCourses.do":
                return subjectCourses(body, user);
            default:
                return pay(ClinicState.param(body, "orderId"), user);
        }
    }

    private Reply subjectCourses(JsonObject body, ClinicState.User user) {
        String subjectId = ClinicState.param(body, "subjectId");
        if (!courses.containsKey(subjectId)) return Reply.fail(Reply.NOT_FOUND, "专题不存在");
        List<JsonObject> found = new ArrayList<>();
        for (String id : order) {
            JsonObject c = courses.get(id);
            if (c.has("subjectId") && subjectId.equals(c.get("subjectId").getAsString())) found.add(c);
        }
        int pageNo = number(body, "pageNo", 1);
        int pageSize = number(body, "pageSize", 20);
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(found.size(), pageNo * pageSize); i++) {
            rows.add(forUser(found.get(i), user));
        }
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("total", found.size());
        return Reply.ok(o);
    }

    private Reply submitOrder(JsonObject course, String buyType, ClinicState.User user) {
        String courseId = course.get("id").getAsString();
        if (course.get("price").getAsDouble() <= 0) return Reply.fail(Reply.BAD_REQUEST, "免费课程无需购买");
        if (bought.contains(user.uid + "/" + courseId)) return Reply.fail(Reply.BAD_REQUEST, "已购买");
        if (!"1".equals(buyType)) return Reply.fail(Reply.BAD_REQUEST, "请先开通会员");
        String id = "O" + nextId++;
        JsonObject o = new JsonObject();
        o.addProperty("uid", user.uid);
        o.addProperty("courseId", courseId);
        o.addProperty("paid", false);
        orders.put(id, o);
        return Reply.ok(new JsonPrimitive(id));
    }

    private Reply pay(String orderId, ClinicState.User user) {
        JsonObject o = orderId == null ? null : orders.get(orderId);
        if (o == null || !user.uid.equals(o.get("uid").getAsString())) return Reply.fail(Reply.NOT_FOUND, "订单不存在");
        if (o.get("paid").getAsBoolean()) return Reply.fail(Reply.BAD_REQUEST, "订单已支付");
        JsonObject p = new JsonObject();
        p.addProperty("orderId", orderId);
        p.addProperty("redirectUrl", baseUrl.get() + "cashier?orderId=" + orderId);
        return Reply.ok(p);
    }

    private static Reply count(JsonObject course, String key) {
        course.addProperty(key, course.get(key).getAsInt() + 1);
        return Reply.ok(null);
    }

    private JsonObject forUser(JsonObject course, ClinicState.User user) {
        JsonObject c = course.deepCopy();
        c.addProperty("buyed", bought.contains(user.uid + "/" + course.get("id").getAsString()) ? 1 : 0);
        return c;
    }

    private JsonObject course(String name, int courseType, int channelId, double price) {
        JsonObject c = new JsonObject();
        String id = "v" + nextId++;
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("courseType", courseType);
        c.addProperty("courseChannelId", channelId);
        c.addProperty("price", price);
        c.addProperty("learnCount", 0);
        c.addProperty("shareCount", 0);
        c.addProperty("shareUrl", baseUrl.get() + "h5/#/course?id=" + id);
        courses.put(id, c);
        order.add(id);
        return c;
    }

    private static int number(JsonObject body, String key, int otherwise) {
        String v = ClinicState.param(body, key);
        try {
            return v == null ? otherwise : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
