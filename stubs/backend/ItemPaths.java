/*
 * Stand-in for the clinic server (which can't be had here): the item (project) centre. Items are
 * kept in memory by kind; item/getCenter.do pages those of the asked itemType (fields as the app's
 * ItemBean and ListResponse read them), and item/feedback.do keeps each message left for the zone
 * with the account that sent it.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ItemPaths implements ClinicState.Area {

    /** One item of the centre. */
    private static final class Item {
        final int id;
        final String type;
        final String name;
        final String desc;

        Item(int id, String type, String name, String desc) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.desc = desc;
        }
    }

    private final List<Item> items = new ArrayList<>();
    /** The messages left, each "mobile: content". */
    private final List<String> feedback = new ArrayList<>();

    // ------------------------------------------------------------------------ for tests

    /** Adds an item of this kind to the centre; returns its id. */
    public synchronized int addItem(int type, String name, String desc) {
        Item item = new Item(items.size() + 1, String.valueOf(type), name, desc);
        items.add(item);
        return item.id;
    }

    /** The messages left so far, each "mobile: content". */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    // ------------------------------------------------------------------------ the paths

    @Override
    public synchronized Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "item/getCenter.do":
                if (user == null) return ClinicState.sessionEnded();
                return centerPage(body);
            case "item/feedback.do": {
                if (user == null) return ClinicState.sessionEnded();
                String content = ClinicState.param(body, "content");
                if (content == null || content.trim().isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "content is required");
                feedback.add(user.mobile + ": " + content);
                return Reply.ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    private Reply centerPage(JsonObject body) {
        String type = ClinicState.param(body, "itemType");
        List<Item> listed = new ArrayList<>();
        for (Item i : items) {
            if (i.type.equals(type)) listed.add(i);
        }
        return ClinicState.page(body, listed, item -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", item.id);
            o.addProperty("itemName", item.name);
            o.addProperty("itemDesc", item.desc);
            return o;
        });
    }
}
