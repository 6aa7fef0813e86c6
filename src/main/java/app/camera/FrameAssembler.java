/*
 * Reassembles frames from a byte stream that arrives cut into 525-byte packets. append copies
 * incoming bytes into inputBuffer, alignToSync drops leading bytes up to the next sync marker, and
 * drainInput moves packets into outputBuffer. A packet with 0xFF at byte 8 closes the frame
 * collected so far, which emitFrame hands to listener as a fresh copy.
 */
package app.camera;

public class FrameAssembler {
    public interface FrameListener { void onFrame(byte[] data); }

    public byte[] inputBuffer = new byte[672000];
    public int inputLength = 0;
    public byte[] outputBuffer = new byte[672000];
    public int outputLength = 0;

    public FrameListener listener;

    private boolean droppingFrame = false;

    public void append(byte[] data) {
        int consumed = 0;
        do {
            // Copies only what fits and then drains; draining leaves at most 525 bytes, so every
            // round has room and the loop ends.
            int count = Math.min(data.length - consumed, inputBuffer.length - inputLength);
            System.arraycopy(data, consumed, inputBuffer, inputLength, count);
            inputLength += count;
            consumed += count;
            drainInput();
        } while (consumed < data.length);
    }

    private void drainInput() {
        while (true) {
            alignToSync();

            // A packet is taken only once more than 525 bytes are buffered, so the last full
            // packet waits for further input.
            if (inputLength <= 525)
                return;

            // a 0xFF marker at byte 8 starts a new frame
            if ((inputBuffer[8] & 0xFF) == 255) {
                if (outputLength > 0) {
                    byte[] frame = new byte[outputLength];
                    System.arraycopy(outputBuffer, 0, frame, 0, outputLength);
                    emitFrame(frame);
                }
                outputLength = 0;
                droppingFrame = false;
            }

            // a frame that no longer fits the output buffer is dropped
            if (outputLength + 525 > outputBuffer.length) {
                outputLength = 0;
                droppingFrame = true;
            }
            if (!droppingFrame) {
                System.arraycopy(inputBuffer, 0, outputBuffer, outputLength, 525);
                outputLength += 525;
            }

            inputLength -= 525;
            if (inputLength > 0) {
                for (int i = 0; i < inputLength; i++) {
                    inputBuffer[i] = inputBuffer[i + 525];
                }
            }
        }
    }

    public final void emitFrame(byte[] frame) {
        FrameListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onFrame(frame);
        }
    }

    public final void alignToSync() {
        if (inputLength > 525) {
            int offset = 0;
            // The search stops 533 bytes short of the end, so a match always leaves a full packet
            // plus its 8 sync bytes; with 1100 buffered bytes, offsets 0 to 566 are tried.
            int searchLimit = inputLength - 525 - 8;
            while (offset < searchLimit) {
                if (inputBuffer[offset] == 0x5A
                        && inputBuffer[offset + 1] == (byte) 0xA5
                        && inputBuffer[offset + 2] == (byte) 0xFF
                        && inputBuffer[offset + 3] == 0x00
                        && inputBuffer[offset + 4] == 0x5A
                        && inputBuffer[offset + 5] == (byte) 0xA5
                        && inputBuffer[offset + 6] == (byte) 0xFF
                        && inputBuffer[offset + 7] == 0x00) {
                    break;
                }
                offset++;
            }
            // no sync marker found: keep the buffer as it is
            if (offset >= searchLimit)
                offset = 0;
            if (offset <= 0)
                return;
            inputLength -= offset;
            if (inputLength > 0) {
                for (int i = 0; i < inputLength; i++) {
                    inputBuffer[i] = inputBuffer[i + offset];
                }
            }
        }
    }
}
