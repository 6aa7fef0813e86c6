/*
 * Hands camera frames from the producer to one AI worker. It keeps at most `capacity` frames:
 * when a new frame arrives and the queue is full, the oldest one is dropped, so the worker
 * always sees the most recent frames. take waits for a frame; release empties the queue and
 * makes take return null from then on.
 */
package airesult

import android.graphics.Bitmap
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

class FrameProcessor(private val capacity: Int) {
    private val frames = LinkedBlockingDeque<Bitmap>(capacity.coerceAtLeast(1))

    @Volatile
    private var released = false

    fun submit(bitmap: Bitmap?) {
        if (bitmap == null || released) return
        while (!frames.offerLast(bitmap)) {
            frames.pollFirst()
        }
    }

    /** Waits up to timeoutMs for the next frame; null on timeout or after release. */
    fun take(timeoutMs: Long): Bitmap? {
        if (released) return null
        return frames.pollFirst(timeoutMs, TimeUnit.MILLISECONDS)
    }

    fun release() {
        released = true
        frames.clear()
    }
}
