/*
 * Stand-in for the clinic server (which can't be had here): reads a multipart/form-data body, as
 * the app's uploads send it, into the JSON object the stand-in's areas take: each text part a
 * field, each file part an entry {filename, data (base64)} of an array under the part's name.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    /** The parts of the body as JSON, or null when the body is not multipart of the type's boundary. */
    static JsonObject toJson(byte[] body, String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) return null;
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "").trim())
                .getBytes(StandardCharsets.US_ASCII);
        JsonObject out = new JsonObject();
        int start = indexOf(body, delimiter, 0);
        if (start < 0) return null;
        while (true) {
            int partStart = start + delimiter.length;
            if (partStart + 2 > body.length || (body[partStart] == '-' && body[partStart + 1] == '-')) break;
            partStart += 2;   // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) return null;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), partStart);
            if (headersEnd < 0 || headersEnd > next) return null;
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);   // less the CRLF before the delimiter
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                Matcher filename = FILENAME.matcher(headers);
                if (filename.find()) {
                    JsonObject file = new JsonObject();
                    file.addProperty("filename", filename.group(1));
                    file.addProperty("data", Base64.getEncoder().encodeToString(content));
                    if (!out.has(name.group(1))) out.add(name.group(1), new JsonArray());
                    out.getAsJsonArray(name.group(1)).add(file);
                } else {
                    out.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
