/*
 * Checks FrameAssembler by feeding it synthetic byte streams and comparing the frames its listener
 * receives, byte for byte. Each test builds one whole frame with frame, then appends a line-0
 * record of the next frame and a trailing zero byte. It passes the stream through feed, which
 * appends every chunk to a fresh assembler in order.
 */
package app.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The NT transport's reassembly of 525-byte probe records into frames of a header and 128 lines (129 records). */
public class FrameAssemblerTest {
    private static final int RECORD = 525;
    private static final int RECORDS = 129;

    private static byte[] record(int frame, int line) {
        byte[] r = new byte[RECORD];
        byte[] sync = {0x5A, (byte) 0xA5, (byte) 0xFF, 0x00, 0x5A, (byte) 0xA5, (byte) 0xFF, 0x00};
        System.arraycopy(sync, 0, r, 0, sync.length);
        r[8] = (byte) (line == 0 ? 0xFF : line);
        for (int i = 13; i < RECORD; i++) r[i] = (byte) (frame * 31 + line + i);
        return r;
    }

    private static byte[] frame(int frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int line = 0; line < RECORDS; line++) out.write(record(frame, line), 0, RECORD);
        return out.toByteArray();
    }

    private static List<byte[]> feed(byte[]... chunks) {
        FrameAssembler assembler = new FrameAssembler();
        List<byte[]> frames = new ArrayList<>();
        // Every reported frame is collected in arrival order.
        assembler.listener = frames::add;
        for (byte[] chunk : chunks) assembler.append(chunk);
        return frames;
    }

    @Test
    public void recordsSplitAcrossReadsMakeOneFrameOfAHeaderAnd128Lines() {
        byte[] first = frame(1);
        byte[] stream = new byte[first.length + RECORD + 1];
        System.arraycopy(first, 0, stream, 0, first.length);
        System.arraycopy(record(2, 0), 0, stream, first.length, RECORD);
        // reads of odd sizes, as a socket gives them
        List<byte[]> chunks = new ArrayList<>();
        // The stream of 67725 + 525 + 1 = 68251 bytes becomes 69 chunks, the last of 251 bytes, so
        // many records straddle a chunk boundary.
        for (int at = 0; at < stream.length; at += 1000) {
            byte[] c = new byte[Math.min(1000, stream.length - at)];
            System.arraycopy(stream, at, c, 0, c.length);
            chunks.add(c);
        }
        List<byte[]> frames = feed(chunks.toArray(new byte[0][]));
        // Frame 2 only gets its line-0 record, so it never completes and exactly one frame is
        // expected.
        assertEquals(1, frames.size());
        assertEquals(RECORDS * RECORD, frames.get(0).length);
        assertArrayEquals(first, frames.get(0));
    }

    @Test
    public void bytesBeforeTheSyncMarkerAreSkipped() {
        byte[] first = frame(3);
        // These seven bytes come before the first sync marker.
        byte[] junk = {1, 2, 3, 4, 5, 6, 7};
        byte[] next = record(4, 0);
        byte[] stream = new byte[junk.length + first.length + next.length + 1];
        System.arraycopy(junk, 0, stream, 0, junk.length);
        System.arraycopy(first, 0, stream, junk.length, first.length);
        System.arraycopy(next, 0, stream, junk.length + first.length, next.length);
        List<byte[]> frames = feed(stream);
        assertEquals(1, frames.size());
        assertArrayEquals(first, frames.get(0));
    }
}
