/*
 * Stand-in for androidx.renderscript.RenderScript (the RenderScript support library, not served
 * from Maven Central). It is only a context object: allocations keep their cells in Java arrays
 * and the scripts that use them run their kernels in Java on the calling thread.
 */
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    private final Context context;
    private boolean destroyed;

    protected RenderScript(Context context) {
        this.context = context;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(context);
    }

    public Context getApplicationContext() {
        return context == null ? null : context.getApplicationContext();
    }

    /** Kernels here run synchronously, so there is nothing to wait for. */
    public void finish() {
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
