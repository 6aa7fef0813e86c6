/*
 * Stand-in for the clinic server (which can't be had here): the audio courses and the college's
 * subject lists. Courses are kept in memory, newest first, each in a channel (4: the daily audio
 * lesson) and optionally a subject; an audio course's sound is a WAV file this server writes (a
 * tone of the course's length) and serves with the uploads. course/getAudio.do and
 * course/findListByChannelId.do page a channel's courses, course/getSubject.do a subject's;
 * course/getCourseDetail.do answers one course with the signed-in user's like, favorite and
 * listened flags; course/updateReadCount.do counts a read, course/updateShare.do a share,
 * course/videoCoursePlayRecord.do a user's play; user/praise.do likes a course once and
 * user/collect.do turns its favorite on or off (bizId the course id). Paths about a course, and
 * channel lists of a channel, that this area does not hold answer null, so the other course areas
 * can serve them. course/getChannel.do lists the channels under a college channel (2: the learning
 * page's tabs) and course/getRecomenList.do the courses recommended at a place (2 the business page,
 * 3 the learning page).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CoursePaths implements ClinicState.Area {

    /** One course. */
    private static final class Course {
        final String id;
        final int channelId;
        final String subjectId;
        final String name;
        final int courseType;
        final int seconds;
        final String filePath;
        final long startTime = System.currentTimeMillis();
        int readCount;
        int shareCount;
        final Set<String> praisedBy = new HashSet<>();
        final Set<String> favoriteOf = new HashSet<>();
        final Set<String> playedBy = new HashSet<>();

        Course(String id, int channelId, String subjectId, String name, int courseType, int seconds, String filePath) {
            this.id = id;
            this.channelId = channelId;
            this.subjectId = subjectId;
            this.name = name;
            this.courseType = courseType;
            this.seconds = seconds;
            this.filePath = filePath;
        }
    }

    /** The daily audio lesson's channel, which course/getAudio.do lists. */
    public static final int AUDIO_CHANNEL = 4;

    private final ClinicState state;
    private final UploadPaths uploads;
    /** Courses, newest first. */
    private final List<Course> courses = new ArrayList<>();
    /** The channels under each college channel, as {id, name}. */
    private final Map<String, JsonArray> channels = new HashMap<>();
    /** The courses recommended at each place, as "place:courseId", in the order recommended. */
    private final List<String> recommended = new ArrayList<>();

    CoursePaths(ClinicState state, UploadPaths uploads) {
        this.state = state;
        this.uploads = uploads;
    }

    // ------------------------------------------------------------------------ for tests

    /** A daily audio lesson of this length, with its sound file; returns its id. */
    public String addAudio(String name, int seconds) {
        return addCourse(AUDIO_CHANNEL, null, name, 2, seconds);
    }

    /**
     * A course (courseType 1 video, 2 audio) of a channel and a subject (or null); an audio course
     * with seconds above 0 gets a sound file of that length. Returns its id.
     */
    public String addCourse(int channelId, String subjectId, String name, int courseType, int seconds) {
        synchronized (state) {
            String id = "ac" + (courses.size() + 1);
            String file = courseType == 2 && seconds > 0 ? uploads.store(wav(seconds), id + ".wav") : null;
            courses.add(0, new Course(id, channelId, subjectId, name, courseType, seconds, file));
            return id;
        }
    }

    /** A channel shown under a college channel. */
    public void addChannel(int parentId, int id, String name) {
        synchronized (state) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name);
            channels.computeIfAbsent(String.valueOf(parentId), k -> new JsonArray()).add(o);
        }
    }

    /** Recommends a course at a place (2 the business college, 3 the learning college). */
    public void recommend(int place, String courseId) {
        synchronized (state) {
            recommended.add(place + ":" + course(courseId).id);
        }
    }

    /** How often the course was opened (read). */
    public int readCount(String id) {
        synchronized (state) {
            return course(id).readCount;
        }
    }

    /** Whether this user's play of the course was recorded. */
    public boolean played(String uid, String id) {
        synchronized (state) {
            return course(id).playedBy.contains(uid);
        }
    }

    /** Whether this user liked the course. */
    public boolean praised(String uid, String id) {
        synchronized (state) {
            return course(id).praisedBy.contains(uid);
        }
    }

    /** Whether the course is one of this user's favorites. */
    public boolean favorite(String uid, String id) {
        synchronized (state) {
            return course(id).favoriteOf.contains(uid);
        }
    }

    // ------------------------------------------------------------------------ the paths

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "course/getAudio.do":
            case "course/findListByChannelId.do": {
                String channel = ClinicState.param(body, "channelId");
                if (path.endsWith("ChannelId.do") && courses.stream().noneMatch(c -> String.valueOf(c.channelId).equals(channel))) {
                    return null;
                }
                if (user == null) return ClinicState.sessionEnded();
                return page(body, user, c -> String.valueOf(c.channelId).equals(channel));
            }
            case "course/getSubject.do": {
                if (user == null) return ClinicState.sessionEnded();
                String subject = ClinicState.param(body, "subjectId");
                return page(body, user, c -> c.subjectId != null && c.subjectId.equals(subject));
            }
            case "course/getChannel.do": {
                if (user == null) return ClinicState.sessionEnded();
                JsonArray list = channels.get(ClinicState.param(body, "channelId"));
                return Reply.ok(list == null ? new JsonArray() : list.deepCopy());
            }
            case "course/getRecomenList.do": {
                if (user == null) return ClinicState.sessionEnded();
                String place = ClinicState.param(body, "recommendPositionId") + ":";
                JsonArray list = new JsonArray();
                for (String r : recommended) if (r.startsWith(place)) list.add(toJson(find(r.substring(place.length())), user));
                return Reply.ok(list);
            }
            case "course/getCourseDetail.do":
            case "course/updateReadCount.do":
            case "course/updateShare.do":
            case "course/videoCoursePlayRecord.do":
                return courseAction(path, find(ClinicState.param(body, "courseId")), user);
            case "user/praise.do":
            case "user/collect.do":
                return courseAction(path, find(ClinicState.param(body, "bizId")), user);
            default:
                return null;
        }
    }

    private Reply courseAction(String path, Course c, ClinicState.User user) {
        if (c == null) return null;
        if (user == null) return ClinicState.sessionEnded();
        switch (path) {
            case "course/getCourseDetail.do":
                return Reply.ok(toJson(c, user));
            case "course/updateReadCount.do":
                c.readCount++;
                return Reply.ok(null);
            case "course/updateShare.do":
                c.shareCount++;
                return Reply.ok(null);
            case "course/videoCoursePlayRecord.do":
                c.playedBy.add(user.uid);
                return Reply.ok(null);
            case "user/praise.do":
                if (!c.praisedBy.add(user.uid)) return Reply.fail(Reply.BAD_REQUEST, "已点赞");
                return Reply.ok(null);
            default: // user/collect.do
                if (!c.favoriteOf.remove(user.uid)) c.favoriteOf.add(user.uid);
                return Reply.ok(null);
        }
    }

    private Reply page(JsonObject body, ClinicState.User user, java.util.function.Predicate<Course> which) {
        List<Course> listed = new ArrayList<>();
        for (Course c : courses) if (which.test(c)) listed.add(c);
        return ClinicState.page(body, listed, c -> toJson(c, user));
    }

    /** The course as the app's Course reads it, with this user's flags. */
    private static JsonObject toJson(Course c, ClinicState.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("courseType", c.courseType);
        o.addProperty("courseChannelId", c.channelId);
        o.addProperty("isSubject", 0);
        if (c.subjectId != null) o.addProperty("subjectId", c.subjectId);
        o.addProperty("filePath", c.filePath);
        o.addProperty("fileLength", c.seconds);
        o.addProperty("effectiveStartTime", c.startTime);
        o.addProperty("remark", c.name);
        o.addProperty("learnCount", c.playedBy.size());
        o.addProperty("praiseCount", c.praisedBy.size());
        o.addProperty("favoriteCount", c.favoriteOf.size());
        o.addProperty("shareCount", c.shareCount);
        o.addProperty("praise", c.praisedBy.contains(user.uid) ? 1 : 0);
        o.addProperty("favorite", c.favoriteOf.contains(user.uid) ? 1 : 0);
        o.addProperty("isStudyed", c.playedBy.contains(user.uid) ? 1 : 0);
        o.addProperty("price", 0);
        return o;
    }

    private Course find(String id) {
        for (Course c : courses) if (c.id.equals(id)) return c;
        return null;
    }

    private Course course(String id) {
        Course c = find(id);
        if (c == null) throw new IllegalArgumentException("no course " + id);
        return c;
    }

    /** A WAV file (8 kHz, 8-bit mono) holding a 440 Hz tone of this many seconds. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int n = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2); // PCM
        le(out, 1, 2); // mono
        le(out, rate, 4);
        le(out, rate, 4); // bytes per second
        le(out, 1, 2); // block align
        le(out, 8, 2); // bits per sample
        out.writeBytes("data".getBytes());
        le(out, n, 4);
        for (int i = 0; i < n; i++) out.write(128 + (int) Math.round(100 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(v >>> (8 * i));
    }
}
