/*
 * Stand-in for the clinic server (which can't be had here): the reports that web pages and their
 * JS actions send. common/shareRecord.do keeps each share record of a user (the page's share
 * fields); common/updateShare.do counts the shares of a course (the share task);
 * common/shareCourseIntegral.do gives a user the integral of a course share once per course and
 * kind (source = course id, index = kind) and answers whether it was new; live/reportLiveClick.do
 * counts the clicks on a live broadcast (id).
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WebPaths implements ClinicState.Area {

    private final Map<String, List<JsonObject>> shareRecords = new HashMap<>();
    private final Map<String, Integer> courseShares = new HashMap<>();
    private final Set<String> integrals = new HashSet<>();
    private final Map<String, Integer> liveClicks = new HashMap<>();
    @Override
    public synchronized Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "common/shareRecord.do": {
                if (user == null) return ClinicState.sessionEnded();
                JsonObject record = ClinicState.data(body) != null ? ClinicState.data(body) : body;
                shareRecords.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(record.deepCopy());
                return Reply.ok(null);
            }
            case "common/updateShare.do": {
                if (user == null) return ClinicState.sessionEnded();
                String courseId = ClinicState.param(body, "courseId");
                if (courseId == null || courseId.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "courseId");
                courseShares.merge(courseId, 1, Integer::sum);
                return Reply.ok(null);
            }
            case "common/shareCourseIntegral.do": {
                if (user == null) return ClinicState.sessionEnded();
                String source = ClinicState.param(body, "source");
                String index = ClinicState.param(body, "index");
                if (source == null || source.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "source");
                return Reply.ok(new JsonPrimitive(integrals.add(user.uid + "/" + index + "/" + source)));
            }
            case "live/reportLiveClick.do": {
                if (user == null) return ClinicState.sessionEnded();
                String id = ClinicState.param(body, "id");
                if (id == null || id.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "id");
                liveClicks.merge(id, 1, Integer::sum);
                return Reply.ok(null);
            }
            default:
                return null;
        }
    }

    /** The share records this user sent, oldest first. */
    public synchronized List<JsonObject> shareRecords(String uid) {
        List<JsonObject> list = shareRecords.get(uid);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** How often the course was shared as a share task. */
    public synchronized int courseShares(String courseId) {
        return courseShares.getOrDefault(courseId, 0);
    }

    /** Whether the user got the integral of this course share kind. */
    public synchronized boolean hasIntegral(String uid, String index, String courseId) {
        return integrals.contains(uid + "/" + index + "/" + courseId);
    }

    /** How often the live broadcast was clicked. */
    public synchronized int liveClicks(String id) {
        return liveClicks.getOrDefault(id, 0);
    }
}
