/*
 * Optionally rearranges raw frame bytes. reverseBlocks reverses the order of fixed-size blocks,
 * and selectRange cuts out a run of slices in reversed order. Each step returns its input array
 * untouched when its flag is off.
 */
package app.camera;

public class BlockShuffler {
    public boolean reverseBlocksEnabled = false;
    public boolean rangeEnabled = false;
    public boolean scaleIndices = false;
    public int blockSize = 512;
    public int sliceSize = 256;

    public byte[] reverseBlocks(byte[] frameData) {
        if (!this.reverseBlocksEnabled) {
            return frameData;
        }
        if (frameData == null) {
            return null;
        }
        if (frameData.length <= this.blockSize) {
            return frameData;
        }
        // Example: 1536 bytes with blockSize 512 give 3 blocks; block 0 lands at offset 1024 and
        // block 2 at offset 0, and the bytes inside each block keep their order.
        int totalBlocks = frameData.length / this.blockSize;
        byte[] frameCopy = new byte[frameData.length];
        for (int blockIndex = 0; blockIndex < totalBlocks; blockIndex++) {
            System.arraycopy(frameData, blockIndex * this.blockSize, frameCopy, (totalBlocks - 1 - blockIndex) * this.blockSize, this.blockSize);
        }
        return frameCopy;
    }

    public byte[] selectRange(byte[] frameData, int startIndex, int endIndex) {
        if (!this.rangeEnabled) {
            return frameData;
        }
        int totalSlices = frameData.length / this.sliceSize;
        if (this.scaleIndices) {
            // Integer halving: indices 5 and 9 become 2 and 4.
            startIndex /= 2;
            endIndex /= 2;
        }
        int sliceCount = (endIndex - startIndex) + 1;
        // Example: sliceSize 256, start 2 and end 4 give 3 slices and need at least 5 slices in
        // the frame; the output holds slices 4, 3 and 2, and an empty or overlong range returns
        // the input.
        if (sliceCount > 0 && totalSlices >= startIndex + sliceCount) {
            byte[] rangeData = new byte[sliceCount * this.sliceSize];
            for (int offset = 0; offset < sliceCount; offset++) {
                System.arraycopy(frameData, (startIndex + sliceCount - 1 - offset) * this.sliceSize, rangeData, offset * this.sliceSize, this.sliceSize);
            }
            return rangeData;
        }
        return frameData;
    }
}
