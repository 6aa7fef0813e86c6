/*
 * Stand-in for the clinic server (which can't be had here): the paths that push and ad taps and
 * deep links call. push/user/item/status.do answers the signed-in user's status on an item (1:
 * joined, 0: not) from the items each user joined; content/updateReadCount.do counts one read of an article; live/getLiveStreamingInfo.do
 * answers a stored live stream (id, title, liveStatus 1 live, 2 replay elsewhere, 3 ended).
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PushPaths implements ClinicState.Area {

    private final ClinicState state;
    /** The item ids each user (uid) joined. */
    private final Map<String, Set<String>> joined = new HashMap<>();
    /** Reads counted per article id. */
    private final Map<String, Integer> readCounts = new HashMap<>();
    private final Map<String, JsonObject> lives = new HashMap<>();

    PushPaths(ClinicState state) {
        this.state = state;
    }

    // ------------------------------------------------------------------------ for tests

    /** The account of this mobile joins the item: status.do answers 1 for it. */
    public void join(String mobile, String itemId) {
        synchronized (state) {
            joined.computeIfAbsent(state.userByMobile(mobile).uid, k -> new HashSet<>()).add(itemId);
        }
    }


    /** Adds a live stream; returns its id. */
    public long addLive(String title, int liveStatus) {
        synchronized (state) {
            long id = lives.size() + 1;
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", title);
            o.addProperty("liveStatus", liveStatus);
            lives.put(String.valueOf(id), o);
            return id;
        }
    }

    /** How often the article was read. */
    public int readCount(String articleId) {
        synchronized (state) {
            return readCounts.getOrDefault(articleId, 0);
        }
    }

    // ------------------------------------------------------------------------ the paths

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "push/user/item/status.do": {
                if (user == null) return ClinicState.sessionEnded();
                String itemId = ClinicState.param(body, "itemId");
                if (itemId == null || itemId.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "itemId is required");
                Set<String> items = joined.get(user.uid);
                return Reply.ok(new JsonPrimitive(items != null && items.contains(itemId) ? 1 : 0));
            }
            case "content/updateReadCount.do": {
                if (user == null) return ClinicState.sessionEnded();
                String articleId = ClinicState.param(body, "articleId");
                if (articleId == null || articleId.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "articleId is required");
                readCounts.merge(articleId, 1, Integer::sum);
                return Reply.ok(null);
            }
            case "live/getLiveStreamingInfo.do": {
                if (user == null) return ClinicState.sessionEnded();
                JsonObject live = lives.get(ClinicState.param(body, "id"));
                return live == null ? Reply.fail(Reply.NOT_FOUND, "直播不存在") : Reply.ok(live.deepCopy());
            }
            default:
                return null;
        }
    }
}
