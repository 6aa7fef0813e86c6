/*
 * Reassembles frames from a byte stream of 525-byte line records and copies them out as 512-byte
 * rows. feed stages incoming chunks and finds an 8-byte signature. It then checks each record's
 * status and line number against the line expected next, and stores the payload at that line's row
 * in frameData. Its return value reports a frame start (1) or end (2 or 3). After that, buildImage
 * and the extra-data getters copy rows out, applying the mirroring and smoothing set through the
 * setters.
 */
package app.camera;

import java.util.Date;

public class ScanLineBuffer
{
    public byte[] frameData;
    public byte[] buffer;
    public int bufferedBytes;
    public int capacity;
    public int frameSize;
    public int lineCount;
    public int frameCount = 0;
    public int extraLineCount;
    public int lastStatus = 0;
    public int mode;
    public boolean mirrored;
    public boolean smoothed;
    public Date lastFrameTime;
    public byte statusCode;

    public ScanLineBuffer() {}

    /**
     * Extra lines follow the lineCount image rows; with 10 image and 2 extra lines they are bytes
     * 5120 to 6143. Mirroring reverses only these rows.
     */
    public byte[] getExtraData()
    {
        if(extraLineCount <= 0)
            return null;

        byte[] extra = new byte[extraLineCount * 512];
        System.arraycopy(frameData, lineCount * 512, extra, 0, extraLineCount * 512);

        return mirrored ? flipRows(extra, extraLineCount, 512) : extra;
    }

    public ScanLineBuffer(int lineCount, int extraLineCount)
    {
        this.lineCount = lineCount;
        this.extraLineCount = extraLineCount;

        bufferedBytes = 0;
        // One 512-byte row per line, extra lines included, plus a staging buffer five frames long:
        // 100+4 lines give 53,248 and 266,240 bytes.
        frameSize = (lineCount + extraLineCount) * 512;
        capacity = frameSize * 5;
        buffer = new byte[capacity];

        frameData = new byte[frameSize];
    }

    public ScanLineBuffer(int lineCount, int extraLineCount, int mode)
    {
        this.lineCount = lineCount;
        this.extraLineCount = extraLineCount;

        bufferedBytes = 0;
        frameSize = (lineCount + extraLineCount) * 512;
        capacity = frameSize * 5;
        buffer = new byte[capacity];

        frameData = new byte[frameSize];

        this.mode = mode;
    }

    public int feed(byte[] data)
    {
        // A chunk that would bring the buffer to capacity is dropped whole and 0 is returned;
        // bytes buffered earlier stay.
        if (data.length + bufferedBytes >= capacity)
        {
            return 0; // Return 0 if buffer capacity exceeded
        }

        System.arraycopy(data, 0, buffer, bufferedBytes, data.length);
        bufferedBytes += data.length;

        // Record layout: signature in bytes 0-7, status at 8, line number at 9 and payload at
        // 10-521. Bytes 522-524 are dropped along with the record.
        while (bufferedBytes >= 525)
        {
            boolean foundSignature = false;
            int offset = 0;

            // Search for frame signature
            while (offset <= bufferedBytes - 8)
            {
                if (buffer[offset + 0] == 0x5A && buffer[offset + 1] == (byte) 0xA5 &&
                        buffer[offset + 2] == (byte) 0xFF && buffer[offset + 3] == 0x00 &&
                        buffer[offset + 4] == 0x5A && buffer[offset + 5] == (byte) 0xA5 &&
                        buffer[offset + 6] == (byte) 0xFF && buffer[offset + 7] == 0x00)
                {
                    foundSignature = true;

                    if (offset > 0)
                    {
                        bufferedBytes = bufferedBytes - offset;
                        for (int i = 0; i < bufferedBytes; i++)
                            buffer[i] = buffer[i + offset];
                    }
                    break;
                }

                offset++;
            }

            // Without a signature, offset stops at bufferedBytes - 7, which keeps the last 7 bytes
            // in case a signature is split across two chunks.
            if (!foundSignature)
            {
                bufferedBytes = bufferedBytes - offset;
                for (int i = 0; i < bufferedBytes; i++)
                    buffer[i] = buffer[i + offset];
            }

            if (bufferedBytes < 525)
            {
                return 0; // Not enough data yet
            }

            int statusByte = buffer[8] & 0xFF;
            int frameNumber = buffer[9] & 0xFF;

            if (mode == 1)
            {
                frameNumber = ((statusByte & 0x0F) << 8) | frameNumber;
                statusByte = statusByte & 0xF0;
            }

            // An unexpected line ends the current frame if enough lines were collected
            if (frameCount != frameNumber || lastStatus != statusByte)
            {
                // The record that ends a frame stays buffered while the counters reset, so the
                // next feed call, even with an empty array, takes it as a possible first line. A
                // result of 3 means image and extra lines all arrived; 2 means at least the image
                // lines did.
                if (extraLineCount > 0)
                {
                    if (frameCount >= lineCount + extraLineCount)
                    {
                        frameCount = 0;
                        lastStatus = statusByte;
                        return 3;
                    }

                    if (frameCount >= lineCount)
                    {
                        frameCount = 0;
                        lastStatus = statusByte;
                        return 2;
                    }
                }
                else if (frameCount >= lineCount)
                {
                    frameCount = 0;
                    lastStatus = statusByte;
                    return 2;
                }
            }

            if (frameNumber == 0)
            {
                frameCount = 0;
                lastStatus = statusByte;
            }

            // A record with another status or an out-of-sequence line number is discarded, so the
            // frame keeps waiting for the line it expects.
            if (lastStatus != statusByte)
            {
                bufferedBytes = bufferedBytes - 525;
                for (int i = 0; i < bufferedBytes; i++)
                    buffer[i] = buffer[i + 525];
            }
            else if (frameCount != frameNumber)
            {
                bufferedBytes = bufferedBytes - 525;
                for (int i = 0; i < bufferedBytes; i++)
                    buffer[i] = buffer[i + 525];
            }
            else if (lastStatus == statusByte && frameCount == frameNumber)
            {
                if (frameCount < frameData.length / 512)
                {
                    System.arraycopy(buffer, 10, frameData, frameCount * 512, 512);
                }

                bufferedBytes = bufferedBytes - 525;
                for (int i = 0; i < bufferedBytes; i++)
                    buffer[i] = buffer[i + 525];

                if (++frameCount == 1)
                {
                    statusCode = (byte) (statusByte & 0xFF);
                    lastFrameTime = new Date();

                    if (mode == 1)
                    {
                        statusCode = (byte) (statusByte & 0xF0);
                    }

                    return 1;
                }
            }
        }

        return 0;
    }

    public void setMirrored(boolean mirrored)
    {
        this.mirrored = mirrored;
    }

    public void setSmoothed(boolean smoothed)
    {
        this.smoothed = smoothed;
    }

    public byte[] getRawExtraData()
    {
        if(extraLineCount <= 0)
            return null;

        byte[] extra = new byte[extraLineCount * 512];
        System.arraycopy(frameData, lineCount * 512, extra, 0, extraLineCount * 512);

        return extra;
    }

    public byte[] buildImage()
    {
        // Only the first lineCount rows are copied, so extra lines stay out of the image and later
        // feed calls don't change the result.
        byte[] image = new byte[lineCount * 512];

        System.arraycopy(frameData, 0, image, 0, lineCount * 512);

        if(mirrored)
            image = flipRows(image, lineCount, 512);

        if(smoothed)
        {
            // Each row is averaged with the original next row, after mirroring: 100 and 201 give
            // 150. The last row stays unchanged.
            byte[] original = new byte[lineCount * 512];
            System.arraycopy(image, 0, original, 0, lineCount * 512);

            for(int row = 0; row < lineCount - 1; row++)
                for(int col = 0; col < 512; col++)
                    image[row * 512 + col] = (byte) (((original[row * 512 + col] & 0xFF) + (original[(row * 512) + 512 + col] & 0xFF)) / 2 & 0xFF);
        }

        return image;
    }

    /**
     * Row r goes to numRows-1-r, so with 3 rows, rows 0 and 2 swap; src is left unmodified.
     */
    public byte[] flipRows(byte[] src, int numRows, int rowSize)
    {
        byte[] out = new byte[numRows * rowSize];

        for (int r = 0; r < numRows; r++)
            System.arraycopy(src, r * rowSize, out, (numRows - 1 - r) * rowSize, rowSize);

        return out;
    }

    public byte getStatusCode()
    {
        return statusCode;
    }
}
