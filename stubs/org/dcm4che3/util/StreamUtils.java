/* Stand-in for dcm4che3 (org.dcm4che3.util.StreamUtils), which is not served: the stream copy
 * and read helpers the app calls. */
package org.dcm4che3.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    private StreamUtils() {
    }

    /** Reads until len bytes are read or the stream ends; returns the number read. */
    public static int readAvailable(InputStream in, byte[] b, int off, int len) throws IOException {
        if (off < 0 || len < 0 || off + len > b.length) throw new IndexOutOfBoundsException();
        int wpos = off;
        while (len > 0) {
            int count = in.read(b, wpos, len);
            if (count < 0) break;
            wpos += count;
            len -= count;
        }
        return wpos - off;
    }

    /** Copies the rest of in to out, using buf as scratch space. */
    public static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
        if (buf == null || buf.length == 0) buf = new byte[8192];
        int count;
        while ((count = in.read(buf, 0, buf.length)) > 0) out.write(buf, 0, count);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        copy(in, out, new byte[8192]);
    }
}
