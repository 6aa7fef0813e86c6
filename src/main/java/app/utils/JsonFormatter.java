/*
 * Indents JSON text for the HTTP log, two spaces a level. Text that is not a JSON object or array
 * is returned as it is; null gives "null".
 */
package app.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFormatter {

    private JsonFormatter() {
    }

    public static String format(String json) {
        if (json == null) {
            return "null";
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                return new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            // not JSON: log it as it came
        }
        return json;
    }
}
