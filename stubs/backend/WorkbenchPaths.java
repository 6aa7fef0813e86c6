/*
 * Stand-in for the clinic server (which can't be had here): the paths the workbench (the main
 * screen's home tab) calls. It keeps the operation items (AdBean as the app reads it) in memory
 * in the order they were added; user/getOperationList.do lists those of the requested type
 * (the place: 1 the workbench banner, 2 and 3 the college pages, 9 the publicity screen). An item
 * of jump address 33 names the platform product it shows (tocProductId).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class WorkbenchPaths implements ClinicState.Area {

    private final List<JsonObject> operations = new ArrayList<>();
    private int nextId = 1;

    /** Stores an operation item of this type; returns its id. */
    synchronized String addOperation(int type, String title, int jumpType, int jumpAddressType,
                                     String jumpLink, String jumpAddress) {
        return addOperation(type, title, jumpType, jumpAddressType, jumpLink, jumpAddress, 0);
    }

    /** The same, naming a platform product when tocProductId is above 0. */
    synchronized String addOperation(int type, String title, int jumpType, int jumpAddressType,
                                     String jumpLink, String jumpAddress, int tocProductId) {
        JsonObject o = new JsonObject();
        if (tocProductId > 0) o.addProperty("tocProductId", tocProductId);
        String id = String.valueOf(nextId++);
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("jumpType", jumpType);
        o.addProperty("jumpAddressType", jumpAddressType);
        o.addProperty("jumpLink", jumpLink);
        o.addProperty("jumpAddress", jumpAddress);
        operations.add(o);
        return id;
    }

    @Override
    public synchronized Reply handle(String path, JsonObject body, ClinicState.User user) {
        if (!"user/getOperationList.do".equals(path)) return null;
        if (user == null) return ClinicState.sessionEnded();
        String type = ClinicState.param(body, "type");
        if (type == null) return Reply.fail(Reply.BAD_REQUEST, "type");
        JsonArray list = new JsonArray();
        for (JsonObject o : operations) {
            if (type.equals(o.get("type").getAsString())) list.add(o.deepCopy());
        }
        return Reply.ok(list);
    }
}
